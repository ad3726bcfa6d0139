/*
 * Loads one ad's detail from the network and turns the JSON reply into an AdDetailApiModel, which
 * fetchAdDetail then hands to AdDetailResultDTOMapper. requestAdDetail encrypts the id, builds the
 * request URL, sends a GET through the shared SgmApplication.httpClient and wraps the parsed model
 * in an Observable; encoding or URI failures become an error Observable instead. parseAdDetail
 * reads fields from the "ad" object, formats prices, and swaps region, municipality, zone and type
 * codes for names looked up in BConf dictionaries. The caching methods keep no state, and
 * cacheAdDetail is empty.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.networkAPI;

import android.text.Html;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailResultDTO;
import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.AdDetailDataSource;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.utils.Encryption;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class AdDetailAPI implements AdDetailDataSource{


    public AdDetailAPI() {

    }


    @Override
    public Observable<AdDetailResultDTO> fetchAdDetail(String idAd) {
        // defer postpones the request until subscription, so no network call happens here and each
        // new subscriber repeats the whole request; the mapper is passed to d on that result.
        return Observable.defer(() -> requestAdDetail(idAd))
                .d(new AdDetailResultDTOMapper());
    }


    /**
     * Runs synchronously on whichever thread subscribes, because the HTTP call blocks; the
     * returned Observable is raw-typed and carries either the parsed model or an error.
     */
    final Observable requestAdDetail(String idAd){
        String url = "";

        Observable observable;

        try {
            // the ad id is sent encrypted together with its MD5
            Encryption aes = new Encryption();
            String encodedId = aes.encryptAsBase64(idAd);
            String md5 = aes.md5(idAd);
            // Base64 output can hold '+', '/' and '=', so the encrypted id is URL-encoded before
            // filling the first format slot, with the MD5 in the second.
            url = String.format(Constants.URL_AD_DETAIL,URLEncoder.encode(encodedId, "ISO-8859-15"), md5);

            URI path = new URI(url);

            String jsonAd = SgmApplication.httpClient.sendGetRequest(path, null);

            // Whatever parseAdDetail returns, including its null result, is passed to just
            // unchanged.
            observable = Observable.just(parseAdDetail(jsonAd));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The caught exception is only printed; subscribers receive a bare Throwable with no
            // message or cause.
            observable = Observable.error(new Throwable());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            observable = Observable.error(new Throwable());
        }
        return observable;
    }


    @Override
    public Observable<AdDetailResultDTO> getCachedAdDetail(String idAd) {
        return Observable.a();
    }


    @Override
    public void cacheAdDetail(AdDetailResultDTO resultDTO) {
    }

    /**
     * Returns null when json is null, cannot be parsed or has no "ad" object.
     */
    private AdDetailApiModel parseAdDetail(String json) {
        JSONObject ad;
        String id;
        String date;
        String subject;
        String[] images;
        String price;
        String originalPrice;
        String priceRef;
        String oldPrice;
        String discount;
        String category = "";
        String region = "";
        String areaId = "";
        String municipalityId = "";
        String street = "";
        String zone = "";
        String number = "";
        String brand = "";
        String adType = "";
        String type_poi = "";
        String longitude = "";
        String latitude = "";
        String producto_nuevo = "";
        String urge = "";
        String url = "";
        String companyAd = "";
        String adViews = "";
        String useWhatsApp = "";
        List<String> descriptionParams = new ArrayList<>();
        List<String> extraFeatures = new ArrayList<>();
        String user_id = "";
        String marketplaceUrl = "";
        String sellerPicture = "";
        AdDetailApiModel currAdDetail;

        if (json == null) {
            return null;
        }

        JSONObject jsonAd = null;
        try {
            jsonAd = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();

            // The raw reply is logged to Crashlytics only when Fabric.j() is true; execution falls
            // through to the null check below either way.
            if (Fabric.j()) {
                Crashlytics.log("Exception in AdDetailAPI.parseJson with json=" + json);
            }
        }


        if (jsonAd == null) {
            return null;
        }

        ad = jsonAd.optJSONObject("ad");
        if (ad == null) {
            return null;
        }

        id = ad.optString("ID");
        date = ad.optString("date");
        // For ads dated "hoy" the "time" field is shown instead of the date.
        if (date.equals("hoy")) {
            date = ad.optString("time");
        }
        subject = ad.optString("subject");
        // Html.fromHtml turns markup and entities such as &amp; into plain text.
        subject = Html.fromHtml(subject).toString();

        // Image names arrive comma-separated; an absent field gives [""] and doubled commas give
        // empty parts, both skipped below, so "a.jpg,,b.jpg" yields two URLs, each prefixed with
        // Constants.URL_IMAGES.
        images = ad.optString("images").split(",");

        List<String> imagesList = new ArrayList<>();

        for (String anImagesList : images) {
            if (!anImagesList.equals("")) {
                imagesList.add(Constants.URL_IMAGES.concat(anImagesList));
            }
        }

        price = ad.optString("price");

        // "-1" marks a free item, an empty or zero price is on request
        if (!price.equals("") && !price.contains("-1") && !price.equals("0")) {
            DecimalFormat formatter = new DecimalFormat("#,##0");
            try {
                // Dots and commas are stripped before parsing, so "1.250" becomes 1250 and is
                // printed as "1,250 €" with the default locale's grouping symbol; a value beyond
                // int range throws NumberFormatException and leaves price empty.
                price = formatter.format(Integer.parseInt(price.replace(".", "").replace(",", "")));
                price += " €";
            } catch (NumberFormatException e) {
                price = "";
                e.printStackTrace();
            }

            // The secondary prices are read only when the main price is numeric; they are parsed
            // without stripping separators, and on failure keep their raw text with " €" appended
            // rather than being cleared.
            originalPrice = ad.optString("original_price");
            if (!originalPrice.equals("")) {
                try {
                    originalPrice = formatter.format(Integer.parseInt(originalPrice));
                    originalPrice += " €";
                } catch (NumberFormatException e) {
                    originalPrice += " €";
                    e.printStackTrace();
                }
            }

            priceRef = ad.optString("priceRef");
            if (!priceRef.equals("")) {
                try {
                    priceRef = formatter.format(Integer.parseInt(priceRef));
                    priceRef += " €";
                } catch (NumberFormatException e) {
                    priceRef += " €";
                    e.printStackTrace();
                }
            }

            oldPrice = ad.optString("old_Price");
            if (!oldPrice.equals("")) {
                try {
                    oldPrice = formatter.format(Integer.parseInt(oldPrice));
                    oldPrice += " €";
                } catch (NumberFormatException e) {
                    oldPrice += " €";
                    e.printStackTrace();
                }
            }
        } else {
            // Secondary prices are cleared in both branches so that all of them are definitely
            // assigned before the constructor call, as Java requires.
            if (price.contains("-1")) {
                price = "gratis";
                originalPrice = "";
                priceRef = "";
                oldPrice = "";
            } else {
                price = "a consultar";
                originalPrice = "";
                priceRef = "";
                oldPrice = "";
            }
        }
        String mName = ad.optString("name");

        discount = ad.optString("discount");
        if (!discount.equals("")) {
            // For example a discount of "15" becomes "15% dto"; an absent discount stays empty.
            discount += "% dto";
        }

        // Only the part before the first underscore is kept, so "1000_2" becomes "1000"; a value
        // with no underscore is kept whole.
        category = ad.optString("category").split("_")[0];
        region = ad.optString("region").split("_")[0];

        // The region code is replaced by its name from the BConf "region" dictionary when an entry
        // exists; otherwise the code itself is shown. Municipality and zone below follow the same
        // pattern.
        if(BConf.getInstance().getDictionary("region").optJSONObject(region)!=null){
            region = BConf.getInstance().getDictionary("region").optJSONObject(region)
                    .optString("name");
        }

        areaId = ad.optString("area");

        municipalityId = ad.optString("municipality");
        JSONObject municipalityDic = BConf.getInstance().getDictionary("municipality").optJSONObject(municipalityId);
        if(municipalityDic != null){
            municipalityId = municipalityDic
                    .optString("name");
        }
        zone = ad.optString("zone");
        JSONObject zoneDic = BConf.getInstance().getDictionary("zone").optJSONObject(zone);

        if(zoneDic!=null){
            zone = zoneDic
                    .optString("name");
        }
        street = ad.optString("street");
        number = ad.optString("number");
        adType = ad.optString("ad_type");

        String description = ad.optString("body");
        description = Html.fromHtml(description).toString();

        String telefono = ad.optString("phone");
        brand = ad.optString("marca");
        // Latitude is read from "Y" and longitude from "X".
        latitude = ad.optString("Y");
        longitude = ad.optString("X");
        type_poi = ad.optString("type_poi");
        urge = ad.optString("urge");
        producto_nuevo = ad.optString("producto_nuevo");
        url = ad.optString("url");
        companyAd = ad.optString("company_ad");
        String idCompany = ad.optString("store_id", "");
        adViews = ad.optString("ad_views");
        useWhatsApp = ad.optString("useWhatsApp");

        List <String> arrayParams = new ArrayList();
        // An absent key keeps the empty default list; the same holds for the two optional lists
        // below.
        if(ad.has("params")){
            JSONArray parmsArray = ad.optJSONArray("params");
            arrayParams = parseStringArray(parmsArray);
        }

        if(ad.has("description_params")){
            descriptionParams = parseStringArray(ad.optJSONArray("description_params"));
        }
        if(ad.has("extra_features")){
            extraFeatures = parseStringArray(ad.optJSONArray("extra_features"));
        }
        String suscribtionPackType;
        try {
            // Any exception while walking config.category.dic to this category's "parent" leaves
            // the parent category empty.
            JSONObject currDic = BConf.getInstance().getConfig().optJSONObject("category").optJSONObject("dic");
            suscribtionPackType = currDic.optJSONObject(category).optString("parent");
        } catch (Exception e){
            suscribtionPackType = "";
            e.printStackTrace();
        }

        // type name per category, falling back to the generic type dictionary
        JSONObject currDic = BConf.getInstance().getConfig().optJSONObject("type");
        String typeTitle = "";
        if(currDic != null){
            try{
                // A JSONException from either getJSONObject lookup, for example no "dic_1000" for
                // category "1000", falls back to the generic "dic" dictionary; with no match there
                // typeTitle stays empty.
                JSONObject temp = currDic.getJSONObject(String.format("dic_%s",category));
                typeTitle=temp.getJSONObject(adType).optString("name");
            }catch (JSONException e){
                if(currDic.optJSONObject("dic") != null && currDic.optJSONObject("dic").optJSONObject(adType) != null){
                    typeTitle = currDic.optJSONObject("dic").optJSONObject(adType).optString("name");
                }
            }
        }


        // These three keys are optional; when absent the fields keep their empty-string defaults.
        if (ad.has("user_id")) {
            user_id = ad.optString("user_id", "");
        }
        if (ad.has("marketplace_url")) {
            marketplaceUrl = ad.optString("marketplace_url");
        }
        if (ad.has("seller_picture_url")) {
            sellerPicture = ad.optString("seller_picture_url");
        }

        // Arguments are positional, so their order must match the AdDetailApiModel constructor;
        // the literal empty strings fill positions this reply does not supply.
        currAdDetail = new AdDetailApiModel(id, mName, "", telefono, "", subject, description, price, discount, originalPrice,
                priceRef, oldPrice, region, category, "", "", companyAd, imagesList, "", adType, typeTitle, idCompany, "", "", "",
                municipalityId, areaId, zone, street, number, brand, latitude, longitude, type_poi, urge, producto_nuevo, url,
                adViews, useWhatsApp, arrayParams, descriptionParams, extraFeatures, suscribtionPackType, "", date, "", user_id,
                marketplaceUrl, sellerPicture);

        return currAdDetail;
    }

    /**
     * A null array yields an empty list; each element is added through toString, so numbers arrive
     * as their text form.
     */
    private List<String> parseStringArray (JSONArray jsonArray) {
        List<String> strings = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                strings.add(jsonArray.get(i).toString());
            }
        }
        return strings;
    }
}
