/*
 * Plain holder that Gson fills from a user JSON response. Each field is bound to its JSON key by
 * SerializedName, and the getters only read the fields. Keys missing from the response leave
 * numeric fields at 0 and string fields at null.
 */
package com.oblera.domain.publicuser.repositories.sources.networkAPI;

import com.google.gson.annotations.SerializedName;

public class PublicUserApi {

  @SerializedName("average_score") public float averageRatingScore;
  @SerializedName("birth_date") public String birthDate;
  @SerializedName("email") public String email;
  @SerializedName("number_of_followers") public int followersNum;
  @SerializedName("number_of_following") public int followingNum;
  /**
   * The JSON key is "sex". Renaming this field does not change the key, because the annotation
   * fixes it.
   */
  @SerializedName("sex") public String gender;
  @SerializedName("id") public String id;
  @SerializedName("latitude") public double latitude;
  @SerializedName("longitude") public double longitude;
  /**
   * The key "location_name" fills municipality, while the key "location" fills zipcode below.
   */
  @SerializedName("location_name") public String municipality;
  @SerializedName("name") public String name;
  @SerializedName("pending_to_respond_ratings") public int pendingRatingsCount;
  @SerializedName("picture_url") public String pictureUrl;
  @SerializedName("number_of_ratings") public int ratingsCount;
  /**
   * Read as a whole number, unlike birthDate, which stays a raw string.
   */
  @SerializedName("sign_up_date") public long signUpDate;
  @SerializedName("location") public String zipcode;

  public float getAverageRatingScore() {
    return averageRatingScore;
  }

  public String getBirthDate() {
    return birthDate;
  }

  public String getEmail() {
    return email;
  }

  public int getFollowersNum() {
    return followersNum;
  }

  public int getFollowingNum() {
    return followingNum;
  }

  public String getGender() {
    return gender;
  }

  public String getId() {
    return id;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public String getMunicipality() {
    return municipality;
  }

  public String getName() {
    return name;
  }

  public int getPendingRatingsCount() {
    return pendingRatingsCount;
  }

  public String getPictureUrl() {
    return pictureUrl;
  }

  public int getRatingsCount() {
    return ratingsCount;
  }

  public long getSignUpDate() {
    return signUpDate;
  }

  public String getZipcode() {
    return zipcode;
  }
}
