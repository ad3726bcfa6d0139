/*
 * Fetches one page of list ads from the server and turns the JSON reply into ListAd models.
 * fetchAds sends the query through NetworkUtils, reads the filtered total with getFilteredCount,
 * then parseAds builds each ad through parseAd. parseAd fills the basic fields and then hands the
 * same ad to helpers for dates, category, price, location and params. Category and location names
 * come from the shared BConf dictionaries. A reply that fails the validity check or JSON parsing
 * comes back with status 4 and no ads.
 */
package com.pelvoria.segundamano.ads.dataSources;

import android.text.Html;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.utils.JSONObjectUtils;
import com.pelvoria.segundamano.utils.NetworkUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdsListAPI implements AdsListAPIInterface {

    NetworkUtils networkUtils;

    public AdsListAPI(NetworkUtils networkUtils) {
        this.networkUtils = networkUtils;
    }

    @Override
    public AdsResult fetchAds(String query) {
        AdsResult adsResult = new AdsResult();

        String JSONRequest = null;

        try {
            // A malformed URI constant only prints a stack trace and leaves JSONRequest null, and
            // that null is then passed to the validity check.
            JSONRequest = networkUtils.sendEncryptedPostRequest(new URI(Constants.GET_ADS_LIST), query);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // 4 = error, 3 = loading completed without error
        adsResult.status = 4;

        // Status starts as error, so every path that exits early returns 4; it becomes 3 only when
        // both the count and the ads have been parsed.
        if(JSONObjectUtils.isJSONValid(JSONRequest)) {
            JSONObject JSONAds;

            try {
                JSONAds = new JSONObject(JSONRequest);
            } catch (JSONException e) {
                return adsResult;
            }

            try {
                // JSONAds cannot be null after the constructor succeeds, so getFilteredCount does
                // not throw on this path; the count is read before the ads.
                adsResult.count = getFilteredCount(JSONAds);
                adsResult.ads = parseAds(JSONAds);
                adsResult.status = 3;
            } catch (AdsListNetworkErrorException e) {
                e.printStackTrace();
            }
        }

        return adsResult;
    }

    /**
     * An empty "filtered" entry gives 0, a non-empty one is parsed as a decimal int, and a null
     * response throws the checked AdsListNetworkErrorException.
     */
    public int getFilteredCount(JSONObject JSONResult) throws AdsListNetworkErrorException {
        int count;

        if (JSONResult == null) {
            throw new AdsListNetworkErrorException();
        } else if (!JSONResult.n("filtered").equals("")) {
            count = Integer.parseInt(JSONResult.n("filtered"));
        } else {
            count = 0;
        }


        return count;

    }

    /**
     * Returns null only for a null response; otherwise it returns a new list, possibly empty, with
     * one parsed ListAd per non-null entry of the "result" array, kept in array order.
     */
    public ArrayList<ListAd> parseAds(JSONObject JSONResult) {
        ArrayList<ListAd> ads = null;

        if (JSONResult != null) {
            ads = new ArrayList();
            JSONArray JSONAds = JSONResult.l("result");

            if (JSONAds != null && JSONAds.a() > 0) {

                for(int i = 0; i < JSONAds.a(); ++i) {
                    JSONObject JSONAd = JSONAds.d(i);

                    if (JSONAd != null) {
                        ads.add(parseAd(JSONAd));
                    }
                }
            }
        }

        return ads;
    }

    /**
     * Optional fields such as urge, url, expiration date and the view and reply totals are each
     * set only behind their own key check. Phone and email are set to empty strings and the ad is
     * marked SYNCHRONIZED. Helper order matters: fillCategory reads the category set above, and
     * parseLocation reads the region it sets itself.
     */
    private static ListAd parseAd(JSONObject JSONResult) {
        ListAd ad = new ListAd();
        ad.setListId(JSONResult.n("ID"));
        ad.setCategory(JSONResult.n("category"));
        // Html.fromHtml turns markup and entities in the subject into text and toString drops the
        // styling, so "A &amp; B" becomes "A & B".
        ad.setSubject(Html.fromHtml(JSONResult.n("subject")).toString());
        ad.setImage(JSONResult.n("image"));
        ad.setCompanyAd(JSONResult.a("company_ad", false));
        ad.setAdType(JSONResult.n("ad_type"));
        ad.setName(JSONResult.n("name"));
        ad.setPhone("");

        if (JSONResult.g("urge")) {
            ad.setUrge(JSONResult.n("urge"));
        }

        if (JSONResult.g("url")) {
            ad.setUrl(JSONResult.n("url"));
        }

        if (JSONResult.g("expiration_date")) {
            ad.expirationDate = JSONResult.n("expiration_date");
        }

        if (JSONResult.g("total_ad_views")) {
            ad.totalViews = JSONResult.n("total_ad_views");
        }

        if (JSONResult.g("total_ad_replies")) {
            ad.totalReplies = JSONResult.n("total_ad_replies");
        }

        parseDates(JSONResult, ad);
        fillCategory(ad);
        parsePrice(JSONResult, ad);
        parseLocation(JSONResult, ad);
        parseParams(JSONResult, ad);
        ad.setEmail("");
        ad.setSync(ListAd.Sync.SYNCHRONIZED);
        return ad;
    }

    /**
     * Both raw strings are stored; the list time then takes whichever one the list displays.
     */
    private static void parseDates(JSONObject JSONResult, ListAd ad) {
        ad.setDate(JSONResult.n("date"));
        ad.setTime(JSONResult.n("time"));

        // ads published today show their time instead of the date
        if (JSONResult.n("date").equals("hoy")) {
            ad.setListTime(JSONResult.n("time"));
        } else {
            ad.setListTime(JSONResult.n("date"));
        }
    }

    /**
     * Any exception from the BConf lookup is printed and swallowed, and like a null lookup result
     * it leaves the category name and parent unset.
     */
    private static void fillCategory(ListAd ad) {

        try {
            JSONObject categoryJSONObject = BConf.getInstance().getDictionary("category").m(ad.getCategory());

            if (categoryJSONObject != null) {
                ad.setCategoryName(categoryJSONObject.n("name"));
                ad.setParentCategory(categoryJSONObject.n("parent"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies every params entry except the last into a new array. With no params key, or with zero
     * or one entries, setParams is never called; with three entries, indices 0 and 1 are kept.
     */
    private static void parseParams(JSONObject JSONResult, ListAd ad) {
        if (JSONResult.g("params")) {
            JSONArray JSONParams = JSONResult.l("params");

            if (JSONParams != null && JSONParams.a() > 1) {
                JSONArray params = new JSONArray();

                // the last entry of the list is left out
                for(int i = 0; i < JSONParams.a() - 1; ++i) {
                    params.a(JSONParams.c(i));
                }

                ad.setParams(params);
            }
        }

    }

    /**
     * A non-empty price is parsed as an int and formatted with grouping in the default locale plus
     * a euro sign, so 1500 becomes "1,500 €" under an English locale or "1.500 €" under Spanish. A
     * missing or empty price reads "a consultar".
     */
    private static void parsePrice(JSONObject JSONResult, ListAd ad) {

        ad.setPrice(JSONResult.n("price"));

        if (JSONResult.g("price") && !JSONResult.n("price").equals("")) {
            ad.setPrice((new DecimalFormat("#,##0")).format(Integer.parseInt(JSONResult.n("price"))) + " \u20ac");
        } else {
            ad.setPrice("a consultar");
        }

        ad.setPriceLowered(JSONResult.a("priceLowered", false));
    }

    /**
     * Names are resolved level by level. Area and municipality are read only when the region is
     * found in BConf, and zone only when the municipality is found, so an unknown region leaves
     * every lower level unset, codes included.
     */
    private static void parseLocation(JSONObject JSONResult, ListAd ad) {

        ad.setRegion(JSONResult.n("region"));
        JSONObject regionInfo = BConf.getInstance().getDictionary("region").m(ad.getRegion());

        if (regionInfo != null) {
            ad.setRegionName(regionInfo.a("name", ""));
            if (JSONResult.g("area")) {
                ad.setArea(JSONResult.n("area"));
                JSONObject areaInfo = BConf.getInstance().getDictionary("area").m(ad.getArea());

                if( areaInfo != null) {
                    ad.setAreaName(areaInfo.a("name", ""));
                }
            }

            if (JSONResult.g("municipality")) {
                ad.setMunicipality(JSONResult.n("municipality"));
                JSONObject municipalityInfo = BConf.getInstance().getDictionary("municipality").m(ad.getMunicipality());

                if (municipalityInfo != null) {
                    ad.setMunicipalityName(municipalityInfo.a("name", ""));
                    if (JSONResult.g("zone")) {
                        ad.setZone(JSONResult.n("zone"));
                        JSONObject zoneInfo = BConf.getInstance().getDictionary("zone").m(ad.getZone());
                        if (zoneInfo != null) {
                            ad.setZoneName(zoneInfo.a("name", ""));
                        }
                    }
                }
            }
        }
    }
}
