/*
 * Shows one user's public profile header above a list of that user's ads. onCreate resolves the
 * user id from saved state, a deep link or intent extras, and closes the screen when no id is
 * usable. Otherwise it sets up the header, starts a UserInfoPresenter and hosts a
 * GenericAdsFragment filtered by "user_id". The presenter calls back into the view methods to fill
 * the header, and the fragment reports the ads-for-sale count through updateCount. The fields
 * userId, userName and userPicture are shared by all of these and are saved across recreation.
 */
package com.pelvoria.segundamano.userGallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.ads.AdsCounterInterface;
import com.pelvoria.segundamano.ads.models.AdsListXitiTrack;
import com.pelvoria.segundamano.ads.views.GenericAdsFragment;
import com.pelvoria.segundamano.myads.UserAdsCounterInterface;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.PublicUserProfileHeader;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.publicuser.PublicUser;
import com.renvivan.segundamano.user.Pair;
import com.renvivan.segundamano.user.UserInfoPresenter;
import com.renvivan.segundamano.user.UserInfoViewInterface;
import com.renvivan.vibbo.soldads.SoldAdsAgent;
import com.renvivan.vibbo.soldads.client.api.SoldAdsApiBuilder;
import com.renvivan.vibbo.user.auth.UserInteractor;

import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * It shows details about a specific user.
 */

public class UserGalleryListActivity extends AppCompatActivityBase
        implements UserInfoViewInterface, UserAdsCounterInterface, AdsCounterInterface, PublicUserProfileHeader.ProfileHeaderCallback {

    @Bind(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbar;

    private UserInfoPresenter presenter;

    @SuppressWarnings("WeakerAccess")
    @Inject UserInteractor userInteractor;

    /**
     * Starts empty so that a screen opened with no id is caught by checkUserId. An invalid deep
     * link "pid" also resets it to empty.
     */
    private String userId = "";
    private String userName = "";
    private String userPicture;

    @Bind(R.id.profileHeader) PublicUserProfileHeader publicUserProfileHeader;

    /**
     * userId is always put, even when null or empty. Name and picture are added only when
     * non-empty, so readArguments keeps its defaults for the absent ones.
     */
    public static Intent createIntent(Context context, String userId, String userName, String userPicture){
        Intent intent = new Intent(context, UserGalleryListActivity.class);
        intent.putExtra("userId", userId);
        if (!TextUtils.isEmpty(userName)){
            intent.putExtra("userName", userName);
        }
        if (!TextUtils.isEmpty(userPicture)){
            intent.putExtra("userPicture", userPicture);
        }
        return intent;
    }

    private void checkUserId() {
        // A null id is possible when a restored state lacks the "userId" key.
        if (userId == null || userId.isEmpty()){ //Driven to this activity without initial input
            Toast.makeText(this, R.string.user_gallery_list_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void resetProfileHeader(){
        publicUserProfileHeader.hideLocation();
    }

    private void loadUserInfo() {
        // Each call builds a fresh presenter. onFollowChanged goes through here too, so a follow
        // change refetches the whole profile rather than patching the counts.
        SoldAdsAgent soldAdsAgent = new SoldAdsAgent(
                SoldAdsApiBuilder.build(Constants.api2Url + Constants.pathPrefix)
        );
        presenter = new UserInfoPresenter(userInteractor, soldAdsAgent);
        presenter.setUI(this);

        if (!userId.isEmpty()){
            presenter.retrieveUserInfo(userId);
        } else {
            publicUserProfileHeader.hideLocation();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            // Titles are cleared on the action bar, the collapsing toolbar and the activity, so
            // the only visible name is the one in the profile header.
            getSupportActionBar().setTitle("");
        }

        // userName can be null after restoring a state saved without it; the empty default still
        // passes this check.
        if (userName!=null) {
            publicUserProfileHeader.setUserName(userName);
        }

        collapsingToolbar.setTitle("");
        setTitle("");

        if (!TextUtils.isEmpty(userPicture)) {
            publicUserProfileHeader.setUserPicture(Uri.parse(userPicture));
        }
    }

    @Override
    public void onFollowChanged() {
        loadUserInfo();
    }

    @Override
    public void updateCount(int count) {
        publicUserProfileHeader.setAdsForSale(count);
    }

    @Override
    public void onRequestFailed() {
        // 121 is the request code onActivityResult checks to recognise the return from sign-in.
        startActivityForResult(new Intent(this, SignInRegisterActivity.class), 121);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful sign-in resets the follow button; a cancelled one leaves the header as
        // it was.
        if (requestCode == 121 && resultCode == RESULT_OK) {
            publicUserProfileHeader.resetFollowButton();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so that userInteractor is set before loadUserInfo passes it to the
        // presenter. ButterKnife.bind must follow setContentView because the views only exist
        // after inflation.
        SgmApplication.getAppComponent(this).inject(this);
        setContentView(R.layout.activity_user_gallery_list);

        ButterKnife.bind(this);
        readArguments(savedInstanceState);
        checkUserId();
        // A closed screen (no usable id) goes no further: the header cannot take an empty id.
        if (isFinishing()) return;

        setupToolbar();
        loadUserInfo();

        // The fragment is added only on a fresh start. On recreation the fragment manager restores
        // it under the "MyAdsFragment" tag, and adding another would duplicate the list.
        if (savedInstanceState == null) {
            AdsListXitiTrack.Builder builder = new AdsListXitiTrack.Builder();
            builder.withName("Parrilla usuario");
            GenericAdsFragment myAdsFragment = GenericAdsFragment.newInstanceWithFilter("user_id", userId, builder.build());
            myAdsFragment.setCounterInterface(this);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, myAdsFragment, "MyAdsFragment");
            ft.commit();
        } else {
            // The restored fragment is found by tag and this new activity is registered as its
            // counter, so updateCount reaches the live header.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("MyAdsFragment");
            if (fragment != null && fragment instanceof GenericAdsFragment) {
                GenericAdsFragment myAdsFragment = (GenericAdsFragment) fragment;
                myAdsFragment.setCounterInterface(this);
            }
        }

        // showUserInfo sets the id and callback again after each load.
        publicUserProfileHeader.setUserId(userId);
        publicUserProfileHeader.setProfileHeaderCallback(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void didRetrieveUser() {

    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // The keys match the ones readArguments reads back. Once showUserInfo has run, the values
        // are the server's name and picture rather than the intent's.
        outState.putString("userId", userId);
        outState.putString("userName", userName);
        if (userPicture!=null){
            outState.putString("userPicture", userPicture);
        }
        super.onSaveInstanceState(outState);
    }

    @Override public void onStart() {
        super.onStart();
        // The presenter is created by loadUserInfo in onCreate. Each onStart re-attaches the UI
        // that onStop detached through presenter.stop.
        presenter.setUI(this);
    }

    @Override public void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override public void showPrivateUserInfo(Pair<PrivateUser, Integer> user) {

    }

    @Override public void showRetrieveUserError() {
        resetProfileHeader();
    }

    @Override public void onUserAdsCounted() {
    }

    @Override
    public void showUserInfo(Pair<PublicUser, Integer> user) {
        // Kept in the field so that a later save of state stores the name returned by the server.
        userName = user.first.getName();

        publicUserProfileHeader.setUserId(userId);
        publicUserProfileHeader.setRatingsCount(user.first.getRatingsCount());
        publicUserProfileHeader.setUserName(userName);
        publicUserProfileHeader.setFollowersNumber(user.first.getFollowersNum());
        publicUserProfileHeader.setFollowingNumber(user.first.getFollowingNum());

        // A municipality is shown directly. Failing that, a non-empty zipcode is geocoded. With
        // neither, the location stays hidden from the reset in willRetrieveUserInfo.
        if (user.first.getMunicipality() != null) {
            publicUserProfileHeader.setLocation(user.first.getMunicipality());
        } else if (!TextUtils.isEmpty(user.first.getZipcode())){
            publicUserProfileHeader.geocodeLocation(user.first.getZipcode());
        }

        // A sign-up date of 0 shows no date line. Otherwise it is multiplied by 1000 before
        // formatting, so 1,600,000,000 reaches getMonthYear as 1,600,000,000,000.
        if (user.first.getSignUpDate() != 0) {
            String date = Utilidades.getMonthYear(user.first.getSignUpDate() * 1000);
            publicUserProfileHeader.setUserDate(getString(R.string.user_gallery_list_signed_up_since, date));
        }

        if (user.first.getPictureUrl() != null && !user.first.getPictureUrl().isEmpty()) {
            userPicture = user.first.getPictureUrl();
            publicUserProfileHeader.setUserPicture(Uri.parse(user.first.getPictureUrl()));

            // Only when a picture exists, the layout extends under a transparent status bar on API
            // 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        // user.second is the sold-ads figure, paired with the user by the presenter that was built
        // with the SoldAdsAgent.
        publicUserProfileHeader.setAdsSold(user.second);
        publicUserProfileHeader.setProfileHeaderCallback(this);
        publicUserProfileHeader.setAverageRatingView(user.first.getAverageRatingScore());
    }

    @Override public void willRetrieveUserInfo() {
        resetProfileHeader();
    }

    /**
     * Read arguments from the saved state if there is one; otherwise from the
     * deep link's "pid" query parameter, or else from the intent extras.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getString returns null for missing keys; checkUserId and setupToolbar handle the
            // resulting nulls.
            userId = savedInstanceState.getString("userId");
            userName = savedInstanceState.getString("userName");
            userPicture = savedInstanceState.getString("userPicture");
        } else if (getIntent().getData() != null){
            // The deep link is tracked only on first creation through a link, since a restored
            // state takes the branch above.
            AppsFlyerTracker.sendDeepLink(this);
            String extractedId = getIntent().getData().getQueryParameter("pid");

            // The id must be all digits: "12345" is accepted, while "12a" or an empty value leaves
            // userId empty and the screen closes.
            if ((extractedId != null && Pattern.matches("[0-9]+", extractedId))) {
                userId = extractedId;
            } else {
                userId = "";
            }
        } else {
            // Each extra overrides its field only when present, so a missing name keeps "" and a
            // missing picture keeps null.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getString("userId") != null) {
                    userId = getIntent().getExtras().getString("userId");
                }
                if (getIntent().getExtras().getString("userName") != null) {
                    userName = getIntent().getExtras().getString("userName");
                }
                if (getIntent().getExtras().getString("userPicture") != null) {
                    userPicture = getIntent().getExtras().getString("userPicture");
                }
            }
        }
    }

}
