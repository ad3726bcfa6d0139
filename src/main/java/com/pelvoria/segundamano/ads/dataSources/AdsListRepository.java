/*
 * Keeps the paged, filtered list of ads for one search and notifies observers when a load
 * finishes. load resets all state and clears the DAO, and it must run before refresh or getAd
 * because it creates the ads list and the first page parameters. refresh sends the current page,
 * category and filters to the API, appends the returned ads, saves them through the DAO and
 * reports the new status. getAd starts a background fetch of the next page when the caller nears
 * the end of what is loaded, so reads of ads and appends to it lock on the repository.
 */
package com.pelvoria.segundamano.ads.dataSources;

import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.utils.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

public class AdsListRepository extends Observable {

    /**
     * While this is set, getAd does not start another prefetch thread.
     */
    boolean loadingMore;

    private int status;

    private final JSONObject config;

    private String category;
    private String pageParams;
    private String filters;

    private int totalCount;
    private int selectedPosition;
    private String sort;

    private ArrayList<ListAd> ads;
    int page;

    private AdsDAOInterface dao;
    private final AdsListAPIInterface api;

    public AdsListRepository(AdsListAPIInterface api, AdsDAOInterface adsDao, JSONObject config) {
        this.loadingMore = false;

        this.api = api;
        this.config = config;
        this.dao = adsDao;
    }

    public void load(String filters, String category) {
        this.filters = filters;
        this.category = category;
        // First page: offset 0 with 25 ads, the same format that setPage builds.
        this.pageParams = "0 lim:25";
        this.ads = new ArrayList<>();
        this.totalCount = 0;
        this.page = 0;
        this.selectedPosition = -1;
        this.status = 2;
        this.sort = "";
        dao.clear();
    }

    /**
     * For example, page 0, category "2000" and filters "color:rojo" give "0 lim:25 2000
     * color:rojo".
     */
    private String buildQuery() {
        return String.format("%s %s %s", pageParams, category, filters);
    }

    void goToPage(int page) {
        setPage(page);
        refresh();
    }

    /**
     * Ads are appended, not replaced, so each page adds to the earlier ones. A zero count skips
     * both the append and the DAO save but still reports the status.
     */
    public void refresh() {
        AdsResult adsResult = api.fetchAds(buildQuery());

        // status 4 means error
        if(adsResult == null || adsResult.status == 4) {
            // On error the loaded ads and totalCount stay as they were.
            updateStatus(4);
        } else {
            totalCount = adsResult.count;

            if (totalCount > 0) {
                synchronized (this) {
                    // Locked because the prefetch thread runs this while getAdCount and getAdAt
                    // may read the list from another thread.
                    ads.addAll(adsResult.ads);
                }
                dao.saveAds(adsResult.ads);
            }

            updateStatus(adsResult.status);
        }
    }

    /**
     * Observers receive the status int as the notify argument; without setChanged, notifyObservers
     * would not call them.
     */
    void updateStatus(int status) {
        this.status = status;
        this.setChanged();
        this.notifyObservers(status);
    }

    public synchronized int getAdCount() {
        return ads != null ? ads.size(): 0;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getStatus() {
        return status;
    }

    public ListAd getAd(int position) {
        return getAdAt(position, true);
    }

    /**
     * Returns null before load or when pos is not below the loaded count, and in those cases no
     * prefetch is started.
     */
    private synchronized ListAd getAdAt(int pos, boolean prefetchIfNeeded) {
        ListAd ad = null;

        if (ads != null && ads.size() > pos ) {
            if (prefetchIfNeeded) {
                prefetchIfNeeded(pos);
            }

            ad = ads.get(pos);
        }

        return ad;
    }

    /**
     * With 25 ads loaded, 60 in total and pos 19, 25 - 19 = 6 is within the distance, so page + 1
     * is fetched on a new thread. If that fetch ends with status 4, the page is rolled back so a
     * later call retries the same page; loadingMore is cleared either way.
     */
    private void prefetchIfNeeded(int pos) {
        if (!loadingMore) {
            int prefetchDistance = 6;
            int loadedCount = ads.size();
            if (!loadingMore && loadedCount - pos <= prefetchDistance && totalCount > loadedCount) {
                loadingMore = true;

                Thread prefetchThread = new Thread() {
                    public void run() {
                        int nextPage = page + 1;
                        goToPage(nextPage);
                        if (status == 4) {
                            setPage(nextPage - 1);
                        }
                        loadingMore = false;
                    }
                };
                prefetchThread.start();
            }
        }

    }

    void setPage(int page) {
        this.page = page;
        // The offset is page times 25, so page 2 gives "50 lim:25".
        this.pageParams = String.format("%d lim:%d", this.page * 25, 25);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    // filters look like "key:value_id,value_id key2:value *:* keyword"
    public String getFilterValue(String filterName) {
        String filtervalue = "";

        if (filters != null) {
            // Text after the first "*:*" is the keyword; the text before it holds space-separated
            // key:value tokens.
            String[] parts = this.filters.split("\\*:\\*");
            String[] searchPars = parts[0].split(" ");
            String keyword = parts.length > 1?parts[1].trim():"";
            if (filterName.equals("keyword")) {
                filtervalue = keyword;
            } else {
                String[] searchParArray = searchPars;
                int searchParCount = searchPars.length;

                search:
                for(int i = 0; i < searchParCount; ++i) {
                    String searchPar = searchParArray[i];
                    if (searchPar.trim().length() > 0) {
                        // Tokens that do not split into exactly one key and one value are skipped.
                        String[] filterSet = searchPar.split(":");
                        if (filterSet.length == 2) {
                            String key = filterSet[0];
                            String[] values = filterSet[1].split(",");
                            if (key.equals(filterName)) {
                                HashSet<String> valuesWithOutIds = new HashSet();
                                String[] valueArray = values;
                                int valueCount = values.length;
                                int j = 0;

                                while(true) {
                                    if (j >= valueCount) {
                                        // Only the first token with a matching key is used. For
                                        // "brand:seat_12,ford_13" and the name "brand", "seat" and
                                        // "ford" are joined with commas in HashSet order, which
                                        // need not follow the input; a name that matches no token
                                        // returns "".
                                        filtervalue = Strings.join(",", valuesWithOutIds);
                                        break search;
                                    }

                                    String value = valueArray[j];
                                    String valueWithOutId = value.split("_")[0].trim();
                                    if (valueWithOutId.length() > 0 && !valuesWithOutIds.contains(valueWithOutId)) {
                                        valuesWithOutIds.add(valueWithOutId);
                                    }

                                    ++j;
                                }
                            }
                        }
                    }
                }
            }
        }

        return filtervalue;
    }

    /**
     * Synchronized on the repository, the same lock that guards the ads list.
     */
    public synchronized void addObserver(Observer o) {
        super.addObserver(o);
    }

    public synchronized void deleteObserver(Observer o) {
        super.deleteObserver(o);
    }
}
