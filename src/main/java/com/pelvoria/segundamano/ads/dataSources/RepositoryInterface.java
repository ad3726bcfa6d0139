package com.pelvoria.segundamano.ads.dataSources;

import com.pelvoria.segundamano.ads.models.ListAd;

/**
 * Positions given to getItemAtIndex and setVisited address the same list whose size getCount
 * reports.
 */
public interface RepositoryInterface {

    /**
     * Obtiene el número total de anuncios almacenados.
     */
    public int getCount();

    /**
     * Obtiene un anuncio de la lista.
     */
    public ListAd getItemAtIndex(int position);

    /**
     * Recupera las búsquedas.
     *
     * @param totalAds Número de anuncios ya descargados.
     */
    public void restore(int totalAds);

    /**
     * Establece el anuncio recibido como visionado.
     *
     * @param position Posición en la que se encuentra el anuncio.
     */
    public void setVisited(int position);
}
