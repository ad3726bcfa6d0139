package com.pelvoria.segundamano.ads.presenter;

import com.pelvoria.segundamano.ads.dataSources.AdsListRepository;
import com.pelvoria.segundamano.ads.views.AdsListViewWithSavedSearches;
import com.pelvoria.segundamano.form.controllers.SearchController;
import com.pelvoria.segundamano.searches.interactors.LastSearchesInteractor;
import com.pelvoria.segundamano.searches.interactors.SavedSearchesInteractor;
import com.pelvoria.segundamano.searches.models.SavedSearch;
import com.pelvoria.segundamano.searches.models.Search;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes the repository. Every call to the view reads the current view field at that moment, so
 * after onPause the calls land on the no-op view.
 */
public class AdsListPresenter implements Observer {

    SavedSearchesInteractor savedSearchesInteractor;


    AdsListRepository dataSource;

    SearchController searchController;

    LastSearchesInteractor lastSearchesInteractor;

    private AdsListViewWithSavedSearches nullView; //View null por defecto
    /**
     * Vista actual en la que se muestran los anuncios.
     */
    AdsListViewWithSavedSearches view;

    /**
     * The view starts as the no-op view, so calls made before onResume never reach a real screen.
     */
    public AdsListPresenter(AdsListRepository dataSource,
                            SavedSearchesInteractor savedSearchesInteractor, SearchController searchController, LastSearchesInteractor lastSearchesInteractor) {
        this.dataSource = dataSource;
        this.savedSearchesInteractor = savedSearchesInteractor;
        this.searchController = searchController;
        this.lastSearchesInteractor = lastSearchesInteractor;
        nullView = new AdsListViewWithSavedSearches.NullAdsListViewWithSavedSearches();
        view = nullView;
    }


    /**
     * Inicializa el presenter con los parametros y obtiene los datos.
     */
    public void startSearch(String querySearch, final String order) {
        searchController.initForm();
        // The query and the order go through the same parser, one after the other, onto the same
        // form.
        searchController.setFromQueryString(querySearch);
        searchController.setFromQueryString(order);
        new Thread() {
            @Override
            public void run() {
                // Clearing all observers first leaves this presenter as the only one, so each
                // status change is handled once.
                dataSource.deleteObservers();
                dataSource.addObserver(AdsListPresenter.this);
                dataSource.init(searchController.getQuerySearch(), searchController.getOrder());
                Search search = new Search();
                search.name = dataSource.getSearchName();
                search.aSearchId = dataSource.getQuery();
                // An empty cat_group falls back to the plain category value.
                search.categoryId = dataSource.getValueFromSearchQuery("cat_group");
                if(search.categoryId.equals("")){
                    search.categoryId = dataSource.getValueFromSearchQuery("category");
                }
                // The search is recorded in the recent-searches list before any ads are fetched.
                lastSearchesInteractor.add(search);
                setStatusSavedSearches();
                dataSource.get();
            }
        }.start();
    }

    /**
     * Determina el estado del botón de búsqueda guardada.
     */
    private void setStatusSavedSearches() {
        // Si no la tenemos guardada, activamos la opción en la vista.
        if (!savedSearchesInteractor.existSavedSearch(dataSource.getQuery())) {
            view.enableSavedSearch();
        } else {
            view.disableSavedSearch();
        }
    }

    public void restoreSearch(String querySearch, final String order, final int totalAds) {
        searchController.initForm();
        searchController.setFromQueryString(querySearch);
        searchController.setFromQueryString(order);
        // Query and order are set on the caller's thread, before the restore starts.
        dataSource.setQuery(searchController.getQuerySearch());
        dataSource.setOrder(searchController.getOrder());
        new Thread() {
            @Override
            public void run() {
                dataSource.deleteObservers();
                dataSource.addObserver(AdsListPresenter.this);
                dataSource.restore(totalAds);
            }
        }.start();
    }

    /**
     * Vuelve a descargar los anuncios.
     */
    public void retry() {
        new Thread() {
            @Override
            public void run() {
                // Runs on the background thread, like every view call made from these threads.
                view.showLoading();
                dataSource.get();
            }
        }.start();
    }

    /**
     * Ligamos la vista de la actividad a la clase presenter.
     *
     * @param adsListView
     */
    public void onResume(AdsListViewWithSavedSearches adsListView) {
        // Assigned before the thread starts, so the thread renders into the new view.
        view = adsListView;
        // Suscribimos la clase actual a los eventos del la fuente de datos.
        dataSource.addObserver(this);
        new Thread() {
            @Override
            public void run() {
                // Si no la tenemos guardada, activamos la opción en la vista.
                if (!savedSearchesInteractor.existSavedSearch(dataSource.getQuery())) {
                    view.enableSavedSearch();
                } else {
                    view.disableSavedSearch();
                }

                // Status 3 shows content, 1 shows zero results and 4 shows a network error. Any
                // other value shows the loading state.
                if (dataSource.getStatus() == 3) {
                    showContent();
                } else if (dataSource.getStatus() == 1) {
                    view.showCeroResults();
                } else if (dataSource.getStatus() == 4) {
                    view.showNetworkError();
                } else {
                    view.showLoading();
                }

                // Si no la tenemos guardada, activamos la opción en la vista.
                if (!savedSearchesInteractor.existSavedSearch(dataSource.getQuery())) {
                    view.enableSavedSearch();
                }
            }
        }.start();
    }

    /**
     * Cuando la actividad está en pause, desligamos la clase presenter de la vista.
     */
    public void onPause() {
        // Swapping in the no-op view lets background threads that are still running finish without
        // touching a paused screen.
        view = nullView;
        dataSource.deleteObserver(this);
    }

    /**
     * Muestra los datos descargados o en su defecto los resultados vacíos.
     */
    private void showContent() {
        if (dataSource.getTotal() > 0) {
            view.notifyDataSetChanged();
            view.showContent(dataSource.getCurrentPosition());

            //Si se ha hecho scroll no hace falta scrollear en el siguiente refresco
            dataSource.setCurrentPosition(-1);
        } else {
            view.showCeroResults();
        }
    }

    /**
     * Guarda la búsqueda del usuario
     *
     * @param search
     */
    public void saveSearch(final SavedSearch search) {
        new Thread() {
            @Override
            public void run() {
                String result = savedSearchesInteractor.saveSearch(search);
                // Any result other than "OK", including "YA_EXISTE", shows the already-saved
                // message.
                if (result.equals("OK")) {
                    view.searchSaved();
                    view.disableSavedSearch();
                } else if (result.equals("YA_EXISTE")) {
                    view.searchAlreadySaved();
                } else {
                    view.searchAlreadySaved();
                }
            }
        }.start();
    }


    @Override
    public void update(Observable observable, Object data) {
        // The cast holds because this presenter only registers itself on dataSource.
        AdsListRepository result = (AdsListRepository) observable;
        // Statuses other than 1, 3 and 4 change nothing here. onResume covers them when the screen
        // comes back.
        switch (result.getStatus()) {
            case 1:
                view.showCeroResults();
                break;
            case 3:
                showContent();
                break;
            case 4:
                view.showNetworkError();
                break;
        }
    }
}
