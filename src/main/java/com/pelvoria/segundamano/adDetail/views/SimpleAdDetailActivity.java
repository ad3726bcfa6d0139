/*
 * Hosts a single DetailFragment for one ad id and finishes at once when no id is available. The id
 * and navigation origin come from the intent on first launch and from saved state after
 * recreation. createMyAdsIntent adds own-ad extras, which are copied into the fragment's
 * arguments. editAd opens the edition screen for a logged-in user, or the sign-in screen
 * otherwise. A successful edit is passed back to this activity's caller and closes it.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adEdition.AdEditionActivity;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Utilidades;
import com.at.ATTag;
import com.renvivan.vibbo.myads.OriginSite;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.lang.ref.WeakReference;

public class SimpleAdDetailActivity extends AppCompatActivity {

    /**
     * Only saved and restored here. It falls back to "grid" when the intent has no extras and to
     * "" after recreation without a stored value.
     */
    private String navigationOrigin;
    private String adId;

    /**
     * Carries only the ad id, so the fragment gets none of the own-ad arguments.
     */
    public static Intent createIntent(Context context,String adId) {
        Intent intent = new Intent(context, SimpleAdDetailActivity.class);
        intent.putExtra("adId",adId);
        return intent;
    }

    private void openLoginForResult(int requestCode){
        Intent intent = new Intent(this, SignInRegisterActivity.class);
        intent.putExtra("target", "login");
        startActivityForResult(intent, requestCode);
    }

    private void trackEditAdClick(){
        Xiti.trackAction("255", "edit_ad_detail");
    }

    /**
     * Editing is started only with a logged-in session. Otherwise the sign-in screen opens with
     * the "login" target and nothing else happens here.
     */
    public void editAd(){
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()){
            trackEditAdClick();
            Intent intent = new Intent(this, AdEditionActivity.class);
            intent.putExtra("adId", adId);
            startActivityForResult(intent, 3);
        }else{
            openLoginForResult(304);
        }
    }

    /**
     * Only an edit (request 3) that returns RESULT_OK is acted on. Its intent is forwarded
     * unchanged as this activity's result and the screen closes. Any other code, or a cancelled
     * edit, leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 3){
            if (resultCode == RESULT_OK){
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_detail_view);
        restoreArguments(savedInstanceState);
        // Covers both null (no extras at all) and "" (the restore default). Returning here also
        // skips fragment creation and log initialisation.
        if (TextUtils.isEmpty(adId)) {
            finish();
            return;
        } else {
            Fragment detail = DetailFragment.newInstance(adId);
            // Guarantees an arguments bundle exists before the extras below are written into it.
            if (detail.getArguments() == null) {
                detail.setArguments(new Bundle());
            }
            // All three values are copied only when both "MyAds" and "adExtraId" are present.
            // "adOrigin" is not checked and is copied as null if absent.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("MyAds") && getIntent().getExtras().containsKey("adExtraId")) {
                detail.getArguments().putBoolean("MyAds",getIntent().getExtras().getBoolean("MyAds",false));
                detail.getArguments().putString("adExtraId", getIntent().getExtras().getString("adExtraId"));
                detail.getArguments().putSerializable("adOrigin", getIntent().getExtras().getSerializable("adOrigin"));
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace removes any fragment already in the frame, including one the fragment
            // manager restored after recreation, so only one detail stays shown.
            transaction.replace(R.id.content_external_detail_frame, detail);
            transaction.commit();
        }

        // Inicialización de logs
        ATTag.init(
                getApplicationContext(),
                Constants.logsTag,
                Constants.siteId,
                ""
        ).setSecure(true);
    }


    @Override
    public void onDestroy() {
        Utilidades.trimMemoryIfRequired(new WeakReference<Context>(this));
        super.onDestroy();
    }

    /**
     * Used for the user's own ads. The three extra keys match what onCreate looks for before
     * copying them into the fragment.
     */
    public static Intent createMyAdsIntent(Context context, String adId, String adExtraId, boolean myAds, OriginSite adOrigin) {
        Intent intent = new Intent(context, SimpleAdDetailActivity.class);
        intent.putExtra("adId",adId);
        intent.putExtra("adExtraId", adExtraId);
        intent.putExtra("adOrigin", adOrigin);
        intent.putExtra("MyAds",myAds);
        return intent;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("navigationOrigin", navigationOrigin);
        // An empty id is not saved. After recreation the restore default "" then makes onCreate
        // finish immediately.
        if (adId != null && !adId.isEmpty())
            outState.putString("adId", adId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Example: first launch from createIntent(ctx, "42") gives adId "42" and a null origin. A
     * launch with no extras gives origin "grid" and a null adId. After recreation both come from
     * the saved bundle, with "" for missing keys.
     */
    private void restoreArguments(Bundle savedInstanceState){
        if(savedInstanceState == null){
            if(getIntent() != null && getIntent().getExtras() != null) {
                navigationOrigin = getIntent().getExtras().getString("navigationOrigin");
                adId = getIntent().getExtras().getString("adId", "");
            }else {
                navigationOrigin = "grid";
            }
        }else{
            navigationOrigin = savedInstanceState.getString("navigationOrigin", "");
            adId = savedInstanceState.getString("adId","");
        }
    }

}
