/*
 * Collects the values for an AdDetailViewModel one setter at a time and turns them into a model
 * with final fields through build. Each setter stores its argument and returns the same builder so
 * calls chain, as AdDetailViewModelMapper does for every field. copyFrom preloads the builder from
 * an existing model so a caller can change a few fields and build a variant. build can then be
 * called any number of times, and each call creates a new model from the fields as they stand.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import com.oblera.domain.search.ProfileViewModel;

import java.util.List;

public class AdDetailViewModel$Builder {

    /**
     * Every field starts null and stays null unless its setter or copyFrom assigns it. build
     * passes nulls through unchanged, so an unset field reads null on the model.
     */
    private String title;
    private String description;

    private String categoryId;
    private String category;
    private String priceCurrency;
    private String location;
    private String price;
    private String date;
    private String dateLabel;
    private String imageUrl;
    private String status;

    private String state;

    /**
     * These four, together with sellerPhone, are the values the built model checks in
     * hasContactInfo; any one that is non-null and non-empty makes it true.
     */
    private String phone;
    private String email;
    private String phoneNumber;
    private String fax;


    /**
     * Kept as text; the built model turns it into a yes or no answer only in isFeatured.
     */
    private String featured;
    /**
     * List fields hold the caller's list reference itself. The builder never copies, so later
     * edits to that list also appear in any model built from it.
     */
    private List<String> images;
    private String subtitle;
    private String url;
    private String thumbnail;

    private String header;
    private String footer;
    private String summary;
    private String condition;
    private String engine;
    private String brand;
    private String doorCount;
    private String bodyType;
    private String warranty;

    /**
     * model and year reach a built model only through setModel and setYear. After copyFrom they
     * keep whatever this builder held before, which is null on a new builder. So copyFrom followed
     * by build yields a model whose getModel and getYear return null unless the setters are called
     * again.
     */
    private String model;
    private String year;
    private String mileage;
    private String interior;
    private String color;
    private String fuel;
    private String transmission;
    private String equipment;
    private List<String> features;
    private List<String> extras;
    private List<String> tags;
    private String address;
    private String zipCode;
    private String region;
    private String sellerPhone;
    private String createdAt;

    /**
     * Two profile slots. As AdDetailViewModelMapper fills them, sellerProfile comes from the ad's
     * seller profile id and also carries a name, while seller comes from the seller id and has no
     * name.
     */
    private ProfileViewModel sellerProfile;
    private ProfileViewModel seller;

    /**
     * Setters assign without validation, so null and empty strings are accepted, and calling a
     * setter twice keeps the last value. Each returns this, which lets the mapper chain all of
     * them into one expression.
     */
    public AdDetailViewModel$Builder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AdDetailViewModel$Builder setDescription(String description) {
        this.description = description;
        return this;
    }

    public AdDetailViewModel$Builder setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public AdDetailViewModel$Builder setCategory(String category) {
        this.category = category;
        return this;
    }

    public AdDetailViewModel$Builder setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
        return this;
    }

    public AdDetailViewModel$Builder setLocation(String location) {
        this.location = location;
        return this;
    }

    public AdDetailViewModel$Builder setPrice(String price) {
        this.price = price;
        return this;
    }

    public AdDetailViewModel$Builder setDate(String date) {
        this.date = date;
        return this;
    }

    public AdDetailViewModel$Builder setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
        return this;
    }

    public AdDetailViewModel$Builder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public AdDetailViewModel$Builder setStatus(String status) {
        this.status = status;
        return this;
    }

    public AdDetailViewModel$Builder setState(String state) {
        this.state = state;
        return this;
    }

    public AdDetailViewModel$Builder setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public AdDetailViewModel$Builder setEmail(String email) {
        this.email = email;
        return this;
    }

    public AdDetailViewModel$Builder setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public AdDetailViewModel$Builder setFax(String fax) {
        this.fax = fax;
        return this;
    }

    public AdDetailViewModel$Builder setFeatured(String featured) {
        this.featured = featured;
        return this;
    }

    /**
     * Stores the reference as given, so an empty list stays empty and null stays null.
     * ListAdResultViewModelMapper, by contrast, copies non-empty image lists.
     */
    public AdDetailViewModel$Builder setImages(List<String> images) {
        this.images =images;
        return this;
    }

    public AdDetailViewModel$Builder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public AdDetailViewModel$Builder setUrl(String url) {
        this.url = url;
        return this;
    }

    public AdDetailViewModel$Builder setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }


    public AdDetailViewModel$Builder setHeader(String header) {
        this.header = header;
        return this;
    }

    public AdDetailViewModel$Builder setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    public AdDetailViewModel$Builder setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public AdDetailViewModel$Builder setCondition(String condition) {
        this.condition = condition;
        return this;
    }

    public AdDetailViewModel$Builder setEngine(String engine) {
        this.engine = engine;
        return this;
    }

    public AdDetailViewModel$Builder setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public AdDetailViewModel$Builder setDoorCount(String doorCount) {
        this.doorCount = doorCount;
        return this;
    }

    public AdDetailViewModel$Builder setBodyType(String bodyType) {
        this.bodyType = bodyType;
        return this;
    }

    public AdDetailViewModel$Builder setWarranty(String warranty) {
        this.warranty = warranty;
        return this;
    }

    public AdDetailViewModel$Builder setModel(String model) {
        this.model = model;
        return this;
    }

    public AdDetailViewModel$Builder setYear(String year) {
        this.year = year;
        return this;
    }

    public AdDetailViewModel$Builder setMileage(String mileage) {
        this.mileage = mileage;
        return this;
    }

    public AdDetailViewModel$Builder setInterior(String interior) {
        this.interior = interior;
        return this;
    }

    public AdDetailViewModel$Builder setColor(String color) {
        this.color = color;
        return this;
    }

    public AdDetailViewModel$Builder setFuel(String fuel) {
        this.fuel = fuel;
        return this;
    }

    public AdDetailViewModel$Builder setTransmission(String transmission) {
        this.transmission = transmission;
        return this;
    }

    public AdDetailViewModel$Builder setEquipment(String equipment) {
        this.equipment = equipment;
        return this;
    }

    public AdDetailViewModel$Builder setFeatures(List<String> features) {
        this.features = features;
        return this;
    }

    public AdDetailViewModel$Builder setExtras(List<String> extras) {
        this.extras = extras;
        return this;
    }

    public AdDetailViewModel$Builder setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public AdDetailViewModel$Builder setAddress(String address) {
        this.address = address;
        return this;
    }

    public AdDetailViewModel$Builder setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    public AdDetailViewModel$Builder setRegion(String region) {
        this.region = region;
        return this;
    }

    /**
     * A non-empty sellerPhone makes hasContactInfo() true on the built model.
     */
    public AdDetailViewModel$Builder setSellerPhone(String sellerPhone) {
        this.sellerPhone = sellerPhone;
        return this;
    }

    public AdDetailViewModel$Builder setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    /**
     * Goes to the model's sellerProfile field, which build passes near the end of the constructor
     * call, after sellerPhone.
     */
    public AdDetailViewModel$Builder setSellerProfile(ProfileViewModel sellerProfile) {
        this.sellerProfile = sellerProfile;
        return this;
    }

    /**
     * Goes to the model's seller field, which build passes between thumbnail and header. Mixing
     * this up with setSellerProfile still compiles, because both take a ProfileViewModel.
     */
    public AdDetailViewModel$Builder setSeller(ProfileViewModel seller) {
        this.seller = seller;
        return this;
    }

    // model and year are private in AdDetailViewModel and are not copied
    public AdDetailViewModel$Builder copyFrom(AdDetailViewModel adDetailViewModel) {
        // Reads the source's fields directly rather than through getters. This works because they
        // are package-private and this builder shares the package, and it reaches fields such as
        // categoryId and header that have no getter.
        this.title = adDetailViewModel.title;
        this.description = adDetailViewModel.description;

        this.categoryId = adDetailViewModel.categoryId;
        this.category = adDetailViewModel.category;
        this.priceCurrency = adDetailViewModel.priceCurrency;
        this.location = adDetailViewModel.location;
        this.price = adDetailViewModel.price;
        this.date = adDetailViewModel.date;
        this.dateLabel = adDetailViewModel.dateLabel;
        this.imageUrl = adDetailViewModel.imageUrl;
        this.status = adDetailViewModel.status;
        this.state = adDetailViewModel.state;

        this.phone = adDetailViewModel.phone;
        this.email = adDetailViewModel.email;
        this.phoneNumber = adDetailViewModel.phoneNumber;
        this.fax = adDetailViewModel.fax;

        this.featured = adDetailViewModel.featured;
        // Lists and profile objects are shared with the source model rather than copied, so the
        // source and any model built from this builder point to the same instances.
        this.images = adDetailViewModel.images;
        this.subtitle = adDetailViewModel.subtitle;
        this.url = adDetailViewModel.url;
        this.thumbnail = adDetailViewModel.thumbnail;
        // Assignment order here does not matter, because each line sets a distinct field; only
        // build's argument order must match the constructor.
        this.seller = adDetailViewModel.seller;
        this.header = adDetailViewModel.header;
        this.footer = adDetailViewModel.footer;
        this.summary = adDetailViewModel.summary;
        this.condition = adDetailViewModel.condition;
        this.engine = adDetailViewModel.engine;
        this.brand = adDetailViewModel.brand;
        this.doorCount = adDetailViewModel.doorCount;
        this.bodyType = adDetailViewModel.bodyType;
        this.warranty = adDetailViewModel.warranty;
        this.mileage = adDetailViewModel.mileage;
        this.interior = adDetailViewModel.interior;
        this.color = adDetailViewModel.color;
        this.fuel = adDetailViewModel.fuel;
        this.transmission = adDetailViewModel.transmission;
        this.equipment = adDetailViewModel.equipment;
        this.features = adDetailViewModel.features;
        this.extras = adDetailViewModel.extras;
        this.tags = adDetailViewModel.tags;
        this.address = adDetailViewModel.address;
        this.zipCode = adDetailViewModel.zipCode;
        this.region = adDetailViewModel.region;
        // Copying sellerPhone along with the contact fields above carries the source's
        // hasContactInfo result over to the built model.
        this.sellerPhone = adDetailViewModel.sellerPhone;
        this.sellerProfile = adDetailViewModel.sellerProfile;
        this.createdAt = adDetailViewModel.createdAt;

        return this;
    }

    /**
     * Each call makes a new model from the current fields. The same builder can therefore build
     * repeatedly, and a setter call between builds affects only later models.
     */
    public AdDetailViewModel build() {

        // Arguments are positional and almost all Strings, so their order must match the
        // AdDetailViewModel constructor exactly. Swapping two of them, such as model and year,
        // still compiles but stores each value in the other's field.
        return new AdDetailViewModel(
                title,
                description,

                categoryId,
                category,
                priceCurrency,
                location,
                price,
                date,
                dateLabel,
                imageUrl,
                status,
                state,
                phone,
                email,
                phoneNumber,
                fax,
                featured,
                images,
                subtitle,
                url,
                thumbnail,
                seller,
                header,
                footer,
                summary,
                condition,
                engine,
                brand,
                doorCount,
                bodyType,
                warranty,
                model,
                year,
                mileage,
                interior,
                color,
                fuel,
                transmission,
                equipment,
                features,
                extras,
                tags,
                address,
                zipCode,
                region,
                sellerPhone,
                sellerProfile,
                createdAt
        );
    }
}
