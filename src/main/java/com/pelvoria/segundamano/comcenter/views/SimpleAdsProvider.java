/*
 * Fetches ad summaries for the messaging library. provideAdsFromList joins the ids into one
 * comma-separated query, calls the get_ad_list endpoint through the lazily created Retrofit API,
 * and normalises each returned Ad before emitting the list. Ad maps JSON fields onto the
 * ItemDataUi getters, and Ads wraps the response.
 */
package com.pelvoria.segundamano.comcenter.views;

import com.google.gson.annotations.SerializedName;
import com.oblera.domain.messaging.AdProvider;
import com.oblera.domain.messaging.model.ItemDataUi;

import dagger.Lazy;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class SimpleAdsProvider implements AdProvider<SimpleAdsProvider.Ad> {

  /**
   * Lazy delays creating the API until the first request.
   */
  private final Lazy<AdsApiRest> adsApi;

  public SimpleAdsProvider(Lazy<AdsApiRest> adsApi) {
    this.adsApi = adsApi;
  }

  @Override public Observable<List<Ad>> provideAdsFromList(List<String> ids) {
    // For ids a and b the loop builds "a,b," and the trailing comma is trimmed to "a,b"; an empty
    // list sends an empty ids value.
    String idList = "";
    for (String id : ids) {
      idList += id + ",";
    }
    if (idList.endsWith(",")) {
      idList = idList.substring(0, idList.length() - 1);
    }
    return adsApi.get().getAdData(idList).map(ads -> {
      List<Ad> parsedAds = new ArrayList<>();
      for (Ad ad : ads.ads) {
        // Image values containing "no-foto" become empty strings, while null images stay null.
        if (ad.getItemImage() != null && ad.getItemImage().contains("no-foto")) {
          ad.setItemImage("");
        }
        // A price such as "120" becomes "120 €"; null, empty or already euro-marked prices are
        // left as they are.
        if (ad.getItemPrice() != null && !ad.itemPrice.isEmpty() && !ad.getItemPrice()
            .contains("€")) {
          ad.setItemPrice(ad.getItemPrice() + " €");
        }
        parsedAds.add(ad);
      }
      return parsedAds;
    });
  }

  public static class Ad implements ItemDataUi {

    @SerializedName("id") private String itemId;

    @SerializedName("subject") private String itemName;

    @SerializedName("price") private String itemPrice;

    @SerializedName("image") private String itemImage;

    @SerializedName("integrations") private List<String> itemIntegrationList;

    public void setItemPrice(String itemPrice) {
      this.itemPrice = itemPrice;
    }

    @Override public String getItemId() {
      return itemId;
    }

    @Override public String getItemName() {
      return itemName;
    }

    @Override public String getItemPrice() {
      return itemPrice;
    }

    @Override public String getItemImage() {
      return itemImage;
    }

    @Override public List<String> getItemIntegrationList() {
      return itemIntegrationList;
    }

    public void setItemImage(String itemImage) {
      this.itemImage = itemImage;
    }

    /**
     * These ads report no item type.
     */
    @Override public String getItemType() {
      return null;
    }
  }

  public static class Ads {
    @SerializedName("ads") public List<Ad> ads;
  }

  /**
   * Retrofit sends the joined string as the ids query parameter of get_ad_list.
   */
  public interface AdsApiRest {
    @GET("get_ad_list") Observable<Ads> getAdData(@Query("ids") String ids);
  }
}
