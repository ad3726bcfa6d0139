/*
 * Runs the account screen: it shows the signed-in user's email, member-since month and profile
 * picture, hosts a UserSettingsFragment, and lets the user replace the picture from the camera or
 * the gallery. Tapping the small avatar opens or closes an overlay panel with a circular reveal.
 * Each source button checks a stored denial flag, asks for runtime permissions and, once they are
 * granted, hands the source to a ProfilePicturePresenter. The presenter calls back into the view
 * methods here to launch intents, show a wait dialog, and show the new photo or an error snackbar
 * with a limited retry. The presenter is attached in onResume and onActivityResult, detached in
 * onStop, and its state is saved and restored across recreation.
 */
package com.pelvoria.segundamano.user.views.activities;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.fragments.UserSettingsFragment;
import com.pelvoria.segundamano.utils.ColorsCallback;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.ImageTools;
import com.pelvoria.segundamano.utils.PermissionUtils;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.segundamano.user.ImageFilePathInterface;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.ProfilePictureInterface;
import com.renvivan.segundamano.user.ProfilePicturePresenter;
import com.renvivan.segundamano.user.ProfilePicturePresenter.Origin;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserInteractor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Implements the settings fragment's logout callback, the Google client connection callbacks (both
 * left empty) and the two presenter-facing view interfaces.
 */
public class AccountManagementActivity extends AppCompatActivityBase implements UserSettingsFragment.UserCallback,
        GoogleApiClient.ConnectionCallbacks, ImageFilePathInterface, ProfilePictureInterface {

    /**
     * The panel holding the camera and gallery buttons; its visibility, VISIBLE or INVISIBLE, is
     * the open or closed state that the click handlers and the back button read.
     */
    @Bind(R.id.up_container)
    ViewGroup uploadPictureLayout;

    @Bind(R.id.from_camera)
    TextView uploadPicFromCamera;

    @Bind(R.id.from_gallery)
    TextView uploadPicFromGallery;

    @Bind(R.id.user_mail)
    TextView userMail;

    @Bind(R.id.memberSince)
    TextView memberSince;

    @Bind(R.id.avatar_change)
    CircleImageView drawerAvatarChange;

    @Bind(R.id.avatar)
    CircleImageView avatarImage;

    /**
     * These optional bindings, along with the app bar and collapsing toolbar below, stay null when
     * the layout lacks them; code that dereferences them checks for null first.
     */
    @Nullable
    @Bind(R.id.backdrop)
    ImageView backgroundImage;

    @Bind(R.id.usertoolbar)
    Toolbar userToolbar;

    @Nullable
    @Bind(R.id.appbar)
    AppBarLayout appbarLayout;

    @Nullable
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsing_toolbar;

    private GoogleApiClient googleApiClient;
    private UserSettingsFragment settingsFragment;
    /**
     * Null when no wait dialog exists; showProgressDialog sets it, and dismissProgressAndHide and
     * onDestroy clear it.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in initPresenter, so any code that reads it must run after that call.
     */
    private User user;
    private ProfilePicturePresenter presenter;
    /**
     * Held in a field because showPhoto passes only a WeakReference to it; this instance stays
     * reachable for as long as the activity lives.
     */
    private final ColorsCallback colorsCallback = this::applyColors;

    //<editor-fold desc="Lifecycle methods">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // Binding must come before setSupportActionBar and initUserViews, which use the bound
        // views.
        ButterKnife.bind(this);

        setSupportActionBar(userToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");

        setupSettingsFragment(savedInstanceState);
        initPresenter();
        // On a first launch savedInstanceState is null, and it is passed to restoreState as it is.
        if (presenter != null) {
            presenter.restoreState(savedInstanceState);
        }

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
        // logout uses the client.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, null)
                .addApi(Auth.h)
                .build();
        // Must follow initPresenter, which assigns the user field read here.
        initUserViews();
        AppsFlyerTracker.trackActivity(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        if (presenter != null) {
            // On recreation the presenter's state is restored both here and in onCreate.
            presenter.restoreState(savedState);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The view is attached on every resume and detached in onStop, so presenter callbacks
        // reach the screen between those points, and also in onActivityResult, which attaches
        // early.
        presenter.attachView(this);
    }

    @Override
    protected void onStop() {
        presenter.detachView();
        super.onStop();
    }

    private void initPresenter() {
        user = User.getInstance(getApplicationContext());
        // The base URL is built by joining two constants; the interactor gets the user singleton
        // and a user-agent factory.
        UserAPI userAPI = UserAPI.create(Constants.OBLERA_API_BASE_URL + Constants.PRE_ENVIRONMENT);
        UserInteractor interactor = new UserInteractor(userAPI, user, new PrivateUserAgentFactory(Constants.UA_TYPE));
        // The activity itself is passed in both the first and the third positions.
        presenter = new ProfilePicturePresenter(this, interactor, this);

        // Keeps the keyboard hidden and, on Lollipop and later, lets the layout extend under a
        // transparent status bar; updateProfilePicture applies the same flags again when a photo
        // exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    //</editor-fold>

    // Interface method implementation
    @Override
    public void logout() {
        // The Auth call runs only when googleApiClient.i() returns true; finish and the
        // MainActivity launch happen in either case.
        if (googleApiClient.i()) {
            Auth.n.a(googleApiClient);
        }
        finish();
        openMainActivity();
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Passes fragmentTo as 1 for MainActivity to read; CLEAR_TOP brings an existing
        // MainActivity forward and removes the activities above it.
        intent.putExtra("fragmentTo", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    //region No-op
    @Override
    public void onConnected(@Nullable Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }
    //endregion

    private void initUserViews() {
        userMail.setText(user.getEmail());
        // A stored date of 0 skips this line, leaving memberSince with its layout text; the value
        // goes to getMonthYear unscaled, while showUserInfo first converts its date from seconds.
        if (user.getSignedUpDate() != 0) {
            String anyoMes = Utilidades.getMonthYear(user.getSignedUpDate());
            memberSince.setText(getString(R.string.user_lastlogin_date, anyoMes));
        }
        // Chooses between the default colors and loading the photo, and sets the gallery button's
        // label to match.
        updateProfilePicture(user.getProfileUrl());
        drawerAvatarChange.setOnClickListener(this::toggleUploadLayout);
        uploadPicFromCamera.setOnClickListener(this::onCameraClick);
        uploadPicFromGallery.setOnClickListener(this::onGalleryClick);
    }

    final void toggleUploadLayout(View v) {
        // Opening the panel is tracked and closing is not; both paths do nothing when the panel
        // isn't attached.
        if (uploadPictureLayout.getVisibility() != View.VISIBLE) {
            Xiti.trackChangePicture(user.getUserId());
            showUploadLayout();
        } else {
            hideUploadLayout();
        }
    }

    /**
     * Ignored unless the panel is showing. Once the camera denied flag is stored, later taps show
     * the toast unless the camera permission has since been granted.
     */
    final void onCameraClick(View view) {
        if (uploadPictureLayout.getVisibility() == View.VISIBLE) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (!preferences.getBoolean("android.permissions.CAMERA.denied", false)
                    || !PermissionUtils.checkIfPermissionDenied(this, Manifest.permission.CAMERA)) {
                requestCameraPermission();
            } else {
                showPermissionDeniedToast();
            }
        }
    }

    /**
     * Uses the same gate as onCameraClick, with the gallery flag and WRITE_EXTERNAL_STORAGE; the
     * tap is tracked before any permission check, even when only the toast follows.
     */
    private void onGalleryClick(View view) {
        if (uploadPictureLayout.getVisibility() == View.VISIBLE) {
            Xiti.trackUploadFromGallery(user.getUserId());
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            if (!preferences.getBoolean("android.permissions.GALLERY.denied", false)
                    || !PermissionUtils.checkIfPermissionDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestGalleryPermission();
            } else {
                showPermissionDeniedToast();
            }
        }
    }

    final void showPermissionDeniedToast() {
        // Camera and gallery refusals both show this same read-access message.
        Toast.makeText(this, R.string.read_access_required, Toast.LENGTH_SHORT).show();
    }

    //<editor-fold desc="Permissions management">
    private void requestGalleryPermission() {
        // READ_EXTERNAL_STORAGE exists only from Jelly Bean (API 16), so older devices are asked
        // for WRITE_EXTERNAL_STORAGE alone.
        final String[] requiredPermissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ? new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Dexter.a(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // When report.c() is true, the grant is tracked and a gallery pick starts; when
                // report.d() is true, the denied flag that onGalleryClick reads is stored; any
                // other outcome only shows the toast.
                if (report.c()) {
                    User user = User.getInstance(getApplicationContext());
                    Xiti.trackPicturePermissionGranted(user.getUserId());
                    pickPicture(Origin.GALLERY);
                } else if (report.d()) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putBoolean("android.permissions.GALLERY.denied", true)
                            .apply();
                    showPermissionDeniedToast();
                } else {
                    showPermissionDeniedToast();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                // Every rationale callback calls token.a() at once, without showing any
                // explanation.
                token.a();
            }
        }, requiredPermissions);
    }

    private void requestCameraPermission() {
        // On Jelly Bean and later, storage access is requested together with the camera; on older
        // devices only CAMERA is requested.
        final String[] requiredPermissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ? new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.CAMERA};
        Dexter.a(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Branches the same way as the gallery request, but starts a camera pick and
                // stores the flag that onCameraClick reads.
                if (report.c()) {
                    User user = User.getInstance(getApplicationContext());
                    Xiti.trackPicturePermissionGranted(user.getUserId());
                    pickPicture(Origin.CAMERA);
                } else if (report.d()) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putBoolean("android.permissions.CAMERA.denied", true)
                            .apply();
                    showPermissionDeniedToast();
                } else {
                    showPermissionDeniedToast();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                token.a();
            }
        }, requiredPermissions);
    }
    //</editor-fold>

    private void pickPicture(ProfilePicturePresenter.Origin origin) {
        // Hands the source to the presenter; intents later passed to handleIntentResult come back
        // through onActivityResult to presenter.handleActivityResult.
        presenter.pickImageFrom(origin);
    }

    private int getRevealCenterX() {
        // With a backdrop, the reveal centers on the backdrop's horizontal middle; without one, on
        // the avatar's middle, for example x 100 and width 80 give 140.
        return backgroundImage != null
                ? backgroundImage.getWidth() / 2
                : (int) (avatarImage.getX() + avatarImage.getWidth() / 2);
    }

    /**
     * Without a backdrop this is the avatar's top plus half its height, for example y 200 with
     * height 80 gives 240.
     */
    private int getRevealCenterY() {
        return backgroundImage != null
                ? backgroundImage.getBottom()
                : (int) (avatarImage.getY() + avatarImage.getHeight() / 2);
    }

    //<editor-fold desc="Upload Layout">
    private int retryCount = 0;

    private void showUploadLayout() {
        if (isUploadLayoutAttached()) {
            retryCount = 0;
            // A tap on the panel's own background closes it; hideUploadLayout removes this
            // listener.
            uploadPictureLayout.setOnClickListener(this::onUploadLayoutClick);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int centerX = getRevealCenterX();
                int centerY = getRevealCenterY();
                // The radius is the panel's larger side; for example, a 1080 by 600 panel gives
                // 1080.
                int finalRadius = Math.max(uploadPictureLayout.getWidth(), uploadPictureLayout.getHeight());
                Animator animator = ViewAnimationUtils.createCircularReveal(uploadPictureLayout, centerX,
                        centerY, 0, finalRadius);
                // The view is made visible before the animator starts, so the reveal can be seen
                // growing from radius 0.
                uploadPictureLayout.setVisibility(View.VISIBLE);
                animator.start();
            } else {
                uploadPictureLayout.setVisibility(View.VISIBLE);
            }

            // While the panel is open the avatar button shows a clear icon; hideUploadLayout puts
            // the account icon back.
            drawerAvatarChange.setImageResource(R.drawable.ic_clear_white_24dp);
        }
    }

    private void onUploadLayoutClick(View view) {
        hideUploadLayout();
    }

    private boolean isUploadLayoutAttached() {
        boolean isAttached;
        // isAttachedToWindow exists only from KitKat, so older devices check for null alone; a
        // detached panel is skipped because createCircularReveal throws for a detached view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttached = uploadPictureLayout != null && uploadPictureLayout.isAttachedToWindow();
        } else {
            isAttached = uploadPictureLayout != null;
        }
        return isAttached;
    }

    private void hideUploadLayout() {
        if (isUploadLayoutAttached()) {
            // The listener is removed first, so taps during the closing animation don't call hide
            // again.
            uploadPictureLayout.setOnClickListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int centerX = getRevealCenterX();
                int centerY = getRevealCenterY();
                // The reveal runs in reverse, shrinking from the larger side down to 0.
                int initialRadius = Math.max(uploadPictureLayout.getWidth(), uploadPictureLayout.getHeight());
                Animator animator = ViewAnimationUtils.createCircularReveal(uploadPictureLayout, centerX,
                        centerY, initialRadius, 0);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE rather than GONE keeps the panel's size, so the next reveal
                        // still gets a nonzero radius; it is also the state onBackPressed checks
                        // for.
                        uploadPictureLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled close leaves the panel showing.
                        uploadPictureLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            } else {
                uploadPictureLayout.setVisibility(View.INVISIBLE);
            }
            drawerAvatarChange.setImageResource(R.drawable.ic_account_circle_white_24dp);
        }
    }
    //</editor-fold>

    private void setupSettingsFragment(Bundle savedInstanceState) {
        settingsFragment = new UserSettingsFragment();
        // The intent's extras become the fragment's arguments.
        settingsFragment.setArguments(getIntent().getExtras());
        // A first launch adds the new fragment. After recreation the fragment manager has already
        // restored one, so the field points at that instance and the newly made one is dropped.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.user_settings, settingsFragment)
                    .commit();
        } else {
            settingsFragment = (UserSettingsFragment) getFragmentManager().findFragmentById(R.id.user_settings);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive before onResume, after onStop has detached the view, so the view is
        // attached before the presenter handles it; the settings fragment also receives every
        // result.
        presenter.attachView(this);
        presenter.handleActivityResult(requestCode, resultCode, data);
        if (settingsFragment != null) {
            settingsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open or closing panel; only when the panel is INVISIBLE does the
        // activity go back.
        if (uploadPictureLayout.getVisibility() == View.INVISIBLE) {
            super.onBackPressed();
        } else {
            hideUploadLayout();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            // Saved here and restored in onCreate and onRestoreInstanceState.
            presenter.saveState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // Unbinding nulls the view fields, so any later callback that touches them meets null; the
        // wait dialog is dismissed before the activity goes away.
        ButterKnife.unbind(this);
        settingsFragment = null;
        presenter = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;

        Utilidades.trimMemoryIfRequired(new WeakReference<>(this));
        super.onDestroy();
        // The activity is handed to the application's ref watcher after super.onDestroy, once it
        // should no longer be used.
        SgmApplication.getRefWatcher().watch(this);
    }

    //<editor-fold desc="View layer methods">
    @Override
    public void showUserInfo(PrivateUser user) {
        if (user.getSignUpDate() != 0) {
            // The PrivateUser date is in seconds, so 86400 becomes 86,400,000 ms; an empty
            // formatted result leaves the previous text in place.
            long signUpDateInMillis = user.getSignUpDate() * DateUtils.SECOND_IN_MILLIS;
            String formattedDate = Utilidades.getMonthYear(signUpDateInMillis);
            if (!TextUtils.isEmpty(formattedDate)) {
                memberSince.setText(getString(R.string.user_lastlogin_date, formattedDate));
            }
        }
        userMail.setText(user.getEmail());
        updateProfilePicture(user.getPictureUrl());
    }

    private void applyDefaultColors() {
        // Replaces the picture-derived colors with theme colors and shows the generic avatar.
        avatarImage.setImageResource(R.drawable.ic_account_circle_white);
        uploadPictureLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_material_dark));
        int defaultColor = ContextCompat.getColor(this, R.color.primary);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(defaultColor);
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(new ColorDrawable(defaultColor));
        }
        // A collapsing toolbar takes the color as both scrims; without one, the toolbar itself is
        // painted.
        if (collapsing_toolbar != null) {
            collapsing_toolbar.setContentScrimColor(defaultColor);
            collapsing_toolbar.setStatusBarScrimColor(defaultColor);
        } else {
            userToolbar.setBackgroundColor(defaultColor);
        }
    }

    private void updateProfilePicture(String photoUrl) {
        // A null or empty URL means there is no picture: default colors and the upload label.
        // Otherwise the reupload label is set, the transparent status bar is applied again and the
        // photo loads through showPhoto.
        if (TextUtils.isEmpty(photoUrl)) {
            applyDefaultColors();
            uploadPicFromGallery.setText(getResources().getText(R.string.user_uploadpic_title));
            Drawable analyticsIcon = ContextCompat.getDrawable(this, R.drawable.up_gallery_icon);
            uploadPicFromGallery.setCompoundDrawablesWithIntrinsicBounds(null, analyticsIcon, null, null);
        } else {
            uploadPicFromGallery.setText(getResources().getText(R.string.user_reuploadpic_title));
            Drawable analyticsIcon = ContextCompat.getDrawable(this, R.drawable.reup_gallery_icon);
            uploadPicFromGallery.setCompoundDrawablesWithIntrinsicBounds(null, analyticsIcon, null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            showPhoto(photoUrl);
        }
    }

    @Override
    public void handleIntentResult(Intent intent, int requestCode) {
        // Launches any intent handed in; its result comes back through onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void showPictureUri(Uri imageUri) {
        // Only the wait dialog appears here; uploadPicture or showPlaceholder dismisses it later.
        showProgressDialog();
    }

    private void showProgressDialog() {
        // A new dialog is made only when none exists or the old one isn't showing, so repeated
        // calls don't stack dialogs; taps outside it can't cancel it.
        if (progressDialog == null || (!progressDialog.isShowing())) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.wait));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    public void showBitmap(Bitmap bitmap) {
        showProgressDialog();
    }

    private void applyColors(int mainColor, int darkColor) {
        if (uploadPictureLayout != null) {
            int r = Color.red(mainColor);
            int g = Color.green(mainColor);
            int b = Color.blue(mainColor);
            // Nearly opaque overlay tinted with the picture's main color
            int alpha = 227;
            // For a mainColor of 0xFF3366CC this gives 0xE33366CC, since 227 is 0xE3.
            uploadPictureLayout.setBackgroundColor(Color.argb(alpha, r, g, b));
        }
        if (collapsing_toolbar != null) {
            // The main color fills the collapsed toolbar and the dark color the status bar scrim;
            // without a collapsing toolbar, both the toolbar and the app bar take the main color.
            collapsing_toolbar.setContentScrimColor(mainColor);
            collapsing_toolbar.setStatusBarScrimColor(darkColor);
        } else {
            userToolbar.setBackgroundColor(mainColor);
            if (appbarLayout != null) {
                appbarLayout.setBackgroundColor(mainColor);
            }
        }
    }

    /**
     * Used after both success and failure; the dialog is nulled so that the next
     * showProgressDialog makes a fresh one.
     */
    private void dismissProgressAndHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        hideUploadLayout();
    }

    @Override
    public void showPlaceholder() {
        User user = User.getInstance(getApplicationContext());
        Xiti.trackUploadPictureError(user.getUserId());
        dismissProgressAndHide();
        // The error snackbar's action calls onRetryClick.
        showErrorSnackbar(R.string.upload_error, this::onRetryClick);
    }

    private void onRetryClick(View view) {
        // Counted before the retry, so showSnackbar drops the action once three retries have been
        // used.
        retryCount++;
        presenter.retryUpload();
    }

    private void showErrorSnackbar(int messageResId, View.OnClickListener clickListener) {
        hideUploadLayout();
        if (avatarImage != null) {
            // Posted to the avatar's message queue so the snackbar is made after pending UI work;
            // the null check covers a call that comes after unbind.
            avatarImage.post(() -> showSnackbar(messageResId, clickListener));
        }
    }

    final void showSnackbar(int messageResId, View.OnClickListener clickListener) {
        // Anchored on the avatar and indefinite, so it stays until it is dismissed or its action
        // is taken.
        Snackbar snackbar = Snackbar.make(avatarImage, messageResId, Snackbar.LENGTH_INDEFINITE);
        if (retryCount < 3) {
            snackbar.setAction(R.string.retry, clickListener);
        }
        snackbar.show();
    }

    @Override
    public void showPhoto(String pictureUrl) {
        Uri uri = Uri.parse(pictureUrl);
        // Loads into the avatar and the backdrop, which may be null; the derived colors come back
        // through colorsCallback to applyColors.
        ImageLoader.loadImageProfile(uri, avatarImage, backgroundImage,
                ContextCompat.getColor(this, R.color.primary),
                new WeakReference<ColorsCallback>(colorsCallback));
    }

    @Override
    public void showPhotoUnavailable() {
        applyDefaultColors();
    }
    //</editor-fold>

    @Override
    public byte[] generateImageBytes(Uri imageUri) throws ExecutionException, InterruptedException {
        // Delegates to ImageLoader; its checked exceptions pass on to the caller.
        return ImageLoader.generateByteArrayProfileImage(this, imageUri);
    }

    @Override
    public void uploadPicture(Uri imageUri) {
        User user = User.getInstance(getApplicationContext());
        // Tracks success and closes the dialog and the panel; a null Uri keeps the current
        // picture, and the success snackbar shows either way.
        Xiti.trackUploadPictureSuccess(user.getUserId());
        dismissProgressAndHide();
        if (imageUri != null) {
            updateProfilePicture(imageUri.toString());
        }
        Snackbar.make(avatarImage, R.string.upload_success, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public String resolveImagePath(String path) {
        // Parses the path string as a Uri and resolves it with ImageTools.getPath.
        return ImageTools.getPath(this, Uri.parse(path));
    }
}
