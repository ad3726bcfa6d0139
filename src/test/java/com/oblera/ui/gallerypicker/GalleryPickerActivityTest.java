/*
 * Runs GalleryPickerActivity against a content provider registered under the media store's
 * authority. The IO scheduler is replaced by a trampoline so media queries finish on the test
 * thread, and the read-storage permission is granted up front. Helpers lay out a RecyclerView at a
 * fixed 1080x1920 so its view holders exist, click rows, read a picture's badge, and open the
 * picker already holding earlier picks on the "Camera" folder. The tests check the folder opened,
 * the pick limit, the URIs returned and the order kept for earlier picks.
 */
package com.oblera.ui.gallerypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Picking photos: the folders of the media store are listed, a folder's pictures are shown, the
 * picture clicked joins the selection and the selection is returned under IMAGE_URIS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryPickerActivityTest {

    /** A media store with two pictures in "Camera" and one in "Descargas". */
    public static class Media extends ContentProvider {
        /**
         * Each row holds a bucket id, a bucket name and an image id; the rows sharing "b1" form
         * one folder of two pictures.
         */
        private static final Object[][] ROWS = {{"b1", "Camera", 11L}, {"b1", "Camera", 12L}, {"b2", "Descargas", 21L}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                // Null args is treated as the folder-list query, so all three rows come back.
                if (args != null && !args[0].contains((String) row[1])) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(MediaStore.Images.Media.BUCKET_ID) ? row[0]
                            : projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? row[1] : row[2];
                }
                cursor.addRow(values);
            }
            // Rows keep ROWS order, which is why picture 11 sits at position 0 and picture 12 at
            // position 1 in the Camera grid.
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // "media" is the MediaStore authority, so the activity's MediaStore queries resolve to
        // this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Restores RxJava's default schedulers so the trampoline does not carry over into other
        // tests.
        RxJavaPlugins.reset();
    }

    /** The item at position, the grid laid out again first. */
    private static View laidOut(RecyclerView grid, int position) {
        // Idles first so pending adapter updates are applied before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // Without a measure and layout pass the RecyclerView binds no view holders, and the lookup
        // below would find none.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(RecyclerView grid, int position) {
        // Idles after the click so work it posts, such as opening the folder's fragment or
        // updating the count, has run before the caller checks.
        laidOut(grid, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksAPictureFromAFolderAndReturnsTheSelection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryPickerActivity.class)
                .putExtra(GalleryPickerActivity.IMAGES_LIMIT, 1);
        ActivityController<GalleryPickerActivity> controller = Robolectric.buildActivity(GalleryPickerActivity.class, intent).setup();
        GalleryPickerActivity activity = controller.get();

        RecyclerView folders = activity.findViewById(R.id.gallery_grid);
        // Position 0 of the folder grid is "Camera", the first bucket in ROWS.
        click(folders, 0);

        // The opened fragment receives the clicked folder's name under FOLDER_NAME.
        assertEquals("Camera", activity.getSupportFragmentManager().findFragmentByTag("IMAGES_FRAGMENT")
                .getArguments().getString(GalleryPickerActivity.FOLDER_NAME));
        RecyclerView pictures = pictures(activity);
        // Two pictures, because only ids 11 and 12 belong to "Camera".
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Position 1 is picture 12, the one the URI check below expects.
        click(pictures, 1);
        // The limit of one picture is reached: a second pick is refused and the selection stays.
        click(pictures, 0);
        assertEquals("1", ((TextView) activity.findViewById(R.id.selected_images_size)).getText().toString());

        activity.findViewById(R.id.submit_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<Uri> uris = shadow.getResultIntent().getParcelableArrayListExtra(GalleryPickerActivity.IMAGE_URIS);
        assertEquals(1, uris.size());
        // The returned URI ends with the picked image id, 12.
        assertTrue(uris.get(0).toString().endsWith("/12"));
    }

    @Test
    public void aLimitFilledInAnotherFolderRefusesAPickHere() {
        // The one-picture limit is already used by picture 21, which lives in "Descargas" and is
        // not on this grid.
        GalleryPickerActivity activity = cameraFolderWithPicked(1, 21);

        // Clicking picture 11 must leave the count at one.
        click(pictures(activity), 0);
        assertEquals("1", ((TextView) activity.findViewById(R.id.selected_images_size)).getText().toString());
    }

    /** The number shown on a picture of the folder. */
    private static String badge(RecyclerView grid, int position) {
        // The badge shows the picture's 1-based place in the selection.
        return ((TextView) laidOut(grid, position).findViewById(R.id.picture_position)).getText().toString();
    }

    /** The picker opened with a limit and the pictures picked before, in that order, showing the "Camera" folder. */
    private static GalleryPickerActivity cameraFolderWithPicked(int limit, long... pickedIds) {
        ArrayList<Uri> picked = new ArrayList<>();
        // URIs are built by appending each id to the external images URI, the same form the picker
        // returns, e.g. id 21 gives a URI ending in "/21".
        for (long id : pickedIds) picked.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryPickerActivity.class)
                .putExtra(GalleryPickerActivity.IMAGES_LIMIT, limit)
                .putParcelableArrayListExtra(GalleryPickerActivity.IMAGE_URIS, picked);
        GalleryPickerActivity activity = Robolectric.buildActivity(GalleryPickerActivity.class, intent).setup().get();
        // Opens folder 0, "Camera", and idles so its pictures fragment exists before returning.
        click(activity.findViewById(R.id.gallery_grid), 0);
        return activity;
    }

    /** The grid of the folder's pictures. */
    private static RecyclerView pictures(GalleryPickerActivity activity) {
        // Reaches the grid inside the pictures fragment; it shares the gallery_grid id with the
        // folder grid, so it is looked up in the fragment's own view.
        return activity.getSupportFragmentManager().findFragmentByTag("IMAGES_FRAGMENT")
                .getView().findViewById(R.id.gallery_grid);
    }

    @Test
    public void picturesPickedBeforeKeepTheirPlaceInTheSelection() {
        // Limit 3, with 12 picked before 11.
        RecyclerView pictures = pictures(cameraFolderWithPicked(3, 12, 11));
        // Rows: picture 11, then 12. Picture 12 was picked first.
        assertEquals("1", badge(pictures, 1));
        assertEquals("2", badge(pictures, 0));
        // Dropping the first pick moves the second up to first place.
        click(pictures, 1);
        // Picture 11 is now the only pick, so its badge reads 1.
        assertEquals("1", badge(pictures, 0));
    }
}
