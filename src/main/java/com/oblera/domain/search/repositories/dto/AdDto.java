/*
 * Carries the data of one ad as an effectively read-only object that implements DataSourceDTO, the
 * type the repository's data sources fetch and populate. New instances come only from the nested
 * Builder. The Builder either starts empty or copies an existing ad with from, then overrides a
 * few fields through setters before build. The Date getters return copies, so callers cannot
 * change the stored dates. Lists, maps and nested DTOs are returned as held, so changes to them
 * are visible in every ad that shares them.
 */
package com.oblera.domain.search.repositories.dto;

import com.oblera.crossdomain.sources.DataSourceDTO;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AdDto implements DataSourceDTO {

    private final String adType;
    private final String body;
    private final CategorizationDto categorization;
    private final CategoryAttributesDto categoryAttributes;
    private final List<IdNameObjectDto> tags;
    /**
     * Unlike most fields these three dates are not final, but nothing in this class reassigns them
     * after construction.
     */
    private Date expirationDate;
    private final String image;
    private final List<String> extraImages;
    private Date insertDate;
    private final LocationParametersDto locationParameters;
    /**
     * Boxed and may be null when no price was set, unlike the primitive distance and lastUpdate,
     * which default to 0.
     */
    private final Double price;
    private final boolean priceLowered;
    private Date publishDate;
    private final ProfileDto store;
    private final ProfileDto user;
    private final String subject;
    private final String detailUrl;
    private final boolean fresh;
    private final long lastUpdate;
    /**
     * Boxed id passed first to the constructor. It may be null when the Builder never set it.
     */
    private final Long listId;
    private final boolean companyAd;
    private final boolean isHighlighted;
    private final List<MarketplaceQueryParametersProperty> marketplaceQueryParameters;
    private final String marketplaceUrl;
    private final Map<String, String> marketplaceParameters;
    private final double distance;
    private final boolean phoneTracking;

    public String getAdType() {
        return adType;
    }

    public String getBody() {
        return body;
    }

    public CategorizationDto getCategorization() {
        return categorization;
    }

    public CategoryAttributesDto getCategoryAttributes() {
        return categoryAttributes;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Returns a new Date with the same millisecond value, so a caller calling setTime on the
     * result leaves this ad unchanged. A null field gives null rather than an exception.
     */
    public Date getExpirationDate() {
        return expirationDate != null ? new Date(expirationDate.getTime()) : null;
    }

    public List<String> getExtraImages() {
        return extraImages;
    }

    public String getImage() {
        return image;
    }

    public Date getInsertDate() {
        return insertDate != null ? new Date(insertDate.getTime()) : null;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public Long getListId() {
        return listId;
    }

    public LocationParametersDto getLocationParameters() {
        return locationParameters;
    }

    public Map<String, String> getMarketplaceParameters() {
        return marketplaceParameters;
    }

    public List<MarketplaceQueryParametersProperty> getMarketplaceQueryParameters() {
        return marketplaceQueryParameters;
    }

    public String getMarketplaceUrl() {
        return marketplaceUrl;
    }

    public Double getPrice() {
        return price;
    }

    public Date getPublishDate() {
        return publishDate != null ? new Date(publishDate.getTime()) : null;
    }

    public ProfileDto getStore() {
        return store;
    }

    public String getSubject() {
        return subject;
    }

    public List<IdNameObjectDto> getTags() {
        return tags;
    }

    public ProfileDto getUser() {
        return user;
    }

    /**
     * Boxes the primitive field, so the result is never null even though the return type allows
     * it.
     */
    public Boolean isCompanyAd() {
        return companyAd;
    }

    /**
     * Implements the freshness check that DataSourceDTO requires.
     */
    @Override
    public boolean isFresh() {
        return fresh;
    }

    public Boolean isHighlighted() {
        return isHighlighted;
    }

    public boolean isPhoneTrackingRequired() {
        return phoneTracking;
    }

    public Boolean isPriceLowered() {
        return priceLowered;
    }

    /**
     * Derived, not stored. It is true exactly when a store profile is present and does not depend
     * on companyAd. An ad built with companyAd true and no store still reports false.
     */
    public boolean isProfessional() {
        return store != null;
    }

    /**
     * Parameters are positional and start with listId, not in field declaration order.
     * Builder.build must pass arguments in exactly this order, and several neighbours share a
     * type, so a swap such as two booleans would still compile.
     */
    private AdDto(Long listId,
                  String adType,
                  String body,
                  CategorizationDto categorization,
                  CategoryAttributesDto categoryAttributes,
                  List<IdNameObjectDto> tags,
                  Date expirationDate,
                  String image, List<String> extraImages, Date insertDate,
                  LocationParametersDto locationParameters,
                  Double price,
                  boolean priceLowered,
                  Date publishDate,
                  ProfileDto store,
                  ProfileDto user,
                  String subject,
                  String detailUrl,
                  boolean fresh,
                  long lastUpdate,
                  boolean companyAd,
                  boolean isHighlighted,
                  List<MarketplaceQueryParametersProperty> marketplaceQueryParameters,
                  String marketplaceUrl,
                  Map<String, String> marketplaceParameters,
                  double distance,
                  boolean phoneTracking) {
        this.listId = listId;
        this.adType = adType;
        this.body = body;
        this.categorization = categorization;
        this.categoryAttributes = categoryAttributes;
        this.tags = tags;
        this.expirationDate = expirationDate;
        this.image = image;
        this.extraImages = extraImages;
        this.insertDate = insertDate;
        this.locationParameters = locationParameters;
        this.price = price;
        this.priceLowered = priceLowered;
        this.publishDate = publishDate;
        this.store = store;
        this.user = user;
        this.subject = subject;
        this.detailUrl = detailUrl;
        this.fresh = fresh;
        this.lastUpdate = lastUpdate;
        this.companyAd = companyAd;
        this.isHighlighted = isHighlighted;
        this.marketplaceQueryParameters = marketplaceQueryParameters;
        this.marketplaceUrl = marketplaceUrl;
        this.marketplaceParameters = marketplaceParameters;
        this.distance = distance;
        this.phoneTracking = phoneTracking;
    }

    /**
     * Fields start at null, false or 0 until set. Only some have public setters. The others are
     * filled only through from, so a builder used without from leaves fields such as subject,
     * store and dates empty.
     */
    public static class Builder {
        private Long listId;
        private String adType;
        private String body;
        private CategorizationDto categorization;
        /**
         * Named categoryParameters here but passed into the ad's categoryAttributes field.
         */
        private CategoryAttributesDto categoryParameters;
        private List<IdNameObjectDto> tags;
        private Date expirationDate;
        private String image;
        private List<String> extraImages;
        private Date insertDate;
        private LocationParametersDto locationParameters;
        private Double price;
        private boolean priceLowered;
        private Date publishDate;
        private ProfileDto store;
        private ProfileDto user;
        private String subject;
        private String detailUrl;
        private long lastUpdate;
        private boolean companyAd;
        private boolean fresh;
        private boolean isHighlighted;
        private boolean phoneTracking;
        private String marketplaceUrl;
        private List<MarketplaceQueryParametersProperty> marketplaceQueryParameters;
        /**
         * Named marketplaceParams here and stored as marketplaceParameters in the built ad.
         */
        private Map<String, String> marketplaceParams;
        private double distance;

        /**
         * Each call creates a new AdDto from the current builder state, so one builder can produce
         * several ads. Those ads share the same list, map and DTO references the builder holds.
         */
        public AdDto build() {
            return new AdDto(listId,
                    adType,
                    body,
                    categorization,
                    categoryParameters,
                    tags,
                    expirationDate,
                    image,
                    extraImages,
                    insertDate,
                    locationParameters,
                    price,
                    priceLowered,
                    publishDate,
                    store,
                    user,
                    subject,
                    detailUrl,
                    fresh,
                    lastUpdate,
                    companyAd,
                    isHighlighted,
                    marketplaceQueryParameters,
                    marketplaceUrl,
                    marketplaceParams, distance,
                    phoneTracking);
        }

        /**
         * Copies an existing ad into this builder. fresh is not copied and keeps
         * the builder's current value. Dates arrive as copies through the getters, while lists,
         * maps and nested DTOs are shared with the source ad.
         */
        public Builder from(AdDto adDto) {
            this.listId = adDto.getListId();
            this.adType = adDto.getAdType();
            this.body = adDto.getBody();
            this.categorization = adDto.getCategorization();
            this.categoryParameters = adDto.getCategoryAttributes();
            this.tags = adDto.getTags();
            this.expirationDate = adDto.getExpirationDate();
            this.image = adDto.getImage();
            this.extraImages = adDto.getExtraImages();
            this.insertDate = adDto.getInsertDate();
            this.locationParameters = adDto.getLocationParameters();
            this.price = adDto.getPrice();
            // isPriceLowered, isCompanyAd and isHighlighted return Boolean and are unboxed into
            // primitive fields here. The source ad builds them from primitives, so they are never
            // null.
            this.priceLowered = adDto.isPriceLowered();
            this.publishDate = adDto.getPublishDate();
            this.store = adDto.getStore();
            this.user = adDto.getUser();
            this.subject = adDto.getSubject();
            this.detailUrl = adDto.getDetailUrl();
            this.lastUpdate = adDto.getLastUpdate();
            this.companyAd = adDto.isCompanyAd();
            this.isHighlighted = adDto.isHighlighted();
            this.marketplaceQueryParameters = adDto.getMarketplaceQueryParameters();
            this.marketplaceUrl = adDto.getMarketplaceUrl();
            this.marketplaceParams = adDto.getMarketplaceParameters();
            this.distance = adDto.getDistance();
            this.phoneTracking = adDto.isPhoneTrackingRequired();
            return this;
        }

        public Builder setBody(String value) {
            this.body = value;
            return this;
        }

        public Builder setDistance(double value) {
            this.distance = value;
            return this;
        }

        /**
         * The only way to set fresh, because from leaves it untouched. Copying an ad and wanting
         * it fresh takes from followed by setFresh(true).
         */
        public Builder setFresh(boolean value) {
            this.fresh = value;
            return this;
        }

        public Builder setImage(String value) {
            this.image = value;
            return this;
        }

        public Builder setLastUpdate(long value) {
            this.lastUpdate = value;
            return this;
        }

        public Builder setListId(Long value) {
            this.listId = value;
            return this;
        }

        /**
         * Returns void rather than the builder, so it cannot sit inside a setter chain and has to
         * be called as its own statement.
         */
        public void setPhoneTracking(boolean value) {
            this.phoneTracking = value;
        }

        /**
         * Accepts null, which the built ad then returns from getPrice.
         */
        public Builder setPrice(Double value) {
            this.price = value;
            return this;
        }

        /**
         * Stores the given list reference itself, so later changes to that list show up in every
         * ad built from this builder.
         */
        public Builder setTags(List<IdNameObjectDto> value) {
            this.tags = value;
            return this;
        }

        public Builder setUser(ProfileDto value) {
            this.user = value;
            return this;
        }

    }
}
