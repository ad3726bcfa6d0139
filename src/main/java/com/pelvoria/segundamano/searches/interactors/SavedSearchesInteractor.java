/*
 * Applies saved-search rules for one user id and device id on top of a SavedSearchesDataSource. It
 * filters stored searches by owner. Before each write it adjusts the model's status, new-ads count
 * and Sync state, so the stored sync column records what changed.
 */
package com.pelvoria.segundamano.searches.interactors;

import com.pelvoria.segundamano.searches.dataSources.SavedSearchesDataSource;
import com.pelvoria.segundamano.searches.models.SavedSearch;

import java.util.ArrayList;
import java.util.Observable;

public class SavedSearchesInteractor extends Observable {

    SavedSearchesDataSource dataSource;
    private String user_id, deviceId;

    public SavedSearchesInteractor(SavedSearchesDataSource _savedSearchesDataSource, String _user_id, String _deviceId) {
        dataSource = _savedSearchesDataSource;
        user_id = _user_id;
        deviceId = _deviceId;
    }

    /**
     * With an empty user id, searches from this device are kept. Searches with an empty stored
     * user id are always kept, and with a non-empty user id, that user's own searches are kept
     * too. Example: the user id is empty, the device differs and the stored user id is empty. The
     * first test fails but the second passes, so the search is included.
     */
    public ArrayList<SavedSearch> get() {
        ArrayList<SavedSearch> allSavedSearches = dataSource.getAlertas();
        ArrayList<SavedSearch> savedSearches = new ArrayList<>();
        for (SavedSearch savedSearch : allSavedSearches) {
            if (user_id.equals("") && savedSearch.getDeviceId().equals(deviceId)) {
                savedSearches.add(savedSearch);
            }else if(savedSearch.getUserId().equals(user_id) || savedSearch.getUserId().equals("")){
                savedSearches.add(savedSearch);
            }
        }
        return savedSearches;
    }

    /**
     * Writes nothing when the count is already 0. Otherwise it clears the count, copies lastSent
     * into lastRead when present and marks the model READED, which becomes UPANDREAD if the model
     * was UPDATED.
     */
    public void reinit(SavedSearch savedSearch) {
        if ( ! savedSearch.getNewAds().equals("0")) {
            savedSearch.setNewAds("0");
            if (!savedSearch.getLastSent().equals("")) {
                savedSearch.setLastRead(savedSearch.getLastSent());
            }
            savedSearch.setSync(SavedSearch.Sync.READED);
            dataSource.updateAlerta(savedSearch);
        }
        dataSource.getAlertas();
    }

    public boolean remove(SavedSearch savedSearch) {
        boolean done;
        savedSearch.setSync(SavedSearch.Sync.DELETED);
        savedSearch.setNewAds("0");
        // A search with a start date but no end date is kept as a row with status deleted and sync
        // DELETED. Any other search is removed from the table.
        if ( ! savedSearch.getStartDate().equals("") && savedSearch.getEndDate().equals("")) {
            savedSearch.setStatus("deleted");
            savedSearch.setSync(SavedSearch.Sync.DELETED);
            done = dataSource.updateAlerta(savedSearch);
        } else {
            done = dataSource.deleteAlerta(savedSearch);
        }

        return done;
    }

    public void notifiedAllAlerts(){
        ArrayList<SavedSearch> allSavedSearches = dataSource.getAlertas();
        for( SavedSearch savedSearch : allSavedSearches ){
            dataSource.notifiedAlerta(savedSearch);
        }
    }

    public void changeStatusAlertas(SavedSearch savedSearch) {

        // Any status other than active, including the empty default, becomes active.
        if(savedSearch.getStatus().equals("active")){
            savedSearch.setStatus("inactive");
        }else{
            savedSearch.setStatus("active");
        }
        savedSearch.setSync(SavedSearch.Sync.UPDATED);
        dataSource.updateAlerta(savedSearch);
    }

    public String saveSearch(SavedSearch savedSearch) {
        return dataSource.createAlerta(savedSearch);
    }

    public void notifiedAlert(SavedSearch savedSearch) {
        dataSource.notifiedAlerta(savedSearch);
    }

    public boolean existSavedSearch(String asearch) {
        SavedSearch savedSearch = new SavedSearch();
        savedSearch.setAsearchString(asearch);
        return dataSource.existAlerta(savedSearch);
    }
}
