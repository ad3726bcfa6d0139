/*
 * Builds the full detail view model for one Ad, with nested view models for categorization,
 * location, category attributes and the user and store profiles. map creates one builder and one
 * ProfileResultMapper backed by the injected CryptProvider, then passes them through the fill and
 * set steps in turn before building. Price, date and image URL formatting come from AdModelMapper,
 * which keeps its large-image prefix here. Unlike the list item mapper, attributes are copied
 * whole as id, name and value rather than joined into a text summary.
 */
package com.pelvoria.segundamano.adDetail;

import android.content.Context;

import com.pelvoria.segundamano.error.ErrorTracking;
import com.oblera.domain.search.Ad;
import com.oblera.domain.search.Categorization;
import com.oblera.domain.search.CategoryAttributes;
import com.oblera.domain.search.CryptProvider;
import com.oblera.domain.search.IdNameObject;
import com.oblera.domain.search.IdNameValueObject;
import com.oblera.domain.search.Location;
import com.oblera.domain.search.LocationParameters;
import com.oblera.domain.search.ProfileResult;
import com.oblera.domain.search.ProfileResultMapper;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.CategorizationViewModel;
import com.oblera.domain.search.viewmodel.CategoryAttributesViewModel;
import com.oblera.domain.search.viewmodel.IdNameValueViewModel;
import com.oblera.domain.search.viewmodel.IdNameViewModel;
import com.oblera.domain.search.viewmodel.LocationParametersViewModel;
import com.oblera.domain.search.viewmodel.LocationViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdViewModelMapper extends AdModelMapper {

    private CryptProvider cryptProvider;

    public AdViewModelMapper(WeakReference<Context> context, ErrorTracking errorTracking, CryptProvider cryptProvider) {
        super(context, errorTracking);
        this.cryptProvider = cryptProvider;
    }

    /**
     * A null profile is skipped, so the builder's user stays unset; setStore below follows the
     * same rule for the store.
     */
    private void setUser(ProfileResultMapper userMapper, AdViewModel.Builder adModelBuilder, ProfileResult user) {
        if (user != null) {
            adModelBuilder.setUser(userMapper.map(user));
        }
    }

    private void setStore(ProfileResultMapper userMapper, AdViewModel.Builder adModelBuilder, ProfileResult store) {
        if (store != null) {
            adModelBuilder.setStore(userMapper.map(store));
        }
    }

    public AdViewModel map(Ad ad) {
        // Each call creates a new profile mapper over the shared cryptProvider, and both user and
        // store go through it.
        ProfileResultMapper userMapper = new ProfileResultMapper(this.cryptProvider);
        AdViewModel.Builder adModelBuilder = new AdViewModel.Builder();
        // ad must be non-null, since its getters are called here and in every fill step without a
        // check.
        double distance = ad.getDistance();

        // Each step writes its own builder fields, so swapping their order would not change the
        // result; only build must come last.
        fillBasicInfo(adModelBuilder, ad, distance);
        fillImages(adModelBuilder, ad);
        fillCategorization(adModelBuilder, ad.getCategorization());
        fillLocation(adModelBuilder, ad.getLocationParameters());
        setUser(userMapper, adModelBuilder, ad.getUser());
        setStore(userMapper, adModelBuilder, ad.getStore());
        fillAttributes(adModelBuilder, ad.getCategoryAttributes());

        return adModelBuilder.build();
    }

    /**
     * Copies most fields as they are, except id, which becomes a String, and price, which goes
     * through formatPrice, e.g. a zero price shows the free label when a Context is available.
     */
    private void fillBasicInfo(AdViewModel.Builder adModelBuilder, Ad ad, double distance) {
        adModelBuilder.setId(String.valueOf(ad.getId()));
        adModelBuilder.setPrice(formatPrice(ad.getPrice()));
        adModelBuilder.setTitle(ad.getTitle());
        adModelBuilder.setDistance(distance);
        adModelBuilder.setAdType(ad.getAdType());
        adModelBuilder.setBody(ad.getBody());
        adModelBuilder.setDetailUrl(ad.getDetailUrl());
        adModelBuilder.setHighlighted(ad.isHighlighted());
        adModelBuilder.setPriceLowered(ad.isPriceLowered());
        adModelBuilder.setTags(ad.getTags());
        adModelBuilder.setMarketplaceQueryParameters(ad.getMarketplaceQueryParameters());
        adModelBuilder.setMarketplaceParams(ad.getMarketplaceParams());
        adModelBuilder.setMarketplaceUrl(ad.getMarketplaceUrl());
        adModelBuilder.setPhoneTrackingRequired(ad.isPhoneTrackingRequired());

        // The publish date is set only when both dates and its published value exist; otherwise
        // the builder field stays unset.
        if (ad.getDates() != null && ad.getDates().getPublished() != null) {
            adModelBuilder.setPublishedDate(formatDate(ad.getDates().getPublished().getMillis()));
        }
    }

    private void fillImages(AdViewModel.Builder adModelBuilder, Ad ad) {
        // The main image goes first, then the extras in their order; null entries are dropped and
        // each kept URL is made absolute with the large prefix. E.g. image "a.jpg" and extras
        // [null, "b.jpg"] give [prefix+"a.jpg", prefix+"b.jpg"]. Duplicates are kept, and the list
        // is set even when it is empty.
        List<String> extraImages = new ArrayList<>();
        addImage(extraImages, ad.getImage());
        if (ad.getExtraImages() != null) {
            for (String imgUrl : ad.getExtraImages()) {
                addImage(extraImages, imgUrl);
            }
        }
        adModelBuilder.setExtraImages(extraImages);
    }

    private void addImage(List<String> images, String imgUrl) {
        if (imgUrl != null) images.add(toAbsoluteUrl(imgUrl));
    }

    private void fillCategorization(AdViewModel.Builder adModelBuilder, Categorization categorization) {
        // The nested categorization is set whenever categorization is non-null, even when all four
        // levels are missing and it comes from an empty builder.
        if (categorization != null) {
            CategorizationViewModel.Builder catBuilder = new CategorizationViewModel.Builder();

            if (categorization.getCategory() != null) {
                // Each present level keeps only its id and name through toNameViewModel; absent
                // levels stay unset.
                catBuilder.setCategory(toNameViewModel(categorization.getCategory()));
            }
            if (categorization.getSublevel1() != null) {
                catBuilder.setSublevel1(toNameViewModel(categorization.getSublevel1()));
            }
            if (categorization.getSublevel2() != null) {
                catBuilder.setSublevel2(toNameViewModel(categorization.getSublevel2()));
            }
            if (categorization.getParentCategory() != null) {
                catBuilder.setParentCategory(toNameViewModel(categorization.getParentCategory()));
            }

            adModelBuilder.setCategorization(catBuilder.build());
        }
    }

    private void fillLocation(AdViewModel.Builder adModelBuilder, LocationParameters locationParameters) {
        if (locationParameters != null) {
            LocationParametersViewModel.Builder locBuilder = new LocationParametersViewModel.Builder();

            if (locationParameters.getArea() != null) {
                locBuilder.setArea(toNameViewModel(locationParameters.getArea()));
            }
            if (locationParameters.getMunicipality() != null) {
                locBuilder.setMunicipality(toNameViewModel(locationParameters.getMunicipality()));
            }
            if (locationParameters.getRegion() != null) {
                locBuilder.setRegion(toNameViewModel(locationParameters.getRegion()));
            }
            if (locationParameters.getZone() != null) {
                locBuilder.setZone(toNameViewModel(locationParameters.getZone()));
            }

            // The zip code and precision flag are copied without checks, so a null zip code passes
            // through as null; coordinates are wrapped only when present.
            locBuilder.setZipCode(locationParameters.getZipCode());
            Location location = locationParameters.getLocation();
            if (location != null) {
                locBuilder.setLocation(new LocationViewModel(location.getLatitude(), location.getLongitude()));
            }
            locBuilder.setLocationPrecise(locationParameters.isLocationPrecise());

            adModelBuilder.setLocationParameters(locBuilder.build());
        }
    }

    private void fillAttributes(AdViewModel.Builder adModelBuilder, CategoryAttributes attrs) {
        if (attrs != null) {
            // The attribute model is built and set whenever attrs is non-null, even if no
            // attribute is present; each present attribute keeps its id, name and value untouched,
            // so empty values survive here.
            CategoryAttributesViewModel.Builder attrsBuilder = new CategoryAttributesViewModel.Builder();

            if (attrs.getRealEstateType() != null) {
                attrsBuilder.setRealEstateType(toNameValueViewModel(attrs.getRealEstateType()));
            }
            if (attrs.getVehicleFuelType() != null) {
                attrsBuilder.setVehicleFuelType(toNameValueViewModel(attrs.getVehicleFuelType()));
            }
            if (attrs.getGearType() != null) {
                attrsBuilder.setGearType(toNameValueViewModel(attrs.getGearType()));
            }
            if (attrs.getCarBrand() != null) {
                attrsBuilder.setCarBrand(toNameValueViewModel(attrs.getCarBrand()));
            }
            if (attrs.getMileage() != null) {
                // Mileage keeps its raw value here, whereas the list item mapper turns it into a
                // "km" label.
                attrsBuilder.setMileage(toNameValueViewModel(attrs.getMileage()));
            }
            if (attrs.getCarModel() != null) {
                attrsBuilder.setCarModel(toNameValueViewModel(attrs.getCarModel()));
            }
            if (attrs.getVersionId() != null) {
                attrsBuilder.setVersionId(toNameValueViewModel(attrs.getVersionId()));
            }
            if (attrs.getMotorbikeBrand() != null) {
                attrsBuilder.setMotorbikeBrand(toNameValueViewModel(attrs.getMotorbikeBrand()));
            }
            if (attrs.getMotorbikeModel() != null) {
                attrsBuilder.setMotorbikeModel(toNameValueViewModel(attrs.getMotorbikeModel()));
            }
            if (attrs.getMotorbikeType() != null) {
                attrsBuilder.setMotorbikeType(toNameValueViewModel(attrs.getMotorbikeType()));
            }
            if (attrs.getMotorbikeVersion() != null) {
                attrsBuilder.setMotorbikeVersion(toNameValueViewModel(attrs.getMotorbikeVersion()));
            }
            if (attrs.getLandSize() != null) {
                attrsBuilder.setLandSize(toNameValueViewModel(attrs.getLandSize()));
            }
            if (attrs.getCourseType() != null) {
                attrsBuilder.setCourseType(toNameValueViewModel(attrs.getCourseType()));
            }
            if (attrs.getEmploymentSector() != null) {
                attrsBuilder.setEmploymentSector(toNameValueViewModel(attrs.getEmploymentSector()));
            }
            if (attrs.getBodyWork() != null) {
                attrsBuilder.setBodyWork(toNameValueViewModel(attrs.getBodyWork()));
            }
            if (attrs.getSize() != null) {
                attrsBuilder.setSize(toNameValueViewModel(attrs.getSize()));
            }
            if (attrs.getRooms() != null) {
                attrsBuilder.setRooms(toNameValueViewModel(attrs.getRooms()));
            }
            if (attrs.getProductOffer() != null) {
                attrsBuilder.setProductOffer(toNameValueViewModel(attrs.getProductOffer()));
            }
            if (attrs.getVehicleRegistrationYear() != null) {
                attrsBuilder.setVehicleRegistrationYear(toNameValueViewModel(attrs.getVehicleRegistrationYear()));
            }
            if (attrs.getTouristUseLicense() != null) {
                attrsBuilder.setTouristUseLicense(toNameValueViewModel(attrs.getTouristUseLicense()));
            }

            adModelBuilder.setCategoryAttributes(attrsBuilder.build());
        }
    }

    /**
     * original is read directly, so callers check for null first.
     */
    private IdNameValueViewModel toNameValueViewModel(IdNameValueObject original) {
        return new IdNameValueViewModel(original.getId(), original.getName(), original.getValue());
    }

    /**
     * The name-only variant has the same non-null requirement on original.
     */
    private IdNameViewModel toNameViewModel(IdNameObject original) {
        return new IdNameViewModel(original.getId(), original.getName());
    }
}
