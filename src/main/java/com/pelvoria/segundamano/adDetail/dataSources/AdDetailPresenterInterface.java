/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.pelvoria.segundamano.adDetail.dataSources;

public interface AdDetailPresenterInterface {
}
