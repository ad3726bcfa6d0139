/*
 * Turns an AdDetailResult into a ListAd by copying a subset of its model's fields into a new
 * DetailAd and wrapping it. call delegates to toListAd so the mapper fits an RxJava Func1.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import com.pelvoria.segundamano.adDetail.adDetailAgent.AdDetailResult;
import com.pelvoria.segundamano.adDetail.models.DetailAd;
import com.pelvoria.segundamano.ads.models.ListAd;

import java.util.ArrayList;

import rx.functions.Func1;

public class ListAdResultViewModelMapper implements Func1<AdDetailResult, ListAd> {

    @Override
    public ListAd call(AdDetailResult adDetailResult) {
        return toListAd(adDetailResult);
    }

    public ListAd toListAd(AdDetailResult adDetailResult) {
        DetailAd detailAd = new DetailAd();
        detailAd.setTitle(adDetailResult.getModel().getTitle());
        detailAd.setEmail(adDetailResult.getModel().getEmail());
        detailAd.setSubtitle(adDetailResult.getModel().getSubtitle());
        detailAd.setLocation(adDetailResult.getModel().getLocation());
        // getImages() must not return null, because size() is called on it. An empty list leaves
        // setImages uncalled, and a non-empty one is copied into a new ArrayList so the DetailAd
        // no longer shares it with the model.
        if (adDetailResult.getModel().getImages().size() > 0) {
            detailAd.setImages( new ArrayList<String>(adDetailResult.getModel().getImages()));
        }
        detailAd.setUrl(adDetailResult.getModel().getUrl());
        detailAd.setDate(adDetailResult.getModel().getDate());
        detailAd.setPhone(adDetailResult.getModel().getPhone());
        detailAd.setEngine(adDetailResult.getModel().getEngine());
        detailAd.setCondition(adDetailResult.getModel().getCondition());
        detailAd.setInterior(adDetailResult.getModel().getInterior());
        // The owner fields get empty strings rather than values from the model.
        detailAd.setOwnerName("");
        detailAd.setOwnerEmail("");
        detailAd.setOwnerPhone("");

        return new ListAd(detailAd);
    }
}
