/*
 * Lets the user add images to an SMFieldImage, either by taking a camera photo or by picking one
 * from the gallery, and shows them in a grid. The field arrives through reloadFragment, which
 * registers the fragment as its Observer and builds the adapter; update then refreshes the
 * buttons, grid and empty screen whenever the field notifies. A camera shot goes to a temporary
 * file whose Uri, together with fromCameraActivity, survives recreation through the instance
 * state, so onResume can import it when the camera returns. The host activity must implement
 * OnCompleteSMImageFragmentListener, whose onComplete is called with this fragment once the views
 * exist.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.SMFieldImage;
import com.pelvoria.segundamano.utils.ImageTools;
import com.pelvoria.segundamano.views.form.SMImageViewAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class SMImageViewFragment extends Fragment implements Observer {
	private final static int SELECT_PICTURE = 10;
	private final static int MAKE_PICTURE = 20;
	/**
	 * Uri of the temporary file the camera writes to; saved in onSaveInstanceState and restored in
	 * onCreateView.
	 */
	private Uri mImageUri;
	/**
	 * True from launching the camera until the next onResume, which imports mImageUri and clears
	 * it; while set, onActivityResult ignores the MAKE_PICTURE result so the photo is not added
	 * twice.
	 */
	private boolean fromCameraActivity;

	private GridView gridview;
	private SMFieldImage smFieldImage;

	private LinearLayout buttonsContainer;
    private LinearLayout imageViewWithoutImages;
    private TextView maxImagesTextView;

    public interface OnCompleteSMImageFragmentListener {
		public void onComplete(Fragment fragment);
	}

	private OnCompleteSMImageFragmentListener mListener;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("fromCameraActivity", fromCameraActivity);
		// The Uri is stored only when set; onCreateView likewise restores it only when the key is
		// present.
		if(mImageUri != null) {
			savedInstanceState.putString("imageUri", mImageUri.toString());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
            mListener = (SMImageViewFragment.OnCompleteSMImageFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
		}
	}

	/**
	 * Repeats onAttach, including the super call, so the listener can be re-bound to another
	 * activity; it throws the same ClassCastException if that activity lacks the interface.
	 */
	public void reloadListener(Activity activity){
		super.onAttach(activity);
		try {
            mListener = (SMImageViewFragment.OnCompleteSMImageFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(fromCameraActivity) {
			fotoCapturada(mImageUri);
		}
		// Cleared on every resume so a later resume does not import the same photo again.
		fromCameraActivity = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.smimageview, container, false);

		buttonsContainer = (LinearLayout) fragmentView.findViewById( R.id.imageview_buttons_container );
		maxImagesTextView = (TextView) fragmentView.findViewById( R.id.imageview_max_images);
        imageViewWithoutImages = (LinearLayout) fragmentView.findViewById(R.id.imageview_without_images_container);

        gridview = (GridView) fragmentView.findViewById(R.id.gridview);
		final Button btnMakeImage = (Button) fragmentView.findViewById(R.id.btnMakeImage);
		final Button btnAddImage = (Button) fragmentView.findViewById(R.id.btnAddImage);

        btnMakeImage.setOnClickListener(view -> {
            try {
                // The temporary file only reserves a unique name and is deleted at once, so the
                // camera writes a new file at that path; the camera is started only if the delete
                // succeeds, and any exception is printed.
                File photo = this.createTemporaryFile("picture", ".jpg");
                Boolean isDeleted = photo.delete();

                if(isDeleted) {
                    mImageUri = Uri.fromFile(photo);
                    fromCameraActivity = true;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

                    startActivityForResult(takePictureIntent, MAKE_PICTURE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnAddImage.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);

            startActivityForResult(Intent.createChooser(intent, "selecciona foto"), SELECT_PICTURE);
        });

		// Restored after the click listeners are set, so a pending camera Uri is available to
		// onResume after recreation.
		if ( savedInstanceState != null ) {
			fromCameraActivity = savedInstanceState.getBoolean("fromCameraActivity");
			String uri = savedInstanceState.getString("imageUri");

			if ( uri !=null ) {
				mImageUri = Uri.parse(uri);
			}
		}

		// Builds the adapter here only when the field was set before the view was created;
		// otherwise reloadFragment builds it later.
		if ( smFieldImage != null ) {
			setImageAdapter();
		}
        // mListener was assigned in onAttach, which runs before this method.
        mListener.onComplete(this);

        setHasOptionsMenu(true);
		return fragmentView;
	}

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            if (menu != null) {
                if (menu.findItem(R.id.action_reset_pta) != null)
                    menu.findItem(R.id.action_reset_pta).setVisible(false);
            }
    }


	private void setImageAdapter(){
        SMImageViewAdapter imgAdapter = new SMImageViewAdapter(
                getActivity(),
                smFieldImage,
                gridview
        );

        imgAdapter.notifyDataSetChanged();
        gridview.setAdapter(imgAdapter);
        gridview.setVisibility(View.VISIBLE);
        imageViewWithoutImages.setVisibility( View.GONE );

        // show_add_image_buttons and switchZeroResultsScreen below recompute these visibilities,
        // and the latter hides the grid again when the field holds no images.
        if (smFieldImage.getNumImages() == smFieldImage.getMaxImages()) {
            buttonsContainer.setVisibility( View.GONE );
        } else {
            buttonsContainer.setVisibility( View.VISIBLE );
        }

        show_add_image_buttons();
        switchZeroResultsScreen();
	}

	@Override
	public void onDestroyView() {
		// Unregistering stops update from touching views that are being destroyed.
		if ( smFieldImage != null ) {
			smFieldImage.deleteObserver( this );
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_PICTURE){
            if(data != null) {
                fotoEscogida(data.getData());
            }
		} else if (requestCode == MAKE_PICTURE){
            // A Uri returned by the camera is used only while the flag is false; otherwise
            // onResume imports the photo from mImageUri.
            if(data != null && !fromCameraActivity) {
                fotoCapturada(data.getData());
            }
		}
	}

	/**
	 * Reserves a new temporary path, hands the picked Uri and that path to
	 * ImageTools.prepareImageForPTA, then adds the path to the field; any exception is printed and
	 * no image is added.
	 */
	void fotoEscogida(Uri imageUri) {
		try {
			File photo = this.createTemporaryFile("picture", ".jpg");
            Boolean isDeleted = photo.delete();

            if (isDeleted && getActivity() != null) {
                String imgPath = photo.getPath();

                ImageTools imageTools = new ImageTools();
                WeakReference<ContentResolver> contentResolverWeakReference = new WeakReference<>(getActivity().getContentResolver());
                imageTools.prepareImageForPTA(
                        contentResolverWeakReference,
                        imageUri,
                        imgPath);

                smFieldImage.addImage(imgPath);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the ".temp" folder in external storage and creates it when missing; returns null if the
	 * folder cannot be created.
	 */
	private File createTemporaryFile(String part, String ext) throws Exception
	{
		File photo = null;
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");

        if (!tempDir.exists()) {
            Boolean isDirCreated = tempDir.mkdir();
            if (isDirCreated) {
                photo = File.createTempFile(part, ext, tempDir);
            }
        } else {
            photo = File.createTempFile(part, ext, tempDir);
        }

        return photo;
	}

	void fotoCapturada(Uri imageUri) {
		if(imageUri != null) {
            try {
                File file = new File(imageUri.getPath());
                // File.length is 0 for a missing or empty file, so nothing is added unless the
                // camera actually wrote data; the same path then serves as both source and
                // destination for prepareImageForPTA.
                if (file.length() > 0 && getActivity() != null) {
                    String path = imageUri.getPath();

                    ImageTools imageTools = new ImageTools();
                    WeakReference<ContentResolver> contentResolverWeakReference = new WeakReference<>(getActivity().getContentResolver());

                    imageTools.prepareImageForPTA(
                            contentResolverWeakReference,
                            imageUri,
                            path);

                    smFieldImage.addImage(path);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Reacts only to the field this fragment holds and runs the view refresh on the UI thread,
		// whatever thread sent the notification.
		if ( smFieldImage == observable ) {
			getActivity().runOnUiThread(() -> {
                show_add_image_buttons();
                gridview.invalidateViews();
                switchZeroResultsScreen();
            });
		}
	}

	private void show_add_image_buttons() {
		if ( buttonsContainer != null ) {
			// With a maximum of 4, four images hide the buttons and three show them.
			if ( smFieldImage.getNumImages() >= smFieldImage.getMaxImages() ) {
				buttonsContainer.setVisibility( View.GONE );
			} else {
				buttonsContainer.setVisibility( View.VISIBLE );
			}
		}
	}

    private void switchZeroResultsScreen() {
        if (smFieldImage != null && smFieldImage.getNumImages() > 0) {
            gridview.setVisibility(View.VISIBLE);
            imageViewWithoutImages.setVisibility( View.GONE );
        } else {
            gridview.setVisibility(View.GONE);
            imageViewWithoutImages.setVisibility( View.VISIBLE );

            Resources res = getResources();
            // Falls back to a maximum of 4 when no field is set; with a field whose maximum is 6,
            // the format string receives 6.
            int imgMax = ( smFieldImage == null ) ? 4 : smFieldImage.getMaxImages();
            maxImagesTextView.setText(String.format(res.getString( R.string.pta_images_max ), imgMax));
        }
    }

	/**
	 * A null field is ignored; adding the same field again does not register a second observer,
	 * because Observable skips duplicates.
	 */
	public void reloadFragment(SMFieldImage smFieldImage){
		if(smFieldImage != null) {
			this.smFieldImage = smFieldImage;
			this.smFieldImage.addObserver(this);
			setImageAdapter();
		}
	}
}
