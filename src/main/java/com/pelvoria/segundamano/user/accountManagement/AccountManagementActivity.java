/*
 * Account settings screen with a profile-photo header whose colours follow the loaded photo.
 * onCreate binds the views, adds a UserSettingsFragment to the fragment container, builds a
 * ProfilePicturePresenter around a ProfilePhotoAgent for the stored user, and sets up an
 * auto-managed GoogleApiClient for the credentials API. The presenter drives picking, cropping and
 * uploading the photo, and calls back into the ProfilePictureUi methods here for dialogs,
 * progress, success and error. The activity handles the Dexter permission checks, the
 * circular-reveal upload options panel and the header colouring. The presenter is reattached with
 * setUi in onResume and onActivityResult, stopped in onStop, and its state passes through the
 * instance Bundle.
 */
package com.pelvoria.segundamano.user.accountManagement;

import android.Manifest;
import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.ColorsCallback;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.ImageTools;
import com.pelvoria.segundamano.utils.PermissionUtils;
import com.pelvoria.segundamano.utils.ToolbarColorUtils;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.EmptyPermissionListener;
import com.renvivan.segundamano.user.ImageFilePathInterface;
import com.renvivan.vibbo.user.auth.ActionTokenHeaderBodyResponseInterceptor;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;
import com.renvivan.vibbo.user.profilephoto.ProfilePhotoAgent;
import com.renvivan.vibbo.user.profilephoto.client.api.ProfilePhotoApiBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class AccountManagementActivity extends AppCompatActivityBase
        implements ProfilePictureUi,
        UserSettingsFragment.UserCallback,
        GoogleApiClient.ConnectionCallbacks,
        ImageFilePathInterface {

    @Bind(R.id.avatar_small)
    CircleImageView avatarImage;
    @Bind(R.id.header_image)
    ImageView backgroundImage;
    @Bind(R.id.drawer_avatar_change)
    CircleImageView drawerAvatarChange;
    @Bind(R.id.uploadPicture)
    ViewGroup uploadPictureLayout;
    @Bind(R.id.uploadPicFromCamera)
    TextView uploadPicFromCamera;
    @Bind(R.id.uploadPicFromGallery)
    TextView uploadPicFromGallery;
    @Bind(R.id.toolbar)
    Toolbar userToolbar;
    @Bind(R.id.appbar)
    AppBarLayout appbarLayout;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @Bind(R.id.title)
    TextView titleTextView;

    /**
     * Receives the activity results forwarded from onActivityResult, and is cleared in onDestroy.
     */
    private UserSettingsFragment settingsFragment;
    /**
     * Used only in onRefresh, to turn off credential auto sign-in before leaving the screen.
     */
    private GoogleApiClient googleApiClient;
    private ProfilePicturePresenter presenter;
    private ProgressDialog progressDialog;
    private User user;
    /**
     * Counts taps on the error snackbar's retry action. It is reset to 0 each time the upload
     * options panel opens, and once it reaches 3 the error snackbar shows no retry action.
     */
    private int retryCount = 0;
    /**
     * Kept in a field because ImageLoader receives only a WeakReference to it; without this strong
     * reference the lambda could be collected before the photo's colours arrive.
     */
    private ColorsCallback profileColorsCallback;

    /**
     * The clear-task and new-task flags make MainActivity the root of a fresh task, so nothing
     * from the current back stack remains. The callers pass 10 when the session is logged in and 1
     * otherwise.
     */
    private void openMainActivity(int fragmentTo) {
        Intent intent = new Intent(AccountManagementActivity.this, MainActivity.class);
        intent.putExtra("fragmentTo", fragmentTo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Camera permission flow. A denial is stored under the same key that the camera button reads,
     * so later taps only show the toast until the permission is granted in the system settings.
     */
    private void requestCameraPermission() {
        // On a grant, the camera is chosen as the photo source through the presenter.
        Dexter.checkPermission(new EmptyPermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                Xiti.trackCameraPhoto();
                selectPhotoSource(ProfilePicturePresenter.Origin.CAMERA);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                // Nothing in this class resets this flag; the camera button passes it once granted.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putBoolean("android.permissions.CAMERA.denied", true)
                        .apply();
                showPhotoPermissionMessage();
            }

            // Shows the explanation toast and cancels the request, so no system dialog follows and
            // the flow ends here.
            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                showPhotoPermissionMessage();
                token.cancelPermissionRequest();
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Read and write storage are requested together, and the gallery opens only when both are
     * granted. Unlike the camera flow, the denial flag is stored only on a permanent denial; a
     * plain denial just shows the toast.
     */
    private void requestGalleryPermission() {
        String[] storePermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        Dexter.checkPermissions(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    Xiti.trackCameraPhoto();
                    selectPhotoSource(ProfilePicturePresenter.Origin.GALLERY);
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putBoolean("android.permissions.GALLERY.denied", true)
                            .apply();
                    showPhotoPermissionMessage();
                } else {
                    showPhotoPermissionMessage();
                }
            }

            // Cancels without a toast, so this path ends silently.
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.cancelPermissionRequest();
            }
        }, storePermissions);
    }

    /**
     * Guards both reveal animations: createCircularReveal throws on a view that is not attached to
     * a window, and the field is null after unbind.
     */
    private boolean isUploadLayoutAttached() {
        return uploadPictureLayout != null && uploadPictureLayout.isAttachedToWindow();
    }

    /**
     * A null or empty URL selects the default avatar with the "upload" label and icon. Any other
     * URL switches to the "change" label and icon, lets the layout draw under a transparent status
     * bar on Lollipop and later, and loads the photo, which recolours the header through the
     * colours callback.
     */
    private void updateProfilePicture(String photoUrl) {
        if (TextUtils.isEmpty(photoUrl)) {
            showDefaultAvatar();
            uploadPicFromGallery.setText(getResources().getText(R.string.upload_picture_from_gallery));
            uploadPicFromGallery.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.img_profile_perfect_picture), null, null);
        } else {
            uploadPicFromGallery.setText(getResources().getText(R.string.upload_picture_from_gallery_change));
            uploadPicFromGallery.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.img_profile_replace_picture), null, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            showUserPhoto(photoUrl);
        }
    }

    /**
     * Paints the default look in the light turquoise colour, covering each header variant. A
     * header image gets a solid fill. With a collapsing toolbar, both scrims take the colour;
     * without one, the plain toolbar background does.
     */
    private void showDefaultAvatar() {
        avatarImage.setImageResource(R.drawable.img_avatar_without);
        uploadPictureLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.turquoise_light_alpha));
        int toolbarColor = ContextCompat.getColor(this, R.color.turquoise_light);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(toolbarColor);
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(new ColorDrawable(toolbarColor));
        }
        if (collapsingToolbar != null) {
            collapsingToolbar.setContentScrimColor(toolbarColor);
            collapsingToolbar.setStatusBarScrimColor(toolbarColor);
        } else {
            userToolbar.setBackgroundColor(toolbarColor);
        }
    }

    /**
     * Nulls the dialog after dismissing it so the next showUploadProgress builds a new one. It
     * also closes the options panel.
     */
    private void dismissUploadProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        hideUploadOptions();
    }

    /**
     * Removes the panel's click listener first, so taps during the closing animation cannot
     * trigger it again. On Lollipop and later the reveal shrinks from the radius to 0 around the
     * header centre. The panel stays visible while the animation runs and becomes INVISIBLE only
     * when it ends, or stays VISIBLE if it is cancelled. onBackPressed relies on this INVISIBLE
     * state.
     */
    private void hideUploadOptions() {
        if (isUploadLayoutAttached()) {
            uploadPictureLayout.setOnClickListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int cx = getRevealCenterX();
                int cy = getRevealCenterY();
                // The radius is the larger side, not the diagonal. For example, a 1080x600 panel
                // gives 1080.
                int radius = Math.max(uploadPictureLayout.getWidth(), uploadPictureLayout.getHeight());
                Animator anim = ViewAnimationUtils.createCircularReveal(uploadPictureLayout, cx, cy, radius, 0);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        uploadPictureLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        uploadPictureLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                anim.start();
            } else {
                uploadPictureLayout.setVisibility(View.INVISIBLE);
            }
            drawerAvatarChange.setImageResource(R.drawable.img_profile_add_picture);
        }
    }

    /**
     * Must run before setupClickListeners, which reads user. The profile photo API is built from
     * the configured base URL plus path prefix, with an interceptor that holds the auth session.
     * The soft keyboard is kept hidden, and on Lollipop and later the layout extends under a
     * transparent status bar.
     */
    private void initPresenter2() {
        user = User.getUser(getApplicationContext());
        VibboAuthSession session = VibboAuthSession.getVibboAuthSession(getApplicationContext());

        ProfilePhotoAgent agent = new ProfilePhotoAgent(
                ProfilePhotoApiBuilder.getProfilePhotoApi(Constants.api2Url + Constants.pathPrefix,
                        new ActionTokenHeaderBodyResponseInterceptor(session)),
                user);
        presenter = new ProfilePicturePresenter(this,
                agent,
                this,
                new ExceptionTrackingImpl());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Resets the retry counter so each new attempt gets the full three retries, and makes a tap on
     * the panel background close it again.
     */
    private void showUploadOptions() {
        if (isUploadLayoutAttached()) {
            retryCount = 0;
            uploadPictureLayout.setOnClickListener(v -> hideUploadOptions());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int cx = getRevealCenterX();
                int cy = getRevealCenterY();
                int radius = Math.max(uploadPictureLayout.getWidth(), uploadPictureLayout.getHeight());
                Animator anim = ViewAnimationUtils.createCircularReveal(uploadPictureLayout, cx, cy, 0, radius);
                // Set visible before the animation starts so the growing circle is actually drawn.
                uploadPictureLayout.setVisibility(View.VISIBLE);
                anim.start();
            } else {
                uploadPictureLayout.setVisibility(View.VISIBLE);
            }
            drawerAvatarChange.setImageResource(R.drawable.img_profile_close_add_picture);
        }
    }

    /**
     * With a header image the centre is half its width, so 540 for a width of 1080. Without one it
     * is the avatar's horizontal centre.
     */
    private int getRevealCenterX() {
        return backgroundImage != null ?
                backgroundImage.getWidth() / 2 :
                (int) (avatarImage.getX() + avatarImage.getWidth() / 2);
    }

    /**
     * With a header image this is its bottom edge. Otherwise it is half the avatar's height above
     * the avatar's top, so y 300 and height 120 give 240.
     */
    private int getRevealCenterY() {
        return backgroundImage != null ? backgroundImage.getBottom() :
                (int) (avatarImage.getY() - avatarImage.getHeight() / 2);
    }

    /**
     * Applies the stored user's picture before wiring the buttons. The avatar button toggles the
     * options panel and tracks an edit only when opening it.
     */
    private void setupClickListeners() {
        updateProfilePicture(user.getProfilePictureUrl());
        drawerAvatarChange.setOnClickListener(v -> {
            if (uploadPictureLayout.getVisibility() != View.VISIBLE) {
                Xiti.trackPhotoEdit();
                showUploadOptions();
            } else
                hideUploadOptions();
        });
        // Once a permission was denied, only the explanation toast is shown, unless it has since
        // been granted
        uploadPicFromCamera.setOnClickListener(v -> {
            // A tap acts only while the panel is visible. The request is made unless the
            // permission is currently denied and the stored denial flag is also set.
            if (uploadPictureLayout.getVisibility() == View.VISIBLE) {
                if (!PermissionUtils.checkIfPermissionDenied(this, Manifest.permission.CAMERA)
                        || !PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                        getBoolean("android.permissions.CAMERA.denied", false))
                    requestCameraPermission();
                else
                    showPhotoPermissionMessage();
            }
        });
        // The gallery view is tracked before the permission check. Only the read permission is
        // tested here, even though the request asks for both.
        uploadPicFromGallery.setOnClickListener(v -> {
            if (uploadPictureLayout.getVisibility() == View.VISIBLE) {
                Xiti.trackGalleryView();
                if (!PermissionUtils.checkIfPermissionDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || !PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                        getBoolean("android.permissions.GALLERY.denied", false))
                    requestGalleryPermission();
                else
                    showPhotoPermissionMessage();
            }
        });
    }

    /**
     * A new dialog is built only when none is showing, so the repeated calls from showLoadingImage
     * and showBitmap never stack dialogs. A touch outside the dialog does not close it.
     */
    private void showUploadProgress() {
        if ((progressDialog == null) || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.uploading_photo));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    private void showPhotoPermissionMessage() {
        Toast.makeText(this, R.string.photo_permission_request, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the progress dialog and panel, then shows an indefinite snackbar. Trace: the first
     * error runs with count 0 and offers retry, each tap adds 1, and after the third tap (count 3)
     * the next error shows no action.
     */
    @Override
    public void showPhotoError() {
        Xiti.trackPhotoError();
        dismissUploadProgress();
        showUploadErrorSnackbar(R.string.profile_image_upload_error, v -> {
            retryCount += 1;
            presenter.retryUpload();
        });
    }

    @Override
    public byte[] getByteArray(Uri fileUri) throws ExecutionException, InterruptedException {
        return ImageLoader.generateByteArrayProfileImage(this, fileUri);
    }

    /**
     * Turns the string back into a Uri and resolves it to a file path with ImageTools.
     */
    @Override
    public String getPathFromUri(String fileUri) {
        Uri uri = Uri.parse(fileUri);
        return ImageTools.getPath(this, uri);
    }

    /**
     * Activity results arrive before onResume, so the UI is reattached here before the presenter
     * handles the result. The settings fragment gets the same result afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.setUi(this);
        presenter.handleActivityResult(requestCode, resultCode, data);
        if (settingsFragment != null)
            settingsFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the panel is open (anything but INVISIBLE), back only closes it. Otherwise the screen
     * leaves for MainActivity, choosing the target by login state.
     */
    @Override
    public void onBackPressed() {
        if (uploadPictureLayout.getVisibility() == View.INVISIBLE) {
            VibboAuthSession session = VibboAuthSession.getVibboAuthSession(this);
            if (session.isLogged())
                openMainActivity(10);
            else
                openMainActivity(1);
        } else {
            hideUploadOptions();
        }
    }

    /**
     * Order matters here: binding fills userToolbar before it becomes the action bar, and
     * initPresenter2 creates the presenter before its state is restored and before
     * setupClickListeners reads user. enableAutoManage ties the Google client's connection to this
     * activity's lifecycle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_management);
        ButterKnife.bind(this);

        setSupportActionBar(userToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        setTitle("");
        initSettingsFragment(savedInstanceState);
        initPresenter2();

        if (presenter != null) {
            presenter.restoreState(savedInstanceState);
        }

        GoogleApiClient.Builder googleApiBuilder = new GoogleApiClient.Builder(this);
        googleApiBuilder.addConnectionCallbacks(this);
        googleApiBuilder.enableAutoManage(this, null);
        googleApiBuilder.addApi(Auth.CREDENTIALS_API);
        googleApiClient = googleApiBuilder.build();

        setupClickListeners();

    }

    /**
     * Dismisses the dialog before the window goes away and drops the presenter and fragment
     * references; after unbind every bound view field is null.
     */
    @Override
    public void onDestroy() {
        ButterKnife.unbind(this);
        settingsFragment = null;
        presenter = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        Utilidades.trimMemoryIfRequired(new WeakReference<>(this));
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow behaves exactly like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The presenter's state is restored again here, after onStart, from the same Bundle used in
     * onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (presenter != null)
            presenter.restoreState(savedInstanceState);
    }

    /**
     * The presenter exists here, because onCreate always builds it and only onDestroy clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.setUi(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.saveState(outState);
        }
    }

    @Override
    protected void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Nothing
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Nothing
    }

    /**
     * Called by the settings fragment. Auto sign-in is disabled only when the client is connected,
     * then the screen finishes and MainActivity opens with 1.
     */
    @Override
    public void onRefresh() {
        if (googleApiClient.isConnected()) {
            Auth.CredentialsApi.disableAutoSignIn(googleApiClient);
        }
        finish();
        openMainActivity(1);
    }

    @Override
    public void showNoUserPhoto() {
        showDefaultAvatar();
    }

    /**
     * The turquoise colour is passed as the loader's fallback. The colours found in the photo come
     * back through the weakly held callback into applyProfileColors.
     */
    @Override
    public void showUserPhoto(String photoUrl) {
        profileColorsCallback = (primaryColor, toolbarColor, darkText) ->
                applyProfileColors(primaryColor, toolbarColor, darkText);
        ImageLoader.loadImageProfile(
                Uri.parse(photoUrl),
                avatarImage,
                ContextCompat.getColor(this, R.color.turquoise_light),
                new WeakReference<>(profileColorsCallback));
    }

    /**
     * The path is not used; only the progress dialog is shown.
     */
    @Override
    public void showLoadingImage(Uri path) {
        showUploadProgress();
    }

    private void selectPhotoSource(ProfilePicturePresenter.Origin origin) {
        presenter.selectImageSource(origin);
    }

    /**
     * Posting to the avatar's queue defers the snackbar until the current UI work is done. The
     * null check covers a call arriving after unbind.
     */
    private void showUploadErrorSnackbar(int error, View.OnClickListener listener) {
        hideUploadOptions();
        if (avatarImage != null) {
            avatarImage.post(() -> {
                Snackbar snackbar = Snackbar.make(avatarImage, error, Snackbar.LENGTH_INDEFINITE);
                if (retryCount < 3) {
                    snackbar.setAction(R.string.profile_image_upload_error_retry, listener);
                }
                snackbar.show();
            });
        }
    }

    /**
     * The fragment is added only on a fresh start; after recreation the FragmentManager restores
     * the earlier instance into the container. It receives the intent's extras as its arguments.
     */
    private void initSettingsFragment(Bundle savedInstanceState) {
        settingsFragment = new UserSettingsFragment();
        settingsFragment.setArguments(getIntent().getExtras());
        if (savedInstanceState == null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, settingsFragment);
            transaction.commit();
        }
    }

    /**
     * A null path keeps the current picture, but the success snackbar is still shown.
     */
    @Override
    public void showProfilePicture(Uri path) {
        Xiti.trackPhotoConfirmation();
        dismissUploadProgress();
        if (path != null) {
            updateProfilePicture(path.toString());
        }
        Snackbar.make(avatarImage, R.string.profile_image_uploaded, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * A null URL is ignored, while an empty one falls through to the default avatar in
     * updateProfilePicture.
     */
    @Override
    public void onUserLoaded(UserViewModel user) {
        if (user.getPictureUrl() != null) {
            updateProfilePicture(user.getPictureUrl());
        }
    }

    @Override
    public void startIntentForResult(Intent intent, int intentType) {
        startActivityForResult(intent, intentType);
    }

    /**
     * The bitmap is not used; this only shows the progress dialog.
     */
    @Override
    public void showBitmap(Bitmap bitmap) {
        showUploadProgress();
    }

    /**
     * The panel takes the primary colour at alpha 227 of 255, about 89% opaque; for example,
     * 0xFF3366CC becomes argb(227, 0x33, 0x66, 0xCC). The header, scrims or toolbar take
     * toolbarColor. Title and toolbar icons turn black for dark text and white otherwise.
     */
    private void applyProfileColors(int primaryColor, int toolbarColor, boolean useDarkText) {
        if (uploadPictureLayout != null) {
            int r = Color.red(primaryColor);
            int g = Color.green(primaryColor);
            int b = Color.blue(primaryColor);
            uploadPictureLayout.setBackgroundColor(Color.argb(227, r, g, b));
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(new ColorDrawable(toolbarColor));
        }
        if (collapsingToolbar != null) {
            collapsingToolbar.setContentScrimColor(toolbarColor);
            collapsingToolbar.setStatusBarScrimColor(toolbarColor);
        } else {
            userToolbar.setBackgroundColor(toolbarColor);
            if (appbarLayout != null) {
                appbarLayout.setBackgroundColor(toolbarColor);
                if (collapsingToolbar != null) {
                    collapsingToolbar.setStatusBarScrimColor(toolbarColor);
                }
            }
        }

        if (titleTextView != null) {
            titleTextView.setTextColor(useDarkText ? Color.BLACK : Color.WHITE);
        }

        int iconColor = useDarkText ? Color.BLACK : Color.WHITE;
        ToolbarColorUtils.updateToolbarIcons(userToolbar, iconColor);
    }

    /**
     * The negative button uses the image as it is through onImageSelected, and the positive button
     * sends it to cropImage.
     */
    @Override
    public void showImage(Uri path) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.edit_photo_dialog_title));
        alert.setMessage(getString(R.string.edit_photo_dialog_message));
        alert.setNegativeButton(getString(R.string.edit_photo_dialog_negative_button), (dialog, which) ->
                presenter.onImageSelected(path));
        alert.setPositiveButton(getString(R.string.edit_photo_dialog_positive_button), (dialog, which) ->
                presenter.cropImage(path));
        alert.show();
    }
}
