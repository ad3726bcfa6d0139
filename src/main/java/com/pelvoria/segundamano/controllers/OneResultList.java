package com.pelvoria.segundamano.controllers;

import com.pelvoria.segundamano.ads.dataSources.ResultsInterface;
import com.pelvoria.segundamano.ads.models.ListAd;

import java.util.ArrayList;

/**
 * Implementación de una lista de resultados especial. Esta lista sólo es una pasarela para que los
 * datos se puedan obtener con cualquier otra implementación. Simplemente contiene un anuncio, siendo el
 * mínimo tamaño de una lista.
 */
public class OneResultList implements ResultsInterface<ListAd> {

    /**
     * En esta lista es donde almacenaremos el anuncio que viene por parámetro. Esto es una colección
     * para que luego no afecte al resto de la aplicación.
     */
    ArrayList<ListAd> list = new ArrayList<ListAd>(1);

    /**
     * Constructor
     *
     * @param listAd Anuncio que se quiere mostrar.
     */
    public OneResultList(ListAd listAd) {
        list.add(listAd);
    }

    /**
     * Obtiene el nº de resultados.
     *
     * @return Siempre es 1.
     */
    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Lo mismo que getCount() siempre tiene que ser el mismo valor.
     *
     * @return Siempre es 1.
     */
    @Override
    public int getTotal() {
        return 1;
    }

    @Override
    public ListAd getItemAtIndex(int position) {
        // Only position 0 exists. Any other index throws IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public ListAd getPrevious() {
        // A single ad has no neighbours, so both directions return null.
        return null;
    }

    @Override
    public ListAd getNext() {
        return null;
    }

    @Override
    public int getStatus() {
        // 3 is the status the presenter handles by showing content.
        return 3;
    }

    @Override
    public String getResultMessage() {
        return null;
    }

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public ArrayList<ListAd> getAds() {
        return list;
    }

    @Override
    public void setAds(ArrayList<ListAd> pList) {
        // getCount and getTotal still return 1 whatever list is set.
        list = pList;
    }

    @Override
    public void setScrollToPosition(boolean _scrollToPosition) {

    }

    @Override
    public void setAdVisited(int position) {

    }

    @Override
    public void setCurrentPosition(int pCurrentPosition) {

    }

}
