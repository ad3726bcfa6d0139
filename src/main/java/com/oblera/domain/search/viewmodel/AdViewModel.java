/*
 * Holds the full detail of one ad for display, assembled through the nested Builder because the
 * constructor is private. Most values are fixed at build, but favorite and visitsCount have public
 * setters and can change afterwards. The Builder has no setters for those two, so both start null.
 * Two flags are derived, not stored: isFavorite treats null as false, and isStoreSeller is true
 * exactly when a store profile is present. The Builder hands every collected value to the
 * constructor in one call, and unset values stay null, 0.0 or false.
 */
package com.oblera.domain.search.viewmodel;

import java.util.List;
import java.util.Map;

public class AdViewModel {

    /**
     * None of these fields is final, but only favorite and visitsCount can be reassigned after
     * construction.
     */
    private String adType;
    private String body;
    private CategorizationViewModel categorization;
    private CategoryAttributesViewModel categoryAttributes;
    private String detailUrl;
    private double distance;
    private List<String> extraImages;
    /**
     * Boxed so that "never set" (null) stays distinct from false; isFavorite collapses null to
     * false.
     */
    private Boolean favorite;
    private Boolean highlighted;
    private String id;
    private String image;
    private LocationParametersViewModel locationParameters;
    private Map<String, String> marketplaceParams;
    private Map<String, String> marketplaceQueryParameters;
    private String marketplaceUrl;
    /**
     * Primitive, so a value that was never set reads as false.
     */
    private boolean phoneTrackingRequired;
    private String price;
    private Boolean priceLowered;
    private String publishedDate;
    private ProfileViewModel store;
    private List<String> tags;
    private String title;
    private ProfileViewModel user;
    /**
     * Null until setVisitsCount is called, since neither the constructor nor the Builder assigns
     * it.
     */
    private Integer visitsCount;

    public String getAdType() {
        return adType;
    }

    public String getBody() {
        return body;
    }

    public CategorizationViewModel getCategorization() {
        return categorization;
    }

    public CategoryAttributesViewModel getCategoryAttributes() {
        return categoryAttributes;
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

    /**
     * Returns the boxed value as stored, which may be null; unlike isFavorite, it does not fall
     * back to false.
     */
    public Boolean getHighlighted() {
        return highlighted;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public LocationParametersViewModel getLocationParameters() {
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

    public String getPrice() {
        return price;
    }

    public Boolean getPriceLowered() {
        return priceLowered;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public ProfileViewModel getStore() {
        return store;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public ProfileViewModel getUser() {
        return user;
    }

    /**
     * May be null, because the count is only filled in later through setVisitsCount.
     */
    public Integer getVisitsCount() {
        return visitsCount;
    }

    /**
     * Null and false both give false, and only true gives true; the null check runs first, so
     * favorite is never unboxed while null.
     */
    public boolean isFavorite() {
        return null != favorite && favorite;
    }

    public boolean isPhoneTrackingRequired() {
        return phoneTrackingRequired;
    }

    /**
     * Derived from the store profile, not from a stored flag, so setting any store in the Builder
     * makes the ad a store seller; the user profile plays no part.
     */
    public boolean isStoreSeller() {
        return null != store;
    }

    /**
     * One of the two mutators left after build, so an existing instance can change its favorite
     * state; passing null makes isFavorite return false.
     */
    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Lets an existing instance receive its visit count after construction; null is accepted and
     * returned as is.
     */
    public void setVisitsCount(Integer visitsCount) {
        this.visitsCount = visitsCount;
    }

    /**
     * Private so that instances come only from Builder.build; the parameter order must match
     * build, since neighbouring parameters share types (many Strings, two Booleans, two Maps) and
     * a swapped pair would still compile.
     */
    private AdViewModel(
            final String id,
            final String price,
            final String title,
            final double distance,
            final String image,
            final String adType,
            final String body,
            final ProfileViewModel user,
            final ProfileViewModel store,
            final String detailUrl,
            final Boolean highlighted,
            final Boolean priceLowered,
            final List<String> extraImages,
            final CategorizationViewModel categorization,
            final String publishedDate,
            final LocationParametersViewModel locationParameters,
            final CategoryAttributesViewModel categoryAttributes,
            final List<String> tags,
            final Map<String, String> marketplaceQueryParameters,
            final String marketplaceUrl,
            final Map<String, String> marketplaceParams,
            final Boolean phoneTrackingRequired) {
        this.id = id;
        this.price = price;
        this.title = title;
        this.distance = distance;
        this.image = image;
        this.adType = adType;
        this.body = body;
        this.user = user;
        this.store = store;
        this.detailUrl = detailUrl;
        this.highlighted = highlighted;
        this.priceLowered = priceLowered;
        this.extraImages = extraImages;
        this.categorization = categorization;
        this.publishedDate = publishedDate;
        this.locationParameters = locationParameters;
        this.categoryAttributes = categoryAttributes;
        this.tags = tags;
        this.marketplaceQueryParameters = marketplaceQueryParameters;
        this.marketplaceUrl = marketplaceUrl;
        this.phoneTrackingRequired = phoneTrackingRequired;
        this.marketplaceParams = marketplaceParams;
    }

    /**
     * Collects values through setters; most return the Builder for chaining, but
     * setMarketplaceParams, setMarketplaceUrl and setPhoneTrackingRequired return nothing and must
     * be called as separate statements.
     */
    public static class Builder {

        private String adType;
        private String body;
        private CategorizationViewModel categorization;
        private CategoryAttributesViewModel categoryAttributes;
        private String detailUrl;
        private double distance;
        private List<String> extraImages;
        private Boolean highlighted;
        private String id;
        private String image;
        private LocationParametersViewModel locationParameters;
        private Map<String, String> marketplaceParams;
        private Map<String, String> marketplaceQueryParameters;
        private String marketplaceUrl;
        private boolean phoneTrackingRequired;
        private String price;
        private Boolean priceLowered;
        private String publishedDate;
        private ProfileViewModel store;
        private List<String> tags;
        private String title;
        private ProfileViewModel user;

        public Builder() {
        }

        /**
         * Each call creates a new AdViewModel from the current values; lists, maps and profile
         * objects are passed by reference, so models built from one Builder share them.
         */
        public AdViewModel build() {
            return new AdViewModel(
                    id,
                    price,
                    title,
                    distance,
                    image,
                    adType,
                    body,
                    user,
                    store,
                    detailUrl,
                    highlighted,
                    priceLowered,
                    extraImages,
                    categorization,
                    publishedDate,
                    locationParameters,
                    categoryAttributes,
                    tags,
                    marketplaceQueryParameters,
                    marketplaceUrl,
                    marketplaceParams,
                    phoneTrackingRequired);
        }

        public Builder setAdType(final String adType) {
            this.adType = adType;
            return this;
        }

        public Builder setBody(final String body) {
            this.body = body;
            return this;
        }

        public Builder setCategorization(final CategorizationViewModel categorization) {
            this.categorization = categorization;
            return this;
        }

        public Builder setCategoryAttributes(final CategoryAttributesViewModel categoryAttributes) {
            this.categoryAttributes = categoryAttributes;
            return this;
        }

        public Builder setDetailUrl(final String detailUrl) {
            this.detailUrl = detailUrl;
            return this;
        }

        public Builder setDistance(final double distance) {
            this.distance = distance;
            return this;
        }

        public Builder setExtraImages(final List<String> extraImages) {
            this.extraImages = extraImages;
            return this;
        }

        public Builder setHighlighted(final Boolean highlighted) {
            this.highlighted = highlighted;
            return this;
        }

        public Builder setId(final String id) {
            this.id = id;
            return this;
        }

        public Builder setImage(final String image) {
            this.image = image;
            return this;
        }

        public Builder setLocationParameters(final LocationParametersViewModel locationParameters) {
            this.locationParameters = locationParameters;
            return this;
        }

        /**
         * Returns void, so it cannot appear inside a setter chain; the map is stored by reference.
         */
        public void setMarketplaceParams(final Map<String, String> marketplaceParams) {
            this.marketplaceParams = marketplaceParams;
        }

        public Builder setMarketplaceQueryParameters(final Map<String, String> marketplaceQueryParameters) {
            this.marketplaceQueryParameters = marketplaceQueryParameters;
            return this;
        }

        public void setMarketplaceUrl(final String marketplaceUrl) {
            this.marketplaceUrl = marketplaceUrl;
        }

        public void setPhoneTrackingRequired(final boolean phoneTrackingRequired) {
            this.phoneTrackingRequired = phoneTrackingRequired;
        }

        public Builder setPrice(final String price) {
            this.price = price;
            return this;
        }

        public Builder setPriceLowered(final Boolean priceLowered) {
            this.priceLowered = priceLowered;
            return this;
        }

        public Builder setPublishedDate(final String publishedDate) {
            this.publishedDate = publishedDate;
            return this;
        }

        /**
         * Any non-null store set here makes isStoreSeller return true on the built model.
         */
        public Builder setStore(final ProfileViewModel store) {
            this.store = store;
            return this;
        }

        public Builder setTags(final List<String> tags) {
            this.tags = tags;
            return this;
        }

        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public Builder setUser(final ProfileViewModel user) {
            this.user = user;
            return this;
        }
    }
}
