/*
 * Shows recent searches in a RecyclerView: a header row at adapter position 0, then one row per
 * search, with the header counted only while the list is non-empty. The adapter keeps its own copy
 * of the searches. setSearches, removeSearch, removeSearchAt and clearSearches change that copy
 * and then send matching change notifications. Adapter positions are turned into search indexes by
 * adapterToSearchPosition, which steps back over the header. Clicks and swipe dismissals reach the
 * single OnLastSearchItemClickListener, if one is set, as search indexes or AdsSearch objects.
 */
package com.pelvoria.segundamano.searches.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.searches.models.AdsSearch;

import java.util.ArrayList;
import java.util.List;

public class LastSearchesAdapter extends RecyclerView.Adapter<LastSearchesAdapter.SearchesViewHolder> implements ItemTouchHelperAdapter{

	private static final int HEADER_TYPE = 0;
	private static final int REGULAR_TYPE = 1;
	
	private List<AdsSearch> searches = new ArrayList<>();
	private OnLastSearchItemClickListener listener;
	
	@Override
	public SearchesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case HEADER_TYPE:
				return createHeaderViewHolder(parent);
			case REGULAR_TYPE:
			default:
				return createSearchViewHolder(parent);
		}
	}

	private SearchesViewHolder createHeaderViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_last_searches_header, parent, false);
		return new SearchesViewHolder(view);
	}
	
	private SearchesViewHolder createSearchViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_last_searches, parent, false);
		return new SearchesViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SearchesViewHolder holder, int position) {
		// Branches on the view type fixed when the holder was created, so a header holder never
		// reaches bindSearch.
		switch (holder.getItemViewType()) {
			case HEADER_TYPE:
				holder.bindHeader();
				break;
			case REGULAR_TYPE:
			default:
				// Example: with searches [a, b, c], adapter position 2 maps to index 1, which is
				// b.
				holder.bindSearch(getSearch(adapterToSearchPosition(position)));
				break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeaderPosition(position)) {
			return HEADER_TYPE;
		}
		return REGULAR_TYPE;
	}

	@Override
	public long getItemId(int position) {
		// A search row uses the hash of its search id as its item id; the header always gets 0.
		switch (getItemViewType(position)) {
			case HEADER_TYPE:
				return 0L;
			case REGULAR_TYPE:
				AdsSearch search = getSearch(adapterToSearchPosition(position));
				if (search != null) {
					return search.getSearchId().hashCode();
				}
				return RecyclerView.NO_ID;
			default:
				return RecyclerView.NO_ID;
		}
	}
	
	private boolean isHeaderPosition(int position) {
		return position == 0;
	}

	@Override
	public int getItemCount() {
		// Example: 3 searches give 4 rows, the header plus 3; an empty list gives 0 rows, so no
		// header is shown.
		return searches.size() + getHeaderCount();
	}
	
	/**
	 * Takes a search index, not an adapter position, and returns null instead of throwing when the
	 * index is outside the list.
	 */
	AdsSearch getSearch(int position){
		try {
			return searches.get(position);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	void setSearches(List<AdsSearch> searches){
		this.searches.clear();
		// The elements are copied into the adapter's own list, so later changes to the caller's
		// list are not seen here.
		this.searches.addAll(searches);
		notifyDataSetChanged();
	}

	/**
	 * Matches by search id and records the adapter position of the last match, which is its search
	 * index plus one for the header.
	 */
	void removeSearch(AdsSearch search) {
		int removedPosition = 0;
		for (int i = 0; i < searches.size(); i++) {
			if(searches.get(i).getSearchId().equals(search.getSearchId())){
				searches.remove(i);
				removedPosition = i + 1;
			}
		}
		
		try{
			// Position 1 (the first search) and 0 (no match) both lead to a full refresh instead
			// of a single-row removal.
			if(removedPosition > 1){
				notifyItemRemoved(removedPosition);
			} else {
				notifyDataSetChanged();
			}
		}catch (IndexOutOfBoundsException e){}
	}

	/**
	 * position is a search index. The row is notified at position + 1 because of the header, which
	 * goes too with the last search, and indexes outside the list are ignored.
	 */
	void removeSearchAt(int position) {
		if(searches.size() > 0 && searches.size() > position){
			searches.remove(position);
			try{
				notifyItemRemoved(position + 1);
				if (searches.size() == 0) {
					notifyItemRemoved(0);//remove header too
				}
			}catch (IndexOutOfBoundsException e){}
		}
	}

	void clearSearches() {
		// Emptying the list also drops the header, because getHeaderCount falls to 0.
		searches.clear();
		notifyDataSetChanged();
	}

	void setOnItemClickListener(OnLastSearchItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemDismiss(int position) {
		switch (getItemViewType(position)) {
			case REGULAR_TYPE:
				if (listener != null) {
					listener.onSearchRowClick(adapterToSearchPosition(position));
				}
				break;
			case HEADER_TYPE:
			default:
				break;
		}
	}

	private int adapterToSearchPosition(int position) {
		// Maps an adapter position to a search index: 3 becomes 2, and 0, the header, is clamped
		// to 0 rather than -1.
		return position > 0 ? position - 1 : 0;
	}

	private int getHeaderCount() {
		// The header exists only while at least one search does.
		return searches.size() > 0 ? 1 : 0;
	}

	/**
	 * The header and search layouts share this holder. Fields missing from the inflated layout are
	 * null and are checked before use, except title.
	 */
	class SearchesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		@Bind(R.id.subtitle)
		TextView subtitle;
		
		@Bind(R.id.title)
		TextView title;

		@Bind(R.id.action)
		View action;

		@Bind(R.id.deleteAll)
		View deleteAll;
		
		SearchesViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		void bindHeader(){
			// This guard keeps the header text and the delete-all listener off search rows.
			if (getItemViewType() == HEADER_TYPE) {
				title.setText(R.string.last_searches_title);

				if (deleteAll != null) {
					deleteAll.setOnClickListener(this);
				}
			}
		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();//If position == NO_POSITION means the holder is not bound at the moment.
			if(listener != null && position != RecyclerView.NO_POSITION) {
				// Every clickable view shares this handler, so the view id picks the callback. A
				// tap on the row itself falls to the default branch.
				switch (view.getId()) {
					case R.id.action:
						listener.onActionClick(adapterToSearchPosition(position));
						break;
					case R.id.deleteAll:
						listener.onDeleteAllClick();
						break;
					default:
						AdsSearch search = getSearch(adapterToSearchPosition(position));
						listener.onSearchItemClick(search);
						break;
				}
			}
		}
		
		void bindSearch(AdsSearch search) {
			if(search != null) {
				// The whole row is clickable and goes through onClick's default branch to
				// onSearchItemClick.
				itemView.setOnClickListener(this);

				if(search.getSearchTitle() != null && !search.getSearchTitle().isEmpty()) {
					title.setText(search.getSearchTitle());
					if (subtitle != null) {
						subtitle.setText(search.getSearchLocation());
					}
				} else {
					// With no title, the row shows the all-categories string instead, and the
					// subtitle is not set.
					title.setText(R.string.saved_search_all_categories_title);
				}
				
				if (action != null) {
					action.setOnClickListener(this);
				}
			}
		}
		
	}

	/**
	 * Adds header and row callbacks to the single-search click. The positions passed are search
	 * indexes, already shifted past the header.
	 */
	public interface OnLastSearchItemClickListener extends OnSearchItemClickListener{
		void onDeleteAllClick();
		void onActionClick(int position);

		void onSearchRowClick(int position);
	}
}
