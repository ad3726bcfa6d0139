package com.pelvoria.segundamano.controllers;

import android.text.Html;

import com.pelvoria.segundamano.ads.dataSources.ResultsInterface;
import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.bconf.BConf;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONObject;

/**
 * Implementación por defecto de la interface ResultsInterface. En esta clase cargaremos los anuncios
 * del usuario. Implementa el patrón singleton.
 */
public class ResultsUser extends Observable implements ResultsInterface<ListAd> {

    private static ResultsUser instance;

    private boolean scrollToPosition = false;

    private ArrayList<ListAd> list = new ArrayList<ListAd>();

    private int total = 0;

    private int currentPosition = 0;

    private int status = 2;

    /**
     * Para almacenar, en caso de que lo hubiese, el error que ha surgido al obtener los datos.
     */
    private String resultMessage = "";

    /**
     * One shared instance, created on first use.
     */
    public static ResultsUser getInstance() {
        if (instance == null) {
            instance = new ResultsUser();
        }

        return instance;
    }

    /**
     * Reinicia la lista y el estado de los resultados.
     */
    public void init() {
        // A new list is created rather than cleared, so callers keep whatever list they took from
        // getAds earlier.
        list = new ArrayList<ListAd>();

        total = 0;
        currentPosition = 0;
        status = 2;
        resultMessage = "";
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getTotal() {
        return total;
    }

    @Override
    public ListAd getItemAtIndex(int pPosition) {
        // Past the end this returns null instead of throwing.
        return list.size() > pPosition ? list.get(pPosition) : null;
    }

    @Override
    public ListAd getPrevious() {

        // At position 0 it stays at 0 and returns the first item again.
        if (currentPosition -1 >= 0) {
            currentPosition--;
        }

        return list.get(currentPosition);
    }

    /**
     * El método se llama desde el fragment para poder obtener los siguientes anuncios y mostrarlos.
     *
     * @return El siguiente anuncio que va justo a continuación del actual
     */
    @Override
    public ListAd getNext() {

        // Stops at the last item. With 3 items and position 2, it stays at 2.
        if ((currentPosition + 1) < list.size()) {
            currentPosition++;
        }

        return getItemAtIndex(currentPosition);
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Establece el anuncio como visto.
     *
     * @param position Posición del anuncio.
     */
    @Override
    public void setAdVisited(int position) {
        if (list != null && list.size() > position) {
            list.get(position).setVisited(true);
        }
    }

    @Override
    public ArrayList<ListAd> getAds() {
        return list;
    }

    @Override
    public void setAds(ArrayList<ListAd> pList) {
        list = pList;
        // A null list gives a total of 0.
        total = pList == null ? 0 : pList.size();
    }

    /**
     * Método para obtener la posición actual.
     *
     * @return Posición actual dentro de la lista.
     */
    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Establecemos la posición actual.
     *
     * @param pCurrentPosition Posición actual.
     */
    @Override
    public void setCurrentPosition(int pCurrentPosition) {
        currentPosition = pCurrentPosition;
    }

    public boolean scrollToPosition() {
        return scrollToPosition;
    }

    @Override
    public void setScrollToPosition(boolean pScrollPosition) {
        scrollToPosition = pScrollPosition;
    }

    protected void setRemoteStatus(int remoteStatus) {

        status = remoteStatus;

        resultMessage = "";

        // Observable only notifies after setChanged. The status itself is passed as the argument.
        setChanged();
        notifyObservers(remoteStatus);
    }

    public void removeAdIdFromList(String list_id) {
        for (ListAd anuncio : list) {
            if (anuncio.getList_id().equals(list_id)) {
                // Removing inside the for-each is only valid because the loop breaks right after.
                // Continuing would throw ConcurrentModificationException.
                list.remove(anuncio);
                break;
            }
        }
    }

    /**
     * Parsea un listAd con estructura json
     *
     * @param ad JSONObject con los datos del anuncio en su estructura para lista de anuncios
     * @return ListAd con los datos extraídos del JSONObject recibido como parámetro
     */
    public static ListAd parseListAd(JSONObject ad) {

        ListAd listAd = new ListAd();
        listAd.setList_id(ad.optString("ID"));
        listAd.setCategory(ad.optString("category"));
        listAd.setDate(ad.optString("date"));
        listAd.setTime(ad.optString("time"));
        // Html.fromHtml decodes entities and drops markup before the subject is stored as plain
        // text.
        listAd.setSubject(Html.fromHtml(ad.optString("subject"))
                .toString());
        listAd.setImage(ad.optString("image"));
        listAd.setAd_type(ad.optString("ad_type"));
        listAd.setPrice(ad.optString("price"));

        if (ad.has("price")
                && !ad.optString("price").equals("")) {
            // The whole number is grouped for the default locale. For example, 1234567 becomes
            // "1,234,567 €" with a comma separator.
            DecimalFormat formatEntero = new DecimalFormat("#,##0");
            String price = formatEntero
                    .format(Integer.parseInt(ad.optString("price")))
                    + " €";
            listAd.setPrice(price);
        } else {
            // A missing or empty price is shown as "a consultar".
            listAd.setPrice("a consultar");
        }

        listAd.setRegion(ad.optString("region"));

        if (ad.has("area")) {
            listAd.setArea(ad.optString("area"));
        }

        if (ad.has("municipality")) {
            listAd.setMunicipality(ad.optString("municipality"));
        }

        if (ad.has("urge")) {
            listAd.setUrge(ad.optString("urge"));
        }

        if (ad.has("url")) {
            listAd.setUrl(ad.optString("url"));
        }

        if (ad.has("expiration_date")) {
            listAd.expiration_date = ad.optString("expiration_date");
        }

        if (ad.has("total_ad_views")) {
            listAd.total_ad_views = ad.optString("total_ad_views");
        }

        if (ad.has("total_ad_replies")) {
            listAd.total_ad_replies = ad.optString("total_ad_replies");
        }

        // Each dictionary lookup has its own try, so a failure in one still lets the others fill
        // their names.
        try {
            JSONObject dicCategory = BConf.obtenerInstancia()
                    .get_dictionary("category")
                    .optJSONObject(listAd.getCategory());
            if (dicCategory != null) {
                listAd.setCategoriaName(dicCategory.optString("name"));
                listAd.setCat_parent(dicCategory.optString("parent"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject dicRegion = BConf.obtenerInstancia()
                    .get_dictionary("region")
                    .optJSONObject(listAd.getRegion());
            if (dicRegion != null) {
                listAd.setRegionName(dicRegion.optString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObjectMunicipaly = BConf.obtenerInstancia()
                    .get_dictionary("municipality")
                    .optJSONObject(listAd.getMunicipality());
            if (jsonObjectMunicipaly != null) {
                listAd.setMunicipalityName(jsonObjectMunicipaly.optString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ads parsed here carry an empty user and status and are marked synchronized.
        listAd.setUserId("");
        listAd.setStatus("");
        listAd.setSync(ListAd.Sync.SYNCHRONIZED);

        return listAd;
    }

    /**
     * Busca un anuncio de la lista por su id.
     *
     * @param adId
     * @return ListAd o null si no está en la lista
     */
    public ListAd getAdById(String adId) {
        ListAd adRet = null;
        // Returns the first ad whose list id matches.
        for (ListAd ad : list) {
            if (ad.getList_id().equals(adId)) {
                adRet = ad;
                break;
            }
        }
        return adRet;
    }
}
