/*
 * Lets the user take or pick a profile photo, optionally crop it, and upload it. selectImageSource
 * launches an external activity through the ui with request code 212 for camera or 213 for
 * gallery, cropImage launches 214, and handleActivityResult routes the returned result by that
 * code. Picked images may be copied into a private edit file first. Uploads go through the Uri or
 * Bitmap use case on the io scheduler; on success the shared User gets the new picture URL and the
 * edit file is deleted. photoPath survives recreation through saveState and restoreState, so a
 * camera result can still be found after the activity is rebuilt.
 */
package com.pelvoria.segundamano.user.accountManagement;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.utils.NullView;
import com.renvivan.segundamano.user.ImageFilePathInterface;
import com.renvivan.segundamano.user.ProfilePresenter;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.profilephoto.ProfilePhotoAgent;
import com.renvivan.vibbo.user.usecases.UploadProfilePhotoFromBitmap;
import com.renvivan.vibbo.user.usecases.UploadProfilePhotoFromUri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfilePicturePresenter extends ProfilePresenter {

    private final ProfilePictureUi emptyUi = NullView.createFor(ProfilePictureUi.class);
    private final UploadProfilePhotoFromUri uploadFromUri;
    private final UploadProfilePhotoFromBitmap uploadFromBitmap;

    /**
     * file: URI string of the camera output file, set before the camera is launched.
     */
    private String photoPath;
    /**
     * Last image passed to setAndUploadPhoto, reused by retryUpload.
     */
    private Uri photoUri;

    private ProfilePictureUi ui;
    /**
     * Latest upload, which stop unsubscribes; each new upload overwrites the reference.
     */
    private Subscription uploadSubscription;
    /**
     * Copy made by copyToEditFile; deleted after an upload finishes or fails.
     */
    private File editedFile;
    private Context context;
    private ImageFilePathInterface imagePathResolver;
    private ErrorTracking errorTracking;

    ProfilePicturePresenter(Activity activity,
                            ProfilePhotoAgent profilePhotoAgent,
                            ImageFilePathInterface imagePathResolver, ErrorTracking errorTracking) {
        super(profilePhotoAgent, null, null);
        // Keeps the application context rather than the activity for file, package manager and
        // permission work.
        this.context = activity.getApplicationContext();
        this.imagePathResolver = imagePathResolver;
        this.errorTracking = errorTracking;
        this.ui = emptyUi;
        this.uploadFromUri = new UploadProfilePhotoFromUri(profilePhotoAgent);
        this.uploadFromBitmap = new UploadProfilePhotoFromBitmap(profilePhotoAgent);
    }

    /**
     * Copies the picked image into an edit file; if no copy could be made or the copy is missing,
     * the picked image is uploaded directly, otherwise it is only shown.
     */
    private void applyEditedUri(Uri file) {

        Uri photo = copyToEditFile(file);

        if (photo == null) {
            setAndUploadPhoto(file);
        } else if (!fileExists(photo)) {
            setAndUploadPhoto(file);
        } else {
            ui.showImage(file);
        }
    }

    private void openCamera() {
        startCameraCapture();
    }

    private void openGallery() {
        Intent requestPictures = new Intent(Intent.ACTION_GET_CONTENT);
        requestPictures.setType("image/*");
        launchIntent(requestPictures, 213);
    }

    /**
     * file: URIs are wrapped as FileProvider content URIs under the package name plus
     * .imagesprovider so other apps can open them; other schemes pass through unchanged.
     */
    private Uri toContentUri(Uri photoUri) {
        if (photoUri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            return FileProvider.getUriForFile(context,
                    context.getApplicationContext()
                            .getPackageName() + ".imagesprovider",
                    new File(photoUri.getPath()));
        }
        return photoUri;
    }

    /**
     * Crops a copy rather than the source. If no copy can be made, or no activity handles the crop
     * action, the original is uploaded uncropped, and the missing-activity case is also tracked.
     */
    private void startCrop(Uri file) {

        if (file != null) {

            Uri photo = copyToEditFile(file);

            if (photo == null) {
                setAndUploadPhoto(file);
            } else {
                try {
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(toContentUri(photo), "image/*");
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("return-data", true);
                    // A null resolveActivity is turned into ActivityNotFoundException so both
                    // not-found paths share one catch.
                    if (cropIntent.resolveActivity(context.getPackageManager()) == null) {
                        throw new ActivityNotFoundException();
                    }
                    launchIntent(cropIntent, 214);

                } catch (ActivityNotFoundException e) {
                    errorTracking.trackError(e);
                    setAndUploadPhoto(file);
                }
            }
        }
    }

    /**
     * Remembers the URI for retryUpload before starting; synchronous failures show the error and
     * remove the edit file.
     */
    private void setAndUploadPhoto(Uri file) {
        photoUri = file;

        try {
            uploadPhoto(photoUri);
        } catch (ExecutionException | InterruptedException e) {
            errorTracking.trackError(e);
            ui.showPhotoError();
            deleteEditedFile();
        }

    }

    /**
     * Called after startCrop, which ignores a null URI, so that case still shows a photo error.
     */
    private void reportMissingUri(Uri file) {
        if (file == null) {
            ui.showPhotoError();
        }
    }

    public void restoreState(Bundle bundle) {
        if (bundle != null && bundle.containsKey("photo_path")) {
            photoPath = bundle.getString("photo_path");
        }
    }

    public void saveState(Bundle outState) {
        if (outState != null && photoPath != null) {
            outState.putString("photo_path", photoPath);
        }
    }

    @Override
    public void stop() {
        // Cancels the running upload and swaps in the no-op ui so later callbacks go nowhere.
        if (uploadSubscription != null) {
            uploadSubscription.unsubscribe();
        }
        this.ui = emptyUi;
    }

    private boolean fileExists(Uri photo) {
        return new File(photo.getPath()).exists();
    }

    /**
     * Bitmap data is used only when the result carries no URI but has a data extra; an extra that
     * is not a Bitmap is ignored. Otherwise the returned URI is uploaded.
     */
    private void handleCropResult(Intent cropIntent, Uri photo) {
        if (hasBitmapData(cropIntent, photo)) {
            Object data = cropIntent.getExtras()
                    .get("data");
            if (data instanceof Bitmap) {
                uploadBitmapSafely((Bitmap) data);
            }
        } else {
            setAndUploadPhoto(photo);
        }
    }

    public void selectImageSource(Origin origin) {
        if (ProfilePicturePresenter.Origin.CAMERA == origin) {
            openCamera();
        } else if (ProfilePicturePresenter.Origin.GALLERY == origin) {
            openGallery();
        }
    }

    /**
     * The name is JPEG_ plus a yyyyMMdd_HHmmss timestamp and an underscore, to which
     * createTempFile adds random characters and .jpg. The path is stored with a file: prefix so
     * Uri.parse yields a file URI in handleActivityResult.
     */
    private File createCameraFile() throws IOException {

        String imageFileName =
                "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir =
                new File(context.getExternalFilesDir(null) + "/profile/camera/");

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File file = File.createTempFile(imageFileName, ".jpg", storageDir);

        if (!file.exists()) {
            file.createNewFile();
        }
        photoPath = "file:" + file.getAbsolutePath();
        return file;
    }

    /**
     * Resolves the URI to a filesystem path; a null or empty path, or an IOException while
     * copying, gives null. Otherwise the bytes go into a new temp file under profile/edit, which
     * also becomes editedFile and is marked for deletion on exit.
     */
    private Uri copyToEditFile(Uri originalImageUri) {

        Uri result = null;

        String originalImagePath = imagePathResolver.getPathFromUri(originalImageUri.toString());
        if (originalImagePath != null && !originalImagePath.isEmpty()) {

            File originalImageFile = new File(originalImagePath);

            File storageDir =
                    new File(context.getExternalFilesDir(null) + "/profile/edit/");

            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            try {

                editedFile = File.createTempFile("vbb", null, storageDir);

                if (!editedFile.exists()) {
                    editedFile.createNewFile();
                }

                copyFile(originalImageFile, editedFile);
                result = Uri.fromFile(editedFile);
                editedFile.deleteOnExit();

            } catch (IOException e) {
                errorTracking.trackError(e);
            }
        }
        return result;
    }

    /**
     * Launches only if a camera app exists and the output file was created; the output is passed
     * as a content URI in EXTRA_OUTPUT, while the file path stays in photoPath.
     */
    private void startCameraCapture() {
        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePhoto.resolveActivity(context.getPackageManager()) != null) {
            File photo = null;
            try {
                photo = createCameraFile();
            } catch (IOException e) {
                errorTracking.trackError(e);
            }
            if (photo != null) {
                takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, toContentUri(Uri.fromFile(photo)));
                launchIntent(takePhoto, 212);
            }
        }
    }

    /**
     * Does nothing when the context is null or no activity resolves the intent.
     */
    private void launchIntent(Intent intent, int requestCode) {
        if (context != null && intent.resolveActivity(context.getPackageManager()) != null) {
            grantUriPermissions(intent);
            ui.startIntentForResult(intent, requestCode);
        }
    }

    public void onImageSelected(Uri imageUri) {
        setAndUploadPhoto(imageUri);
    }

    /**
     * Shows the bitmap at once, then uploads it off the main thread; both outcomes delete the edit
     * file.
     */
    private void uploadBitmap(Bitmap photo) throws ExecutionException, InterruptedException {
        if (photo != null) {
            ui.showBitmap(photo);

            uploadSubscription = uploadFromBitmap.upload(photo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(imageUrl -> {
                                User.getUser(context)
                                        .updateProfilePictureUrl(imageUrl);
                                ui.showProfilePicture(Uri.parse(imageUrl));
                                deleteEditedFile();
                            },
                            e -> {
                                errorTracking.trackError(e);
                                ui.showPhotoError();
                                deleteEditedFile();
                            });
        }
    }

    /**
     * Grants read and write on the intent's data URI to every activity able to handle it, and sets
     * the same flags on the intent. Intents without data, such as the camera capture whose URI
     * sits in an extra, get no grant here.
     */
    private void grantUriPermissions(Intent intent) {

        Uri data = intent.getData();
        if (data != null) {
            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resInfoList != null && resInfoList.size() > 0) {
                for (ResolveInfo info : resInfoList) {
                    String packageName = info.activityInfo.packageName;
                    context.grantUriPermission(packageName,
                            data,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }

    private void deleteEditedFile() {
        if (editedFile != null) {
            editedFile.delete();
            editedFile = null;
        }
    }

    /**
     * A null URI is ignored. On success the shared User gets the returned URL and the ui shows it;
     * on error it is tracked and shown. The edit file is deleted either way.
     */
    public void uploadPhoto(Uri file) throws ExecutionException, InterruptedException {

        if (file != null) {
            ui.showLoadingImage(file);

            uploadSubscription = uploadFromUri.upload(file, ui)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(imageUrl -> {
                                User.getUser(context)
                                        .updateProfilePictureUrl(imageUrl);
                                ui.showProfilePicture(Uri.parse(imageUrl));
                                deleteEditedFile();
                            },
                            e -> {
                                errorTracking.trackError(e);
                                ui.showPhotoError();
                                deleteEditedFile();
                            });
        }
    }

    /**
     * Returns true for any successful result with an intent, except a camera result with photoPath
     * set, which returns false after handling it; cancelled results and null intents return false.
     * A camera result without photoPath falls through to the intent checks.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 212) {
                if (photoPath != null) {
                    applyEditedUri(Uri.parse(photoPath));
                    return false;
                }
            }
            if (resultIntent != null) {
                if (requestCode == 213) {
                    applyEditedUri(getUriFromIntent(resultIntent));
                } else if (requestCode == 214) {
                    handleCropResult(resultIntent, getUriFromIntent(resultIntent));
                }
                return true;
            }
        }
        return false;
    }

    private Uri getUriFromIntent(Intent resultIntent) {
        Uri file = null;
        if (resultIntent != null) {
            file = resultIntent.getData();
        }
        return file;
    }

    /**
     * True only when no URI came back and the extras hold a data entry.
     */
    private boolean hasBitmapData(Intent cropIntent, Uri photo) {
        return photo == null
                && cropIntent.getExtras() != null
                && cropIntent.getExtras()
                .containsKey("data");
    }

    public void cropImage(Uri file) {
        startCrop(file);
        reportMissingUri(file);
    }

    private void uploadBitmapSafely(Bitmap bitmap) {
        try {
            uploadBitmap(bitmap);
        } catch (ExecutionException | InterruptedException e) {
            errorTracking.trackError(e);
            ui.showPhotoError();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of file.
     */
    private void copyFile(File originalImageFile, File targetImageFile) throws IOException {
        InputStream in = new FileInputStream(originalImageFile);
        OutputStream out = new FileOutputStream(targetImageFile);

        byte[] buf = new byte[1024];
        int len;

        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Re-uploads the last photoUri; null does nothing, and errors are only tracked.
     */
    public void retryUpload() {
        try {
            uploadPhoto(photoUri);
        } catch (ExecutionException | InterruptedException e) {
            errorTracking.trackError(e);
        }
    }

    public void setUi(ProfilePictureUi ui) {
        this.ui = ui;
    }

    public enum Origin {CAMERA, GALLERY}

}
