/*
 * Feeds a grid with one cell per image of an image form field. Each cell shows the thumbnail or
 * server copy, upload progress, a main-image marker and delete, make-main and retry buttons. The
 * adapter observes the field to scroll to new images. Each cell holder observes both the field and
 * its current image but reacts only to the image: progress moves the bar, and any other change
 * calls notifyDataSetChanged so getView rebuilds cells. The context must be an Activity because UI
 * work is posted with runOnUiThread.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.SMFieldImage;
import com.pelvoria.segundamano.form.models.SMImage;
import com.pelvoria.segundamano.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SMImageViewAdapter extends BaseAdapter implements Observer {
    /**
     * Fetched from the field once, at construction; counts and cells are read from this reference.
     */
    private ArrayList<SMImage> data;
    private Context context;
    private SMFieldImage smFieldImage;
    private GridView gridView;

    /**
     * Created lazily on the first getView, with a grey colour resource.
     */
    private ImageLoader mImageLoader;

    @Override
    public void update(Observable arg0, final Object view) {
        if (this.context != null)
            ((Activity) context).runOnUiThread(() -> {
                try {
                    if (view.equals("imageAdded")){
                        int positionAdded = ((SMFieldImage)arg0).getImages().size();
                        gridView.smoothScrollToPosition(positionAdded-1);
                    }
                } catch (Exception e) {
                    // Any failure, such as a null argument or an observable that is not a field,
                    // is printed and ignored.
                    e.printStackTrace();
                }
            });
    }

    public SMImageViewAdapter(Context c,SMFieldImage fieldImage, GridView gridV) {
        this.context = c;
        this.smFieldImage = fieldImage;
        // Registered here, so every notification from the field reaches update.
        this.smFieldImage.addObserver(this);
        this.data = this.smFieldImage.getImages();
        this.gridView = gridV;
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids, so an image's id shifts when an earlier image is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        SMImage smImage = data.get(position);

        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(this.context, R.color.grey_3);
        }

        ViewHolder holder;
        // A view whose tag is not this holder type is inflated anew rather than reused.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.row_smimageview, parent, false);

            holder = new ViewHolder(this,smFieldImage,gridView);

            holder.imgUploaded = convertView.findViewById(R.id.imageUploaded);
            holder.imgTrash = convertView.findViewById(R.id.imageTrash);
            holder.imgMain = convertView.findViewById(R.id.imageMain);
            holder.imgMainSelected = convertView.findViewById(R.id.imageMainSelected);
            holder.layoutMainImage = convertView.findViewById(R.id.layoutMainImage);
            holder.imageReload = convertView.findViewById(R.id.imageReload);
            convertView.setTag(holder);
        }else
            holder = (ViewHolder) convertView.getTag();

        // Runs for both new and reused cells and rebinds the holder to this position's image.
        holder.createCell(smImage, convertView);

        // Listeners are reattached on every call because they capture position, which changes when
        // a cell is reused. Deletion runs only after the user confirms in the dialog; cancel just
        // closes it.
        holder.imgTrash.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.pta_eliminar_foto);
            builder.setPositiveButton(R.string.pta_eliminar_foto_ok,
                    (dialog, id) -> smFieldImage.removeImage(position));
            builder.setNegativeButton(R.string.pta_eliminar_foto_cancel,
                    (dialog, id) -> dialog.cancel());
            final AlertDialog dialog = builder.create();
            dialog.show();
            // Looked up after show(), once the dialog's content has been built.
            TextView message = dialog.findViewById(android.R.id.message);
            message.setGravity(Gravity.CENTER);
        });

        holder.imgMain.setOnClickListener(v -> smFieldImage.setImageAsMain(position));

        holder.imageReload.setOnClickListener(v -> smFieldImage.reloadImage(position));

        return convertView;
    }

    /**
     * Holds one cell's views and binds them to one image, observing that image for progress and
     * status changes.
     */
    class ViewHolder extends java.util.Observable implements Observer {
        ProgressBar progressBar;
        ImageView imgUploaded;
        ImageView imgTrash;
        ImageView imgMain;
        ImageView imgMainSelected;
        FrameLayout layoutMainImage;
        ImageView imageReload;
        SMImage smImage;
        SMFieldImage smFieldImage;
        SMImageViewAdapter smImageViewAdapter;
        GridView gridView;

        public ViewHolder(SMImageViewAdapter cellAdapter, SMFieldImage fieldImage, GridView gridV) {
            this.smFieldImage = fieldImage;
            this.smFieldImage.addObserver(this);
            this.smImageViewAdapter = cellAdapter;
            this.gridView = gridV;
        }

        @Override
        public void update(Observable observable, Object arg) {
            // The field also notifies this holder, and a recycled holder may still be registered
            // on an image it no longer shows; this identity check ignores both.
            if (this.smImage == observable) {
                Activity activity = (Activity) context;
                activity.runOnUiThread(() -> {
                    // While uploading, only the bar moves; any other status refreshes the whole
                    // grid so getView redraws the cell in its new state.
                    if (
                            this.smImage.getStatus() == SMImage.imageStatus.uploading)
                        progressBar.setProgress(this.smImage.getLoadingLevel());
                    else {
                        this.smImageViewAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Removes every other observer of the image before adding this holder, so only this holder
         * gets its progress. A server path decides the source: if present, the remote copy is
         * shown; if absent, the local file and status-based display are used.
         */
        public void createCell(SMImage image, View view) {
            this.smImage = image;
            this.smImage.deleteObservers();
            this.smImage.addObserver(this);

            // The bar must be looked up before either branch, since both show or hide it.
            setProgressBar(view);

            if(this.smImage.getServerPath() != null)
                setImageFromServer();
            else
                showVisibilityOption();
        }

        private void setImageFromServer() {
            String imageServerPrefix;
            String imageServer = this.smImage.getServerPath();
            // An empty path leaves the image views as they were.
            if (imageServer != null && !imageServer.equals("")) {
                // The first three characters name a sub-folder: the path "abc123.jpg" gives
                // URL_IMAGES followed by "abc/abc123.jpg".
                imageServerPrefix = imageServer.substring(0, 3);
                String url = String.format("%s%s/%s", Constants.URL_IMAGES, imageServerPrefix, imageServer);
                imgUploaded.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mImageLoader.loadImage(url, imgUploaded);
                progressBar.setVisibility(ProgressBar.GONE);
                showImageOptions();
            }
        }

        public void setProgressBar(View view) {
            progressBar = view.findViewById(R.id.pbarImage);
            progressBar.setProgress(this.smImage.getLoadingLevel());
        }

        /**
         * Uploading shows the local thumbnail with the bar; a failed upload shows only the retry
         * state; any other status shows the thumbnail without the bar.
         */
        private void showVisibilityOption() {
            if (this.smImage.getStatus() == SMImage.imageStatus.uploading) {
                showImage();
                progressBar.setVisibility(ProgressBar.VISIBLE);
                showImageOptions();
            } else if (this.smImage.getStatus() == SMImage.imageStatus.errorUploading) {
                showImageError();
            } else {
                progressBar.setVisibility(ProgressBar.GONE);
                showImage();
                showImageOptions();
            }
        }

        private void showImage() {
            try {
                imgUploaded.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgUploaded.setImageBitmap(getBitmapImage());
            } catch (Exception e) {
                imgUploaded.setScaleType(ImageView.ScaleType.CENTER);
                imgUploaded.setImageResource(R.drawable.img_nofoto);
            }
        }

        private Bitmap getBitmapImage() throws Exception {
            // Reads the thumbnail stored beside the full image: "/x/a.jpg" becomes
            // "/x/a_thumb.jpg". A path without ".jpg" is used unchanged.
            String path = this.smImage.getImgPath().replace(".jpg", "_thumb.jpg");
            return BitmapFactory.decodeFile(path);
        }

        private void showImageOptions() {
            imageReload.setVisibility(View.GONE);
            imgTrash.setImageResource(R.drawable.ic_delete);
            if (this.smImage.isMainImage()) {
                // The main-image overlay is made visible only once the upload is done; otherwise
                // it keeps its earlier visibility while the selected marker shows.
                if (this.smImage.getStatus() == SMImage.imageStatus.uploaded)
                    layoutMainImage.setVisibility(View.VISIBLE);
                imgMainSelected.setVisibility(View.VISIBLE);
                imgMain.setVisibility(View.GONE);
            } else {
                layoutMainImage.setVisibility(View.GONE);
                imgMainSelected.setVisibility(View.GONE);
                imgMain.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Hides every main-image control and the bar, leaving delete and retry as the only
         * actions.
         */
        private void showImageError() {
            imgUploaded.setScaleType(ImageView.ScaleType.CENTER);
            imgUploaded.setImageResource(R.drawable.ic_mic);
            imgTrash.setImageResource(R.drawable.ic_delete);
            layoutMainImage.setVisibility(View.GONE);
            imgMainSelected.setVisibility(View.GONE);
            imgMain.setVisibility(View.GONE);
            imageReload.setVisibility(View.VISIBLE);
            progressBar.setVisibility(ProgressBar.GONE);
        }
    }
}
