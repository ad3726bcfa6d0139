/*
 * Fetches full ad records for a set of favorite IDs and turns each one into a ListAd.
 * loadFavorites builds a single query for all the IDs, sends it through NetworkUtils as an
 * encrypted POST to the list URL, checks and parses the JSON reply, and passes each non-null
 * element of its "result" array to parseAd. parseAd copies the ad fields, formats the price, and
 * looks up category, region and municipality names in the BConf dictionaries. A bad URI,
 * unparseable JSON or a non-integer price makes loadFavorites return null instead of a partial
 * list.
 */
package com.pelvoria.segundamano.favorites.dataSources;

import android.text.Html;
import android.text.TextUtils;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.utils.JSONObjectUtils;
import com.pelvoria.segundamano.utils.NetworkUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

public class FavoritesAPIImpl implements FavoritesAPI {
    @Override
    public ArrayList<ListAd> loadFavorites(Collection<String> favIDs) {
        // Stays null on every failure path, so callers can tell a failed load (null) from a
        // successful load with no ads (empty list).
        ArrayList<ListAd> favorites = null;

        URI uri = null;
        try {
            uri = new URI(Constants.LIST_URL);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }

        // The ID count goes after "lim:" and the comma-joined IDs after "id:", e.g. IDs
        // {"12","34"} give "0 lim:2 id:12,34".
        String post = "0 lim:" + favIDs.size() + " id:" + TextUtils.join(",", favIDs);

        NetworkUtils com = new NetworkUtils();
        String response = com.sendEncryptedPostRequest(uri, post);

        // A reply that is not valid JSON, including a failed request, gives null rather than an
        // empty list.
        if (JSONObjectUtils.isJSONValid(response)) {
            com.pelvoria.segundamano.json.JSONObject json;
            try {
                json = new com.pelvoria.segundamano.json.JSONObject(response);
            } catch (com.pelvoria.segundamano.json.JSONException e) {
                return null;
            }
            // The list is created only after the reply parses, so a reply with a missing or empty
            // "result" array returns an empty list.
            favorites = new ArrayList<>();
            JSONArray items = json.l("result");
            if (items != null && items.a() > 0) {
                for (int n = 0; n < items.a(); n++) {
                    // Entries for which d(n) gives null are skipped, so the result can hold fewer
                    // ads than IDs were requested.
                    if (items.d(n) == null) {
                        continue;
                    }
                    try {
                        favorites.add(parseAd(items.d(n)));
                    } catch (NumberFormatException e) {
                        // One ad with a malformed price discards the ads already parsed and fails
                        // the whole load.
                        return null;
                    }
                }
            }
            return favorites;
        } else {
            return null;
        }
    }

    private static ListAd parseAd(com.pelvoria.segundamano.json.JSONObject object) {
        ListAd ad = new ListAd();

        ad.setId(object.n("ID"));
        ad.setCategory(object.n("category".trim()));
        ad.setDate(object.n("date".trim()));
        ad.setTime(object.n("time".trim()));
        ad.setSubject(Html.fromHtml(object.n("subject".trim())).toString());
        ad.setImage(object.n("image".trim()));
        ad.setAdType(object.n("ad_type".trim()));
        // The raw price is set first and is then overwritten by the formatted text or the fallback
        // text in the branch below.
        ad.setPrice(object.n("price".trim()));

        // A present, non-empty price is grouped by thousands and gets a euro sign, e.g. "1500"
        // becomes "1,500 €" with the default locale's separator. A value that is not a plain
        // integer, such as "12.5", makes Integer.parseInt throw and loadFavorites return null.
        if (object.g("price") && !object.n("price").equals("")) {
            DecimalFormat formatter = new DecimalFormat("#,##0");
            ad.setPrice
                    (formatter.format(Integer.parseInt(object.n("price")))
                            + " \u20ac");
        } else {
            // A missing or empty price shows this fixed text instead of a number.
            ad.setPrice("a consultar");
        }
        ad.setRegion(object.n("region".trim()));
        // Optional fields are set only when the key is present; otherwise ListAd keeps its own
        // defaults.
        if (object.g("area")) {
            ad.setArea(object.n("area".trim()));
        }

        if (object.g("municipality")) {
            ad.setMunicipality(object.n("municipality".trim()));
        }

        if (object.g("urge")) {
            ad.setUrge(object.n("urge".trim()));
        }

        if (object.g("url")) {
            ad.setUrl(object.n("url".trim()));
        }

        if (object.g("expiration_date")) {
            ad.expirationDate = object.n("expiration_date".trim());
        }

        if (object.g("total_ad_views")) {
            ad.totalAdViews = object.n("total_ad_views");
        }


        if (object.g("total_ad_replies")) {
            ad.totalAdReplies = object.n("total_ad_replies");
        }

        // Each dictionary lookup has its own try, so a failure in one still lets the region and
        // municipality names be filled; a failed or missing lookup leaves that name unset.
        try {
            com.pelvoria.segundamano.json.JSONObject dic
                    = BConf.getInstance().getDictionary("category").m(ad.getCategory());
            if (dic != null) {
                ad.setCategoryName(dic.n("name"));
                ad.setParentCategory(dic.n("parent".trim()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            com.pelvoria.segundamano.json.JSONObject dic
                    = BConf.getInstance().getDictionary("region").m(ad.getRegion());
            if (dic != null) {
                ad.setRegionName(dic.n("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            com.pelvoria.segundamano.json.JSONObject dic
                    = BConf.getInstance().getDictionary("municipality").m(ad.getMunicipality());
            if (dic != null) {
                ad.setMunicipalityName(dic.n("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ad.setExtraText("");
        ad.setExtraLabel("");
        // Ads built from the server reply are marked as synchronized.
        ad.setSync(ListAd.Sync.SYNCHRONIZED);
        return ad;
    }


}
