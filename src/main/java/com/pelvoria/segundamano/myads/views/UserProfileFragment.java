/*
 * Shows the signed-in user's private profile: a header with name, location, sign-up date, picture,
 * ratings and ad counts, a nested ads list, insertion options, and a floating button that opens a
 * closing dialog. onViewCreated first fills the header from the locally stored User. The presenter
 * then refreshes it: it starts a load in onStart and delivers a PrivateUser through the
 * UserProfileView callbacks. The nested list reports ad counts back through the two counter
 * interfaces, and totalAds and pendingRatings are saved and restored when the fragment is
 * recreated.
 */
package com.pelvoria.segundamano.myads.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adInsertion.InsertionOptionsView;
import com.pelvoria.segundamano.adInsertion.view.InsertionOptions;
import com.pelvoria.segundamano.ads.AdsCounterInterface;
import com.pelvoria.segundamano.myads.UserAdsCounterInterface;
import com.pelvoria.segundamano.remote.RemoteConstantsRepository;
import com.pelvoria.segundamano.utils.ShareProfileIntent;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.PrivateUserProfileHeader;
import com.pelvoria.segundamano.views.TaskDescriptionCompat;
import com.pelvoria.segundamano.views.common.holder.menu.VectorMenuIconHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.lang.ref.WeakReference;

public class UserProfileFragment extends Fragment implements UserAdsCounterInterface, AdsCounterInterface, UserProfileView {

    /**
     * Ads-for-sale count shown in the header. updateCount sets it, onUserAdsCounted decrements it,
     * and it is saved and restored under "TotalAds".
     */
    private int totalAds;
    /**
     * Pending ratings count. showUserProfile updates it, and it is saved and restored under
     * "pendingRatings".
     */
    private int pendingRatings;
    /**
     * The host activity when it implements InsertionOptions, otherwise null; onViewCreated passes
     * it to insertionOptionsView.
     */
    private InsertionOptions insertionOptions;
    private RemoteConstantsRepository remoteConstantsRepository = new RemoteConstantsRepository();
    private UserProfilePresenter presenter;

    @Bind(R.id.insertion_options) InsertionOptionsView insertionOptionsView;
    @Bind(R.id.profileHeader) PrivateUserProfileHeader profileHeader;
    @Bind(R.id.button_vibbo_milanuncios) FloatingActionButton milanunciosDialogButton;

    /**
     * Set through UserProfileFragment_MembersInjector when the app component injects this fragment
     * in onCreate; initPresenter reads it to build the use case.
     */
    UserInteractor userInteractor;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement InsertionOptions leaves the field null, so the insertion
        // options view then gets null as its controller.
        if (context instanceof InsertionOptions) {
            insertionOptions = (InsertionOptions) context;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SgmApplication.getAppComponent(getContext()).inject(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.user_profile_fragment, container, false);
        // This call fills the @Bind fields, and every later step in onViewCreated relies on them.
        ButterKnife.bind(this, inflatedView);
        return inflatedView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restoreProfileState needs the bound profileHeader. initPresenter must run before
        // onStart, which calls presenter.setView and loadUserInfo.
        restoreProfileState(savedInstanceState);
        addMyAdsFragment(savedInstanceState);
        initPresenter();
        populateUserInfo();
        insertionOptionsView.setInsertionOptionsController(insertionOptions);
        // The button is shown when either the remote constant or the preference read by
        // isFirstStageEnabled enables the first stage. Otherwise it keeps its layout visibility
        // and gets no click listener.
        if (remoteConstantsRepository.isFirstStageClosing() || isFirstStageEnabled()) {
            milanunciosDialogButton.setVisibility(View.VISIBLE);
            milanunciosDialogButton.setOnClickListener(view1 -> showClosingDialog());
        }
    }

    private void showClosingDialog() {
        // The dialog is created before the listeners are attached so that the close button's
        // lambda can capture it. The submit button opens the announcement page without dismissing
        // the dialog, and setCancelable lets back or an outside tap close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View content = View.inflate(requireContext(), R.layout.dialog_closing_vibbo, null);
        builder.setView(content);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();

        content.findViewById(R.id.close_button).setOnClickListener(view1 -> dialog.dismiss());
        content.findViewById(R.id.submit_button).setOnClickListener(view1 -> {
            openAnnouncementWebsite();
        });

        dialog.show();
    }

    private void clearProfileHeader() {
        profileHeader.hideLocation();
    }

    private void initPresenter() {
        // Needs userInteractor, so this only works after the injection in onCreate.
        GetMyUserInfoUseCase getMyUserInfoUseCase = new GetMyUserInfoUseCase(userInteractor);
        presenter = new UserProfilePresenter(getMyUserInfoUseCase);
    }

    private boolean isFirstStageEnabled() {
        // Reads a boolean from the default shared preferences under the key string; a missing
        // entry counts as false.
        String key = getString(R.string.pref_title_test_ff_first_stage);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return sharedPref.getBoolean(key, false);
    }

    private void populateUserInfo() {
        // Fills the header from the locally stored user before the presenter's result arrives. A
        // user without an id leaves the header untouched.
        User user = User.getUser(getContext());

        String id = user.getId();
        if (id == null || id.isEmpty()) {
            return;
        }

        profileHeader.setUserName(user.getName());

        // A known municipality is shown directly; otherwise a non-empty zipcode is geocoded. With
        // neither, no location is set.
        if (user.getMunicipality() != null) {
            profileHeader.setLocation(user.getMunicipality());
        } else if (!TextUtils.isEmpty(user.getZipcode())) {
            profileHeader.geocodeLocation(user.getZipcode());
        }

        // A zero value means no sign-up date is known, and the date line is skipped.
        if (user.getSignedUpDate() != 0) {
            long signedUpTimestamp = user.getSignedUpDate();
            // Small values are in seconds, larger ones already in milliseconds
            if (signedUpTimestamp <= 137438953472L) {
                // For example, 1500000000 is at or below the threshold and becomes 1500000000000
                // ms, while 1500000000000 is above it and passes through unchanged.
                signedUpTimestamp = signedUpTimestamp * 1000L;
            }

            String formattedSignUpDaye = Utilidades.getMonthYear(signedUpTimestamp);
            profileHeader.setUserDate(getString(R.string.user_gallery_list_signed_up_since, formattedSignUpDaye));
        }
        if (!TextUtils.isEmpty(user.getProfilePictureUrl())) {
            profileHeader.setUserPicture(Uri.parse(user.getProfilePictureUrl()));
        }

        // Zero ratings and zero pending counts are not written, so the header keeps whatever it
        // showed for them before.
        if (user.getAverageRatingScore() > 0) {
            profileHeader.setAverageRatingView(user.getAverageRatingScore());
        }
        if (user.getPendingRatingsCount() > 0) {
            profileHeader.setPendingRatingsCount(user.getPendingRatingsCount());
        }
    }

    private void openAnnouncementWebsite() {
        try {
            // If no app can view the page, ActivityNotFoundException is thrown and only logged, so
            // the click has no visible effect.
            Uri announcementUri = Uri.parse("https://announcement.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, announcementUri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in restoreProfileState.
        outState.putInt("TotalAds", totalAds);
        outState.putInt("pendingRatings", pendingRatings);
        super.onSaveInstanceState(outState);
    }

    @Override public void onDestroy() {
        // Unbinding calls the binder's unbind, which nulls the three view fields. The memory trim
        // only gets a weak reference to the context.
        ButterKnife.unbind(this);
        Utilidades.trimMemoryIfRequired(new WeakReference<>(getContext()));
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override public void onStart() {
        super.onStart();
        // The view is attached before loading, so the callbacks reach this fragment instead of the
        // presenter's null view.
        presenter.setView(this);
        presenter.loadUserInfo();
    }

    @Override public void onStop() {
        // Detaching before super cancels the pending load and puts back the null view, so no
        // callback touches the header after stop.
        presenter.detachView();
        super.onStop();
    }

    /**
     * Called by the nested ads fragment, which has this fragment as its counter listener. The
     * count is kept so onSaveInstanceState can store it.
     */
    @Override public void updateCount(int totalAds) {
        this.totalAds = totalAds;
        profileHeader.setAdsForSale(totalAds);
    }

    private void restoreProfileState(Bundle savedInstanceState) {
        final VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(getContext());
        // Saved counts are restored only for a logged-in session. A logged-out user gets the
        // location hidden and no restored counts.
        if (vibboAuthSession.isLogged()) {
            if (savedInstanceState != null) {
                totalAds = savedInstanceState.getInt("TotalAds", 0);
                profileHeader.setAdsForSale(totalAds);
                pendingRatings = savedInstanceState.getInt("pendingRatings", 0);
                profileHeader.setPendingRatingsCount(pendingRatings);
            }
        } else {
            profileHeader.hideLocation();
        }
        String appName = getString(R.string.app_name);
        int color = ContextCompat.getColor(getContext(), R.color.turquoise);
        // Sets the activity's task description from the app name and the turquoise colour.
        TaskDescriptionCompat.setTaskDescription(getActivity(), appName, color);

        // The toolbar comes from the header and may be null; in that case the menu and its
        // listener are skipped.
        Toolbar toolbar = profileHeader.getToolbar();
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.private_profile_menu);

            final VectorMenuIconHolder shareIcon = new VectorMenuIconHolder(getContext(), R.drawable.ic_share, Color.WHITE);
            shareIcon.applyIcon(toolbar.getMenu().findItem(R.id.action_share));

            // Share builds a profile-sharing intent for the stored user's id. Help opens the help
            // screen and reports the item as handled. Share, like any other item, leaves the
            // switch and takes its return value from super.onOptionsItemSelected.
            toolbar.setOnMenuItemClickListener(item -> {
                final int id = item.getItemId();

                switch (id) {
                    case R.id.action_share:
                        final User user = User.getUser(getContext());
                        Intent intent = ShareProfileIntent.createShareProfileIntent(getActivity(), user.getId());
                        startActivity(intent);
                        break;
                    case R.id.action_vibbo_help:
                        Utilidades.openHelpIntent(getActivity());

                        return true;
                }
                return super.onOptionsItemSelected(item);
            });
        }
    }

    private void addMyAdsFragment(Bundle savedInstanceState) {
        // A new child fragment is built with this fragment as both counter listeners and with this
        // fragment's arguments. It is added to the container only when there is no saved state.
        MyAdsFragment myAdsFragment = new MyAdsFragment();
        myAdsFragment.setAdsCounterListener(this);
        myAdsFragment.setUserAdsCounterListener(this);
        myAdsFragment.setArguments(getArguments());
        if (savedInstanceState == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, myAdsFragment, "MyAdsFragment");
            ft.commit();
        }
    }

    @Override public void onUserAdsCounted() {
        // Pre-decrement: the header shows the count reduced by one, and totalAds keeps the new
        // value, so 5 becomes 4.
        profileHeader.setAdsForSale(--totalAds);
    }

    /**
     * Overwrites the header with the presenter's PrivateUser. Unlike populateUserInfo, it sets the
     * pending, followers, following and ratings counts even when they are zero, and it always
     * multiplies the sign-up date by 1000.
     */
    @Override public void showUserProfile(PrivateUser userProfile) {
        profileHeader.setUserName(userProfile.getName());

        if (userProfile.getMunicipality() != null) {
            profileHeader.setLocation(userProfile.getMunicipality());
        } else if (!TextUtils.isEmpty(userProfile.getZipcode())) {
            profileHeader.geocodeLocation(userProfile.getZipcode());
        }

        if (userProfile.getSignUpDate() != 0) {
            String formattedSignedUpDate = Utilidades.getMonthYear(userProfile.getSignUpDate() * 1000L);
            profileHeader.setUserDate(getString(R.string.user_gallery_list_signed_up_since, formattedSignedUpDate));
        }

        if (!TextUtils.isEmpty(userProfile.getPictureUrl())) {
            profileHeader.setUserPicture(Uri.parse(userProfile.getPictureUrl()));
        }

        if (userProfile.getAverageRatingScore() > 0) {
            profileHeader.setAverageRatingView(userProfile.getAverageRatingScore());
        }

        profileHeader.setPendingRatingsCount(userProfile.getPendingRatingsCount());
        profileHeader.setFollowersNumber(userProfile.getFollowersNum());
        profileHeader.setFollowingNumber(userProfile.getFollowingNum());
        profileHeader.setRatingsCount(userProfile.getRatingsCount());
        // Kept so onSaveInstanceState can store it.
        pendingRatings = userProfile.getPendingRatingsCount();

        // Reverses the hideLocation that willRetrieveUserInfo performed when the load started.
        profileHeader.showLocation();
    }

    @Override public void showRetrieveUserError() {
        // Both an error and the start of a load hide the location, so no location stays visible
        // until a profile arrives.
        clearProfileHeader();
    }

    @Override public void willRetrieveUserInfo() {
        clearProfileHeader();
    }
}
