/*
 * Holds an untyped list of search parameters, which its only accessor returns as is.
 */
package com.pelvoria.segundamano.searches.models;

import java.util.ArrayList;

public class SearchParams {

  private ArrayList<Object> params;

  public ArrayList<Object> getParams() {
    return params;
  }
}
