/*
 * Checked exception, since it extends Throwable, raised for a null response.
 */
package com.pelvoria.segundamano.ads.dataSources;

public class AdsListNetworkErrorException extends Throwable { }
