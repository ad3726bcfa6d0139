/*
 * Converts an AdDetailModel into an AdDetailViewModel. toViewModel copies most values straight
 * across, builds up to two ProfileViewModel objects from the model's seller ids, and passes
 * everything to a new AdDetailViewModel$Builder. call only delegates to toViewModel, which lets
 * the class serve as an RxJava Func1, while AdDetailResultViewModelMapper calls toViewModel
 * directly.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import com.pelvoria.segundamano.adDetail.adDetailAgent.AdDetailModel;
import com.oblera.domain.search.ProfileViewModel;

import java.util.List;

import rx.functions.Func1;

public class AdDetailViewModelMapper implements Func1<AdDetailModel, AdDetailViewModel> {
    @Override
    public AdDetailViewModel call(AdDetailModel adDetailModel) {
        return toViewModel(adDetailModel);
    }

    /**
     * Reads all values into locals first and then builds once. A null adDetailModel throws
     * NullPointerException at the first getter, before any builder exists.
     */
    public AdDetailViewModel toViewModel(AdDetailModel adDetailModel) {
        String title = adDetailModel.getTitle();
        String description = adDetailModel.getDescription();

        String categoryId = adDetailModel.getCategoryId();
        String category = adDetailModel.getCategory();
        String priceCurrency = adDetailModel.getPriceCurrency();
        String location = adDetailModel.getLocation();
        String price = adDetailModel.getPrice();
        String date = adDetailModel.getDate();
        String dateLabel = adDetailModel.getDateLabel();
        String imageUrl = adDetailModel.getImageUrl();
        String status = adDetailModel.getStatus();
        String state = adDetailModel.getState();

        String phone = adDetailModel.getPhone();
        String email = adDetailModel.getEmail();
        String phoneNumber = adDetailModel.getPhoneNumber();
        String fax = adDetailModel.getFax();

        String featured = adDetailModel.getFeatured();
        // The model's list reference is passed on unchanged, so the view model shares it with the
        // source.
        List<String> images = adDetailModel.getImages();
        String subtitle = adDetailModel.getSubtitle();
        String url = adDetailModel.getUrl();
        String thumbnail = adDetailModel.getThumbnail();
        // The company-side profile is created only when sellerProfileId is non-null and non-empty;
        // otherwise it stays null, and so does the view model's sellerProfile. Integer.valueOf
        // parses the id, so "12" becomes 12, while "abc", " 12" or a value beyond the int range
        // throws NumberFormatException and aborts the whole mapping.
        ProfileViewModel profileViewModelCompany = null;
        if(adDetailModel.getSellerProfileId() != null && !adDetailModel.getSellerProfileId().isEmpty()) {
            profileViewModelCompany = new ProfileViewModel();
            profileViewModelCompany.setId(Integer.valueOf(adDetailModel.getSellerProfileId()));
            // The name comes from the ad description, the same text that goes into the view
            // model's description.
            profileViewModelCompany.setName(adDetailModel.getDescription());
            profileViewModelCompany.setProfilePicture(adDetailModel.getProfilePicture());
        }
        // Built the same way from sellerId but given no name, and it shares the model's profile
        // picture with the other profile. With sellerProfileId "7" and sellerId "42",
        // sellerProfile gets id 7 and seller gets id 42; each id is checked and parsed on its own.
        ProfileViewModel profileViewModelProfessional = null;
        if(adDetailModel.getSellerId() != null && !adDetailModel.getSellerId().isEmpty()){
            profileViewModelProfessional = new ProfileViewModel();
            profileViewModelProfessional.setId(Integer.valueOf(adDetailModel.getSellerId()));
            profileViewModelProfessional.setProfilePicture(adDetailModel.getProfilePicture());
        }
        String header = adDetailModel.getHeader();
        String footer = adDetailModel.getFooter();
        String summary = adDetailModel.getSummary();
        String condition = adDetailModel.getCondition();

        String engine = adDetailModel.getEngine();
        String brand = adDetailModel.getBrand();
        String doorCount = adDetailModel.getDoorCount();
        String bodyType = adDetailModel.getBodyType();
        String warranty = adDetailModel.getWarranty();



        String model = adDetailModel.getModel();
        String year = adDetailModel.getYear();
        String mileage = adDetailModel.getMileage();
        String interior = adDetailModel.getInterior();
        String color = adDetailModel.getColor();
        String fuel = adDetailModel.getFuel();
        String transmission = adDetailModel.getTransmission();
        String equipment = adDetailModel.getEquipment();
        List<String> features = adDetailModel.getFeatures();
        List<String> extras = adDetailModel.getExtras();
        List<String> tags = adDetailModel.getTags();
        String address = adDetailModel.getAddress();
        String zipCode = adDetailModel.getZipCode();

        String region = adDetailModel.getRegion();
        String sellerPhone = adDetailModel.getSellerPhone();
        String createdAt = adDetailModel.getCreatedAt();

        // Calls each builder setter exactly once, including setModel and setYear, so every view
        // model field comes from this method. The company profile goes to setSellerProfile and the
        // professional one to setSeller, and either may be null.
        return new AdDetailViewModel$Builder()
                .setTitle(title)
                .setDescription(description)

                .setCategoryId(categoryId)
                .setCategory(category)
                .setPriceCurrency(priceCurrency)
                .setLocation(location)
                .setPrice(price)
                .setDate(date)
                .setDateLabel(dateLabel)
                .setImageUrl(imageUrl)
                .setStatus(status)
                .setState(state)

                .setPhone(phone)
                .setEmail(email)
                .setPhoneNumber(phoneNumber)
                .setFax(fax)

                .setFeatured(featured)
                .setImages(images)
                .setSubtitle(subtitle)
                .setUrl(url)
                .setThumbnail(thumbnail)
                .setSellerProfile(profileViewModelCompany)
                .setSeller(profileViewModelProfessional)
                .setHeader(header)
                .setFooter(footer)
                .setSummary(summary)
                .setCondition(condition)
                .setEngine(engine)
                .setBrand(brand)
                .setDoorCount(doorCount)
                .setBodyType(bodyType)
                .setWarranty(warranty)
                .setModel(model)
                .setYear(year)
                .setMileage(mileage)
                .setInterior(interior)
                .setColor(color)
                .setFuel(fuel)
                .setTransmission(transmission)
                .setEquipment(equipment)
                .setFeatures(features)
                .setExtras(extras)
                .setTags(tags)
                .setAddress(address)
                .setZipCode(zipCode)
                .setRegion(region)
                .setSellerPhone(sellerPhone)
                .setCreatedAt(createdAt)
                .build();
    }
}
