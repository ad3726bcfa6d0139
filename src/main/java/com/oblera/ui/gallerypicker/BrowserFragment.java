/*
 * Abstract base fragment for gallery picker screens: it inflates the grid and toolbar, installs
 * the toolbar as the action bar with up navigation, and reads the picture limit and camera flag
 * from its arguments. The camera menu item goes through a permission check, then to the host
 * GalleryPickerActivity. Subclasses supply the adapter, data refresh and limit check. Visible time
 * is summed across resume and pause and reported through the tracker from GalleryPicker.
 */
package com.oblera.ui.gallerypicker;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.ActivityCompat;

import com.pelvoria.segundamano.utils.PermissionUtils;
import com.oblera.ui.gallerypicker.tracker.GalleryPickerTracker;
import com.oblera.ui.gallerypicker.tracker.TrackEvents;
import com.oblera.ui.gallerypicker.utils.Utilities;

import java.lang.ref.WeakReference;

/**
 * Abstract class for all the Gallery Browser views
 */
abstract class BrowserFragment extends Fragment {

    /**
     * picturesLimit falls back to this value when the argument is missing or not positive.
     */
    protected static final int NO_IMAGES_LIMIT = 0;
    protected static final boolean CAMERA_ENABLED_DEFAULT = true;

    protected RecyclerView galleryGridView;
    protected Toolbar mainToolbar;

    protected int picturesLimit;
    protected boolean cameraEnabled;

    // Time tracking
    protected GalleryPickerTracker tracker;
    /**
     * Start of the current visible span, set on resume and on the START event.
     */
    protected long timeMarker;
    /**
     * Sum of earlier visible spans, added to on each pause.
     */
    protected long timeElapsed;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so galleryGridView is already assigned when subclasses build
        // the adapter.
        initializeAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is an AppCompatActivity; mainToolbar was set in onCreateView, which
        // runs before this callback.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mainToolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker and arguments are read here, before any view exists.
        setHasOptionsMenu(true);
        initializeGalleryTracker();
        initializePicturesLimit();
        initializeCameraEnabled();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.picker_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_picker_fragment, container, false);
        galleryGridView = view.findViewById(R.id.gallery_grid);
        mainToolbar = view.findViewById(R.id.main_toolbar);
        return view;
    }

    @Override
    public void onDestroy() {
        if (galleryGridView != null) {
            // Detaching the adapter drops the grid's hold on it before the reference is cleared.
            galleryGridView.setAdapter(null);
            galleryGridView = null;
        }

        if (getActivity() != null) {
            Utilities.trimMemoryIfRequired(new WeakReference<>(getActivity()));
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The camera item goes through the permission check, home acts as back, and anything else
        // falls to the superclass.
        if (item.getItemId() == R.id.action_open_camera) {
            onOpenCamera();
            return true;
        }else if (item.getItemId() ==  android.R.id.home) {
            if(getActivity()  !=  null){
                getActivity().onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // For example, a resume at 10,000 ms and a pause at 13,500 ms add 3,500 ms.
        timeElapsed += System.currentTimeMillis() - timeMarker;
    }

    @Override
    public void onResume() {
        super.onResume();
        timeMarker = System.currentTimeMillis();
    }

    /**
     * Initializes the grid view adapter
     */
    protected abstract void initializeAdapter();

    /**
     * Updates the view data
     */
    public abstract void updateData();

    private void initializePicturesLimit() {
        picturesLimit = getPicturesLimitArgument();
    }

    /**
     * For example, IMAGES_LIMIT of 5 gives 5, while -3 or a missing key gives 0.
     */
    private int getPicturesLimitArgument() {
        if (getArguments() != null && getArguments().containsKey("IMAGES_LIMIT")) {
            if (getArguments().getInt("IMAGES_LIMIT") > NO_IMAGES_LIMIT) {
                return getArguments().getInt("IMAGES_LIMIT");
            }
        }
        return NO_IMAGES_LIMIT;
    }

    private void initializeCameraEnabled() {
        cameraEnabled = getCameraEnabledArgument();
    }

    /**
     * A missing CAMERA_ENABLED key, or no arguments at all, gives true.
     */
    private boolean getCameraEnabledArgument() {
        if (getArguments() != null) {
            return getArguments().getBoolean("CAMERA_ENABLED",
                CAMERA_ENABLED_DEFAULT);
        }
        return CAMERA_ENABLED_DEFAULT;
    }

    /**
     * When the subclass reports the limit reached, a dialog is shown instead. Otherwise the host,
     * cast to GalleryPickerActivity, opens the camera and the event is tracked.
     */
    public void openCamera() {
        if (isPictureSelectionLimitReached()) {
            blockTakePictureButton();
        } else if(getActivity() != null) {
            ((GalleryPickerActivity) getActivity()).openCamera();
            track(TrackEvents.TAKE_PICTURE);
        }
    }

    protected abstract boolean isPictureSelectionLimitReached();

    /**
     * Not cancelable, so only its close button dismisses it.
     */
    protected void blockTakePictureButton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setMessage(getString(R.string.gallery_picker_image_selection_limit_from_camera));
        builder.setPositiveButton(getString(R.string.gallery_picker_buton_dialog_close),
            (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }

    private void initializeGalleryTracker() {
        tracker = GalleryPicker.getTracker();
    }

    /**
     * Does nothing without a tracker. START resets the marker, and TIME_SPENT sends seconds
     * including the current span: 3,500 ms elapsed plus 2,000 ms since the marker gives 5.5.
     */
    protected void track(TrackEvents event) {
        if (tracker == null) return;

        if (event == TrackEvents.START) {
            timeMarker = System.currentTimeMillis();
        }
        if (event == TrackEvents.TIME_SPENT) {
            tracker.onEventTracked(event.getEventName(),
                    (timeElapsed + (System.currentTimeMillis() - timeMarker)) / 1000d);
        } else {
            tracker.onEventTracked(event.getEventName());
        }
    }

    /**
     * If either permission is needed, both are requested together and the camera is not opened
     * now; the result goes to the activity under CAMERA_PERMISSION_REQUEST_CODE.
     */
    private void onOpenCamera() {
        if (shouldRequestCameraPermission() || shouldRequestWriteExternalStoragePermission()) {
            requestCameraPermission();
        } else {
            openCamera();
        }
    }

    /**
     * Without an attached activity no request is made and the click has no effect.
     */
    private void requestCameraPermission() {
        if (getActivity() != null) {
            ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                GalleryPickerActivity.CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    private boolean shouldRequestCameraPermission() {
        return PermissionUtils.shouldRequestPermission(getContext(), Manifest.permission.CAMERA);
    }

    private boolean shouldRequestWriteExternalStoragePermission() {
       return PermissionUtils.shouldRequestPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
