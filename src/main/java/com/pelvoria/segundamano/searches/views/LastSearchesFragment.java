/*
 * Shows the user's recent searches in a list and acts as the LastSearchesView for a
 * LastSearchesPresenter. The presenter calls the show and update methods from background threads,
 * so each one posts its work to the UI thread and null-checks views that onDestroyView may have
 * cleared. onResume starts a load and onPause stops observer updates. A tapped row goes to the
 * presenter, which calls back openAdsList to forward the query to the host activity.
 */
package com.pelvoria.segundamano.searches.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.searches.models.Search;
import com.pelvoria.segundamano.searches.presenters.LastSearchesPresenter;
import com.pelvoria.segundamano.segundamanoApplication;
import com.pelvoria.segundamano.tracking.Xiti;

import java.util.ArrayList;

public class LastSearchesFragment extends Fragment implements LastSearchesView {
    /**
     * Backs listView; setupAdapter recreates it with each new view, so content from a previous
     * view is not kept.
     */
    private SearchesAdapter _mAdapter;

    private OnOpenAdsListInteractionListener mListener;

    @InjectView(R.id.listLastSearches)
    ListView listView;
    @InjectView(R.id.Loading)
    LinearLayout loading;
    @InjectView(R.id.CeroResultadosStub)
    ViewStub ceroResultadosStub;
    @InjectView(R.id.layoutListLastSearches)
    LinearLayout lastSearchesContent;
    /**
     * Lazily inflated from ceroResultadosStub the first time zero results are shown; it is null
     * until then and again after onDestroyView.
     */
    private RelativeLayout ceroresultados;

    private LastSearchesPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Caps each load at 10 searches.
        presenter = new LastSearchesPresenter(segundamanoApplication.getContext().lastSearchesInteractor, this, 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_last_searches, container, false);
        ButterKnife.inject(this, v);
        setupAdapter();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views so UI-thread runnables that arrive late skip them.
        // ceroresultados is cleared too, because the next view brings a fresh stub.
        ButterKnife.reset(this);
        ceroresultados = null;
    }

    private void setupAdapter() {
        _mAdapter = new SearchesAdapter(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter item is already a Search; the presenter passes its id back through
                // openAdsList.
                presenter.openSearch((Search)_mAdapter.getItem(position));
            }
        });

        listView.setAdapter(_mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.load();
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnOpenAdsListInteractionListener, otherwise attach
        // throws ClassCastException.
        try {
            mListener = (OnOpenAdsListInteractionListener)activity;
        } catch (ClassCastException e){
            throw new ClassCastException(activity.toString()+ " must implement OnSearchInteractionListener");
        }
        Xiti.marcarLastSearches();
    }

    @Override
    public void openAdsList(final String searchQuery) {
        // Called from the presenter's worker thread, so the listener call is posted to the UI
        // thread, with an empty analytics label.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                mListener.onOpenAdsListInteraction(searchQuery,"");
            }
        });
    }

    @Override
    public void showLoading() {
        // Each visibility change is guarded because this can run after onDestroyView has nulled
        // the injected views.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }

                if (ceroresultados != null) {
                    ceroresultados.setVisibility(View.GONE);
                }

                if (lastSearchesContent != null) {
                    lastSearchesContent.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showCeroResults() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // A ViewStub can be inflated only once, so the inflated layout is cached and
                // reused on later calls.
                if (ceroresultados == null && ceroResultadosStub != null) {
                    ceroresultados = (RelativeLayout) ceroResultadosStub.inflate();
                }

                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }

                if (ceroresultados != null) {
                    ceroresultados.setVisibility(View.VISIBLE);
                }

                if (lastSearchesContent != null) {
                    lastSearchesContent.setVisibility(View.GONE);
                }


            }
        });
    }

    @Override
    public void showContent(final ArrayList<Search> searches) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Clearing before adding makes the adapter hold exactly the given list; each add
                // notifies the ListView.
                _mAdapter.clear();
                for (Search search : searches) {
                    _mAdapter.add(search);
                }

                if (ceroresultados != null) {
                    ceroresultados.setVisibility(View.GONE);
                }

                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }

                if (lastSearchesContent != null) {
                    lastSearchesContent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void update(final ArrayList<Search> searches) {
        // Replaces the adapter contents only, leaving loading and zero-results visibility as they
        // are.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                _mAdapter.clear();
                for (Search search : searches) {
                    _mAdapter.add(search);
                }
            }
        });
    }

    /**
     * Adapter over Search rows that shows each search's name and reuses row views through a tagged
     * ViewHolder.
     */
    public class SearchesAdapter extends ArrayAdapter<Search> {
        public SearchesAdapter(Context context) {
            super(context, R.layout.row_last_searches);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder viewHolder;

            // A null convertView means there is no recycled row, so one is inflated and its holder
            // attached as the tag; later reuses then skip the id lookups.
            if (v == null) {
                v = View.inflate(parent.getContext(), R.layout.row_last_searches, null);
                viewHolder = new ViewHolder(v);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }

            Search search = getItem(position);

            viewHolder.Name.setText(search.name);

            return v;
        }

        public class ViewHolder {
            @InjectView(R.id.name)
            TextView Name;

            public ViewHolder(View v) {
                ButterKnife.inject(this, v);
            }
        }
    }
}
