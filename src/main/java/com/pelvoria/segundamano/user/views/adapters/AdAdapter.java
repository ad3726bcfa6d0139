/*
 * Shows the signed-in user's own ads as RecyclerView rows, from which each ad can be opened,
 * edited, bumped or deleted. The adapter keeps its own list, filled by setAds and extended by
 * addAds. When the last row is bound and the presenter's total is still larger than the list, it
 * asks the presenter for the next page. Binding reads an ad's pending changes before its stored
 * subject, price and image, then sets button visibility and enabled state from the review and
 * refusal state. Clicks go out through the three listener interfaces or straight to the presenter,
 * and the delete listener also launches the detail screen for a result.
 */
package com.pelvoria.segundamano.user.views.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.views.ReviewAd;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.RenviVanSites;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.pta.PtaView;
import com.renvivan.segundamano.user.myads.MyAd;
import com.renvivan.segundamano.user.myads.MyAdChange;
import com.renvivan.segundamano.user.myads.MyAdsPresenter;

import java.util.ArrayList;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {

    /**
     * Receives taps on a whole row, together with the row's current adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Besides delete requests, this listener launches the detail screen through
     * startIntentForResult, so it has to be set before the detail button is tapped.
     */
    public interface OnDeleteAdListener {
        /**
         * The row's image view is passed as target and its loading view as targets.
         */
        void onDeleteAd(MyAd ad, View target, View... targets);

        void startIntentForResult(Intent pta, int ptaRequestCode);
    }

    public interface OnBumpAdListener {
        void onBumpAd(String adId);
    }

    /**
     * Package-private so the nested ViewHolder can read it when a row is tapped.
     */
    OnItemClickListener onItemClickListener;
    private OnDeleteAdListener onDeleteAdListener;
    private OnBumpAdListener onBumpAdListener;

    /**
     * Final and changed only through remove, clear and addAll, so the reference never changes and
     * an index in it is the row position.
     */
    private final ArrayList<MyAd> ads = new ArrayList<>();
    /**
     * Holds the total ad count, which drives paging and which removeAd lowers.
     */
    MyAdsPresenter presenter;

    /**
     * Created lazily in the first onCreateViewHolder, because it needs a Context.
     */
    private ImageLoader imageLoader;
    private final RenviVanSites renviVanSites = new RenviVanSites();
    /**
     * The last parent passed to onCreateViewHolder. bindStatusViews takes its Context to load the
     * fade-in animation, so binding relies on a holder having been created first.
     */
    private ViewGroup parentGroup;
    private ReviewAd reviewAd;

    public AdAdapter(MyAdsPresenter presenter) {
        this.presenter = presenter;
        reviewAd = new ReviewAd();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDeleteAdListener(OnDeleteAdListener onDeleteAdListener) {
        this.onDeleteAdListener = onDeleteAdListener;
    }

    public void setOnBumpAdListener(OnBumpAdListener onBumpAdListener) {
        this.onBumpAdListener = onBumpAdListener;
    }

    /**
     * Removes the first ad whose list id equals adId, reports that single position to RecyclerView
     * and lowers the presenter total by one so paging stays in step. The loop breaks right after
     * the removal, so it never continues over the changed list. No match changes nothing, and adId
     * must not be null. Example: with ids a, b, c and adId b, count is 1 at the match, so b is
     * removed and item 1 is reported.
     */
    public void removeAd(String adId) {
        int count = 0;
        for (MyAd ad : ads) {
            if (adId.equals(ad.getListId())) {
                ads.remove(count);
                notifyItemRemoved(count);
                presenter.setTotal(presenter.getTotal() - 1);
                break;
            }
            count++;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stored for bindStatusViews, which needs a Context for the animation.
        parentGroup = viewGroup;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_my_ad, viewGroup, false);
        if (null == imageLoader) {
            imageLoader = new ImageLoader(viewGroup.getContext(), 2131755178);
        }

        return new ViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Checked before binding, so the next page is requested as soon as the last row is bound.
        loadMoreIfNeeded(position);

        final MyAd ad = ads.get(position);

        if (ad != null) {
            bindTexts(viewHolder, ad);
            bindImageAndIcon(viewHolder, ad);
            setClickListeners(viewHolder, ad);
            bindStatusViews(viewHolder, ad);
        }
    }

    /**
     * Requests a page only when position is the last index and the presenter reports more ads than
     * are loaded. Example: with 20 loaded and a total of 35, binding position 19 gives 20 - 19 ==
     * 1 and 35 > 20, so loadNextPage runs. With a total of 20, nothing happens.
     */
    private void loadMoreIfNeeded(int position) {
        if (ads.size() - position == 1) {
            if (presenter.getTotal() > ads.size()) {
                presenter.loadNextPage();
            }
        }
    }

    /**
     * Returns null instead of throwing when position is past the end; position must not be
     * negative.
     */
    public MyAd getAd(int position) {
        return null != ads && ads.size() > position ? ads.get(position) : null;
    }

    /**
     * Returns the new value of the first pending change whose name equals attributeName. It
     * returns null when the ad has no changes or none match, so callers fall back to the stored
     * value. A matching change whose new value is null also leads to that fallback.
     */
    private String getAdChangeValue(MyAd ad, String attributeName) {
        if (ad.getChanges() != null && !ad.getChanges().isEmpty()) {
            for (MyAdChange item : ad.getChanges()) {
                if (attributeName.equals(item.getName())) {
                    return item.getNewValue();
                }
            }
        }
        return null;
    }

    /**
     * A pending subject change wins over the stored subject. The stored subject is trimmed but the
     * changed one is not, and a missing subject gives an empty title.
     */
    private String getTitle(MyAd ad) {
        String title = (ad != null && ad.getSubject() != null) ? ad.getSubject().trim() : "";

        String newTitle = getAdChangeValue(ad, "subject");
        if (null != newTitle) {
            title = newTitle;
        }
        return title;
    }

    /**
     * A pending price wins over the stored one. A null or empty result shows the fixed "sin
     * precio" text instead of being formatted.
     */
    private String getPriceText(MyAd ad) {
        String price = getAdChangeValue(ad, "price");
        if (null == price) {
            price = ad.getPrice();
        }
        if (TextUtils.isEmpty(price)) {
            return "sin precio";
        }
        return Utilidades.getSpanishCurrencyString(price);
    }

    private String getImageUrl(MyAd ad) {
        String url = getAdChangeValue(ad, "image");
        if (null == url) {
            url = ad.getImage();
        }
        return url;
    }

    /**
     * A missing creation date shows "---" and a missing update date shows empty text, which
     * bindStatusViews then hides. Missing visit or message statistics show "0".
     */
    private void bindTexts(ViewHolder viewHolder, MyAd ad) {
        viewHolder.titleText.setText(getTitle(ad));

        viewHolder.priceText.setText(getPriceText(ad));

        viewHolder.dateText.setText(
                TextUtils.isEmpty(ad.getDate()) ? "---" : Utilidades.getDateFormattedDDMMYYYY(ad.getDate())
        );
        viewHolder.updatedText.setText(
                TextUtils.isEmpty(ad.getUpdateDate()) ? "" : Utilidades.getAdDateFormatted(ad.getUpdateDate())
        );

        String visits = ad.getStatistic("visits");
        String msgcount = ad.getStatistic("messages");

        viewHolder.visitsText.setText(TextUtils.isEmpty(visits) ? "0" : visits);
        viewHolder.messagesText.setText(TextUtils.isEmpty(msgcount) ? "0" : msgcount);
    }

    private void bindImageAndIcon(ViewHolder viewHolder, MyAd ad) {
        String imageUrl = getImageUrl(ad);
        // A null or empty URL falls back to a fixed drawable; otherwise the path is appended to
        // the IMAGES_URL base.
        if (TextUtils.isEmpty(imageUrl)) {
            viewHolder.image.setImageResource(2130837952);
        } else {
            imageLoader.loadImage(Constants.IMAGES_URL.concat(imageUrl), viewHolder.image);
        }

        // The refusal text is parsed as HTML; with no refusal reason the text view is left as it
        // was.
        if (null != ad.getRefusedReason()) {
            viewHolder.descriptionText.setText(Html.fromHtml(ad.getRefusedReason().getText()));
        }

        // -1 means no site matched. The site checks run in order and the first match picks the
        // icon; if none match, the icon is hidden.
        int resId = -1;
        if (renviVanSites.isMA(ad.getSite())) {
            resId = 2130837849;
        } else if (renviVanSites.isImmo(ad.getSite())) {
            resId = 2130837838;
        } else if (renviVanSites.isMotor(ad.getSite())) {
            resId = 2130837792;
        }

        if (resId != -1) {
            viewHolder.categoryIcon.setImageResource(resId);
            viewHolder.categoryIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.categoryIcon.setVisibility(View.GONE);
        }
    }

    private void setClickListeners(final ViewHolder holder, final MyAd ad) {
        // Attached again on every bind, so the closure refers to the ad now shown in this holder.
        holder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPtaView(holder, ad, view);
            }
        });

        // Edit and bump listeners are attached only for active ads. Other ads keep whatever
        // listeners the holder already had there, on buttons that bindStatusViews disables. Delete
        // stays enabled for them, so its listener is attached for every ad.
        if (ad.getStatus().equals("active")) {
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPresenterAction(ad, view);
                }
            });
        }
        if (!TextUtils.isEmpty(ad.getListId()) && ad.getStatus().equals("active")) {
            holder.bumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyBumpClick(ad, view);
                }
            });
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyDeleteClick(ad, holder, view);
            }
        });
    }

    /**
     * Starts PtaView with the ad id and the refusal text as extras, through the delete listener
     * with request code 2, so the result returns to whoever owns that listener. It relies on a
     * refusal reason being present, which bindStatusViews ensures by showing this button only when
     * one exists and is editable.
     */
    private void openPtaView(ViewHolder holder, MyAd ad, View v) {
        if (null != holder.detailButton.getContext()) {
            Intent i = new Intent(holder.detailButton.getContext(), PtaView.class);
            i.putExtra("adId", ad.getAdId());
            i.putExtra("adRefusedReasonSubject", ad.getRefusedReason().getText());
            onDeleteAdListener.startIntentForResult(i, 2);
        }
    }

    /**
     * Edit hands the ad to the presenter's showAd; the clicked view is not used.
     */
    private void onPresenterAction(MyAd ad, View v) {
        presenter.showAd(ad);
    }

    /**
     * Ignored when no delete listener is set.
     */
    private void notifyDeleteClick(MyAd ad, ViewHolder holder, View v) {
        if (null != onDeleteAdListener) {
            onDeleteAdListener.onDeleteAd(ad, holder.image, holder.loadingView);
        }
    }

    /**
     * Bumps by list id, not ad id, and is ignored when no bump listener is set.
     */
    private void notifyBumpClick(MyAd ad, View v) {
        if (null != onBumpAdListener) {
            onBumpAdListener.onBumpAd(ad.getListId());
        }
    }

    /**
     * Resets every status view on each bind, since recycled holders must not keep another ad's
     * state.
     */
    private void bindStatusViews(ViewHolder holder, MyAd ad) {
        holder.actionsGroup.setVisibility(View.GONE);
        holder.editButton.setVisibility(View.VISIBLE);
        holder.bumpButton.setVisibility(View.VISIBLE);
        holder.deleteButton.setVisibility(View.VISIBLE);
        // The detail button shows only when there is a refusal reason and it is editable.
        holder.detailButton.setVisibility((ad.getRefusedReason() != null && ad.getRefusedReason().isEditable()) ? View.VISIBLE : View.GONE);
        boolean isReview = reviewAd.isInReview(ad);
        holder.reviewGroup.setVisibility(isReview ? View.VISIBLE : View.GONE);
        // Review takes precedence, so a refused ad that is in review shows only the review group.
        holder.refusedGroup.setVisibility(!isReview && ad.getStatus().equals("refused") ? View.VISIBLE : View.GONE);
        // Ads in review, or with a non-editable refusal, get all three buttons disabled. Other ads
        // keep delete enabled and get edit and bump only when they have a list id, are active and
        // pass isVibbo. For example, an active ad with a list id on any other site can be deleted
        // but not edited or bumped.
        if (isReview || ad.getRefusedReason() != null && !ad.getRefusedReason().isEditable()) {
            setButtonsEnabled(holder, false);
        } else {
            if (TextUtils.isEmpty(ad.getListId()) || !ad.getStatus().equals("active")) {
                disableButtons(holder);
            } else if (renviVanSites.isVibbo(ad.getSite())) {
                setButtonsEnabled(holder, true);
            } else {
                disableButtons(holder);
            }
        }
        holder.updatedText.setVisibility(TextUtils.isEmpty(ad.getUpdateDate()) ? View.GONE : View.VISIBLE);

        // Fades the loading view in only when it is INVISIBLE, so a view that is already VISIBLE
        // or GONE is not animated again.
        if (holder.loadingView.getVisibility() == View.INVISIBLE) {
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.loadingView.startAnimation(
                    AnimationUtils.loadAnimation(parentGroup.getContext(), android.R.anim.fade_in)
            );
        }
    }

    /**
     * Gives all three action buttons the same state.
     */
    private void setButtonsEnabled(ViewHolder holder, boolean enabled) {
        holder.editButton.setEnabled(enabled);
        holder.bumpButton.setEnabled(enabled);
        holder.deleteButton.setEnabled(enabled);
    }

    // Only the delete button stays enabled.
    private void disableButtons(ViewHolder holder) {
        holder.deleteButton.setEnabled(true);
        holder.editButton.setEnabled(false);
        holder.bumpButton.setEnabled(false);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    /**
     * Replaces the contents, and null or empty input leaves the list empty; no change notification
     * is sent.
     */
    public void setAds(ArrayList<MyAd> ads) {
        this.ads.clear();
        if (null != ads && ads.size() > 0) {
            this.ads.addAll(ads);
        }
    }

    /**
     * Appends without sending a change notification, like setAds; null or empty input is ignored.
     */
    public void addAds(ArrayList<MyAd> ads) {
        if (null != ads && ads.size() > 0) {
            this.ads.addAll(ads);
        }
    }

    /**
     * Looks up the row's child views once per inflated row and forwards taps on the whole row to
     * the adapter's item click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Kept so the adapter's listener field is read at click time, which means a listener set
         * after the holder was created is still used.
         */
        final AdAdapter adapter;

        final ImageView image;
        final ImageView categoryIcon;
        final TextView priceText;
        final TextView titleText;
        final TextView dateText;
        final TextView visitsText;
        final TextView messagesText;
        final TextView descriptionText;
        final TextView updatedText;
        final Button editButton;
        final ViewGroup extraGroup;
        final ViewGroup actionsGroup;
        final Button bumpButton;
        final Button deleteButton;
        final Button detailButton;
        final ViewGroup refusedGroup;
        final ViewGroup reviewGroup;
        final View loadingView;

        public ViewHolder(AdAdapter adapterProxy, View itemView) {
            super(itemView);
            adapter = adapterProxy;
            image = (ImageView) itemView.findViewById(R.id.ad_image);
            categoryIcon = (ImageView) itemView.findViewById(R.id.category_icon);
            priceText = (TextView) itemView.findViewById(R.id.price_text);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            dateText = (TextView) itemView.findViewById(R.id.placed_text);
            visitsText = (TextView) itemView.findViewById(R.id.visits_text);
            descriptionText = (TextView) itemView.findViewById(R.id.description_text);
            updatedText = (TextView) itemView.findViewById(R.id.ad_updated_text);
            editButton = (Button) itemView.findViewById(R.id.edit_ad_button);
            bumpButton = (Button) itemView.findViewById(R.id.bump_ad_button);
            deleteButton = (Button) itemView.findViewById(R.id.delete_ad_button);
            detailButton = (Button) itemView.findViewById(R.id.detail_ad_button);
            actionsGroup = (ViewGroup) itemView.findViewById(R.id.ad_actions_group);
            messagesText = (TextView) itemView.findViewById(R.id.messages_text);
            reviewGroup = (ViewGroup) itemView.findViewById(R.id.ad_review_group);
            refusedGroup = (ViewGroup) itemView.findViewById(R.id.ad_refused_group);
            extraGroup = (ViewGroup) itemView.findViewById(R.id.ad_extra_group);
            loadingView = itemView.findViewById(R.id.loading_progress_bar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != adapter.onItemClickListener) {
                // getAdapterPosition gives the row's current position, which can differ from the
                // one it was bound at after removals such as removeAd.
                adapter.onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
