package com.pelvoria.segundamano.searches.models;

import java.util.ArrayList;

public class SearchParams {

  public ArrayList<Object> getParams() {
    throw null;
  }
}
