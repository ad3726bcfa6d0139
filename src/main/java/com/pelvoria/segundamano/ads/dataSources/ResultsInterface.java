package com.pelvoria.segundamano.ads.dataSources;

import com.pelvoria.segundamano.ads.models.ListAd;

import java.util.ArrayList;

/**
 * Interface para las fuentes de datos. Especifica los métodos principales para obtener datos de las
 * distintas implementaciones.
 */
public interface ResultsInterface<T> {

    /**
     * getCount is how many items are held now. getTotal can differ: in ResultsUser, setAds sets it
     * but removeAdIdFromList leaves it unchanged.
     */
    public int getCount();

    public int getTotal();

    public T getItemAtIndex(int pPosition);

    public T getPrevious();

    public T getNext();

    public int getStatus();

    public String getResultMessage();

    public ArrayList<ListAd> getAds();

    public void setAds(ArrayList<ListAd> pList);

    public int getCurrentPosition();

    public void setCurrentPosition(int pCurrentPosition);

    public void setScrollToPosition(boolean scrollToPosition);

    public void setAdVisited(int position);

}
