/*
 * Parcelable view model for a buyer-rating screen's data: rating, buyer, ad and seller ids, plus
 * the ad subject and the seller's name and picture, all as strings. It can be built field by field
 * through setters, all at once through the seven-argument constructor, by Gson through the
 * no-argument constructor, or from a Parcel. writeToParcel and the Parcel constructor must keep
 * the same order.
 */
package com.pelvoria.segundamano.rating.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserRatingBuyerViewModel implements Parcelable {

    /**
     * Every field starts as an empty string, so the no-argument constructor, and any Gson binding
     * where a key is missing, leave "" rather than null.
     */
    @SerializedName("ratingId")
    private String ratingId = "";
    @SerializedName("buyerId")
    private String buyerId = "";
    @SerializedName("adId")
    private String adId = "";
    @SerializedName("adSubject")
    private String adSubject = "";
    /**
     * Ids are kept as strings here, unlike the int ids of UserRatingInfo and the request bodies.
     */
    @SerializedName("sellerId")
    private String sellerId = "";
    @SerializedName("sellerPictureUrl")
    private String sellerPictureUrl = "";
    @SerializedName("sellerName")
    private String sellerName = "";


    public String getAdId() {
        return adId;
    }

    public String getAdSubject() {
        return adSubject;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setRatingId(String ratingId){
        this.ratingId = ratingId;
    }

    public String getRatingId() {
        return ratingId;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerPictureUrl(String sellerPictureUrl) {
        this.sellerPictureUrl = sellerPictureUrl;
    }

    public String getSellerPictureUrl() {
        return sellerPictureUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings in a fixed order; the Parcel constructor reads them back in exactly
     * this order, and writeString carries null through.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ratingId);
        parcel.writeString(buyerId);
        parcel.writeString(adId);
        parcel.writeString(adSubject);
        parcel.writeString(sellerId);
        parcel.writeString(sellerPictureUrl);
        parcel.writeString(sellerName);
    }

    /**
     * Android's hook for rebuilding instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserRatingBuyerViewModel> CREATOR = new Parcelable.Creator<UserRatingBuyerViewModel>() {
        public UserRatingBuyerViewModel createFromParcel(Parcel parcel) {
            return new UserRatingBuyerViewModel(parcel);
        }

        public UserRatingBuyerViewModel[] newArray(int size) {
            return new UserRatingBuyerViewModel[size];
        }
    };

    public UserRatingBuyerViewModel(Parcel parcel) {
        ratingId = parcel.readString();
        buyerId = parcel.readString();
        adId = parcel.readString();
        adSubject = parcel.readString();
        sellerId = parcel.readString();
        sellerPictureUrl = parcel.readString();
        sellerName = parcel.readString();
    }

    /**
     * Arguments are assigned as given, so passing null replaces the empty-string default with
     * null.
     */
    public UserRatingBuyerViewModel(String ratingId, String buyerId, String adId, String adSubject, String sellerId, String sellerPictureUrl, String sellerName) {
        this.ratingId = ratingId;
        this.buyerId = buyerId;
        this.adId = adId;
        this.adSubject = adSubject;
        this.sellerId = sellerId;
        this.sellerPictureUrl = sellerPictureUrl;
        this.sellerName = sellerName;
    }

    /**
     * Leaves every field as the empty string.
     */
    public UserRatingBuyerViewModel(){

    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdSubject(String adSubject) {
        this.adSubject = adSubject;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerName() {
        return sellerName;
    }
}
