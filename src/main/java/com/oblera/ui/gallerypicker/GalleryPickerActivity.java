/*
 * Hosts a gallery picker where the user browses picture folders and pictures, can take a new photo
 * with the camera, and returns the chosen picture URIs to the caller. A folder-list fragment is
 * the root; choosing a folder stacks a pictures fragment on top, and both report picks back
 * through the listener callbacks. Those callbacks keep picturesSelected, the single list that
 * drives the bottom tray and is sent back by setActivityResult. A camera capture first reserves a
 * destination URI in currentPhotoUri, which survives recreation through the saved state. When the
 * result arrives, that URI is added to the selection and both fragments are refreshed.
 */
package com.oblera.ui.gallerypicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oblera.ui.gallerypicker.adapters.GalleryBucketsAdapter;
import com.oblera.ui.gallerypicker.adapters.GallerySelectedPicturesAdapter;
import com.pelvoria.segundamano.utils.PermissionUtils;
import com.oblera.ui.gallerypicker.tracker.TrackEvents;
import com.oblera.ui.gallerypicker.utils.Utilities;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GalleryPickerActivity extends AppCompatActivity
		implements GalleryBucketsAdapter.OnGalleryEventsListener,
		BucketsBrowserFragment.ButcketsListener, PictureSelectorListener {

	/**
	 * Bundle keys shared by the launching intent, the fragment arguments and the saved instance
	 * state, so one reader (initAttributes) handles both the intent extras and the restored state.
	 */
	public static final String IMAGE_URIS = "IMAGE_URIS";
	public static final String IMAGES_LIMIT = "IMAGES_LIMIT";
	public static final String FOLDER_NAME = "FOLDER_NAME";
	public static final String CAMERA_ENABLED = "CAMERA_ENABLED";
	public static final String SINGLE_MODE = "singleMode";
	public static final int CAMERA_PERMISSION_REQUEST_CODE = 2;
	protected static final int REQUEST_PICTURE = 1;
	protected static final String PICTURE_PREFIX = "Picture_";
	protected static final String PICTURE_FORMAT = ".jpeg";
	protected static final String PICTURE_DIRECTORY =
			Environment.DIRECTORY_PICTURES;
	protected static final String PICTURE_DATE_FORMAT = "yyyyMMdd_HHmmss";
	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	private static final String BROWSER_FRAGMENT = "BROWSER_FRAGMENT";
	private static final String FOLDER_FRAGMENT = "FOLDER_FRAGMENT";
	private static final String IMAGES_FRAGMENT = "IMAGES_FRAGMENT";
	private static final String PROVIDER_NAME = ".gallerypickerfileprovider";
	private static final String PHOTO_PATH = "photoPath";
	private static final int STORAGE_PERMISSION_REQUEST_CODE = 1;
	/**
	 * An image limit of zero means unlimited; any value above it caps the selection size.
	 */
	private static final int NO_IMAGES_LIMIT = 0;

	/**
	 * Destination of the pending camera capture; it is set before the camera starts and is read
	 * again in onActivityResult, which is why onSaveInstanceState stores it under PHOTO_PATH.
	 */
	protected Uri currentPhotoUri;

	private TextView selectedImagesCount;
	private RecyclerView selectedImagesView;
	private FloatingActionButton submitButton;
	private GallerySelectedPicturesAdapter selectedPicturesAdapter;
	private SimpleDateFormat timestampFormatter;

	private boolean singleMode;
	/**
	 * Current selection in pick order; duplicates are not filtered, and the list is copied
	 * whenever it is handed to a fragment or returned as the result.
	 */
	private List<Uri> picturesSelected = new ArrayList<Uri>();
	private ContentObserver galleryListener;
	private int imageLimit = NO_IMAGES_LIMIT;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
			// The camera result carries no URI; the picture is at currentPhotoUri
			if (currentPhotoUri == null) {
				showFailCreatingTemporaryFileDialog();
				return;
			}

			// Content URIs are added to the selection directly, while any other scheme is handed
			// to the media scanner so the file is indexed first. The scanner callback is posted to
			// the main looper because addToSelectionAndUpdate touches views.
			if (isContentUri(currentPhotoUri)) {
				addToSelectionAndUpdate(currentPhotoUri);
			}
			else { // Received a file URI, needs to add to gallery
				MediaScannerConnection.scanFile(this, new String[] {
						currentPhotoUri.getPath() }, null,
						(path, uri) -> new Handler(Looper.getMainLooper()).post(
								() -> addToSelectionAndUpdate(uri)));
			}
		}
		else {
			// A cancelled capture leaves the inserted MediaStore row empty, so it is removed.
			if (requestCode == REQUEST_PICTURE && currentPhotoUri != null
					&& isContentUri(currentPhotoUri)) {
				getContentResolver().delete(currentPhotoUri, null, null);
				currentPhotoUri = null;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Compares the scheme case-insensitively; a URI with no scheme counts as not content.
	 */
	private static boolean isContentUri(Uri uri) {
		String scheme = uri.getScheme();
		return scheme != null && scheme.equalsIgnoreCase(
				ContentResolver.SCHEME_CONTENT);
	}

	/**
	 * Records the pick first, then lets each fragment insert the new picture, then makes both
	 * fragments reload their data.
	 */
	private void addToSelectionAndUpdate(Uri uri) {
		onPictureSelected(uri);
		notifyFragmentsPictureTaken(uri);
		forceUpdate();
	}

	private void showFailCreatingTemporaryFileDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(getResources().getString(R.string.gallery_picker_error_taking_picture));
		alert.setPositiveButton(getString(R.string.gallery_picker_buton_dialog_close),
				(dialog, which) -> dialog.dismiss());
		alert.setCancelable(false);
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// The folder fragment is added without a back-stack entry, so while it is hidden a
		// pictures page is on top and popping returns to the folders; otherwise back closes the
		// picker.
		if (!getSupportFragmentManager().findFragmentByTag(FOLDER_FRAGMENT).isVisible()) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public void onBucketSelected(String name) {
		// The pictures page gets the launching extras plus the folder name and a snapshot of the
		// current selection, so it can mark already chosen pictures. Because of the back-stack
		// entry, back returns to the folder list.
		Fragment picturesBrowserFragment = new PicturesBrowserFragment();
		Bundle arguments = getIntent().getExtras();
		if (arguments == null) {
			arguments = new Bundle();
		}
		arguments.putString(GalleryPickerActivity.FOLDER_NAME, name);
		if (picturesSelected != null) {
			arguments.putParcelableArrayList(GalleryPickerActivity.IMAGE_URIS,
					new ArrayList<>(picturesSelected));
		}
		picturesBrowserFragment.setArguments(arguments);
		FragmentTransaction transaction =
				getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, picturesBrowserFragment,
				IMAGES_FRAGMENT);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_picker_main_layout);
		// When the read permission still has to be requested, the folder list is shown later from
		// onRequestPermissionsResult. On recreation the fragment manager restores the fragments
		// itself, so nothing is added again.
		if (findViewById(R.id.fragment_container) != null) {
			if (shouldRequestReadStorageStoragePermission()) {
				requestReadExternalStoragePermission();
			} else {
				if (savedInstanceState == null) {
					showFoldersBrowserFragment();
				}
			}
		}
		bindViewElements();
		// On recreation the saved state takes precedence over the intent extras; both use the same
		// keys.
		initAttributes(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
		// Runs after initAttributes so a restored or preset selection is shown in the tray at
		// once.
		initSelectedImagesView(picturesSelected);
	}

	@Override protected void onDestroy() {
		// Sends the selection-done and time-spent events only if a fragment tagged
		// BROWSER_FRAGMENT exists.
		finishTracking();
		currentPhotoUri = null;
		if (galleryListener != null) {
			getContentResolver().unregisterContentObserver(galleryListener);
			galleryListener = null;
		}
		Utilities.trimMemoryIfRequired(new WeakReference<>(this));
		super.onDestroy();
	}

	@Override
	public void onPictureDeselected(Uri uri) {
		// Removes the first equal URI, or does nothing if it is absent. When the list becomes
		// empty the tray and the submit button are hidden, although the count text is still
		// updated.
		picturesSelected.remove(uri);
		if (picturesSelected.size() < 1) {
			submitButton.hide();
			selectedImagesView.setVisibility(View.GONE);
			selectedImagesCount.setVisibility(View.GONE);
		}
		selectedImagesCount.setText(String.valueOf(picturesSelected.size()));
		selectedPicturesAdapter.addImages(picturesSelected);
	}

	@Override
	public void onPictureSelected(Uri uri) {
		// The pick is stored even in single mode, but the tray, the count and the submit button
		// only appear in multi-select mode.
		picturesSelected.add(uri);
		if (!singleMode) {
			submitButton.show();
			selectedImagesView.setVisibility(View.VISIBLE);
			selectedImagesCount.setText(String.valueOf(picturesSelected.size()));
			selectedImagesCount.setVisibility(View.VISIBLE);
			selectedPicturesAdapter.addImages(picturesSelected);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Each branch checks the permission state again instead of reading grantResults. A refused
		// storage permission shows a dialog that closes the picker. For the camera, a refused
		// camera permission shows a dialog that leaves the picker open, a refused write-storage
		// permission shows the closing storage dialog, and when both are granted the camera opens.
		switch (requestCode) {
		case STORAGE_PERMISSION_REQUEST_CODE:
			if (shouldRequestReadStorageStoragePermission()) {
				showHowToActivateStoragePermission();
			}
			else {
				showFoldersBrowserFragment();
			}
			break;
		case CAMERA_PERMISSION_REQUEST_CODE:
			if (shouldRequestCameraPermission()) {
				showHowToActivateCameraPermission();
			}
			else if (shouldRequestWriteExternalStoragePermission()) {
				showHowToActivateStoragePermission();
			}
			else {
				openCamera();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pending capture URI, the selection, the limit and the mode, so that
		// initAttributes can restore them from this bundle.
		if (currentPhotoUri != null) {
			outState.putParcelable(PHOTO_PATH, currentPhotoUri);
		}
		if (picturesSelected != null) {
			outState.putParcelableArrayList(IMAGE_URIS,
					new ArrayList<>(picturesSelected));
		}
		outState.putInt(IMAGES_LIMIT, imageLimit);
		outState.putBoolean(SINGLE_MODE, singleMode);
	}

	@Override
	public void openBucket(String name) {
		Fragment picturesBrowserFragment = new PicturesBrowserFragment();
		Bundle arguments;
		if (getIntent().getExtras() != null) {
			arguments = getIntent().getExtras();
		} else {
			arguments = new Bundle();
		}
		arguments.putString(FOLDER_NAME, name);
		if (picturesSelected != null) {
			arguments.putParcelableArrayList(IMAGE_URIS, new ArrayList<>(picturesSelected));
		}
		picturesBrowserFragment.setArguments(arguments);
		FragmentTransaction transaction =
				getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, picturesBrowserFragment,
				IMAGES_FRAGMENT);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	/**
	 * When the limit is reached a dialog is shown instead of the camera. If no app handles the
	 * capture intent, nothing happens.
	 */
	public void openCamera() {
		if (isPictureSelectionLimitReached()) {
			blockTakePictureButton();
		}
		else {
			Intent takePictureIntent = getTakePictureIntent();
			if (isThereATakePictureIntent(takePictureIntent)) {
				try {
					Uri destinationFileUri = createDestinationFile();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							destinationFileUri);
					// Set before the camera starts, so onActivityResult knows where the capture
					// was written.
					currentPhotoUri = destinationFileUri;
					startActivityForResult(takePictureIntent, REQUEST_PICTURE);
				}
				catch (NullPointerException npException) {
					npException.printStackTrace();
				}
			}
		}
	}

	protected void blockTakePictureButton() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(getString(R.string.gallery_picker_image_selection_limit_from_camera));
		alert.setPositiveButton(getString(R.string.gallery_picker_buton_dialog_close),
				(dialog, which) -> dialog.dismiss());
		alert.setCancelable(false);
		alert.show();
	}

	Intent getTakePictureIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	private void bindViewElements() {
		selectedImagesView = findViewById(R.id.selected_pictures_grid);
		selectedImagesCount = findViewById(R.id.selected_images_size);
		submitButton = findViewById(R.id.submit_button);
		submitButton.setOnClickListener((view) -> {
			setActivityResult();
		});
	}

	/**
	 * For example, imageLimit 3 with three pictures selected means the limit is reached;
	 * imageLimit 0 never is.
	 */
	private boolean hasImagesLimit() {
		return imageLimit > NO_IMAGES_LIMIT;
	}

	/**
	 * On Android Q and later, this inserts a MediaStore row in the Pictures folder with a
	 * timestamped name and uses the returned content URI; the insert may yield null. Before Q, it
	 * uses the public Pictures directory, creating it if needed and returning null if that fails.
	 * It records a file URI in currentPhotoUri and returns a FileProvider URI under the authority
	 * package name plus PROVIDER_NAME, so the camera app can write to it.
	 */
	private Uri createDestinationFile() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, getImageFileName());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
			values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
			return currentPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			//noinspection deprecation
			File appData = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			if (!appData.exists() && !appData.mkdirs())
				return null;

			File destinationFile = new File(appData.getPath(), getImageFileName());

			currentPhotoUri = Uri.fromFile(destinationFile);

			return FileProvider.getUriForFile(this, getPackageName() + PROVIDER_NAME, destinationFile);
		}
	}

	private void finishTracking() {
		BrowserFragment browserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentByTag(
				BROWSER_FRAGMENT);
		if (browserFragment != null) {
			browserFragment.track(TrackEvents.SELECTION_DONE);
			browserFragment.track(TrackEvents.TIME_SPENT);
		}
	}

	private void forceUpdate() {
		if (getSupportFragmentManager().findFragmentByTag(FOLDER_FRAGMENT) != null) {
			((BucketsBrowserFragment) getSupportFragmentManager().findFragmentByTag(FOLDER_FRAGMENT))
					.updateData();
		}
		if (getSupportFragmentManager().findFragmentByTag(IMAGES_FRAGMENT) != null) {
			((PicturesBrowserFragment) getSupportFragmentManager().findFragmentByTag(IMAGES_FRAGMENT))
					.updateData();
		}
	}

	/**
	 * Builds Picture_ plus the yyyyMMdd_HHmmss timestamp plus .jpeg. Names only differ per second,
	 * and timestampFormatter exists only after initAttributes has run.
	 */
	private String getImageFileName() {
		return PICTURE_PREFIX + timestampFormatter.format(new Date()) + PICTURE_FORMAT;
	}
	private Fragment getImageFragment() {
		return getSupportFragmentManager().findFragmentByTag(IMAGES_FRAGMENT);
	}

	/**
	 * A missing, zero or negative value yields NO_IMAGES_LIMIT; for example -5 becomes 0, so there
	 * is no limit.
	 */
	private int getImageLimit(Bundle arguments) {
		if (arguments.containsKey(IMAGES_LIMIT)
				&& arguments.getInt(IMAGES_LIMIT) > NO_IMAGES_LIMIT) {
			return arguments.getInt(IMAGES_LIMIT);
		}
		else {
			return NO_IMAGES_LIMIT;
		}
	}

	/**
	 * Depends on singleMode being set first: single mode always starts with an empty selection,
	 * even if URIs were passed in.
	 */
	private List<Uri> getPicturesSelected(Bundle arguments) {
		if (arguments.containsKey(IMAGE_URIS) && !singleMode) {
			return arguments.getParcelableArrayList(IMAGE_URIS);
		}
		else {
			return new ArrayList<Uri>();
		}
	}

	private boolean hasBundlePhotoPath(Bundle bundle) {
		return bundle.containsKey(PHOTO_PATH) && bundle.getParcelable(PHOTO_PATH) != null;
	}

	/**
	 * The formatter is created even when there is no bundle, because getImageFileName needs it for
	 * any capture.
	 */
	private void initAttributes(Bundle arguments) {
		if (arguments != null) {
			singleMode = isSingleMode(arguments);
			imageLimit = getImageLimit(arguments);
			picturesSelected = getPicturesSelected(arguments);
			initPhotoPath(arguments);
		}
		timestampFormatter = new SimpleDateFormat(PICTURE_DATE_FORMAT, Locale.getDefault());
	}

	private void initPhotoPath(Bundle savedInstanceState) {
		if (hasBundlePhotoPath(savedInstanceState)) {
			currentPhotoUri = savedInstanceState.getParcelable(PHOTO_PATH);
		}
	}

	/**
	 * The tray is a horizontal list with stable ids; its visibility follows the initial selection.
	 */
	private void initSelectedImagesView(List<Uri> pictures) {
		selectedImagesView.setHasFixedSize(true);
		selectedPicturesAdapter = new GallerySelectedPicturesAdapter();
		selectedPicturesAdapter.setHasStableIds(true);
		selectedImagesView.setAdapter(selectedPicturesAdapter);
		selectedImagesView.setLayoutManager(new LinearLayoutManager(this,
				RecyclerView.HORIZONTAL, false));
		selectedImagesView.setItemAnimator(new DefaultItemAnimator());
		selectedPicturesAdapter.addImages(pictures);
		showSelectedImages();
	}

	private boolean isPictureSelectionLimitReached() {
		return hasImagesLimit() && picturesSelected.size() >= imageLimit;
	}

	private boolean isSingleMode(Bundle arguments) {
		return arguments.containsKey(SINGLE_MODE) && arguments.getBoolean(SINGLE_MODE);
	}

	boolean isThereATakePictureIntent(Intent takePictureIntent) {
		return takePictureIntent.resolveActivity(getPackageManager()) != null;
	}

	/**
	 * The camera picture is reported under the Pictures bucket name, matching the directory that
	 * createDestinationFile writes to.
	 */
	private void notifyBucketsFragmentPictureTaken(Uri pictureUri, String name) {
		Fragment foldersFragment =
				getSupportFragmentManager().findFragmentByTag(FOLDER_FRAGMENT);
		if (foldersFragment != null) {
			((BucketsBrowserFragment) foldersFragment)
					.addPictureFromCamera(pictureUri, name);
		}
	}

	private void notifyFragmentsPictureTaken(Uri pictureUri) {
		notifyImagesFragmentPictureTaken(pictureUri);
		notifyBucketsFragmentPictureTaken(pictureUri, PICTURE_DIRECTORY);
	}

	private void notifyImagesFragmentPictureTaken(final Uri pictureUri) {
		Fragment imageFragment = getImageFragment();
		if (imageFragment != null) {
			((PicturesBrowserFragment) imageFragment).addPictureFromCamera(pictureUri);
		}
	}

	/**
	 * READ_EXTERNAL_STORAGE is only requested from Jelly Bean on;
	 * shouldRequestReadStorageStoragePermission uses the same gate, so on older versions the
	 * folder list is shown directly.
	 */
	private void requestReadExternalStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			PermissionUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
					STORAGE_PERMISSION_REQUEST_CODE);
		}
	}

	private boolean shouldRequestCameraPermission() {
		return PermissionUtils.shouldRequestPermission(this, Manifest.permission.CAMERA);
	}

	private boolean shouldRequestReadStorageStoragePermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& PermissionUtils.shouldRequestPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	private boolean shouldRequestWriteExternalStoragePermission() {
		return PermissionUtils.shouldRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * The dialog cannot be cancelled, so it only closes through its button, which also finishes
	 * the activity when shouldFinishActivity is true.
	 */
	private void showAlertDialog(int messageId,
			final boolean shouldFinishActivity) {
		AlertDialog.Builder alert =
				new AlertDialog.Builder(this);
		alert.setMessage(getResources().getString(
				messageId));
		alert.setNegativeButton(getString(R.string.gallery_picker_buton_dialog_close),
				(dialog, which) -> {
					dialog.dismiss();
					if (shouldFinishActivity) {
						finish();
					}
				});
		alert.setCancelable(false);
		alert.show();
	}

	private void showHowToActivateCameraPermission() {
		showAlertDialog(R.string.gallery_picker_error_camera_permission, false);
	}

	private void showHowToActivateStoragePermission() {
		showAlertDialog(R.string.gallery_picker_error_storage_permission, true);
	}

	public void setActivityResult() {
		setActivityResult(this.picturesSelected);
	}

	/**
	 * Returns a copy of the given URIs under IMAGE_URIS with RESULT_OK and closes the picker.
	 */
	public void setActivityResult(List<Uri> pictures) {
		Intent intent = new Intent();
		intent.putExtra(GalleryPickerActivity.IMAGE_URIS, new ArrayList(pictures));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Added rather than replaced and kept off the back stack, so it stays the root that
	 * onBackPressed checks. Its arguments are the launching intent's extras.
	 */
	private void showFoldersBrowserFragment() {
		Fragment bucketsBrowserFragment = new BucketsBrowserFragment();
		bucketsBrowserFragment.setArguments(getIntent().getExtras());
		FragmentTransaction fragmentTransaction =
				getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.fragment_container,
				bucketsBrowserFragment, FOLDER_FRAGMENT);
		fragmentTransaction.commit();
	}

	/**
	 * Shows the tray, the count and the submit button only when at least one picture is selected,
	 * and hides them otherwise.
	 */
	private void showSelectedImages() {
		if (picturesSelected.size() > 0) {
			selectedImagesView.setVisibility(View.VISIBLE);
			submitButton.show();
			selectedImagesCount.setText(String.valueOf(picturesSelected.size()));
			selectedImagesCount.setVisibility(View.VISIBLE);
		} else {
			selectedImagesView.setVisibility(View.GONE);
			submitButton.hide();
			selectedImagesCount.setVisibility(View.GONE);
		}
	}
}
