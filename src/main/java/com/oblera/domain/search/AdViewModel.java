/*
 * Holds the display values of one ad from a search, all set once through the constructor and then
 * only read back through getters. Its own logic works out who the seller is. A non-null store
 * profile always wins over the user profile, and the seller id, name, picture and phone are taken
 * from whichever profile that choice selects.
 */
package com.oblera.domain.search;

/**
 * Every field is final and there are no setters, so a changed ad needs a new instance.
 */
public class AdViewModel {
    private final String id;
    private final String price;
    private final String category;
    private final String title;
    /**
     * Kept as given; nothing here computes or checks it against latitude and longitude.
     */
    private final double distance;
    private final String image;
    private final String adType;
    private final int area;
    private final String body;
    private final String expirationDate;
    private final boolean companyAd;
    private final String insertDate;
    private final boolean isLocationPrecise;
    private final double latitude;
    private final double longitude;
    private final String municipality;
    private final String publishDate;
    private final String region;
    private final int sublevel1;
    private final int sublevel2;
    private final int parentCategory;

    /**
     * Personal seller profile, used for seller details only when store is null.
     */
    private final ProfileViewModel user;
    private final String zipCode;
    private final String zone;

    private final int realEstateType;
    private final int rooms;
    private final int size;
    /**
     * When non-null this marks a store seller and takes precedence over user in every seller
     * getter below.
     */
    private final ProfileViewModel store;

    private final int registrationYear;
    private final String mileage;

    public AdViewModel(String id, String price, String category, String title, double distance, String image, String adType, int area, String body, String expirationDate, boolean companyAd, String insertDate, boolean isLocationPrecise, double latitude, double longitude, String municipality, String publishDate, String region, int sublevel1, int sublevel2, int parentCategory, ProfileViewModel user, String zipCode, String zone, int realEstateType, int rooms, int size, ProfileViewModel store, int registrationYear, String mileage) {
        this.id = id;
        this.price = price;
        this.category = category;
        this.title = title;
        this.distance = distance;
        this.image = image;
        this.adType = adType;
        this.area = area;
        this.body = body;
        this.expirationDate = expirationDate;
        this.companyAd = companyAd;
        this.insertDate = insertDate;
        this.isLocationPrecise = isLocationPrecise;
        this.latitude = latitude;
        this.longitude = longitude;
        this.municipality = municipality;
        this.publishDate = publishDate;
        this.region = region;
        this.sublevel1 = sublevel1;
        this.sublevel2 = sublevel2;
        this.parentCategory = parentCategory;
        this.user = user;
        this.zipCode = zipCode;
        this.zone = zone;
        this.realEstateType = realEstateType;
        this.rooms = rooms;
        this.size = size;
        this.store = store;
        this.registrationYear = registrationYear;
        this.mileage = mileage;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public double getDistance() {
        return distance;
    }

    public String getImage() {
        return image;
    }

    public String getAdType() {
        return adType;
    }

    public int getArea() {
        return area;
    }

    public String getBody() {
        return body;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public boolean isCompanyAd() {
        return companyAd;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public boolean isLocationPrecise() {
        return isLocationPrecise;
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

    public String getPublishDate() {
        return publishDate;
    }

    public String getRegion() {
        return region;
    }

    public int getSublevel1() {
        return sublevel1;
    }

    public ProfileViewModel getUser() {
        return user;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getZone() {
        return zone;
    }

    public int getRealEstateType() {
        return realEstateType;
    }

    public int getRooms() {
        return rooms;
    }

    public int getSize() {
        return size;
    }

    public ProfileViewModel getStore() {
        return store;
    }

    public int getRegistrationYear() {
        return registrationYear;
    }

    public String getMileage() {
        return mileage;
    }

    public int getSublevel2() {
        return sublevel2;
    }


    public int getParentCategory() {
        return parentCategory;
    }

    /**
     * A store seller is decided by the store profile alone, even if user is also set.
     */
    public boolean isStoreSeller() {
        return getStore() != null;
    }

    /**
     * Both null gives false here and false from isStoreSeller, so neither kind of seller is
     * reported.
     */
    public boolean isPrivateSeller() {
        return getStore() == null && getUser() != null;
    }

    /**
     * This and the three getters below pick store when present and otherwise user. They assume at
     * least one profile is set, because with both null the user branch is taken and dereferences a
     * null profile.
     */
    public Integer getSellerId() {
        return isStoreSeller() ? getStore().getId() : getUser().getId();
    }

    public String getSellerName() {
        return isStoreSeller() ? getStore().getName() : getUser().getName();
    }

    public String getSellerProfilePic() {
        return isStoreSeller() ? getStore().getProfilePicture() : getUser().getProfilePicture();
    }

    public String getSellerPhone() {
        return isStoreSeller() ? getStore().getPhone() : getUser().getPhone();
    }
}
