/*
 * Turns a search-domain Ad into the compact view model for one row of an ad list. map runs a fixed
 * chain of fill steps on one builder (basic fields, distance, publish date, category names,
 * location names and a one-line attribute summary) and then builds it. Price, date and image URL
 * formatting come from the AdModelMapper base, with the image prefix switched to the small-image
 * one, and the distance label comes from the injected DistanceLabelFormatter.
 */
package com.pelvoria.segundamano.adDetail;

import android.content.Context;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.ads.views.SearchLocationViewModel;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.utils.units.DistanceLabelFormatter;
import com.oblera.domain.search.Ad;
import com.oblera.domain.search.AdDates;
import com.oblera.domain.search.Categorization;
import com.oblera.domain.search.CategoryAttributes;
import com.oblera.domain.search.IdNameValueObject;
import com.oblera.domain.search.LocationParameters;
import com.oblera.domain.search.viewmodel.AdListItemViewModel;
import com.oblera.domain.search.viewmodel.LocationViewModel;

import java.lang.ref.WeakReference;

public class AdListItemViewModelMapper extends AdModelMapper {

    private DistanceLabelFormatter distanceFormatter;

    public AdListItemViewModelMapper(WeakReference<Context> context, ErrorTracking errorTracking, DistanceLabelFormatter formatter) {
        super(context, errorTracking);
        distanceFormatter = formatter;
    }

    /**
     * Returns the raw value, or null when the object or its value is missing, so the result can go
     * straight into joinOptional.
     */
    private String valueOf(IdNameValueObject object) {
        return (object != null && object.getValue() != null) ? object.getValue() : null;
    }

    /**
     * Like sizeLabel and kmLabel below, appends a unit to the value, e.g. "3" gives "3 hab.", and
     * yields null when the object or value is missing so the caller skips it.
     */
    private String roomsLabel(IdNameValueObject object) {
        return (object != null && object.getValue() != null) ? object.getValue() + " hab." : null;
    }

    private String sizeLabel(IdNameValueObject object) {
        return (object != null && object.getValue() != null) ? object.getValue() + " m2" : null;
    }

    private String kmLabel(IdNameValueObject object) {
        return (object != null && object.getValue() != null) ? object.getValue() + " km" : null;
    }

    /**
     * Puts toAdd after original with " | " between, but drops the separator when original is null
     * or empty; a null toAdd leaves original untouched. E.g. ("3 hab.", "90 m2") gives "3 hab. |
     * 90 m2", and ("", "90 m2") gives "90 m2".
     */
    private String joinWithSeparator(String original, String toAdd) {
        if (toAdd != null) {
            if (original != null && original.length() > 0) return original + " | " + toAdd;
            else return toAdd;
        }
        return original;
    }

    /**
     * A l'hora de unir les dades al String(extraInfo) quan el parametre
     * String(optPartial) sigui nul o buit, el resultat que obtindrem es string original
     * (original i no us trencarà el format de la cadena)
     *
     * @param original   part de la cadena original
     * @param optPartial part adicional de la cadena
     * @return cadena resultant
     */
    private String joinOptional(String original, String optPartial) {
        return (optPartial != null && !optPartial.isEmpty()) ? joinWithSeparator(original, optPartial) : original;
    }

    public AdListItemViewModel map(Ad ad) {
        // Without a search location, the distance formatter receives null.
        return map(ad, null);
    }

    /**
     * Each fill step sets only the fields it can find and leaves the rest unset; ad must be
     * non-null, because map and fillDistance call its getters without a check.
     */
    public AdListItemViewModel map(Ad ad, SearchLocationViewModel searchLocation) {
        AdListItemViewModel.Builder builder = new AdListItemViewModel.Builder();
        fillBasicInfo(builder, ad);
        fillDistance(builder, ad, searchLocation);
        fillDates(builder, ad.getDates());
        fillCategory(builder, ad.getCategorization());
        fillLocation(builder, ad.getLocationParameters());
        fillAttributes(builder, ad.getCategoryAttributes());
        return builder.build();
    }

    private void fillBasicInfo(AdListItemViewModel.Builder builder, Ad ad) {
        if (ad != null) {
            builder.setId(String.valueOf(ad.getId()));
            builder.setPrice(formatPrice(ad.getPrice()));
            builder.setTitle(ad.getTitle());
            // The image path is made absolute with the small-image prefix from getUrlPrefix below;
            // a null image stays null.
            builder.setImage(toAbsoluteUrl(ad.getImage()));
            // The seller counts as a store whenever the ad carries any store profile.
            builder.setStoreSeller(ad.getStore() != null);
            builder.setMarketplaceParams(ad.getMarketplaceParams());
        }
    }

    private void fillDistance(AdListItemViewModel.Builder builder, Ad ad, SearchLocationViewModel searchLocation) {
        builder.setDistance(ad.getDistance());
        builder.setDistanceLabel(distanceFormatter.format(ad.getDistance(), searchLocation));
    }

    private void fillDates(AdListItemViewModel.Builder builder, AdDates dates) {
        // The date is set only when the published value exists; formatDate then gives a time for
        // today, the "yesterday" string, or a day-month string.
        if (dates != null && dates.getPublished() != null) {
            builder.setPublishedDate(formatDate(dates.getPublished().getMillis()));
        }
    }

    private void fillCategory(AdListItemViewModel.Builder builder, Categorization cat) {
        if (cat != null) {
            if (cat.getCategory() != null) builder.setCategoryName(cat.getCategory().getName());
            // The parent category contributes both id and name, while the other levels contribute
            // only names.
            if (cat.getParentCategory() != null) {
                builder.setParentCategoryId(String.valueOf(cat.getParentCategory().getId()));
                builder.setParentCategoryName(cat.getParentCategory().getName());
            }
            if (cat.getSublevel1() != null) builder.setSublevel1Name(cat.getSublevel1().getName());
            if (cat.getSublevel2() != null) builder.setSublevel2Name(cat.getSublevel2().getName());
        }
    }

    private void fillLocation(AdListItemViewModel.Builder builder, LocationParameters location) {
        if (location != null) {
            if (location.getRegion() != null) builder.setRegionName(location.getRegion().getName());
            if (location.getMunicipality() != null)
                builder.setMunicipalityName(location.getMunicipality().getName());
            if (location.getZipCode() != null) builder.setZipCode(location.getZipCode());
            // Coordinates are wrapped in a LocationViewModel only when the ad has a point.
            if (location.getLocation() != null)
                builder.setLocation(new LocationViewModel(location.getLocation().getLatitude(),
                        location.getLocation().getLongitude()));
        }
    }

    private void fillAttributes(AdListItemViewModel.Builder builder, CategoryAttributes attrs) {
        if (attrs != null) {
            // Starting from "" means the first present part gets no leading separator, and the
            // view model gets "" rather than null when every part is missing. Parts go in the
            // order rooms, size, mileage, year, e.g. rooms "3", size "90", no mileage and year
            // "2015" give "3 hab. | 90 m2 | 2015".
            String extraInfo = "";
            extraInfo = joinOptional(extraInfo, roomsLabel(attrs.getRooms()));
            extraInfo = joinOptional(extraInfo, sizeLabel(attrs.getSize()));
            // Mileage checks for an empty value itself and then joins directly, so an empty
            // mileage never adds a bare " km".
            if (attrs.getMileage() != null && attrs.getMileage().getValue() != null && !attrs.getMileage().getValue().isEmpty()) {
                extraInfo = joinWithSeparator(extraInfo, kmLabel(attrs.getMileage()));
            }
            // The year is added as its raw value with no unit; an empty year string is skipped by
            // joinOptional.
            extraInfo = joinOptional(extraInfo, valueOf(attrs.getVehicleRegistrationYear()));
            builder.setExtraInfo(extraInfo);
        }
    }

    @Override
    protected String getUrlPrefix() {
        return Constants.smallImagesUrl;
    }
}
