/*
 * Shows the user's ads as grid rows, binding each ad's view model, image and origin badge. Binding
 * the last row asks the presenter for the next page. setAds replaces the list and addAds appends
 * to it; neither notifies, so callers must notify afterwards. Removing an ad also lowers the
 * presenter's total, which the pagination check compares against the list size. At most one ad has
 * its options open, tracked by reference.
 */
package com.pelvoria.segundamano.myads.views;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.databinding.RowAdStatisticsBinding;
import com.pelvoria.segundamano.myads.MyAdsPresenter;
import com.pelvoria.segundamano.myads.views.listener.MyAdListener;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.renvivan.vibbo.myads.MyAd;
import com.renvivan.vibbo.myads.OriginSite;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {

    private final List<MyAd> ads = new ArrayList<>();
    private MyAdsPresenter presenter;
    private ImageLoader imageLoader;
    /** The ad whose row shows its options, if any. */
    private MyAd adWithOptions;

    public AdAdapter(MyAdsPresenter presenter) {

        this.presenter = presenter;
    }

    /**
     * Fires only when the bound row is the last one: with 10 ads, binding position 9 leaves 1, so
     * a total of 25 triggers loadNextPage and a total of 10 does not.
     */
    private void loadMoreIfNeeded(int position) {
        int leftElements = this.ads.size() - position;
        if (leftElements == 1 && presenter.getTotal() > ads.size()) {
            presenter.loadNextPage();
        }
    }

    public void removeAdById(String itemId) {
        int position = 0;
        for (MyAd ad : this.ads) {
            if (itemId.equals(ad.getListId())) {
                this.ads.remove(position);
                notifyItemRemoved(position);
                presenter.setTotal(presenter.getTotal() - 1);
                // Breaking right after the removal keeps the for-each iterator from advancing over
                // the changed list, so only the first ad with a matching list id, not ad id, is
                // removed.
                break;
            }
            ++position;
        }
    }

    @Override
    public int getItemCount() {
        return this.ads.size();
    }

    @Override
    public long getItemId(int position) {
        // The ad id string is parsed as the stable id, and the fragment relies on this to find a
        // row by ad id; positions outside the list fall back to the default id.
        return position >= 0 && position < this.ads.size() ? Long.valueOf(this.ads.get(position).getAdId()) : super.getItemId(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RowAdStatisticsBinding binding = RowAdStatisticsBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        // The image loader is created once, from the first parent's context, before any row is
        // bound.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(viewGroup.getContext(), R.color.grey3);
        }
        return new ViewHolder(binding);
    }

    public void setAds(ArrayList<MyAd> ads) {
        this.ads.clear();
        if (ads != null && ads.size() > 0) {
            this.ads.addAll(ads);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        loadMoreIfNeeded(position);
        MyAd ad = ads.get(position);
        if (ad != null) {
            MyAdVM myAd = MyAdsVMMapper.map(ad);
            // True only for the ad whose options are open, compared by reference rather than by
            // id.
            myAd.hasSoldElsewhere = ad == adWithOptions;

            String urlImage = ad.getImage();
            if (TextUtils.isEmpty(urlImage)) {
                viewHolder.binding.firstImage.setImageResource(R.drawable.img_nofoto);
            } else {
                imageLoader.loadImage(Constants.smallImagesUrl.concat(urlImage), viewHolder.binding.firstImage);
            }

            int originIcon = getOriginIcon(ad);
            // -1 means no badge. Hiding the view matters because a recycled row may still show
            // another ad's badge.
            if (originIcon != -1) {
                viewHolder.binding.secondImage.setImageResource(originIcon);
                viewHolder.binding.secondImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.binding.secondImage.setVisibility(View.GONE);
            }

            viewHolder.bind(myAd, new MyAdListener(ad, presenter));
        }
    }

    private int getOriginIcon(MyAd ad) {
        if (OriginSite.MILANUNCIOS.equals(ad.getOrigin())) return R.drawable.ic_ma_bg;
        if (OriginSite.REALESTATE.equals(ad.getOrigin())) return R.drawable.ic_fc_bg;
        if (OriginSite.MOTOR.equals(ad.getOrigin())) return R.drawable.ic_co_bg;

        return -1;

    }

    /** Opens the ad's row options, or closes them when they are already open. */
    public void toggleOptions(MyAd ad) {
        adWithOptions = ad == adWithOptions ? null : ad;
        notifyDataSetChanged();
    }

    public void addAds(ArrayList<MyAd> list) {
        if (list != null && list.size() > 0) {
            ads.addAll(list);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final RowAdStatisticsBinding binding;

        public ViewHolder(RowAdStatisticsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(MyAdVM viewModel, MyAdListener listener) {
            binding.setViewModel(viewModel);
            binding.setListener(listener);
            binding.executePendingBindings();
        }
    }
}
