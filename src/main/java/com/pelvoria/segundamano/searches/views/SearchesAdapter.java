/*
 * Backs a RecyclerView list with two sections, recent searches first and saved searches second.
 * Each section has a header row that exists only while its list is non-empty. Every adapter
 * position maps to a view type (0 recent header, 1 recent row, 2 saved header, 3 saved row) and to
 * an index in the matching list through the helpers near the end. The view holder uses the same
 * mapping to turn clicks back into list indices for the OnItemClickListener.
 */
package com.pelvoria.segundamano.searches.views;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.presenters.SearchesDTO;

import java.util.ArrayList;
import java.util.List;

public class SearchesAdapter extends RecyclerView.Adapter<SearchesAdapter.SearchesViewHolder> implements
        ItemTouchHelperAdapter {

    /**
     * Rows of the second section, filled from the DTO's local searches.
     */
    private List<AdsSearch> savedSearches;
    private List<AdsSearch> recentSearches;

    /**
     * Package-visible so the view holder can reach it; null until setOnItemClickListener is
     * called, which onClick checks for.
     */
    SearchesAdapter.OnItemClickListener listener;

    public SearchesAdapter() {
        this.savedSearches = new ArrayList<>();
        this.recentSearches = new ArrayList<>();
    }

    @Override
    public SearchesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchesViewHolder holder;
        // Both header types share the actionable layout, while recent and saved rows each get
        // their own layout; views absent from a layout stay null through the nullable bindings.
        switch (viewType) {
            case 0: //TYPE_RECENT_HEADER
            case 2: //TYPE_SAVED_HEADER
                holder = createActionViewHolder(parent);
                break;
            case 1: //TYPE_RECENT
                holder = createRecentViewHolder(parent);
                break;
            default: //TYPE_SAVED
                holder = createSavedViewHolder(parent);
                break;
        }
        return holder;
    }

    private SearchesViewHolder createActionViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_searches_actionable_item, parent, false);
        return new SearchesViewHolder(this, view);
    }

    private SearchesViewHolder createRecentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_searches_recent_item, parent, false);
        return new SearchesViewHolder(this, view);
    }

    private SearchesViewHolder createSavedViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_searches_saved_item, parent, false);
        return new SearchesViewHolder(this, view);
    }

    // 0: recent header, 1: recent search, 2: saved header, 3: saved search
    @Override
    public int getItemViewType(int position) {
        // Example with 2 recent and 3 saved searches: position 0 is type 0, positions 1 and 2 are
        // type 1, position 3 is type 2 and positions 4 to 6 are type 3. With no recent searches
        // the first two checks fail, so position 0 becomes the saved header.
        return isRecentHeaderPosition(position) ? 0 : isRecentPosition(position) ? 1 : (isSavedHeaderPosition(position) ? 2 : 3);
    }

    @Override
    public long getItemId(int position) {
        // Rows use the hash of their search id, the headers get the fixed ids 0 and 2, and -1
        // comes back when the list lookup falls out of range.
        switch (getItemViewType(position)) {
            case 3:
                AdsSearch savedSearch = getSavedSearch(toSavedIndex(position));
                return savedSearch != null ? savedSearch.getId().hashCode() : -1L;
            case 1:
                AdsSearch recentSearch = getRecentSearch(toRecentIndex(position));
                return (recentSearch != null) ? recentSearch.getId().hashCode() : -1L;
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(SearchesAdapter.SearchesViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0:
            case 2:
                holder.bindActionItem();
                break;
            case 1:
                holder.bindSearch(getRecentSearch(toRecentIndex(position)));
                break;
            default:
                holder.bindSearch(getSavedSearch(toSavedIndex(position)));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // With 2 recent and 3 saved searches this is 1 + 2 + 1 + 3 = 7; with both lists empty it
        // is 0 and no header is shown.
        return getRecentHeaderCount() + recentSearches.size() + getSavedHeaderCount() + savedSearches.size();
    }

    private int getSavedHeaderCount() {
        return (savedSearches.size() > 0 ? 1 : 0);
    }

    private int getRecentHeaderCount() {
        return (recentSearches.size() > 0 ? 1 : 0);
    }

    /**
     * Takes an index into the saved list, not an adapter position; an out-of-range index prints
     * the stack trace and yields null instead of throwing.
     */
    public AdsSearch getSavedSearch(int position) {
        AdsSearch search = null;
        try {
            search = savedSearches.get(position);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return search;
    }

    public AdsSearch getRecentSearch(int position) {
        AdsSearch s = null;
        try {
            s = recentSearches.get(position);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return s;
    }

    /**
     * Clears and refills the existing lists rather than replacing them, then redraws everything.
     */
    public void updateSearches(SearchesDTO searchesDTO) {
        this.savedSearches.clear();
        this.recentSearches.clear();

        this.savedSearches.addAll(searchesDTO.getLocalSearches());
        this.recentSearches.addAll(searchesDTO.getRemoteSearches());
        notifyDataSetChanged();
    }

    public void addRecentSearch(AdsSearch search) {
        // Inserts at the front, so the new search lands at adapter position 1, just under the
        // recent header.
        this.recentSearches.add(0, search);
        notifyDataSetChanged();
    }

    public void removeSavedSearch(int position) {
        // The argument is a saved-list index; the notified adapter position is that index shifted
        // past everything above the saved section, and once the list empties the header row is
        // reported removed too.
        if (savedSearches.size() > 0 && savedSearches.size() > position) {
            savedSearches.remove(position);
            notifyItemRemoved(getSavedSectionStart() + position);
            if (savedSearches.size() == 0) {
                notifyItemRemoved(getSavedHeaderPosition());
            }
        }
    }

    public void removeRecentSearch(int position) {
        if (recentSearches.size() > 0 && recentSearches.size() > position) {
            recentSearches.remove(position);
            // The recent header occupies position 0, so recent index i sits at adapter position i
            // + 1.
            notifyItemRemoved(position + 1);
            if (recentSearches.size() == 0) {
                notifyItemRemoved(0);
            }
        }
    }

    public void clearSavedSearches() {
        savedSearches.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(SearchesAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemDismiss(int position) {
        // Only saved rows react to a swipe; the position is converted to a saved index first, and
        // the listener must already be set because it is not null-checked here.
        if (getItemViewType(position) == 3) {
            listener.onSavedSearchSwiped(toSavedIndex(position));
        }
    }

    private boolean isRecentHeaderPosition(int position) {
        return (recentSearches.size() > 0 && position == 0);
    }

    private boolean isRecentPosition(int position) {
        // Relies on the header check running first in getItemViewType: with 2 recent searches
        // positions 0 to 2 pass, but position 0 was already claimed as the header.
        return (recentSearches.size() > 0 && position <= recentSearches.size());
    }

    private boolean isSavedHeaderPosition(int position) {
        return position == getSavedHeaderPosition();
    }

    private int getSavedHeaderPosition() {
        return getRecentHeaderCount() + recentSearches.size();
    }

    private int getSavedSectionStart() {
        return getRecentHeaderCount() + recentSearches.size() + getSavedHeaderCount();
    }

    final int toRecentIndex(int index) {
        return index - 1;
    }

    final int toSavedIndex(int index) {
        // Example with 2 recent and 3 saved: the section starts at 1 + 2 + 1 = 4, so adapter
        // position 6 maps to saved index 2.
        return index - this.getSavedSectionStart();
    }

    static class SearchesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.item_title)
        TextView title;
        @Bind(R.id.item_subtitle)
        @Nullable
        TextView subtitle;
        @Bind(R.id.view_action)
        @Nullable
        View action;
        @Bind(R.id.action_delete_all)
        @Nullable
        View deleteAll;

        final SearchesAdapter adapter;

        SearchesViewHolder(SearchesAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            ButterKnife.bind(this, itemView);
        }

        public void bindActionItem() {
            // The recent header hides the delete-all control, while the saved header routes its
            // clicks to onClick so they reach onDeleteAll.
            if (getItemViewType() == 0) { //RECENTS HEADER
                title.setText(R.string.label_recent_header);
                if (deleteAll != null) {
                    deleteAll.setVisibility(View.GONE);
                }
            } else if (getItemViewType() == 2) { //SAVED HEADER
                title.setText(R.string.action_delete_all);
                if (deleteAll != null) {
                    deleteAll.setOnClickListener(this);
                }
            }
        }

        public void bindSearch(AdsSearch search) {
            // Both the whole row and its action view click through onClick, which tells them apart
            // by view id.
            itemView.setOnClickListener(this);
            title.setText(search.getTitle());
            if(subtitle != null) {
                subtitle.setText(search.getSubtitle());
            }
            if(action != null) {
                action.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Clicks are dropped when no listener is set or the holder currently has no adapter
            // position.
            if(adapter.listener != null && position != RecyclerView.NO_POSITION) {
                switch (v.getId()) {
                    case R.id.view_action:
                        if (getItemViewType() == 1) {
                            adapter.listener.onRecentSearchAction(adapter.toRecentIndex(position));
                        } else {
                            adapter.listener.onSavedSearchAction(adapter.toSavedIndex(position));
                        }
                        break;
                    case R.id.action_delete_all:
                        adapter.listener.onDeleteAll();
                        break;
                    default:
                        AdsSearch search;
                        if (getItemViewType() == 1) {
                            search = adapter.getRecentSearch(adapter.toRecentIndex
                                    (position));
                        } else {
                            search = adapter.getSavedSearch(adapter.toSavedIndex
                                    (position));
                        }
                        // The lookup returns null for an out-of-range index, and such a click is
                        // ignored.
                        if (search != null) {
                            adapter.listener.onSearchClick(search);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Every position passed here is an index into the recent or saved list, already converted from
     * the adapter position.
     */
    public interface OnItemClickListener {
        void onRecentSearchAction(int position);

        void onSavedSearchAction(int position);

        void onSavedSearchSwiped(int position);

        void onDeleteAll();

        void onSearchClick(AdsSearch search);
    }
}
