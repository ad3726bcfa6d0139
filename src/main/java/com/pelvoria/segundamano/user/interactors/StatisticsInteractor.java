/*
 * Loads the user's ads with their expiration date, view count and reply count, and turns each JSON
 * entry into a ListAd. retrieveAdList sets retrievingAds and makes the blocking request. On status
 * OK it stores any new action token on the User singleton and rebuilds adList from the ads entry.
 * parseListAd checks a static set of ids filled by markAdAsDeleted, so an ad marked deleted shows
 * the deleted status whenever a later list is parsed, by this or any other instance.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.user.entities.UserAPI;
import com.pelvoria.segundamano.user.entities.UserAPIInterface;
import com.pelvoria.segundamano.user.models.User;
import com.pelvoria.segundamano.user.remote.UserRemoteDataInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsInteractor implements StatisticsInteractorInterface {

    /**
     * Static, so it is shared by every instance and by the static parseListAd; nothing here
     * removes ids from it.
     */
    private static HashSet<String> deletedAds = new HashSet<>();

    private UserRemoteStatusInterface.State remoteStatus;
    private Map<UserRemoteStatusInterface.ErrorType, String> errorTypes;
    private UserAPIInterface api;
    /**
     * Refilled on each successful retrieval that carries ads; getAdList returns this same list,
     * not a copy.
     */
    private ArrayList<ListAd> adList;

    public StatisticsInteractor(UserRemoteDataInterface userRemoteDataInterface) {
        setRemoteStatus(UserRemoteStatusInterface.State.initial);
        api = new UserAPI(userRemoteDataInterface);
        adList = new ArrayList<>();
    }

    @Override
    public void retrieveAdList(String token, String actionToken) {
        this.setRemoteStatus(UserRemoteStatusInterface.State.retrievingAds);

        callbackRetrieveAdList(api.retrieveAdList(token, actionToken));
    }

    private void callbackRetrieveAdList(Map map) {
        if (map != null) {
            if (map.get("status") != null && map.get("status").equals("OK")) {
                // The success state is set before the ads are parsed, so if the ads entry is
                // missing the old list stays and the state is still adsRetrieved.
                this.setRemoteStatus(UserRemoteStatusInterface.State.adsRetrieved);
                if (map.get("actionToken") != null && !map.get("actionToken").equals("")) {
                    User.getInstance().setActionToken(map.get("actionToken").toString());
                }

                if (map.get("ads") != null) {
                    // The ads entry must be a list of JSONObject; a value of another type throws a
                    // ClassCastException that nothing here catches.
                    ArrayList<JSONObject> arrayList = (ArrayList<JSONObject>) map.get("ads");
                    adList.clear();

                    for(JSONObject adInfo : arrayList) {
                        adList.add(parseListAd(adInfo));
                    }
                }
            } else {
                this.setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{put(ErrorType.retrieveAds, "");}});
            }
        } else {
            this.setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{put(ErrorType.connection, "");}});
        }
    }

    @Override
    public UserRemoteStatusInterface.State getRemoteStatus() {
        return remoteStatus;
    }
    @Override
    public Map<UserRemoteStatusInterface.ErrorType, String> getErrorTypes() {
        return errorTypes;
    }

    @Override
    public void setRemoteStatus(UserRemoteStatusInterface.State newState) {
        this.remoteStatus = newState;
    }

    @Override
    public void setRemoteErrorStatusWithType(Map<UserRemoteStatusInterface.ErrorType, String> newErrorTypes) {
        this.remoteStatus = UserRemoteStatusInterface.State.error;
        this.errorTypes = newErrorTypes;
    }

    @Override
    public ArrayList<ListAd> getAdList() {
        return adList;
    }

    // Remembers the ad so that ads parsed later with the same id get the deleted status
    public void markAdAsDeleted(String list_id) {
        // Null and empty ids are ignored; an id marked once stays marked.
        if (list_id != null && !list_id.isEmpty() && !deletedAds.contains(list_id))
            deletedAds.add(list_id);
    }

    /**
     * optString gives an empty string for any missing key, so a ListAd is built even from a sparse
     * entry.
     */
    public static ListAd parseListAd(JSONObject ad){
        ListAd listAd = new ListAd();
        listAd.setList_id(ad.optString("list_id"));
        listAd.setSubject(ad.optString("subject"));
        listAd.setCategory(ad.optString("category"));
        listAd.setImage(ad.optString("ad_image"));
        listAd.setPrice(ad.optString("price"));
        listAd.setUrl(ad.optString("ad_url"));
        listAd.expiration_date = ad.optString("expiration_date");
        listAd.total_ad_views = ad.optString("ad_view_value");
        listAd.total_ad_replies = ad.optString("ad_replies_value");


        listAd.setUserId("");
        listAd.setStatus("");
        // For example, after markAdAsDeleted("42") an entry with list_id 42 gets status deleted,
        // while other ads keep the empty status.
        if (deletedAds.contains(listAd.getList_id()))
            listAd.setStatus("deleted");
        listAd.setSync(ListAd.Sync.SYNCHRONIZED);

        return listAd;
    }
}
