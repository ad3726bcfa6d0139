/*
 * Holds paging state for favourite ads in one lazily created instance reached through getInstance;
 * page is the only field that can be set from outside, and nothing here notifies observers.
 */
package com.pelvoria.segundamano.controllers;

import com.pelvoria.segundamano.ads.models.ListAd;

import java.util.ArrayList;
import java.util.Observable;

public class ResultsFavorites  extends Observable {
    private static ResultsFavorites instance;
    private boolean loading = false;
    private ArrayList<ListAd> favorites = new ArrayList<>();
    private int count = 0;
    private int page = 0;
    private int pageSize = 2;
    private String query = "";

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ResultsFavorites getInstance(){
        if(instance== null){
            instance = new ResultsFavorites();
        }
        return instance;
    }

    public void setPage(int page){
        this.page = page;
    }
}
