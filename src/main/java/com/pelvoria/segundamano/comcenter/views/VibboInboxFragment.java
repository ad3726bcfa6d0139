/*
 * Extends the messaging library's inbox screen. Once the activity is created, it builds a
 * presenter with a preference-backed carousel data source and the global device memory value and
 * starts it; the presenter may call showCarousel, which launches the carousel activity. On each
 * resume it sets the task description, and on destroy it hands itself to the leak watcher.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.comcenter.VibboInboxPresenter;
import com.pelvoria.segundamano.utils.Constantes;
import com.pelvoria.segundamano.views.TaskDescriptionCompat;
import com.oblera.domain.messaging.ui.inbox.InboxFragment;

public class VibboInboxFragment extends InboxFragment implements VibboInboxPresenter.Ui {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The data source reads the default SharedPreferences of this fragment's context.
        ChatCarouselDataSource carouselDataSource
                = new ChatCarouselDataSource(PreferenceManager.getDefaultSharedPreferences
                (getContext()));
        // The presenter is not kept; it runs its check once for each onActivityCreated call.
        new VibboInboxPresenter(this, carouselDataSource, Constantes.deviceMemory).start();
        initViews();
    }

    private void initViews() {
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The fragment is registered with the application's ref watcher only after the superclass
        // teardown has run.
        SgmApplication.getRefWatcher().watch(this);
    }

    private void updateTaskDescription() {
        // The label is the app name, then " - ", then the messages title in upper case.
        String str = getString(R.string.app_name) + " - " + getString(R.string.messages_titles).toUpperCase();
        TaskDescriptionCompat.setTaskDescription(getActivity(), str,
            ContextCompat.getColor(getContext(), R.color.green_dark));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTaskDescription();
    }

    @Override
    public void showCarousel() {
        startActivity(ChatCarouselIntentProvider.createIntent(getContext()));
    }
}
