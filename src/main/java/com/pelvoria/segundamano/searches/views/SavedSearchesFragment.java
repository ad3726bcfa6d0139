/*
 * Shows the user's saved searches in a list and turns taps into presenter calls; the presenter
 * answers through the SavedSearchesView callbacks, which switch between loading, empty and list
 * states. The presenter is built in onCreate, the list is wired in onCreateView, and
 * presenter.load runs on every onResume. onAttach and onPause each start a non-forced sync
 * service. Every callback posts its UI work through runOnUiThread, so the presenter may call it
 * from any thread.
 */
package com.pelvoria.segundamano.searches.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.searches.models.SavedSearch;
import com.pelvoria.segundamano.searches.presenters.SavedSearchesPresenter;
import com.pelvoria.segundamano.segundamanoApplication;
import com.pelvoria.segundamano.services.SyncIntentServiceOperation;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.Constantes;
import com.at.ATTag;

import java.util.ArrayList;

public class SavedSearchesFragment extends Fragment implements SavedSearchesView {
	
	private SearchesAdapter _mAdapter;
	private LayoutInflater _mInflaterRows;
	/**
	 * Host activity, cast and stored in onAttach; openAdsList forwards the chosen query to it.
	 */
	private OnOpenAdsListInteractionListener mListener;
	private LinearLayout loading;
	/**
	 * Stays null until showCeroResults inflates the stub, which is why the other state methods
	 * check it before hiding it.
	 */
	private LinearLayout ceroresultados;
	private LinearLayout alertascontent;
	private ListView listView;

	private SavedSearchesPresenter presenter; 
	private View fragmentView;

	public SavedSearchesFragment() { }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter takes the application's shared interactor and this fragment as its view,
		// so it exists before any view callback can fire.
		presenter = new SavedSearchesPresenter(segundamanoApplication.getContext().savedSearchesInteractor, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_searches, container, false);
		setupView();
		return fragmentView;
	}

	private void setupView() {
		loading = (LinearLayout) fragmentView.findViewById(R.id.Loading);
		alertascontent = (LinearLayout) fragmentView.findViewById(R.id.layoutListaAlertas);
		listView = (ListView) fragmentView.findViewById(R.id.listAlertas);
		_mAdapter = new SearchesAdapter(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// Tapping a row hands its SavedSearch to the presenter; the list opens only when
		    	// the presenter calls openAdsList back.
		    	presenter.openSearch((SavedSearch) _mAdapter.getItem(position));
		    }
		});
		listView.setAdapter(_mAdapter);
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener; a failed cast is rethrown with a message that
            // names the activity.
            mListener = (OnOpenAdsListInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSearchInteractionListener");
        }

        // The tracking tag is set up in HTTPS mode before the Xiti call further down.
        ATTag.init(getActivity(), Constants.SUBDOMAIN, Constants.SITEID, Constantes.SUBSITE).setModeHttps(true);
        // Trigger a non-forced background sync of the saved searches
        Intent msgIntent = new Intent(getActivity(), SyncIntentServiceOperation.class);
		msgIntent.putExtra("forced", false);
		getActivity().startService(msgIntent);
		Xiti.marcarAlertas();
    }

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after returning from another screen.
		presenter.load();
	}

	@Override
	public void onPause() {
		presenter.onPause();
		super.onPause();
		// A second non-forced sync is requested on leaving, with the same extra as the one in
		// onAttach.
		Intent msgIntent = new Intent(getActivity(), SyncIntentServiceOperation.class);
		msgIntent.putExtra("forced", false);
		getActivity().startService(msgIntent);
	}

	@Override
	public void showLoading() {
		// runOnUiThread runs the block at once when already on the main thread, and otherwise
		// queues it there.
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				loading.setVisibility(View.VISIBLE);
				if (ceroresultados != null) ceroresultados.setVisibility(View.GONE);
				if (alertascontent != null) alertascontent.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void showCeroResults() {
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// A ViewStub can be inflated only once, so the inflated layout is kept and reused
				// on later empty results.
				if (ceroresultados == null) {
					ViewStub ceroResultadosStub = (ViewStub) fragmentView.findViewById(R.id.CeroResultadosStub);
					ceroresultados = (LinearLayout) ceroResultadosStub.inflate();
				}
				loading.setVisibility(View.GONE);
				ceroresultados.setVisibility(View.VISIBLE);
				alertascontent.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void openAdsList(final String searchQuery) {
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				_mAdapter.notifyDataSetChanged();
				// The second listener argument is always an empty string here.
				mListener.onOpenAdsListInteraction(searchQuery, "");
			}
		});
	}

	@Override
	public void showContent(final ArrayList<SavedSearch> searches) {
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Clearing and then re-adding replaces every row; ArrayAdapter notifies the
				// ListView on each add by default.
				_mAdapter.clear();
				for (SavedSearch search : searches) {
					_mAdapter.add(search);
				}
				loading.setVisibility(View.GONE);
				if (ceroresultados != null) ceroresultados.setVisibility(View.GONE);
				alertascontent.setVisibility(View.VISIBLE);
				// The presenter is told every alert has been shown only after the list is visible.
				presenter.notifiedAllAlerts();
			}
		});
	}

	@Override
	public void update(final ArrayList<SavedSearch> searches) {
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This is the same replacement as showContent, but the loading, empty and list
				// visibility is left as it is.
				_mAdapter.clear();
				for (SavedSearch search : searches) {
					_mAdapter.add(search);
				}
			}
		});
	}

	@Override
	public void removeSearchFromList(final SavedSearch search) {
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// ArrayAdapter.remove finds the row through SavedSearch.equals.
				_mAdapter.remove(search);
			}
		});
	}

	@Override
	public void failedToRemoveSearch(SavedSearch savedSearch) {
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(fragmentView.getContext(), R.string.alerta_eliminada_ko, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void updateSearchStatus(final SavedSearch search) {
		this.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Rows are matched by getAsearchString, and the loop stops at the first hit
				// because pos is no longer negative; with rows A, B, C and B matching, pos becomes
				// 1.
				int pos = -1;
				for (int x = 0; (x < _mAdapter.getCount() && pos < 0); x++) {
					if (_mAdapter.getItem(x).getAsearchString().equals(search.getAsearchString())) pos = x;
				}

				// Only refresh the row if it is currently visible on screen
				if (pos >= 0) {
					// getChildAt counts only on-screen children, so the index is relative to the
					// first visible row: first visible 5 and pos 7 give child 2. Rows outside the
					// visible range are left untouched.
					int start = listView.getFirstVisiblePosition();
					if (start <= pos && pos <= listView.getLastVisiblePosition()) {
						View view = listView.getChildAt(pos - start);
						SearchesAdapter.ViewHolder holder = (SearchesAdapter.ViewHolder) view.getTag();

						// Only the exact status "active" selects the coloured icon; any other
						// value is treated as off.
						if (search.getStatus().equals("active")) {
							holder.alertStatus.setImageResource(R.drawable.ic_alert_color);
							Toast.makeText(fragmentView.getContext(), R.string.alertas_activar_notificaciones, Toast.LENGTH_SHORT).show();
						} else {
							holder.alertStatus.setImageResource(R.drawable.ic_alertoff);
							Toast.makeText(fragmentView.getContext(), R.string.alertas_desactivar_notificaciones, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	public class SearchesAdapter extends ArrayAdapter<SavedSearch> {

		public SearchesAdapter(Context context) {
			super(context, R.layout.row_saved_searches);
			// The inflater is fetched once and kept in the fragment field that getView uses.
			if (_mInflaterRows == null) {
				_mInflaterRows = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// New rows are inflated and their lookups cached in a ViewHolder tag; recycled rows
			// reuse that tag instead of searching the views again.
			if (convertView == null) {
				convertView = _mInflaterRows.inflate(R.layout.row_saved_searches, parent, false);

				holder = new ViewHolder();

				holder.frontAlertContent = (LinearLayout) convertView.findViewById(R.id.frontAlertContent);
				holder.Name = (TextView) convertView.findViewById(R.id.name);
				holder.Link = (TextView) convertView.findViewById(R.id.link);
				holder.askDelete = (ImageButton) convertView.findViewById(R.id.delete_alert);
				holder.alertStatus = (ImageButton) convertView.findViewById(R.id.change_status_alert);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder.frontAlertContent != null) {
				// The background is reset on every bind so a recycled row never keeps another
				// row's state.
				holder.frontAlertContent.setBackgroundResource(R.drawable.normal_alert_button_bkg_selector);
			}

			final SavedSearch savedSearch = getItem(position);

			if (!savedSearch.getName().equals("")) holder.Name.setText(savedSearch.getName());
			else holder.Name.setText("");

			// getNewAds is a numeric string, or parseInt throws NumberFormatException. "0" gives
			// the grey show-ads text, above 100 gives a fixed over-100 text, and "1" uses the
			// singular label; otherwise, for example, "42" becomes "42 " plus the plural label.
			if (!savedSearch.getNewAds().equals("0")) {
				if (Integer.parseInt(savedSearch.getNewAds()) > 100) {
					holder.Link.setText(R.string.alertas_mostrar_mas_100_nuevos);
					holder.Link.setTextColor(Color.parseColor("#FF9326"));
				} else if (Integer.parseInt(savedSearch.getNewAds()) == 1) {
					holder.Link.setText(savedSearch.getNewAds() + " " + getResources().getString(R.string.alertas_mostrar_nuevo));
					holder.Link.setTextColor(Color.parseColor("#FF9326"));
				} else {
					holder.Link.setText(savedSearch.getNewAds() + " " + getResources().getString(R.string.alertas_mostrar_nuevos));
					holder.Link.setTextColor(Color.parseColor("#FF9326"));
				}
			} else {
				holder.Link.setText(R.string.alertas_mostrar_anuncios);
				holder.Link.setTextColor(Color.parseColor("#999999"));
			}

			if (savedSearch.getStatus().equals("active")) {
				holder.alertStatus.setImageResource(R.drawable.ic_alert_color);
			} else {
				holder.alertStatus.setImageResource(R.drawable.ic_alertoff);
			}

			// Listeners are set again on every bind so that a recycled row acts on its current
			// savedSearch rather than the one it first showed.
			holder.askDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					builder.setPositiveButton("aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// presenter.remove runs only when the user confirms; cancel just
							// closes the dialog.
							presenter.remove(savedSearch);
						}
					});

					builder.setNegativeButton("cancelar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					builder.setMessage("¿Estás seguro de que quieres eliminar la alerta?");

					AlertDialog dialog = builder.create();
					dialog.show();
				}
			});

			holder.alertStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The status toggle goes straight to the presenter with no confirmation.
					presenter.changeStatusAlertas(savedSearch);
				}
			});

			return convertView;
		}

		/**
		 * Kept as each row's tag, it is read both by getView and by updateSearchStatus.
		 */
		public class ViewHolder {
			public LinearLayout frontAlertContent;
			public TextView Name;
			public TextView Link;
			public ImageButton askDelete;
			public ImageButton alertStatus;
		}
	}
}
