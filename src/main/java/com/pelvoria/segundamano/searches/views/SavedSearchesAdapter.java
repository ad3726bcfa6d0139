/*
 * Shows saved searches in a RecyclerView under a header row at adapter position 0, which is
 * present even when there are no searches. The header carries the title and, while setLoggedIn has
 * marked the user as logged out, a message that opens the sign-in screen. Each search row shows a
 * title, a location and a bell button whose icon and tint follow the search's alert state. Row,
 * action and bell clicks and swipe dismissals reach OnSavedSearchItemClickListener as search
 * indexes or AdsSearch objects. updateNotificationState swaps in a search with the new alert state
 * so its bell redraws.
 */
package com.pelvoria.segundamano.searches.views;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;

import java.util.ArrayList;
import java.util.List;

public class SavedSearchesAdapter extends RecyclerView.Adapter<SavedSearchesAdapter.SearchesViewHolder> implements ItemTouchHelperAdapter{

	private static final int HEADER_TYPE = 0;
	private static final int REGULAR_TYPE = 1;

	private List<AdsSearch> searches = new ArrayList<>();
	private OnSavedSearchItemClickListener listener;
	private boolean loggedIn;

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
		View view = inflater.inflate(R.layout.row_saved_searches_header, parent, false);
		// The sign-in listener is set once, at creation, with no null check, so the header layout
		// must contain loginRequiredMessage.
		View loginTextView = view.findViewById(R.id.loginRequiredMessage);
		loginTextView.setOnClickListener(v -> SignInRegisterActivity.launch(v.getContext()));
		return new SearchesViewHolder(view);
	}
	
	private SearchesViewHolder createSearchViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.row_new_saved_searches, parent, false);
		return new SearchesViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SearchesViewHolder holder, int position) {
		switch (holder.getItemViewType()) {
			case HEADER_TYPE:
				holder.bindHeader();
				break;
			case REGULAR_TYPE:
			default:
				// Example: adapter position 1 is the first search, index 0.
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
		// A search row uses the hash of its search id as its item id; the header gets 0.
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
		// Example: 2 searches give 3 rows, and an empty list still gives 1 row, the header alone.
		return searches.size() + getHeaderCount();
	}

	private int getHeaderCount() {
		return 1;
	}

	/**
	 * Takes a search index and returns null, instead of throwing, when the index is outside the
	 * list.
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
		this.searches.addAll(searches);
		notifyDataSetChanged();
	}

	void addSearch(AdsSearch search) {
		// Both branches put the new search first, so it appears at adapter position 1, just below
		// the header.
		if(searches.size() > 0) {
			searches.add(0, search);
		} else {
			searches.add(search);
		}
		notifyItemInserted(1);
	}

	void removeSearchAt(int position) {
		// Takes a search index. Indexes at or past the end are ignored, and the row notified is
		// position + 1.
		if(searches.size() > 0 && searches.size() > position){
			searches.remove(position);
			notifyItemRemoved(position + 1);
			if (searches.size() == 0) {
				notifyItemChanged(0);//the header stays, always counted: rebound, not removed
			}
		}
	}

	void setOnItemClickListener(OnSavedSearchItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemDismiss(int position) {
		switch (getItemViewType(position)) {
			case REGULAR_TYPE:
				// A swiped search row is reported as an action click with its search index; swipes
				// on the header do nothing.
				listener.onActionClick(adapterToSearchPosition(position));
				break;
			case HEADER_TYPE:
				break;
			default:
				break;
		}
	}

	void setLoggedIn(boolean isLoggedIn){
		// No change notification is sent, so the header's login message changes only the next time
		// the header is bound.
		loggedIn = isLoggedIn;
	}

	private int adapterToSearchPosition(int position) {
		return position > 0 ? position - 1 : 0;
	}

	void updateNotificationState(String searchId, boolean newState){
		for (int i = 0; i < searches.size(); i++) {
			AdsSearch prevSearch = searches.get(i);
			if(prevSearch.getSearchId().equals(searchId)) {
				// The AdsSearch is rebuilt from its filtered search and the new alert flag rather
				// than changed in place. Each match triggers a full refresh so the bell redraws.
				searches.set(i, new AdsSearch(prevSearch.getFilteredSearch(), newState));
				notifyDataSetChanged();
			}
		}
	}

	class SearchesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		@Bind(R.id.subtitle)
		TextView subtitle;

		@Bind(R.id.title)
		TextView title;

		@Bind(R.id.action)
		View action;

		@Bind(R.id.deleteAll)
		View deleteAll;

		@Bind(R.id.loginRequiredMessage)
		View loginRequiredMessage;

		@Bind(R.id.saved_searches_notification_toggle)
		ImageButton notificationsToggleButton;

		SearchesViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		void bindHeader(){
			if (getItemViewType() == HEADER_TYPE) {
				title.setText(R.string.saved_searches_title);

				if(deleteAll != null){
					// The delete-all control is always hidden in this header.
					deleteAll.setVisibility(View.GONE);
				}
				if(loginRequiredMessage != null) {
					int loginVisibility;
					// The login message is shown only while loggedIn is false.
					if(!loggedIn) {
						loginVisibility = View.VISIBLE;
					} else {
						loginVisibility = View.GONE;
					}
					loginRequiredMessage.setVisibility(loginVisibility);
				}
			}
		}

		@Override
		public void onClick(View view) {
			int position = getAdapterPosition();//If position == NO_POSITION means the holder is not bound at the moment.
			if(listener != null && position != RecyclerView.NO_POSITION) {
				// Action, bell and row clicks all land here, and the view id picks the callback. A
				// tap on the row itself falls to the default branch.
				switch (view.getId()) {
					case R.id.action:
						listener.onActionClick(adapterToSearchPosition(position));
						break;
					case R.id.saved_searches_notification_toggle:
						listener.onNotificationToggleClick(adapterToSearchPosition(position));
						break;
					default:
						AdsSearch search = getSearch(adapterToSearchPosition(position));
						// getSearch can return null, and then no callback fires.
						if(search != null) {
							listener.onSearchItemClick(search);
						}
						break;
				}
			}
		}

		void bindSearch(AdsSearch search) {
			if(search != null) {
				itemView.setOnClickListener(this);

				if(search.getSearchTitle() != null && !search.getSearchTitle().isEmpty()) {
					title.setText(search.getSearchTitle());
					if (subtitle != null) {
						subtitle.setText(search.getSearchLocation());
					}
				} else {
					title.setText(R.string.saved_search_all_categories_title);
				}

				if (action != null) {
					action.setOnClickListener(this);
				}
				if (notificationsToggleButton != null) {
					notificationsToggleButton.setOnClickListener(this);
					int iconToUse;
					int tintColor;
					// An active alert gets the bell-on icon tinted egg; otherwise the bell-off
					// icon is tinted grey5.
					if(search.getAlertActive()){
						iconToUse = R.drawable.ic_bell_on;
						tintColor = notificationsToggleButton.getResources().getColor(R.color.egg);
					} else {
						iconToUse = R.drawable.ic_bell_off;
						tintColor = notificationsToggleButton.getResources().getColor(R.color.grey5);
					}
					Drawable drawable = notificationsToggleButton.getResources().getDrawable(iconToUse);
					DrawableCompat.setTint(drawable, tintColor);
					notificationsToggleButton.setImageDrawable(drawable);
				}
			}
		}

	}

	/**
	 * The positions passed to these callbacks are search indexes, already shifted past the header.
	 */
	public interface OnSavedSearchItemClickListener extends OnSearchItemClickListener{
		void onActionClick(int position);

		void onNotificationToggleClick(int position);
	}
}
