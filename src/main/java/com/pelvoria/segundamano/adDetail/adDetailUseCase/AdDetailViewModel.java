/*
 * Holds the display values of one ad detail, set once through a long positional constructor that
 * AdDetailViewModel$Builder calls, and exposes them through getters plus three derived checks.
 * isFeatured, hasContactInfo and hasUrl compute their answers from the stored strings on each call
 * rather than caching them. The fields are final, but lists and profile objects are kept as the
 * references passed in, so their contents can still change after construction.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import com.oblera.domain.search.ProfileViewModel;

import java.util.List;

public class AdDetailViewModel {
    /**
     * Package-private, so AdDetailViewModel$Builder.copyFrom in the same package can read them
     * without getters.
     */
    final String title;
    final String description;
    final String categoryId;
    final String category;
    final String priceCurrency;
    final String location;
    final String price;
    final String date;
    final String dateLabel;
    final String imageUrl;
    final String status;
    final String state;
    final String phone;
    final String email;
    final String phoneNumber;
    final String fax;
    final String featured;
    final List<String> images;
    final String subtitle;
    final String url;
    final String thumbnail;
    final ProfileViewModel seller;
    final String header;
    final String footer;
    final String summary;
    final String condition;
    final String engine;
    final String brand;
    final String doorCount;
    final String bodyType;
    final String warranty;
    /**
     * Private, unlike the fields around them, so code outside this class can read them only
     * through getModel and getYear.
     */
    private final String model;
    private final String year;
    final String mileage;
    final String interior;
    final String color;
    final String fuel;
    final String transmission;
    final String equipment;
    final List<String> features;
    final List<String> extras;
    final List<String> tags;
    final String address;
    final String zipCode;
    final String region;
    final String sellerPhone;
    final ProfileViewModel sellerProfile;
    final String createdAt;

    /**
     * Stores each argument as given, with no null checks or copies. The builder's build passes
     * arguments in this exact order, and any other caller must do the same.
     */
    public AdDetailViewModel(String title, String description, String categoryId, String category, String priceCurrency, String location, String price, String date, String dateLabel, String imageUrl, String status, String state, String phone, String email, String phoneNumber, String fax, String featured, List<String> images, String subtitle, String url, String thumbnail, ProfileViewModel seller, String header, String footer, String summary, String condition, String engine, String brand, String doorCount, String bodyType, String warranty, String model, String year, String mileage, String interior, String color, String fuel, String transmission, String equipment, List<String> features, List<String> extras, List<String> tags, String address, String zipCode, String region, String sellerPhone, ProfileViewModel sellerProfile, String createdAt) {
        this.title = title;
        this.description = description;

        this.categoryId = categoryId;
        this.category = category;
        this.priceCurrency = priceCurrency;
        this.location = location;
        this.price = price;
        this.date = date;
        this.dateLabel = dateLabel;
        this.imageUrl = imageUrl;
        this.status = status;

        this.state = state;

        this.phone = phone;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.fax = fax;

        this.featured = featured;
        this.images = images;
        this.subtitle = subtitle;
        this.url = url;
        this.thumbnail = thumbnail;
        this.seller = seller;
        this.header = header;
        this.footer = footer;
        this.summary = summary;
        this.condition = condition;
        this.engine = engine;
        this.brand = brand;
        this.doorCount = doorCount;
        this.bodyType = bodyType;
        this.warranty = warranty;


        this.model = model;
        this.year = year;
        this.mileage = mileage;
        this.interior = interior;
        this.color = color;
        this.fuel = fuel;
        this.transmission = transmission;
        this.equipment = equipment;
        this.features = features;
        this.extras = extras;
        this.tags = tags;
        this.address = address;
        this.zipCode = zipCode;

        this.region = region;
        this.sellerPhone = sellerPhone;
        this.sellerProfile = sellerProfile;
        this.createdAt = createdAt;
    }

    /**
     * Only some fields have getters. categoryId, priceCurrency, dateLabel, subtitle, thumbnail,
     * header, footer, summary, engine, doorCount, bodyType, warranty, interior and equipment have
     * none and can be read only from within this package.
     */
    public String getTitle() {
        return title;
    }

    @Deprecated
    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getLocation() {
        return location;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getFeatured() {
        return featured;
    }

    /**
     * The literal is the receiver of equals, so a null featured returns false rather than
     * throwing. Only the exact string "1" counts; "true", "01" or " 1" all give false.
     */
    public boolean isFeatured() {
        return  "1".equals(featured);
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it also changes what
     * this model, and any model sharing the list, reports.
     */
    public List<String> getImages() {
        return images;
    }

    public String getUrl() {
        return url;
    }

    /**
     * As AdDetailViewModelMapper fills it, seller is built from the ad's seller id with a picture
     * but no name. It is null when that id is null or empty.
     */
    public ProfileViewModel getSeller() {
        return seller;
    }

    public String getCondition() {
        return condition;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getYear() {
        return year;
    }

    public String getMileage() {
        return mileage;
    }

    public String getColor() {
        return color;
    }

    public String getFuel() {
        return fuel;
    }

    public String getTransmission() {
        return transmission;
    }

    public List<String> getFeatures() {
        return features;
    }

    public List<String> getExtras() {
        return extras;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFax() {
        return fax;
    }

    public String getRegion() {
        return region;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    /**
     * As AdDetailViewModelMapper fills it, sellerProfile is built from the seller profile id and
     * named from the ad's description. It is null when that id is null or empty.
     */
    public ProfileViewModel getSellerProfile() {
        return sellerProfile;
    }

    /**
     * True when any of phone, email, phoneNumber, fax or sellerPhone is non-null and non-empty.
     */
    public boolean hasContactInfo() {
        // The checks run left to right and stop at the first non-empty value, so with phone "612"
        // the other four are not inspected.
        return isNotEmpty(phone)
                || isNotEmpty(email)
                || isNotEmpty(phoneNumber)
                || isNotEmpty(fax)
                || isNotEmpty(sellerPhone);
    }

    /**
     * Tests length only, so whitespace counts as content: a phone of " " alone makes
     * hasContactInfo true.
     */
    private boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Reads url. It is true for any non-null, non-empty url, including spaces only.
     */
    public boolean hasUrl() {
        return url != null && !"".equals(url);
    }
}
