/*
 * Shows filter chips, each pairing a filter key with its display title, in a RecyclerView and
 * reports taps on their remove buttons. bindItem tags the text with the key and gives the remove
 * button a FilterRemoveClick. Where MarshmallowTransition reports support, that listener fades the
 * row out, hides it and then passes the key to the RemoveCallback; otherwise it calls back at
 * once. A tap never removes the item from the list itself: the owner calls removeFilter with the
 * key, which deletes the entry and notifies the RecyclerView.
 */
package com.pelvoria.segundamano.ads.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.view.EmptyAnimationListener;
import com.pelvoria.segundamano.utils.view.MarshmallowTransition;
import com.pelvoria.segundamano.widget.RecyclerArrayAdapter;

public class FilterTitlesAdapter extends RecyclerArrayAdapter<Pair<String, CharSequence>, FilterTitlesAdapter.FilterHolder> {

    public FilterTitlesAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    protected FilterHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new FilterHolder(inflater.inflate(R.layout.filter_title, parent, false));
    }

    @Override
    protected void bindItem(FilterHolder holder, Pair<String, CharSequence> item) {
        // The tag holds the filter key, while the text shows the title.
        holder.textView.setTag(item.first);
        holder.textView.setText(item.second);
        // Rows are recycled, and a removal animation leaves the row GONE, so every bind makes it
        // visible again.
        holder.itemView.setVisibility(View.VISIBLE);

        // A new listener on each bind ties the button to the key of the item now shown in this
        // row.
        holder.filterRemove.setOnClickListener(new FilterRemoveClick(holder.itemView, item.first));
    }

    /**
     * Scans the whole list, so the last entry with a matching key is the one removed. An unknown
     * key changes nothing.
     */
    public void removeFilter(String filterValue) {
        int position = -1;
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).first.equals(filterValue)) {
                position = i;
            }
        }

        if (position >= 0) {
            getItems().remove(position);
            notifyItemRemoved(position);
        }
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.text)
        TextView textView;
        @Bind(R.id.filter_remove)
        View filterRemove;

        public FilterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface RemoveCallback {
        void onRemove(String filterValue);
    }

    /**
     * When null, a remove tap still runs the animation but reports nothing.
     */
    private RemoveCallback removeCallback;

    public void setRemoveCallback(RemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }

    private class FilterRemoveClick implements View.OnClickListener {
        private final View filterView;
        private final String filterValue;
        private final MarshmallowTransition transition;

        public FilterRemoveClick(View filterView, String filterValue) {

            this.filterView = filterView;
            this.filterValue = filterValue;
            transition = new MarshmallowTransition();
        }

        @Override
        public void onClick(View view) {
            removeWithAnimation(filterView, filterValue);
        }

        private void removeWithAnimation(View view, final String filterValue) {
            if (transition.isSupported()) {
                Animation fade_out = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_out);
                view.startAnimation(fade_out);

                // After the fade ends, the row is hidden and only then is the key reported.
                fade_out.setAnimationListener(new EmptyAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                        notifyRemoved(filterValue);
                    }
                });
            } else {
                notifyRemoved(filterValue);
            }
        }

        private void notifyRemoved(String filterValue) {
            if (removeCallback != null) {
                removeCallback.onRemove(filterValue);
            }
        }
    }
}
