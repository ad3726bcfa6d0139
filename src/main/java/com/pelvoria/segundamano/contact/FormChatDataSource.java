/*
 * Opens the contact form for an ad, either as a dialog fragment on tablets or as a separate
 * activity.
 */
package com.pelvoria.segundamano.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvoria.segundamano.adContact.views.AdContactActivity;
import com.pelvoria.segundamano.adContact.views.AdContactFragment;
import com.pelvoria.segundamano.tracking.DetailXiti;
import com.pelvoria.segundamano.utils.Utilidades;
import com.oblera.domain.search.viewmodel.AdViewModel;

import io.reactivex.Completable;

import java.lang.ref.WeakReference;

public class FormChatDataSource implements OpenChatDataSource {

    private WeakReference<Context> contextRef;

    public FormChatDataSource(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public Completable openChat(AdViewModel ad) {
        // defer runs the tablet and Activity check at subscription time, so the choice uses the
        // context present then.
        return Completable.defer(() -> {
            // The fragment path needs both a tablet and an Activity context, since only an
            // Activity supplies the fragment manager; a tablet with a non-Activity context falls
            // back to starting AdContactActivity.
            if (Utilidades.isTablet(contextRef.get().getApplicationContext()) &&
                    contextRef.get() instanceof Activity) {
                return Completable.fromAction(() -> {
                    Context context = contextRef.get();
                    AdContactFragment.newInstance(new DetailXiti(ad))
                            .show(((Activity) context).getFragmentManager(), "");
                });
            } else {
                return Completable.fromAction(() -> {
                    Intent intent = AdContactActivity.newIntent(contextRef.get(), ad);
                    contextRef.get().startActivity(intent);
                });
            }
        });
    }
}
