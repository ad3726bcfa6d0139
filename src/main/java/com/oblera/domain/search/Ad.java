/*
 * Search result ad whose fields are all final and set once through the private constructor, which
 * only the nested Builder calls. Callers chain the Builder setters and finish with build().
 * Anything never set keeps the Builder's default, so object fields come out null, distance 0.0 and
 * isPhoneTrackingRequired false. The getters return the stored values directly, including the list
 * and map references handed to the Builder.
 */
package com.oblera.domain.search;

import java.util.List;
import java.util.Map;

public class Ad {

  private final String adType;
  private final String body;
  private final Categorization categorization;
  private final CategoryAttributes categoryAttributes;
  private final AdDates dates;
  private final String detailUrl;
  /**
   * Primitive, so an unset distance reads as 0.0 and cannot be told apart from a real zero
   * distance.
   */
  private final double distance;
  private final List<String> extraImages;
  private final String id;
  private final String image;
  /**
   * Boxed Boolean, so it has three states: true, false, or null when the builder never set it.
   * Unboxing a null from isHighlighted() into a boolean throws NullPointerException.
   */
  private final Boolean isHighlighted;
  private final boolean isPhoneTrackingRequired;
  /**
   * Boxed like isHighlighted, so null means it was never set.
   */
  private final Boolean isPriceLowered;
  private final LocationParameters locationParameters;
  /**
   * Holds the same map object the Builder received, so later changes to that map show through the
   * getter.
   */
  private final Map<String, String> marketplaceParams;
  private final Map<String, String> marketplaceQueryParameters;
  private final String marketplaceUrl;
  /**
   * Boxed, so a missing price stays null instead of becoming 0.0.
   */
  private final Double price;
  /**
   * Same type as user, so passing the two in swapped constructor positions still compiles.
   */
  private final ProfileResult store;
  private final List<String> tags;
  private final String title;
  private final ProfileResult user;

  public String getAdType() {
    return adType;
  }

  public String getBody() {
    return body;
  }

  public Categorization getCategorization() {
    return categorization;
  }

  public CategoryAttributes getCategoryAttributes() {
    return categoryAttributes;
  }

  public AdDates getDates() {
    return dates;
  }

  public String getDetailUrl() {
    return detailUrl;
  }

  public double getDistance() {
    return distance;
  }

  public List<String> getExtraImages() {
    return extraImages;
  }

  public String getId() {
    return id;
  }

  public String getImage() {
    return image;
  }

  public LocationParameters getLocationParameters() {
    return locationParameters;
  }

  public Map<String, String> getMarketplaceParams() {
    return marketplaceParams;
  }

  public Map<String, String> getMarketplaceQueryParameters() {
    return marketplaceQueryParameters;
  }

  public String getMarketplaceUrl() {
    return marketplaceUrl;
  }

  public Double getPrice() {
    return price;
  }

  public ProfileResult getStore() {
    return store;
  }

  public List<String> getTags() {
    return tags;
  }

  public String getTitle() {
    return title;
  }

  public ProfileResult getUser() {
    return user;
  }

  public Boolean isHighlighted() {
    return isHighlighted;
  }

  public boolean isPhoneTrackingRequired() {
    return isPhoneTrackingRequired;
  }

  public Boolean isPriceLowered() {
    return isPriceLowered;
  }

  /**
   * Parameter order differs from field order, and build() must pass arguments in exactly this
   * order. Many neighbouring parameters share a type (several Strings, two ProfileResults, two
   * Maps, two Booleans), so a swap compiles and silently mixes values.
   */
  private Ad(String id, Double price, String title, double distance, String image, String adType,
      String body, ProfileResult user, ProfileResult store, List<String> tags, String detailUrl,
      List<String> extraImages, CategoryAttributes categoryAttributes, Boolean isHighlighted,
      Map<String, String> marketplaceQueryParameters, Boolean isPriceLowered, AdDates dates,
      Categorization categorization, LocationParameters locationParameters, String marketplaceUrl,
      Map<String, String> marketplaceParams, boolean isPhoneTrackingRequired) {
    this.id = id;
    this.price = price;
    this.title = title;
    this.distance = distance;
    this.image = image;
    this.adType = adType;
    this.body = body;
    this.user = user;
    this.store = store;
    this.tags = tags;
    this.detailUrl = detailUrl;
    this.extraImages = extraImages;
    this.categoryAttributes = categoryAttributes;
    this.isHighlighted = isHighlighted;
    this.marketplaceQueryParameters = marketplaceQueryParameters;
    this.isPriceLowered = isPriceLowered;
    this.dates = dates;
    this.categorization = categorization;
    this.locationParameters = locationParameters;
    this.marketplaceUrl = marketplaceUrl;
    this.isPhoneTrackingRequired = isPhoneTrackingRequired;
    this.marketplaceParams = marketplaceParams;
  }

  /**
   * Mutable collector of Ad values. Each setter overwrites the previous value, and each build()
   * makes a new Ad from the current state, so one builder can produce several ads.
   */
  public static class Builder {
    private String adType;
    private String body;
    private Categorization categorization;
    private CategoryAttributes categoryAttributes;
    private AdDates dates;
    private String detailUrl;
    private double distance;
    private List<String> extraImages;
    private String id;
    private String image;
    private Boolean isHighlighted;
    /**
     * Stays false when setPhoneTrackingRequired is never called.
     */
    private boolean isPhoneTrackingRequired;
    private Boolean isPriceLowered;
    private LocationParameters locationParameters;
    private Map<String, String> marketplaceParams;
    private Map<String, String> marketplaceQueryParameters;
    private String marketplaceUrl;
    /**
     * Starts as null, not 0.0, so a builder without setPrice yields an Ad whose getPrice() is
     * null.
     */
    private Double price;
    private ProfileResult store;
    private List<String> tags;
    private String title;
    private ProfileResult user;

    public Builder() {
    }

    /**
     * Argument order must match the private constructor position by position. For example,
     * swapping title and image would compile, since both are String.
     */
    public Ad build() {
      return new Ad(id, price, title, distance, image, adType, body, user, store, tags, detailUrl,
          extraImages, categoryAttributes, isHighlighted, marketplaceQueryParameters,
          isPriceLowered, dates, categorization, locationParameters, marketplaceUrl,
          marketplaceParams, isPhoneTrackingRequired);
    }

    public Builder setAdType(String adType) {
      this.adType = adType;
      return this;
    }

    public Builder setBody(String body) {
      this.body = body;
      return this;
    }

    public Builder setCategorization(Categorization categorization) {
      this.categorization = categorization;
      return this;
    }

    public Builder setCategoryAttributes(CategoryAttributes categoryAttributes) {
      this.categoryAttributes = categoryAttributes;
      return this;
    }

    public Builder setDates(AdDates dates) {
      this.dates = dates;
      return this;
    }

    public Builder setDetailUrl(String detailUrl) {
      this.detailUrl = detailUrl;
      return this;
    }

    public Builder setDistance(double distance) {
      this.distance = distance;
      return this;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also change the built Ad's
     * extraImages.
     */
    public Builder setExtraImages(List<String> extraImages) {
      this.extraImages = extraImages;
      return this;
    }

    public Builder setId(String id) {
      this.id = id;
      return this;
    }

    public Builder setImage(String image) {
      this.image = image;
      return this;
    }

    public Builder setIsHighlighted(Boolean isHighlighted) {
      this.isHighlighted = isHighlighted;
      return this;
    }

    public Builder setIsPriceLowered(Boolean isPriceLowered) {
      this.isPriceLowered = isPriceLowered;
      return this;
    }

    public Builder setLocationParameters(LocationParameters locationParameters) {
      this.locationParameters = locationParameters;
      return this;
    }

    public Builder setMarketplaceParams(Map<String, String> marketplaceParams) {
      this.marketplaceParams = marketplaceParams;
      return this;
    }

    public Builder setMarketplaceQueryParameters(Map<String, String> marketplaceQueryParameters) {
      this.marketplaceQueryParameters = marketplaceQueryParameters;
      return this;
    }

    public Builder setMarketplaceUrl(String marketplaceUrl) {
      this.marketplaceUrl = marketplaceUrl;
      return this;
    }

    public void setPhoneTrackingRequired(boolean isPhoneTrackingRequired) {
      this.isPhoneTrackingRequired = isPhoneTrackingRequired;
    }

    public Builder setPrice(Double price) {
      this.price = price;
      return this;
    }

    public Builder setStore(ProfileResult store) {
      this.store = store;
      return this;
    }

    public Builder setTags(List<String> tags) {
      this.tags = tags;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setUser(ProfileResult user) {
      this.user = user;
      return this;
    }
  }
}
