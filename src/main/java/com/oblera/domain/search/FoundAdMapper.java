/*
 * Converts one search-result AdDto into an immutable Ad and acts as an RxJava Function, so it can
 * be passed straight to a map step over a stream of results. apply creates a fresh Ad.Builder on
 * each call and passes it through a series of private helpers. Each helper copies one group of DTO
 * data (core item fields, images, categorization, dates, location, user, store, category
 * attributes, tags, marketplace query) into that builder, and build() runs once at the end. The
 * mapper keeps no fields, and most optional DTO sections are skipped when null, which leaves the
 * matching Ad fields unset.
 */
package com.oblera.domain.search;

import com.oblera.domain.search.repositories.dto.AdDto;
import com.oblera.domain.search.repositories.dto.CategorizationDto;
import com.oblera.domain.search.repositories.dto.CategoryAttributesDto;
import com.oblera.domain.search.repositories.dto.IdLabelValueObjectDto;
import com.oblera.domain.search.repositories.dto.IdNameObjectDto;
import com.oblera.domain.search.repositories.dto.LocationDto;
import com.oblera.domain.search.repositories.dto.LocationParametersDto;
import com.oblera.domain.search.repositories.dto.MarketplaceQueryParametersProperty;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class FoundAdMapper implements Function<AdDto, Ad> {

  /**
   * Package-private constructor, so code outside this package obtains instances through
   * FoundAdMapper_Factory.
   */
  FoundAdMapper() {
    // Empty...
  }

  /**
   * One ProfileMapper is created per call and shared by mapUser and mapStore. A null adDto throws
   * NullPointerException at the first getDistance() call, before any mapping happens.
   */
  @Override public Ad apply(AdDto adDto) {
    ProfileMapper profileMapper = new ProfileMapper();
    Ad.Builder builder = new Ad.Builder();
    mapItem(builder, adDto, adDto.getDistance());
    mapImages(builder, adDto.getExtraImages());
    mapCategorization(builder, adDto.getCategorization());
    mapDates(builder, adDto);
    mapLocationsParameters(builder, adDto);
    mapUser(profileMapper, builder, adDto);
    mapStore(profileMapper, builder, adDto);
    mapCategoryAttributes(builder, adDto.getCategoryAttributes());
    mapTags(builder, adDto.getTags());
    mapMarketplaceQuery(builder, adDto.getMarketplaceQueryParameters());

    return builder.build();
  }

  /**
   * Builds a Categorization only when the DTO is present. Each of the four levels becomes an
   * IdNameObject only if it is non-null, so a partial tree such as category plus sublevel1 leaves
   * sublevel2 and parentCategory null.
   */
  private void mapCategorization(Ad.Builder builder, CategorizationDto categorizationDto) {
    if(categorizationDto != null) {
      Categorization.Builder categorizationBuilder = new Categorization.Builder();
      if(categorizationDto.getCategory() != null) {
        categorizationBuilder.setCategory(mapIdNameObject(categorizationDto.getCategory()));
      }
      if(categorizationDto.getSublevel1() != null) {
        categorizationBuilder.setSublevel1(mapIdNameObject(categorizationDto.getSublevel1()));
      }
      if(categorizationDto.getSublevel2() != null) {
        categorizationBuilder.setSublevel2(mapIdNameObject(categorizationDto.getSublevel2()));
      }
      if(categorizationDto.getParentCategory() != null) {
        categorizationBuilder.setParentCategory(mapIdNameObject(categorizationDto.getParentCategory()));
      }
      builder.setCategorization(categorizationBuilder.build());
    }
  }

  /**
   * Follows the same pattern for the twenty category attributes: each non-null DTO entry becomes
   * an IdNameValueObject, and absent entries stay null in the built CategoryAttributes. A null DTO
   * leaves the Ad with no category attributes at all, rather than with an empty object.
   */
  private void mapCategoryAttributes(Ad.Builder builder, CategoryAttributesDto categoryAttributesDto) {
    if(categoryAttributesDto != null) {
      CategoryAttributes.Builder categoryAttributesBuilder = new CategoryAttributes.Builder();
      if(categoryAttributesDto.getRealEstateType() != null) {
        categoryAttributesBuilder.setRealEstateType(mapIdLabelValueObject(categoryAttributesDto.getRealEstateType()));
      }
      if(categoryAttributesDto.getVehicleFuelType() != null) {
        categoryAttributesBuilder.setVehicleFuelType(mapIdLabelValueObject(categoryAttributesDto.getVehicleFuelType()));
      }
      if(categoryAttributesDto.getGearType() != null) {
        categoryAttributesBuilder.setGearType(mapIdLabelValueObject(categoryAttributesDto.getGearType()));
      }
      if(categoryAttributesDto.getCarBrand() != null) {
        categoryAttributesBuilder.setCarBrand(mapIdLabelValueObject(categoryAttributesDto.getCarBrand()));
      }
      if(categoryAttributesDto.getMileage() != null) {
        categoryAttributesBuilder.setMileage(mapIdLabelValueObject(categoryAttributesDto.getMileage()));
      }
      if(categoryAttributesDto.getCarModel() != null) {
        categoryAttributesBuilder.setCarModel(mapIdLabelValueObject(categoryAttributesDto.getCarModel()));
      }
      if(categoryAttributesDto.getVersionId() != null) {
        categoryAttributesBuilder.setVersionId(mapIdLabelValueObject(categoryAttributesDto.getVersionId()));
      }
      if(categoryAttributesDto.getMotorbikeBrand() != null) {
        categoryAttributesBuilder.setMotorbikeBrand(mapIdLabelValueObject(categoryAttributesDto.getMotorbikeBrand()));
      }
      if(categoryAttributesDto.getMotorbikeModel() != null) {
        categoryAttributesBuilder.setMotorbikeModel(mapIdLabelValueObject(categoryAttributesDto.getMotorbikeModel()));
      }
      if(categoryAttributesDto.getMotorbikeType() != null) {
        categoryAttributesBuilder.setMotorbikeType(mapIdLabelValueObject(categoryAttributesDto.getMotorbikeType()));
      }
      if(categoryAttributesDto.getMotorbikeVersion() != null) {
        categoryAttributesBuilder.setMotorbikeVersion(mapIdLabelValueObject(categoryAttributesDto.getMotorbikeVersion()));
      }
      if(categoryAttributesDto.getLandSize() != null) {
        categoryAttributesBuilder.setLandSize(mapIdLabelValueObject(categoryAttributesDto.getLandSize()));
      }
      if(categoryAttributesDto.getCourseType() != null) {
        categoryAttributesBuilder.setCourseType(mapIdLabelValueObject(categoryAttributesDto.getCourseType()));
      }
      if(categoryAttributesDto.getEmploymentSector() != null) {
        categoryAttributesBuilder.setEmploymentSector(mapIdLabelValueObject(categoryAttributesDto.getEmploymentSector()));
      }
      if(categoryAttributesDto.getBodyWork() != null) {
        categoryAttributesBuilder.setBodyWork(mapIdLabelValueObject(categoryAttributesDto.getBodyWork()));
      }
      if(categoryAttributesDto.getSize() != null) {
        categoryAttributesBuilder.setSize(mapIdLabelValueObject(categoryAttributesDto.getSize()));
      }
      if(categoryAttributesDto.getRooms() != null) {
        categoryAttributesBuilder.setRooms(mapIdLabelValueObject(categoryAttributesDto.getRooms()));
      }
      if(categoryAttributesDto.getProductOffer() != null) {
        categoryAttributesBuilder.setProductOffer(mapIdLabelValueObject(categoryAttributesDto.getProductOffer()));
      }
      if(categoryAttributesDto.getVehicleRegistrationYear() != null) {
        categoryAttributesBuilder.setVehicleRegistrationYear(mapIdLabelValueObject(categoryAttributesDto.getVehicleRegistrationYear()));
      }
      if(categoryAttributesDto.getTouristUseLicense() != null) {
        categoryAttributesBuilder.setTouristUseLicense(mapIdLabelValueObject(categoryAttributesDto.getTouristUseLicense()));
      }
      builder.setCategoryAttributes(categoryAttributesBuilder.build());
    }
  }

  /**
   * Always sets an AdDates on the Ad, even when the publish date is missing; in that case the
   * dates object is built without a published time.
   */
  private void mapDates(Ad.Builder builder, AdDto adDto) {
    AdDates.Builder datesBuilder = new AdDates.Builder();
    if(adDto.getPublishDate() != null) {
      datesBuilder.setPublished(new DateTime(adDto.getPublishDate().getTime()));
    }
    builder.setDates(datesBuilder.build());
  }

  /**
   * The DTO's label becomes the domain name, while id and value are copied unchanged. objectDto is
   * dereferenced here, so every caller checks it for null first.
   */
  private IdNameValueObject mapIdLabelValueObject(IdLabelValueObjectDto objectDto) {
    return new IdNameValueObject(objectDto.getId(), objectDto.getLabel(), objectDto.getValue());
  }

  /**
   * Copies id and name. The argument must be non-null, and each caller checks this beforehand.
   */
  private IdNameObject mapIdNameObject(IdNameObjectDto objectDto) {
    return new IdNameObject(objectDto.getId(), objectDto.getName());
  }

  /**
   * Passes the image list reference through as it is, including null, with no copy and no
   * filtering.
   */
  private void mapImages(Ad.Builder builder, List<String> adImagesDto) {
    builder.setExtraImages(adImagesDto);
  }

  /**
   * Copies the scalar ad fields. The id is the list id turned into text with String.valueOf, so a
   * listId of 4521 becomes "4521", and the DTO subject becomes the title.
   */
  private void mapItem(Ad.Builder builder, AdDto adDto, double distance) {
    builder.setId(String.valueOf(adDto.getListId()));
    builder.setPrice(adDto.getPrice());
    builder.setTitle(adDto.getSubject());
    builder.setDistance(distance);
    builder.setImage(adDto.getImage());
    builder.setAdType(adDto.getAdType());
    builder.setBody(adDto.getBody());
    builder.setDetailUrl(adDto.getDetailUrl());
    builder.setIsHighlighted(adDto.isHighlighted());
    builder.setIsPriceLowered(adDto.isPriceLowered());
    builder.setMarketplaceUrl(adDto.getMarketplaceUrl());
    builder.setMarketplaceParams(adDto.getMarketplaceParameters());
    builder.setDistance(adDto.getDistance());
    builder.setPhoneTrackingRequired(adDto.isPhoneTrackingRequired());
  }

  /**
   * Builds LocationParameters only when the DTO has them. The zip code and the precision flag are
   * always copied, even when they are null or false. The four administrative levels and the
   * coordinates are added only when they are present.
   */
  private void mapLocationsParameters(Ad.Builder builder, AdDto adDto) {
    LocationParametersDto locationParametersDto = adDto.getLocationParameters();
    if(locationParametersDto != null) {
      LocationParameters.Builder locationParametersBuilder = new LocationParameters.Builder();
      if(locationParametersDto.getArea() != null) {
        locationParametersBuilder.setArea(mapIdNameObject(locationParametersDto.getArea()));
      }
      if(locationParametersDto.getMunicipality() != null) {
        locationParametersBuilder.setMunicipality(mapIdNameObject(locationParametersDto.getMunicipality()));
      }
      if(locationParametersDto.getRegion() != null) {
        locationParametersBuilder.setRegion(mapIdNameObject(locationParametersDto.getRegion()));
      }
      if(locationParametersDto.getZone() != null) {
        locationParametersBuilder.setZone(mapIdNameObject(locationParametersDto.getZone()));
      }
      locationParametersBuilder.setZipCode(locationParametersDto.getZipCode());
      LocationDto locationDto = locationParametersDto.getLocation();
      if(locationDto != null) {
        locationParametersBuilder
            .setLocation(new Location(locationDto.getLatitude(), locationDto.getLongitude()));
      }
      locationParametersBuilder.setLocationPrecise(locationParametersDto.isLocationPrecise());
      builder.setLocationParameters(locationParametersBuilder.build());
    }
  }

  /**
   * Flattens the key/value property list into a HashMap. With duplicate keys the later property
   * wins, and an empty list gives an empty map rather than null. The map does not keep the list
   * order.
   */
  private void mapMarketplaceQuery(Ad.Builder builder, List<MarketplaceQueryParametersProperty> marketplaceQueryParameters) {
    if(marketplaceQueryParameters != null) {
      Map<String, String> marketplaceQueryParametersMap = new HashMap<>();
      for(MarketplaceQueryParametersProperty marketplaceQueryParametersProperty : marketplaceQueryParameters) {
        marketplaceQueryParametersMap.put(marketplaceQueryParametersProperty.getKey(), marketplaceQueryParametersProperty.getValue());
      }
      builder.setMarketplaceQueryParameters(marketplaceQueryParametersMap);
    }
  }

  /**
   * Store and user go through the same ProfileMapper, so both become ProfileResult values with id,
   * name, picture and hash.
   */
  private void mapStore(ProfileMapper profileMapper, Ad.Builder builder, AdDto adDto) {
    if(adDto.getStore() != null) {
      builder.setStore(profileMapper.map(adDto.getStore()));
    }
  }

  /**
   * Keeps only each tag's name and drops its id, preserving list order. A null element in the list
   * throws NullPointerException at getName().
   */
  private void mapTags(Ad.Builder builder, List<IdNameObjectDto> tags) {
    if(tags != null) {
      List<String> tagsNames = new ArrayList<>();
      for(IdNameObjectDto tag : tags) {
        tagsNames.add(tag.getName());
      }
      builder.setTags(tagsNames);
    }
  }

  /**
   * Skipped when the ad has no user, which leaves the Ad's user unset.
   */
  private void mapUser(ProfileMapper profileMapper, Ad.Builder builder, AdDto adDto) {
    if(adDto.getUser() != null) {
      builder.setUser(profileMapper.map(adDto.getUser()));
    }
  }
}
