/*
 * Holds the display values of one ad in a search result list, built only through the nested
 * Builder because the constructor is private. The Builder collects values through chained setters,
 * and build passes all of them to the constructor in one call. A value never set stays null, the
 * distance stays 0.0 and storeSeller stays false. The built object exposes only getters, so its
 * own methods cannot change it after build. Distance is kept both as a number and as a separate
 * ready-made label.
 */
package com.oblera.domain.search.viewmodel;

import java.util.Map;

public class AdListItemViewModel {
    /**
     * Numeric distance; distanceLabel holds the display text separately, and nothing in this class
     * keeps the two in step.
     */
    private final double distance;
    private final String distanceLabel;
    private final String extraInfo;
    private final String id;
    private final String image;
    private final String municipalityName;
    private final String parentCategoryId;
    private final String price;
    private final String publishedDate;
    private final String regionName;
    private final String title;

    /**
     * These fields are not final, yet the class has no setters, so after the constructor they stay
     * as fixed as the final ones.
     */
    private String categoryName;
    private LocationViewModel location;
    /**
     * Stored by reference, so changes made through the original map show up in
     * getMarketplaceParams.
     */
    private Map<String, String> marketplaceParams;
    private String parentCategoryName;
    private String sublevel1Name;
    private String sublevel2Name;
    private String zipCode;

    /**
     * Taken as given from the Builder; AdViewModel instead derives its seller flag from whether a
     * store profile is present.
     */
    private final boolean storeSeller;

    public String getCategoryName() {
        return categoryName;
    }

    public double getDistance() {
        return distance;
    }

    public String getDistanceLabel() {
        return distanceLabel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public LocationViewModel getLocation() {
        return location;
    }

    public Map<String, String> getMarketplaceParams() {
        return marketplaceParams;
    }

    public String getMunicipalityName() {
        return municipalityName;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public String getPrice() {
        return price;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getSublevel1Name() {
        return sublevel1Name;
    }

    public String getSublevel2Name() {
        return sublevel2Name;
    }

    public String getTitle() {
        return title;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isStoreSeller() {
        return storeSeller;
    }

    /**
     * Private so that instances come only from Builder.build; the argument order must match the
     * call in build, since many neighbouring parameters are Strings and a swapped pair would still
     * compile.
     */
    private AdListItemViewModel(
            final String id,
            final String price,
            final String title,
            final String publishedDate,
            final String image,
            final double distance,
            final String distanceLabel,
            final String municipalityName,
            final String regionName,
            final String parentCategoryId,
            final boolean storeSeller,
            final String extraInfo,
            final String categoryName,
            final String parentCategoryName,
            final String sublevel1Name,
            final String sublevel2Name,
            final String zipCode,
            final LocationViewModel location,
            final Map<String, String> marketplaceParams) {
        this.id = id;
        this.price = price;
        this.title = title;
        this.publishedDate = publishedDate;
        this.image = image;
        this.distance = distance;
        this.distanceLabel = distanceLabel;
        this.municipalityName = municipalityName;
        this.regionName = regionName;
        this.parentCategoryId = parentCategoryId;
        this.storeSeller = storeSeller;
        this.extraInfo = extraInfo;
        this.categoryName = categoryName;
        this.parentCategoryName = parentCategoryName;
        this.sublevel1Name = sublevel1Name;
        this.sublevel2Name = sublevel2Name;
        this.zipCode = zipCode;
        this.location = location;
        this.marketplaceParams = marketplaceParams;
    }

    /**
     * Collects values in mutable fields; each setter returns the same Builder for chaining, and
     * build may be called several times, each call producing a separate view model.
     */
    public static class Builder {

        private String categoryName;
        /**
         * Defaults to 0.0 when setDistance is never called, which cannot be told apart from an ad
         * at zero distance.
         */
        private double distance;
        private String distanceLabel;
        private String extraInfo;
        private String id;
        private String image;
        private LocationViewModel location;
        private Map<String, String> marketplaceParams;
        private String municipalityName;
        private String parentCategoryId;
        private String parentCategoryName;
        private String price;
        private String publishedDate;
        private String regionName;
        /**
         * Defaults to false when setStoreSeller is never called.
         */
        private boolean storeSeller;
        private String sublevel1Name;
        private String sublevel2Name;
        private String title;
        private String zipCode;

        public Builder() {
        }

        /**
         * Passes the current values in the constructor's order; setter calls made after build do
         * not change a model already built, except through the shared map and location objects.
         */
        public AdListItemViewModel build() {
            return new AdListItemViewModel(
                    id,
                    price,
                    title,
                    publishedDate,
                    image,
                    distance,
                    distanceLabel,
                    municipalityName,
                    regionName,
                    parentCategoryId,
                    storeSeller,
                    extraInfo,
                    categoryName,
                    parentCategoryName,
                    sublevel1Name,
                    sublevel2Name,
                    zipCode,
                    location,
                    marketplaceParams);
        }

        public Builder setCategoryName(String categoryName) {
            this.categoryName = categoryName;
            return this;
        }

        /**
         * Takes only the raw number; the matching text must be set separately through
         * setDistanceLabel.
         */
        public Builder setDistance(double distance) {
            this.distance = distance;
            return this;
        }

        public Builder setDistanceLabel(String distanceLabel) {
            this.distanceLabel = distanceLabel;
            return this;
        }

        public Builder setExtraInfo(final String extraInfo) {
            this.extraInfo = extraInfo;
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

        public Builder setLocation(final LocationViewModel location) {
            this.location = location;
            return this;
        }

        /**
         * The map is stored by reference, so every model built from this Builder shares the same
         * map instance.
         */
        public Builder setMarketplaceParams(final Map<String, String> marketplaceParams) {
            this.marketplaceParams = marketplaceParams;
            return this;
        }

        public Builder setMunicipalityName(final String municipalityName) {
            this.municipalityName = municipalityName;
            return this;
        }

        public Builder setParentCategoryId(String parentCategoryId) {
            this.parentCategoryId = parentCategoryId;
            return this;
        }

        public Builder setParentCategoryName(String parentCategoryName) {
            this.parentCategoryName = parentCategoryName;
            return this;
        }

        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        public Builder setPublishedDate(String publishedDate) {
            this.publishedDate = publishedDate;
            return this;
        }

        public Builder setRegionName(final String regionName) {
            this.regionName = regionName;
            return this;
        }

        public Builder setStoreSeller(boolean storeSeller) {
            this.storeSeller = storeSeller;
            return this;
        }

        public Builder setSublevel1Name(String sublevel1Name) {
            this.sublevel1Name = sublevel1Name;
            return this;
        }

        public Builder setSublevel2Name(String sublevel2Name) {
            this.sublevel2Name = sublevel2Name;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setZipCode(final String zipCode) {
            this.zipCode = zipCode;
            return this;
        }
    }
}
