/*
 * Read-only holder for the per-category attributes of a listing, such as real-estate, car,
 * motorbike, employment and course values. It declares only getters and no constructor or setters,
 * so its private fields can only be set through reflection and otherwise stay null. Every field is
 * a boxed or reference type, so an absent attribute reads as null rather than as zero or an empty
 * value.
 */
package com.oblera.domain.search.repositories.dto;

import java.util.List;

public class CategoryParametersDto {

    /**
     * Boxed Integer, so an unset land size is null and unboxing it without a null check throws
     * NullPointerException.
     */
    private Integer landSize;

    /**
     * An id/name pair rather than a raw number, and null when the listing has no such attribute.
     */
    private IdNameObjectDto mileage;

    private IdNameObjectDto courseType;

    private Integer versionId;

    private IdNameObjectDto gearType;

    private IdNameObjectDto employmentSector;

    private IdNameObjectDto vehicleFuelType;

    private Integer rooms;

    private Integer size;

    private IdNameObjectDto motorbikeType;

    private IdNameObjectDto motorbikeBrand;

    /**
     * Null when never set, not an empty list, so callers must check before iterating.
     */
    private List<IdNameObjectDto> realEstateExtraParameters;

    private IdNameObjectDto motorbikeModel;

    private IdNameObjectDto realEstateType;

    private IdNameObjectDto carBrand;

    private Integer motorbikeVersion;

    /**
     * Held as a plain string, unlike brand, model and fuel type, which carry an id/name pair.
     */
    private String bodyWork;

    private Integer vehicleRegistrationYear;

    private IdNameObjectDto carModel;

    private String productOffer;

    public IdNameObjectDto getRealEstateType() {
        return realEstateType;
    }

    public IdNameObjectDto getVehicleFuelType() {
        return vehicleFuelType;
    }

    public IdNameObjectDto getGearType() {
        return gearType;
    }

    public IdNameObjectDto getCarBrand() {
        return carBrand;
    }

    public IdNameObjectDto getMileage() {
        return mileage;
    }

    public IdNameObjectDto getCarModel() {
        return carModel;
    }

    public Integer getVersionId() {
        return versionId;
    }

    public IdNameObjectDto getMotorbikeBrand() {
        return motorbikeBrand;
    }

    public IdNameObjectDto getMotorbikeModel() {
        return motorbikeModel;
    }

    public IdNameObjectDto getMotorbikeType() {
        return motorbikeType;
    }

    public Integer getMotorbikeVersion() {
        return motorbikeVersion;
    }

    public Integer getLandSize() {
        return landSize;
    }

    public IdNameObjectDto getCourseType() {
        return courseType;
    }

    public IdNameObjectDto getEmploymentSector() {
        return employmentSector;
    }

    public String getBodyWork() {
        return bodyWork;
    }

    public Integer getSize() {
        return size;
    }

    public Integer getRooms() {
        return rooms;
    }

    public String getProductOffer() {
        return productOffer;
    }

    public Integer getVehicleRegistrationYear() {
        return vehicleRegistrationYear;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<IdNameObjectDto> getRealEstateExtraParameters() {
        return realEstateExtraParameters;
    }
}
