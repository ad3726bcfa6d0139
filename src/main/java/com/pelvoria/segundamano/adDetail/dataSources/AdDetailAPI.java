/*
 * Loads one ad's detail by id. A static LruCache of 50 entries, shared by every instance, is
 * checked first. On a miss, the id is encrypted and MD5-hashed into Constants.URL_DETAIL, fetched
 * through the injected RemoteDataInterface, and parsed by parseJson into a DetailAd. Only non-null
 * results are cached. Parsing formats prices and resolves region, municipality, zone, parent
 * category and ad-type names through the BConf dictionaries.
 */
package com.pelvoria.segundamano.adDetail.dataSources;

import android.text.Html;
import android.util.LruCache;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adDetail.models.DetailAd;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.form.controllers.interfaces.RemoteDataInterface;
import com.pelvoria.segundamano.utils.Encryption;
import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDetailAPI implements AdDetailAPIInterface {

    /**
     * Static, so cached ads survive across AdDetailAPI instances. Capacity counts entries, since
     * no sizeOf is given.
     */
    static LruCache<String, DetailAd> cache = new LruCache<String, DetailAd>(50);

    RemoteDataInterface remoteDataInterface;

    public AdDetailAPI(RemoteDataInterface remoteDataInterface){
        this.remoteDataInterface = remoteDataInterface;
    }

    @Override
    public DetailAd loadAd(String adId) {
        DetailAd ad;
        try {
            // LruCache throws on a null key. That case is caught and returns an empty DetailAd
            // without any request.
            ad = cache.get(adId);
        }catch (Exception e){
            ad= new DetailAd();
        }
        if(ad==null){
            try {
                Encryption crypto = new Encryption();
                String qsEncripted = crypto.encryptAsBase64(adId);
                String qsMD5 = crypto.md5(adId);
                // The URL-encoded encrypted id fills the first format slot and the MD5 hash the
                // second.
                String url = String.format(Constants.URL_DETAIL, URLEncoder.encode(qsEncripted, "ISO-8859-15"), qsMD5);

                String jsonResult = remoteDataInterface.sendGetRequest(new URI(url), null);
                ad = parseJson(jsonResult);
                if(ad!=null){
                    // Null results are not cached, so a failed load is retried on the next call.
                    cache.put(adId,ad);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Null when the response is null, its JSON fails to parse or has no "ad" object, or URL building fails.
        return ad;
    }

    private DetailAd parseJson(String json) {
        if(json == null) return null;
        JSONObject jsonResponse = null;
        JSONObject jsonAd;
        DetailAd ad = null;
        try {
            // On a parse failure the raw JSON is logged to Crashlytics, jsonResponse stays null
            // and the method returns null.
            jsonResponse = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log("Exception in AdDetailAPI.parseJson with json=" + json);
        }

        //Check ad to load
        if (jsonResponse != null) {
            //Read ad
            jsonAd = jsonResponse.optJSONObject("ad");
            if (jsonAd == null) return null;

            ad = new DetailAd();
            ad.setList_id(jsonAd.optString("ID"));

            // For ads dated "hoy" the time is shown instead of the date.
            if(jsonAd.optString("date").equals("hoy")){
                ad.setDateLabel(jsonAd.optString("time"));
            }else{
                ad.setDateLabel(jsonAd.optString("date"));
            }
            // Remove html entities from subject
            ad.setSubject(Html.fromHtml(jsonAd.optString("subject")).toString());
            // .Lists.
            String[] aux_images = jsonAd.optString("images").split(",");
            ArrayList<String> images = new ArrayList<String>();
            for (String aux_image : aux_images) {
                if (!aux_image.equals("")) {
                    images.add(com.pelvoria.segundamano.Constants.URL_IMAGES.concat(aux_image));
                }
            }
            ad.setImages(images);

            // format price
            String price = jsonAd.optString("price");
            // Prices that are empty or "0" become "a consultar", and any containing "-1" become
            // "gratis".
            if (!price.equals("") && !price.contains("-1") && !price.equals("0")) {
                DecimalFormat formatEntero = new DecimalFormat("#,##0");
                try {
                    // Strips "." and "," before parsing, then regroups with the default locale's
                    // separator. "1.500" becomes 1500 and then "1,500 €" or "1.500 €". If parsing
                    // fails, the price stays unset.
                    ad.setPrice(formatEntero.format(Integer.parseInt(price.replace(".", "").replace(",", ""))) + " €");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                String original_price = jsonAd.optString("original_price");
                if (!original_price.equals("")) {
                    try {
                        // Unlike price, this value is parsed without stripping separators. On
                        // failure the raw value plus " €" is kept; priceRef and old_Price below
                        // behave the same way.
                        ad.setOriginal_price(formatEntero.format(Integer.parseInt(original_price)) + " €");
                    } catch (NumberFormatException e) {
                        ad.setOriginal_price(original_price + " €");
                        e.printStackTrace();
                    }
                }

                String priceRef = jsonAd.optString("priceRef");
                if (!priceRef.equals("")) {
                    try {
                        ad.setPriceRef(formatEntero.format(Integer.parseInt(priceRef)) + " €");
                    } catch (NumberFormatException e) {
                        ad.setPriceRef(priceRef + " €");
                        e.printStackTrace();
                    }
                }

                String oldPrice = jsonAd.optString("old_Price");
                if (!oldPrice.equals("")) {
                    try {
                        ad.setOldPrice(formatEntero.format(Integer.parseInt(oldPrice)) + " €");
                    } catch (NumberFormatException e) {
                        ad.setOldPrice(oldPrice + " €");
                        e.printStackTrace();
                    }
                }
            } else if (price.contains("-1")) {
                ad.setPrice("gratis");
            } else {
                ad.setPrice("a consultar");
            }

            ad.setName(jsonAd.optString("name"));

            String discount = jsonAd.optString("discount");
            if (!discount.equals("")) {
                // "15" becomes "15% dto"; an empty discount stays empty.
                discount = discount + "% dto";
            }

            ad.setDiscount(discount);

            // Keeps only the text before the first "_", so "a_b" becomes "a".
            ad.setCategory(jsonAd.optString("category").split("_")[0]);

            // Recoger el nombre en vez de la clave...
            String region = jsonAd.optString("region").split("_")[0];
            // Region stays unset when its key is missing from the region dictionary. Municipality
            // and zone below are looked up by their raw values the same way.
            if (BConf.obtenerInstancia().get_dictionary("region").optJSONObject(region) != null) {
                ad.setRegion(BConf.obtenerInstancia().get_dictionary("region").optJSONObject(region).optString("name"));
            }
            ad.setArea(jsonAd.optString("area"));

            String municipality = jsonAd.optString("municipality");
            JSONObject jsonObjectMunicipaly = BConf.obtenerInstancia().get_dictionary("municipality").optJSONObject(municipality);
            if (jsonObjectMunicipaly != null) {
                ad.setMunicipality(jsonObjectMunicipaly.optString("name"));
            }

            String zone = jsonAd.optString("zone");
            JSONObject jsonObjectZone = BConf.obtenerInstancia().get_dictionary("zone").optJSONObject(zone);
            if (jsonObjectZone != null) {
                ad.setZone(jsonObjectZone.optString("name"));
            }

            ad.setStreet(jsonAd.optString("street"));
            ad.setNumber(jsonAd.optString("number"));
            ad.setAd_type(jsonAd.optString("ad_type"));
            ad.setBody(Html.fromHtml(jsonAd.optString("body")).toString());
            ad.setPhone(jsonAd.optString("phone"));
            ad.setMarca(jsonAd.optString("marca"));
            ad.setX(jsonAd.optString("X"));
            ad.setY(jsonAd.optString("Y"));
            ad.setType_poi(jsonAd.optString("type_poi"));
            ad.setUrge(jsonAd.optString("urge"));
            ad.setProducto_nuevo(jsonAd.optString("producto_nuevo"));
            ad.setUrl(jsonAd.optString("url"));
            ad.setCompany_ad(jsonAd.optString("company_ad"));
            // Defaults to "" when store_id is absent.
            ad.setStore(jsonAd.optString("store_id", ""));

            ad.setVisto(jsonAd.optString("visto"));
            ad.setUseWhatsApp(jsonAd.optString("useWhatsApp"));
            // params (Lists of parameters)
            if (jsonAd.has("params")) {
                // These setters run only when the key is present, so absent arrays keep the
                // DetailAd's existing values.
                ad.setParams(jsonAd.optJSONArray("params"));
            }
            if (jsonAd.has("description_params")) {
                ad.setDescription_params(jsonAd.optJSONArray("description_params"));
            }
            // extra_features
            if (jsonAd.has("extra_features")) {
                ad.setExtraFeatures(jsonAd.optJSONArray("extra_features"));
            }
            // Retrive Parent Category
            try {
                // If any level of this chain is missing, a NullPointerException is thrown and
                // caught, and cat_parent is left unset.
                String parent = BConf.obtenerInstancia().get_dictionary().optJSONObject("category").optJSONObject("dic").optJSONObject(ad.getCategory()).optString("parent");
                ad.setCat_parent(parent);
            } catch(Exception e){
                e.printStackTrace();
            }
            String adTypeName = "";
            JSONObject type = BConf.obtenerInstancia().get_dictionary().optJSONObject("type");
            if (type != null) {
                try {
                    // First tries the category-specific "dic_<category>" entry for the ad type. A
                    // missing key throws JSONException, which falls back to the generic "dic"
                    // entry. The name stays "" if neither has it.
                    adTypeName = type.getJSONObject(String.format("dic_%s", ad.getCategory())).getJSONObject(ad.getAd_type()).optString("name");
                } catch (JSONException e) {
                    // Intentamos recoger el tipo por defecto
                    if (type.optJSONObject("dic") != null && type.optJSONObject("dic").optJSONObject(ad.getAd_type()) != null) {
                        adTypeName = type.optJSONObject("dic").optJSONObject(ad.getAd_type()).optString("name");
                    }
                }
            }
            ad.setAd_type_name(adTypeName);
            ad.setStatus("");
            if(jsonAd.has("user_id")){
                // User id and marketplace URL are set only when their keys are present.
                ad.setUserId(jsonAd.optString("user_id", ""));
            }

            if(jsonAd.has("marketplace_url")){
                ad.setMarketplace(jsonAd.optString("marketplace_url"));
            }

        }
        // Returns null only for null or unparseable JSON or a missing "ad" object. Otherwise every
        // field above has been set or skipped.
        return ad;
    }
}
