/*
 * Callback the renewal confirmation fragment uses to ask its host to close.
 */
package com.pelvoria.segundamano.myads.renew.views;

public interface RenewedAdLandingView {

    void onCloseRequested();


}
