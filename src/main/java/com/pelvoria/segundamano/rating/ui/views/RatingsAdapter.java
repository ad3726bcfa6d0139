/*
 * Shows one row per RatingViewModel, with avatar, name, date, coloured stars, a status label, an
 * optional comment and a transaction line. bindItem calls one helper per widget. The score
 * cut-offs 2.3, 3, 3.8 and 4.5 appear in three places and must change together: the status text
 * and colour, the full-star bitmap and the half-star bitmap. Items whose type equals "SYSTEM",
 * ignoring case, show the app name and a fixed transaction text, hide the comment and ignore
 * clicks. Clicks on the avatar or the name reach the listener given to setOnItemClickListener.
 */
package com.pelvoria.segundamano.rating.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.rating.dto.RatingViewModel;
import com.pelvoria.segundamano.utils.ImageLoader;
import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import com.pelvoria.segundamano.widget.RecyclerArrayAdapter;
import com.github.ornolfr.ratingview.RatingView;

import de.hdodenhof.circleimageview.CircleImageView;

public class RatingsAdapter extends RecyclerArrayAdapter<RatingViewModel, RatingsAdapter.ViewHolder> {

    /**
     * Type values are compared with equalsIgnoreCase, so "system" also counts. BUYERS selects the
     * buy label over the sell label.
     */
    private static final String SYSTEM = "SYSTEM";
    private static final String BUYERS = "BUYER_TO_SELLER";

    /**
     * May be null, and then clicks do nothing. It is read at click time, so it can be set after
     * rows are bound.
     */
    private OnItemClickListener onItemClickListener;

    public RatingsAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // gives the row the right layout params.
        View view = inflater.inflate(R.layout.row_list_rating, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, RatingViewModel item) {
        bindImage(holder, item);
        bindName(holder, item);
        bindRatingDate(holder, item);
        bindRating(holder, item);
        bindRatingStatus(holder, item);
        bindComment(holder, item);
        bindTransaction(holder, item);
    }

    @Override
    protected long getStableId(RatingViewModel item) {
        // Uses the hash code of the item's id as the stable id. Distinct ids with equal hash codes
        // therefore get the same stable id.
        return item.getId().hashCode();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void bindImage(ViewHolder holder, RatingViewModel item) {
        // TextUtils.isEmpty is true for both null and "", so either one shows the placeholder
        // avatar. Any other value is parsed as a Uri and loaded.
        String user_pic = TextUtils.isEmpty(item.getProfilePictureUrl())?null:item.getProfilePictureUrl();
        if (user_pic == null) {
            holder.image.setImageResource(R.drawable.img_avatar_1);
        } else {
            ImageLoader.loadImageProfile(Uri.parse(item.getProfilePictureUrl()), holder.image, 0, null);
        }
    }

    private void bindName(ViewHolder holder, RatingViewModel item) {
        // getType must not return null here, or equalsIgnoreCase is called on null and throws.
        if (item.getType().equalsIgnoreCase(SYSTEM))
            holder.name.setText(holder.name.getContext().getResources().getString(R.string.app_name));
        else
            holder.name.setText(item.getName());
    }

    private void bindRatingDate(ViewHolder holder, RatingViewModel item) {
        holder.ratingDate.setText(item.getCreationDate());
    }

    private void bindRating(ViewHolder holder, RatingViewModel item) {
        // The bitmaps are set before the rating, so the stars are drawn with this item's colour
        // band.
        holder.ratingView.setDrawableFilled(getFullStarDrawable(holder.ratingView.getContext(), item));
        holder.ratingView.setDrawableHalf(getHalfStarDrawable(holder.ratingView.getContext(), item));
        holder.ratingView.setRating(item.getScore());
    }

    private void bindRatingStatus(ViewHolder holder, RatingViewModel item) {
        String rate;
        int color;
        Float ratingScore = item.getScore();
        Context holderContext = holder.ratingStatus.getContext();
        // The Float is unboxed, so a null score throws, and it is compared as a double. For
        // example, 2.9 gives rate_2 in orange and 4.5 gives rate_5 in green. A float 3.8f widens
        // to about 3.79999995, which is below 3.8, so it gives rate_3 rather than rate_4. Likewise
        // 2.3f gives rate_1.
        if (ratingScore < 2.3) {
            rate = holderContext.getResources().getString(R.string.rating_rate_1);
            color = ContextCompat.getColor(holderContext, R.color.razzmatazz);
        } else if (ratingScore < 3) {
            rate = holderContext.getResources().getString(R.string.rating_rate_2);
            color = ContextCompat.getColor(holderContext, R.color.orange);
        } else if (ratingScore < 3.8) {
            rate = holderContext.getResources().getString(R.string.rating_rate_3);
            color = ContextCompat.getColor(holderContext, R.color.egg);
        } else if (ratingScore < 4.5) {
            rate = holderContext.getResources().getString(R.string.rating_rate_4);
            color = ContextCompat.getColor(holderContext, R.color.lime);
        } else {
            rate = holderContext.getResources().getString(R.string.rating_rate_5);
            color = ContextCompat.getColor(holderContext, R.color.green);
        }
        holder.ratingStatus.setText(rate);
        holder.ratingStatus.setTextColor(color);
    }

    private void bindComment(ViewHolder holder, RatingViewModel item) {
        // The comment text is only set when the container is shown, so a hidden container may
        // still hold older text.
        if (TextUtils.isEmpty(item.getComment()) || item.getType().equalsIgnoreCase(SYSTEM)) {
            holder.commentContainer.setVisibility(View.GONE);
        } else {
            holder.commentContainer.setVisibility(View.VISIBLE);
            holder.comment.setText(item.getComment());
        }
    }

    private void bindTransaction(ViewHolder holder, RatingViewModel item) {
        // There are three cases: SYSTEM rows get the fixed system text. Rows with a name get a buy
        // or sell label with the name filled in. All others get empty text.
        if (item.getType().equalsIgnoreCase(SYSTEM))
            holder.transaction.setText(holder.transaction.getContext().getString(R.string.ratings_cell_transaction_system_comment));
        else if (!TextUtils.isEmpty(item.getName())) {
            if (item.getType().equalsIgnoreCase(BUYERS)) {
                // The label is a format string with the name as its single argument. Any view in
                // the row gives the same context for the lookup.
                holder.transaction.setText(String.format(
                        holder.ratingStatus.getContext().getString(R.string.ratings_cell_transaction_buy_label),
                        item.getName()));
            } else {
                holder.transaction.setText(String.format(
                        holder.ratingStatus.getContext().getString(R.string.ratings_cell_transaction_sell_label),
                        item.getName()));
            }
        } else {
            // Clears text left from an earlier item shown in this reused holder.
            holder.transaction.setText("");
        }
    }

    /**
     * Uses the same bands as bindRatingStatus. For example, a score of 4.0 gives star_full_lime.
     */
    private Bitmap getFullStarDrawable(Context c, RatingViewModel item) {
        Float ratingScore = item.getScore();
        if (ratingScore < 2.3)
            return decodeBitmap(c.getResources(), R.drawable.star_full_razzmatazz);
        else if (ratingScore < 3)
            return decodeBitmap(c.getResources(), R.drawable.star_full_orange);
        else if (ratingScore < 3.8)
            return decodeBitmap(c.getResources(), R.drawable.star_full);
        else if (ratingScore < 4.5)
            return decodeBitmap(c.getResources(), R.drawable.star_full_lime);
        return decodeBitmap(c.getResources(), R.drawable.star_full_green);
    }

    /**
     * Mirrors getFullStarDrawable band for band, with half-star images.
     */
    private Bitmap getHalfStarDrawable(Context c, RatingViewModel item) {
        Float ratingScore = item.getScore();
        if (ratingScore < 2.3)
            return decodeBitmap(c.getResources(), R.drawable.star_half_razzmatazz);
        else if (ratingScore < 3)
            return decodeBitmap(c.getResources(), R.drawable.star_half_orange);
        else if (ratingScore < 3.8)
            return decodeBitmap(c.getResources(), R.drawable.star_half);
        else if (ratingScore < 4.5)
            return decodeBitmap(c.getResources(), R.drawable.star_half_lime);
        return decodeBitmap(c.getResources(), R.drawable.star_half_green);
    }

    /**
     * BitmapFactory.decodeResource decodes a new Bitmap on each call, and nothing here caches it.
     * Every bind therefore decodes two bitmaps.
     */
    private Bitmap decodeBitmap(Resources res, int drawableResId) { return BitmapFactory.decodeResource(res, drawableResId); }

    /**
     * An inner, non-static class, so onClick can read the adapter's listener and call getItem.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.user_picture) CircleImageView image;
        @Bind(R.id.user_name) TextView name;
        @Bind(R.id.user_rating_date) TextView ratingDate;
        @Bind(R.id.user_score) RatingView ratingView;
        @Bind(R.id.user_rating_status) TextView ratingStatus;
        @Bind(R.id.user_comment_container) LinearLayout commentContainer;
        @Bind(R.id.user_comment) TextView comment;
        @Bind(R.id.user_transaction) TextView transaction;

        @SuppressFBWarnings("UR_UNINIT_READ")
        public ViewHolder(View view) {
            super(view);
            // Must run before the listeners are attached, because image and name stay null until
            // the views are bound.
            ButterKnife.bind(this, view);
            image.setOnClickListener(this);
            name.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned when the row has been removed or the layout is pending.
            // Checking for it keeps getItem from receiving -1.
            int adapterPosition = getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                switch (v.getId()) {
                    case R.id.user_name:
                    case R.id.user_picture: {
                        RatingViewModel item = getItem(adapterPosition);
                        // A null item or a SYSTEM item produces no callback.
                        if (item != null && !item.getType().equalsIgnoreCase(SYSTEM)) {
                            onItemClickListener.onItemClick(item);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Receives the model of the row whose avatar or name was tapped. It is never called for SYSTEM
     * rows.
     */
    public interface OnItemClickListener {
        void onItemClick(RatingViewModel ratingViewModel);
    }

}
