/*
 * Adds nothing to the statistics contract; the ads screen uses the same two operations.
 */
package com.pelvoria.segundamano.user.presenters;

public interface MyAdsPresenterInterface extends StatisticsPresenterInterface {
}
