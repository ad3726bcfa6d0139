/*
 * Shows an ad's subject, price, date and picture above a survey of deletion reasons, and acts as
 * the view for DeletionSurveyPresenter. onCreate builds the presenter from intent extras and the
 * stored user, binds the views, creates four fragments and shows the first survey screen. Fragment
 * choices, back presses and the up arrow go to the presenter. The presenter then calls this
 * activity's view methods to switch fragments, show toasts, set the activity result, open login or
 * close. On devices where the transition is supported, the gradient and date fade in after a delay
 * and fade out before finishAfterTransition.
 */
package com.pelvoria.segundamano.user.views.activities;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.MelrerelTracker;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.callback.DeletionFirstScreenCallback;
import com.pelvoria.segundamano.user.views.fragments.DeletionSurveyFirstScreenFragment;
import com.pelvoria.segundamano.user.views.fragments.DeletionSurveyLoadingFragment;
import com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherPlaceFragment;
import com.pelvoria.segundamano.user.views.fragments.DeletionSurveyOtherReasonsFragment;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.utils.view.EmptyAnimationListener;
import com.pelvoria.segundamano.utils.view.MarshmallowTransition;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.deletionsurvey.DeletionSurveyAPI;
import com.renvivan.segundamano.user.deletionsurvey.DeletionSurveyInteractor;
import com.renvivan.segundamano.user.deletionsurvey.DeletionSurveyPresenter;
import com.renvivan.segundamano.user.deletionsurvey.DeletionSurveyView;

public class DeletionSurveyActivity extends AppCompatActivityBase implements DeletionSurveyView {

    DeletionSurveyPresenter presenter;
    @Bind(R.id.title) TextView title;
    @Bind(R.id.price) TextView price;
    @Bind(R.id.date) TextView date;
    @Bind(R.id.image) ImageView image;
    @Bind(R.id.gradient) View gradient;

    private DeletionSurveyFirstScreenFragment firstScreenFragment;
    private DeletionSurveyOtherReasonsFragment otherReasonsFragment;
    private DeletionSurveyOtherPlaceFragment otherPlaceFragment;
    private Fragment loadingFragment;

    private MarshmallowTransition transition = new MarshmallowTransition();
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initViews();
        setupToolbar();
        initFragments();
        trackScreen();
        showFragment(firstScreenFragment);
    }

    private void initFragments() {
        firstScreenFragment = new DeletionSurveyFirstScreenFragment();
        // The default reason is submitted straight to the presenter. The other two choices ask the
        // presenter to open a follow-up screen.
        firstScreenFragment.setCallback(new DeletionFirstScreenCallback() {
            @Override
            public void onDefaultReasonSelected() {
                presenter.submitDefaultReason();
            }

            @Override
            public void onAnotherPlaceSelected() {
                presenter.showAnotherPlace();
            }

            @Override
            public void onAnotherReasonSelected() {
                presenter.showAnotherReason();
            }
        });
        otherReasonsFragment = new DeletionSurveyOtherReasonsFragment();
        // The other-reasons screen submits through presenter.submitReason, while the other-place
        // screen below submits through presenter.submitOtherReason.
        otherReasonsFragment.setCallback(this::submitOtherReason);
        otherPlaceFragment = new DeletionSurveyOtherPlaceFragment();
        // Only this fragment receives the presenter itself.
        otherPlaceFragment.setPresenter(presenter);
        otherPlaceFragment.setCallback(this::submitOtherPlace);
        loadingFragment = new DeletionSurveyLoadingFragment();
    }

    final void submitOtherReason(String message) {
        presenter.submitReason(message);
    }

    private void submitOtherPlace(String message) {
        presenter.submitOtherReason(message);
    }

    @Override
    public void onDestroy() {
        // Removes the pending delayed fade-in before ButterKnife.unbind clears the bound view
        // fields, so the fade-in cannot run against them.
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {presenter.goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        // The toolbar's up arrow is routed through onBackPressed, so it behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    private void initPresenter() {
        User user = User.getInstance(this);
        DeletionSurveyInteractor interactor = new DeletionSurveyInteractor(new DeletionSurveyAPI("53", Constants.VIBBOSDK_API_ID));
        presenter = new DeletionSurveyPresenter(interactor);
        presenter.setView(this);
        // The id comes from the "adId" extra. getStringExtra gives null when the extra is absent.
        presenter.setAdId(getIntent().getStringExtra("adId"));
        // The token and device id come from the stored User instance.
        presenter.setToken(user.getToken());
        presenter.setDeviceId(user.getAndroidId());
    }

    private void initViews() {
        setContentView(R.layout.activity_deletion_survey);
        ButterKnife.bind(this);

        String adSubject = getIntent().getStringExtra("adSubject");
        String adImage = getIntent().getStringExtra("adImage");
        String adPrice = getIntent().getStringExtra("adPrice");
        String adDate = getIntent().getStringExtra("adDate");

        title.setText(adSubject);
        // A null or empty price shows the negotiable-price text. Otherwise the raw string is
        // formatted as Spanish currency.
        price.setText(TextUtils.isEmpty(adPrice) ? getString(R.string.price_negotiable)
                                                 : Utilidades.getSpanishCurrencyString(adPrice));
        date.setText(TextUtils.isEmpty(adDate) ? "" : Utilidades.getAdDateFormatted(adDate));

        // With no image the placeholder drawable is shown. Otherwise the image name is appended to
        // the rectangle-image URL base.
        if (TextUtils.isEmpty(adImage))
            image.setImageResource(R.drawable.img_empty);
        else
            new ImageLoader(this, 2131755178).loadImage(Constants.IMAGES_URL_RECTANGLE.concat(adImage), image);

        showViewsDelayed();
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The action bar can be null, so the up arrow is enabled only when it exists.
        if (getSupportActionBar()!= null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void trackScreen() {
        Xiti.setUserId(User.getInstance(this).getUserId());
        AppsFlyerTracker.trackEvent(getApplicationContext(), AppsFlyerTracker.Events.DELETION_SURVEY);
        // This stores last_view = "DeletionSurvey" and the current time under the field
        // last_view_date_DeletionSurvey.
        MelrerelTracker.trackLastView("DeletionSurvey", "last_view_date_DeletionSurvey");
    }

    @Override
    public void showLoading() {
        // The keyboard is hidden before the loading fragment is shown.
        Utilidades.hideKeyboard(this);
        showFragment(loadingFragment);
    }

    @Override
    public void onDeleteSuccess(String adId) {
        // The deleted ad's id is put back into the launching intent, which is returned with
        // RESULT_OK, so the caller reads it under "adId". Closing may animate first.
        getIntent().putExtra("adId", adId);
        setResult(RESULT_OK, getIntent());
        closeScreen();
    }

    @Override
    public void showSessionExpired() {
        Toast.makeText(this, getString(R.string.user_just_logged_message), Toast.LENGTH_SHORT).show();
        // The result is set to cancelled before login opens. onActivityResult later either returns
        // to the first screen or finishes.
        setResult(RESULT_CANCELED, getIntent());
        hideFragment(loadingFragment);
        openLogin();
    }

    @Override
    public void showDeletedAndClose() {
        Toast.makeText(this, getString(R.string.ad_delete_success), Toast.LENGTH_SHORT).show();
        // This finishes at once, without the fade-out that closeScreen can run.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void showInsufficientPrivileges() {
        Toast.makeText(this, getString(R.string.deletion_survey_wrong_credentials), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED, getIntent());
        hideFragment(loadingFragment);
        // The user is sent back to the first survey screen with the result set to cancelled.
        showFirstScreen();
    }

    @Override
    public void showError() {
        Toast.makeText(this, getString(R.string.unknown_error_refresh), Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED, getIntent());
        // Only the loading fragment is hidden. The screen stays open with RESULT_CANCELED set.
        hideFragment(loadingFragment);
    }

    @Override
    public void showOtherPlace() {
        // The follow-up screen is shown before the first screen is hidden.
        showFragment(otherPlaceFragment);
        hideFragment(firstScreenFragment);
    }

    @Override
    public void showOtherReasons() {
        showFragment(otherReasonsFragment);
        hideFragment(firstScreenFragment);
    }

    @Override
    public void showFirstScreen() {
        // Both follow-up screens are hidden, whichever one was open.
        showFragment(firstScreenFragment);
        hideFragment(otherPlaceFragment);
        hideFragment(otherReasonsFragment);
    }

    @Override
    public void closeScreen() {
        // With the transition, the views fade out and then finishAfterTransition runs. Without it,
        // the activity finishes at once.
        if (transition.isSupported())
            animateOut();
        else
            finish();
    }

    private void openLogin() {
        Intent loginIntent = new Intent(getApplicationContext(), SignInRegisterActivity.class);
        loginIntent.putExtra("target", "login");
        // Request code 1 is not checked in onActivityResult.
        startActivityForResult(loginIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Attaches this activity to the presenter again before reacting to the result.
        presenter.setView(this);
        // Any result that reaches this method, whatever its requestCode, is handled as the login
        // outcome. RESULT_OK restarts the survey at the first screen. Anything else, including
        // leaving login with back, shows an error and finishes with RESULT_CANCELED.
        if (resultCode == RESULT_OK)
            showFirstScreen();
        else {
            Toast.makeText(this, getString(R.string.unknown_error_refresh), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void animateOut() {
        // One Animation instance drives both views. Its end listener triggers
        // finishAfterTransition.
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        gradient.startAnimation(fadeOutAnimation);
        date.startAnimation(fadeOutAnimation);
        fadeOutAnimation.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                finishAfterTransition();
            }
        });
    }

    private void showViewsDelayed() {
        if (transition.isSupported()) {
            // Fades in after a 500 ms delay. onDestroy cancels this if the activity goes away
            // first.
            handler.postDelayed(this::fadeInViews, 500L);
        } else {
            // Without the transition, the gradient and date appear immediately.
            gradient.setVisibility(View.VISIBLE);
            date.setVisibility(View.VISIBLE);
        }
    }

    final void fadeInViews() {
        // Each view is made visible right after its fade-in starts, and both share one animation
        // instance.
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        gradient.startAnimation(fadeInAnimation);
        gradient.setVisibility(View.VISIBLE);

        date.startAnimation(fadeInAnimation);
        date.setVisibility(View.VISIBLE);
    }

}
