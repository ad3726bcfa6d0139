/*
 * Hosts the ad-deletion survey: a header shows the ad's title, price, date and image, and survey
 * fragments are swapped in as the presenter asks. The fragments are built once in onCreate, but
 * the presenter is created anew in each onStart and detached in onStop. Callbacks therefore read
 * the presenter field when they run, and initPresenter hands the new presenter to the fragments
 * again. The presenter answers through the DeletionSurveyView methods to show forms, loading,
 * errors or success, and those methods set the activity result the caller receives. An expired
 * session detours through sign-in and resumes at the first screen only if sign-in returns OK.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import android.annotation.TargetApi;
import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import javax.inject.Inject;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.deletionsurvey.DeletionSurveyPresenter;
import com.pelvoria.segundamano.deletionsurvey.DeletionSurveyView;
import com.pelvoria.segundamano.interlocutors.ui.AdInterlocutorsActivity;
import com.pelvoria.segundamano.myads.MyAdsObjectLocator;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.UserRatingTracker;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.utils.uris.UriUtils;
import com.pelvoria.segundamano.utils.view.EmptyAnimationListener;
import com.pelvoria.segundamano.utils.view.MarshmallowTransition;
import com.pelvoria.segundamano.views.common.ActivityUtils;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.renvivan.vibbo.myads.MyAd;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.lang.ref.WeakReference;

public class DeletionSurveyActivity extends AppCompatActivityBase implements DeletionSurveyView {

    /**
     * Request code for the sign-in screen. onActivityResult does not check it, because sign-in is
     * the only screen this activity starts for a result.
     */
    private static final int CODE_SIGN_IN = 1;

    /**
     * Injected in onCreate through the app component and used in each onStart to build a fresh
     * presenter.
     */
    @Inject
    MyAdsObjectLocator objectLocator;

    /**
     * Null until the first onStart and replaced on each later one. The fragment callbacks read
     * this field when invoked instead of capturing its value.
     */
    private DeletionSurveyPresenter presenter;
    private DeletionSurveyFirstScreenFragment firstScreenFragment;
    private DeletionSurveyOtherReasonsFragment otherReasonsFragment;
    private Fragment loadingFragment;
    private DeletionSurveyOtherPlaceFragment otherPlaceFragment;

    /**
     * Weak, so holding it keeps the activity from nothing. It is only handed to the memory trim in
     * onDestroy and then cleared.
     */
    private WeakReference<Context> contextRef;

    /**
     * Header views filled by ButterKnife.bind in setupViews and set back to null by
     * ButterKnife.unbind in onDestroy.
     */
    @Bind(R.id.ad_title)
    TextView title;
    @Bind(R.id.ad_price)
    TextView price;
    @Bind(R.id.ad_date)
    TextView date;
    @Bind(R.id.ad_image)
    ImageView image;
    @Bind(R.id.gradient)
    View gradient;

    /**
     * Its isSupported check decides whether the fade animations and finishAfterTransition are
     * used.
     */
    private MarshmallowTransition transition = new MarshmallowTransition();

    /**
     * Ad data taken from the launch intent or the saved state. Each field is an empty string when
     * its key is missing, and stays null when there is neither saved state nor intent extras.
     */
    private String adId;
    private String adSubject;
    private String adImage;
    private String adPrice;
    private String adDate;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same presenter-driven back path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; the presenter
        // decides what back does.
        presenter.onBackPressed();
    }

    private void startSignIn() {
        Intent intent = new Intent(getApplicationContext(), SignInRegisterActivity.class);
        intent.putExtra("target", "login");
        startActivityForResult(intent, CODE_SIGN_IN);
    }

    /**
     * Fades the gradient and date out with one shared Animation, then finishes with the activity
     * transition once it ends. It is only reached when transition.isSupported() is true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void animateOutAndFinish() {
        final Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        gradient.startAnimation(animation);
        date.startAnimation(animation);
        // Setting the listener right after startAnimation still catches the end, since the
        // animation only runs on later frames.
        animation.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                DeletionSurveyActivity.this.finishAfterTransition();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebinds this view to the presenter before any screen change, because onStop detached it
        // while sign-in was in front.
        presenter.setView(this);
        // Any non-OK result, including the user backing out of sign-in, cancels the deletion and
        // closes the survey.
        if (resultCode == Activity.RESULT_OK) {
            showFirstScreen();
        } else {
            Toast.makeText(this, getString(R.string.warning_ad_not_deleted), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come first, because onStart uses objectLocator to build the presenter.
        SgmApplication.getAppComponent(this).inject(this);
        contextRef = new WeakReference<Context>(this);
        // The ad fields must be restored before setupViews reads them to fill the header.
        restoreState(savedInstanceState);

        setupViews();
        setupToolbar();

        initFragments();
        trackScreen();

        ActivityUtils.addFragment(this, firstScreenFragment);
    }

    /**
     * Builds the three survey screens and the loading screen once per activity instance. presenter
     * is still null at this point, which is why the callbacks read the field only when they are
     * called.
     */
    private void initFragments() {
        firstScreenFragment = new DeletionSurveyFirstScreenFragment();
        firstScreenFragment.setCallback(new DeletionFirstScreenCallback() {
            @Override
            public void onOtherReason() {
                presenter.onAnotherReasonClicked();
            }

            @Override
            public void onSoldOnVibbo() {
                presenter.submitSoldOnSite();
            }

            @Override
            public void onSoldInAnotherPlace() {
                presenter.onAnotherPlaceClicked();
            }
        });
        otherReasonsFragment = new DeletionSurveyOtherReasonsFragment();
        otherReasonsFragment.setCallback(reason -> presenter.submitAnotherReason(reason));
        otherPlaceFragment = new DeletionSurveyOtherPlaceFragment();
        // Receives null here; initPresenter passes the real presenter later.
        otherPlaceFragment.setPresenter(presenter);
        otherPlaceFragment.setOtherPlaceCallback(otherPlace -> presenter.submitAnotherPlace(otherPlace));
        loadingFragment = new DeletionSurveyLoadingFragment();
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupViews() {
        // The layout must be set before bind so the header ids can be found.
        setContentView(R.layout.activity_deletion_survey);
        ButterKnife.bind(this);
        title.setText(adSubject);
        // An empty or missing price shows the no-price text. Otherwise the raw string goes through
        // the currency formatter, and a missing date shows as empty.
        price.setText(TextUtils.isEmpty(adPrice) ? getString(R.string.without_price) :
                Utilidades.getSpanishCurrencyString(adPrice));
        date.setText(TextUtils.isEmpty(adDate) ? "" : Utilidades.getAdDateFormatted(adDate));
        // With no image URL the header falls back to the no-photo drawable.
        if (TextUtils.isEmpty(adImage)) {
            image.setImageResource(R.drawable.img_nofoto);
        } else {
            new ImageLoader(this, R.color.grey3).loadImage(UriUtils.obtainCleanAdImageUrl(adImage), image);
        }
        showContent();
    }

    /**
     * When transitions are supported it waits 500 ms and then fades the gradient and date in.
     * Otherwise it shows them at once.
     */
    private void showContent() {
        if(transition.isSupported()) {
            new Handler().postDelayed(() -> {
                // The delayed task can run after onDestroy, when unbind has nulled these fields.
                // This check stops it from touching released views.
                if (gradient == null || date == null) {
                    return;
                }
                final Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                gradient.startAnimation(animation);
                gradient.setVisibility(View.VISIBLE);
                date.startAnimation(animation);
                date.setVisibility(View.VISIBLE);
            }, 500);
        } else {
            gradient.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys match those read in restoreState, so the header survives recreation.
        outState.putString("adId", adId);
        outState.putString("adSubject", adSubject);
        outState.putString("adImage", adImage);
        outState.putString("adPrice", adPrice);
        outState.putString("adDate", adDate);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initPresenter();
    }

    /**
     * Runs on every onStart, so returning from sign-in or from the background gets a new presenter
     * from the locator.
     */
    private void initPresenter() {
        VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(this);
        presenter = objectLocator.createDeletionSurveyPresenter(getApplication());
        presenter.setView(this);
        // Passes, in this order, the ad id, the session token, the device id and the signed-in
        // user's id to the presenter.
        presenter.setPrice(adId);
        presenter.setDate(vibboAuthSession.getToken());
        presenter.setSource(vibboAuthSession.getDeviceId());
        presenter.setAdId(User.getUser(this).getId());
        // The fragments were created before the presenter existed, so bind them to the new one
        if (otherReasonsFragment != null) {
            otherReasonsFragment.setCallback(reason -> presenter.submitAnotherReason(reason));
        }
        if (otherPlaceFragment != null) {
            otherPlaceFragment.setPresenter(presenter);
            otherPlaceFragment.setOtherPlaceCallback(otherPlace -> presenter.submitAnotherPlace(otherPlace));
        }
    }

    /**
     * Records the survey's reasons page with both trackers once per create.
     */
    private void trackScreen() {
        UserRatingTracker.trackDeletionSurveyPage(UserRatingTracker.DeletionSurveyPage.Reasons);
        AppsFlyerTracker.trackSimpleEvent(getApplicationContext(), "deletion_survey");
    }

    @Override
    protected void onStop() {
        // presenter is set here, since onStart always runs before onStop.
        presenter.detach();
        super.onStop();
    }

    @Override
    public void dismiss() {
        // The exit is animated only when transitions are supported; the plain path finishes
        // immediately.
        if(transition.isSupported()) {
            animateOutAndFinish();
        } else {
            finish();
        }
    }

    @Override
    public void showGenericError() {
        Toast.makeText(this, getString(R.string.warning_ad_not_deleted), Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED, getIntent());
        ActivityUtils.removeFragment(this, loadingFragment);
    }

    @Override
    public void showNetworkError() {
        // Also returns to the first screen so an answer can be picked again.
        Toast.makeText(this, getString(R.string.toast_error_conexion), Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED, getIntent());
        ActivityUtils.removeFragment(this, loadingFragment);
        showFirstScreen();
    }

    @Override
    public void showLoading() {
        Utilidades.hideKeyboard(this);
        ActivityUtils.addFragment(this, loadingFragment);
    }

    @Override
    public void showSessionExpired() {
        // Sends the user to sign-in. onActivityResult then either resumes at the first screen or
        // cancels.
        Toast.makeText(this, getString(R.string.warning_delete_ad_session_not_valid), Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_CANCELED, getIntent());
        ActivityUtils.removeFragment(this, loadingFragment);
        startSignIn();
    }

    @Override
    public void showHasInterlocutors() {
        // Removes the loading screen before opening the interlocutors screen for this ad. The
        // survey stays open underneath.
        ActivityUtils.removeFragment(this, loadingFragment);
        Intent intent = new Intent(getApplicationContext(), AdInterlocutorsActivity.class);
        intent.putExtra("adId", adId);
        startActivity(intent);
    }

    @Override
    public void showAnotherPlaceForm() {
        ActivityUtils.addFragment(this, otherPlaceFragment);
        ActivityUtils.removeFragment(this, firstScreenFragment);
    }

    @Override
    public void showAnotherReasonForm() {
        ActivityUtils.addFragment(this, otherReasonsFragment);
        ActivityUtils.removeFragment(this, firstScreenFragment);
    }

    @Override
    public void showFirstScreen() {
        ActivityUtils.addFragment(this, firstScreenFragment);
        ActivityUtils.removeFragment(this, otherPlaceFragment);
        ActivityUtils.removeFragment(this, otherReasonsFragment);
    }

    @Override
    public void showSuccess(final String adId) {
        getIntent().putExtra("adId", adId);
        setResult(Activity.RESULT_OK, getIntent());
        dismiss();
    }

    @Override
    public void showAdAlreadyDeleted() {
        Toast.makeText(this, getString(R.string.info_ad_deleted_successfully), Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        Utilidades.trimMemoryIfRequired(contextRef);
        contextRef.clear();
        super.onDestroy();
    }

    private void restoreState(Bundle savedInstance) {
        // A fresh start reads the launch extras and a recreation reads the saved bundle. Each key
        // defaults to an empty string.
        if (savedInstance == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                adId = getIntent().getExtras().getString("adId", "");
                adSubject = getIntent().getExtras().getString("adSubject", "");
                adImage = getIntent().getExtras().getString("adImage", "");
                adPrice = getIntent().getExtras().getString("adPrice", "");
                adDate = getIntent().getExtras().getString("adDate", "");
            }
        } else {
            adId = savedInstance.getString("adId", "");
            adSubject = savedInstance.getString("adSubject", "");
            adImage = savedInstance.getString("adImage", "");
            adPrice = savedInstance.getString("adPrice", "");
            adDate = savedInstance.getString("adDate", "");
        }
    }

    /**
     * Builds the launch intent from a MyAd using the same keys that restoreState reads. For
     * example, an empty image string makes setupViews show the no-photo picture.
     */
    public static Intent createIntent(Context context, MyAd ad) {
        final Intent intent = new Intent(context, DeletionSurveyActivity.class);
        intent.putExtra("adId", ad.getListId());
        intent.putExtra("adSubject", ad.getTitle());
        intent.putExtra("adImage", ad.getImage());
        intent.putExtra("adPrice", ad.getPrice());
        intent.putExtra("adDate", ad.getListDate());
        intent.putExtra("navigationOrigin", "MyAds");
        return intent;
    }

}
