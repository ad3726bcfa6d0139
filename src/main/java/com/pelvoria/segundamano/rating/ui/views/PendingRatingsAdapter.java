/*
 * Shows a list of pending ratings, one row per item, filling each row with the ad picture, price,
 * creation date and title. Holders are created from one row layout and filled by bindItem. The
 * rate button on a row looks up that row's current item and reports it to the registered listener.
 */
package com.pelvoria.segundamano.rating.ui.views;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.rating.dto.PendingRatingViewModel;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.widget.RecyclerArrayAdapter;

public class PendingRatingsAdapter extends RecyclerArrayAdapter<PendingRatingViewModel, PendingRatingsAdapter.ViewHolder> {

  private OnUserClickListener clickListener;
  /**
   * Created lazily from the first parent's context and shared by every row after that; bindImage
   * relies on it having been created here.
   */
  private ImageLoader imageLoader;

  /**
   *
   * @param inflater Inflates the UI
   */
  public PendingRatingsAdapter(LayoutInflater inflater) {
    super(inflater);
  }

  @Override
  protected ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
    if(imageLoader == null){
      imageLoader = new ImageLoader(parent.getContext(), R.color.grey3);
    }
    View itemViewRoot = inflater.inflate(R.layout.row_ad_list_rating, parent, false);
    return new ViewHolder(itemViewRoot);
  }

  @Override
  protected long getStableId(PendingRatingViewModel item) {
    // The stable id is the hash of the item's id, so that id must be non-null, and two ids with
    // equal hashes share one stable id.
    return item.getId().hashCode();
  }

  @Override
  protected void bindItem(ViewHolder holder, final PendingRatingViewModel item) {
    bindImage(holder, item);
    bindPrice(holder, item);

    holder.ratingDate.setText(item.getCreationDate());

    String adTitle = item.getAdTitle();
    holder.adTitle.setText(adTitle);
  }

  private void bindPrice(ViewHolder holder, PendingRatingViewModel item) {
    String textPrice = "sin precio";
    // A null price, or one whose string form is empty, keeps the placeholder text; otherwise that
    // string form is formatted as currency.
    boolean priceIsNotEmpty = item.getAdPrice() != null && !TextUtils.isEmpty(item.getAdPrice().toString());
    if (priceIsNotEmpty) {
      textPrice = Utilidades.getSpanishCurrencyString(item.getAdPrice().toString());
    }
    holder.adPrice.setText(textPrice);
  }

  private void bindImage(ViewHolder holder, PendingRatingViewModel item) {
    // A null or empty picture URL shows the fixed no-photo drawable instead of loading, which also
    // replaces any image a recycled row still holds.
    if (TextUtils.isEmpty(item.getAdPictureUrl())) {
      holder.adImage.setImageResource(R.drawable.img_nofoto);
    } else {
      imageLoader.loadImage(item.getAdPictureUrl(), holder.adImage);
    }
  }

  public void setOnUserClickListener(OnUserClickListener listener) {
    this.clickListener = listener;
  }

  /**
   * Inner rather than static, so onClick can read the adapter's listener and items.
   */
  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @Bind(R.id.adImage) ImageView adImage;
    @Bind(R.id.ratingDate) TextView ratingDate;
    @Bind(R.id.adPrice) TextView adPrice;
    @Bind(R.id.adTitle) TextView adTitle;
    @Bind(R.id.rateButton) TextView rateButton;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      rateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // The position is NO_POSITION while the row is being removed or not yet laid out, so such
      // clicks are dropped.
      final int position = getAdapterPosition();
      if (clickListener != null && position != RecyclerView.NO_POSITION) {
        if (v.getId() == R.id.rateButton) {
          PendingRatingViewModel item = getItem(position);
          if (item != null) {
            clickListener.onRateClicked(item);
          }
        }
      }
    }
  }

  public interface OnUserClickListener {
    void onRateClicked(PendingRatingViewModel item);
  }
}
