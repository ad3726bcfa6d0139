/*
 * Holds the category-specific attributes of an ad, such as vehicle, motorbike, real-estate, job
 * and course details, as twenty optional IdLabelValueObjectDto values. Instances come only from
 * the nested Builder, whose fields start at null. Callers set just the attributes that apply to
 * the ad's category, and the rest stay null. Build passes all twenty values positionally to a
 * private constructor with its own parameter order. That order differs from the field declaration
 * order and from the getter order, so the two lists must be kept in step by hand.
 */
package com.oblera.domain.search.repositories.dto;

public class CategoryAttributesDto {

    /**
     * Every attribute is final and may be null. An ad normally has only the subset that fits its
     * category, for example car fields for a vehicle ad and rooms or size for a property.
     */
    private final IdLabelValueObjectDto bodyWork;
    private final IdLabelValueObjectDto carBrand;
    private final IdLabelValueObjectDto carModel;
    private final IdLabelValueObjectDto courseType;
    private final IdLabelValueObjectDto employmentSector;
    private final IdLabelValueObjectDto gearType;
    private final IdLabelValueObjectDto landSize;
    private final IdLabelValueObjectDto mileage;
    private final IdLabelValueObjectDto motorbikeBrand;
    private final IdLabelValueObjectDto motorbikeModel;
    private final IdLabelValueObjectDto motorbikeType;
    private final IdLabelValueObjectDto motorbikeVersion;
    private final IdLabelValueObjectDto productOffer;
    private final IdLabelValueObjectDto realEstateType;
    private final IdLabelValueObjectDto rooms;
    private final IdLabelValueObjectDto size;
    private final IdLabelValueObjectDto touristUseLicense;
    private final IdLabelValueObjectDto vehicleFuelType;
    private final IdLabelValueObjectDto vehicleRegistrationYear;
    private final IdLabelValueObjectDto versionId;

    /**
     * Like every getter here, returns null when the builder never set this attribute, so callers
     * must check before reading the label or value.
     */
    public IdLabelValueObjectDto getBodyWork() {
        return bodyWork;
    }

    public IdLabelValueObjectDto getCarBrand() {
        return carBrand;
    }

    public IdLabelValueObjectDto getCarModel() {
        return carModel;
    }

    public IdLabelValueObjectDto getCourseType() {
        return courseType;
    }

    public IdLabelValueObjectDto getEmploymentSector() {
        return employmentSector;
    }

    public IdLabelValueObjectDto getGearType() {
        return gearType;
    }

    public IdLabelValueObjectDto getLandSize() {
        return landSize;
    }

    public IdLabelValueObjectDto getMileage() {
        return mileage;
    }

    public IdLabelValueObjectDto getMotorbikeBrand() {
        return motorbikeBrand;
    }

    public IdLabelValueObjectDto getMotorbikeModel() {
        return motorbikeModel;
    }

    public IdLabelValueObjectDto getMotorbikeType() {
        return motorbikeType;
    }

    public IdLabelValueObjectDto getMotorbikeVersion() {
        return motorbikeVersion;
    }

    public IdLabelValueObjectDto getProductOffer() {
        return productOffer;
    }

    public IdLabelValueObjectDto getRealEstateType() {
        return realEstateType;
    }

    public IdLabelValueObjectDto getRooms() {
        return rooms;
    }

    public IdLabelValueObjectDto getSize() {
        return size;
    }

    public IdLabelValueObjectDto getTouristUseLicense() {
        return touristUseLicense;
    }

    public IdLabelValueObjectDto getVehicleFuelType() {
        return vehicleFuelType;
    }

    public IdLabelValueObjectDto getVehicleRegistrationYear() {
        return vehicleRegistrationYear;
    }

    public IdLabelValueObjectDto getVersionId() {
        return versionId;
    }

    /**
     * All twenty parameters share one type, so the compiler cannot catch a swapped pair. Passing
     * carModel where carBrand belongs still compiles and silently stores the wrong attribute. The
     * order starts with realEstateType and ends with touristUseLicense.
     */
    private CategoryAttributesDto(IdLabelValueObjectDto realEstateType,
                                  IdLabelValueObjectDto vehicleFuelType,
                                  IdLabelValueObjectDto gearType,
                                  IdLabelValueObjectDto carBrand,
                                  IdLabelValueObjectDto mileage,
                                  IdLabelValueObjectDto carModel,
                                  IdLabelValueObjectDto versionId,
                                  IdLabelValueObjectDto motorbikeBrand,
                                  IdLabelValueObjectDto motorbikeModel,
                                  IdLabelValueObjectDto motorbikeType,
                                  IdLabelValueObjectDto motorbikeVersion,
                                  IdLabelValueObjectDto landSize,
                                  IdLabelValueObjectDto courseType,
                                  IdLabelValueObjectDto employmentSector,
                                  IdLabelValueObjectDto bodyWork,
                                  IdLabelValueObjectDto size,
                                  IdLabelValueObjectDto rooms,
                                  IdLabelValueObjectDto productOffer,
                                  IdLabelValueObjectDto vehicleRegistrationYear,
                                  IdLabelValueObjectDto touristUseLicense) {
        // Each assignment is by name, so the mapping is correct only as long as build passes
        // arguments in the parameter order above.
        this.realEstateType = realEstateType;
        this.vehicleFuelType = vehicleFuelType;
        this.gearType = gearType;
        this.carBrand = carBrand;
        this.mileage = mileage;
        this.carModel = carModel;
        this.versionId = versionId;
        this.motorbikeBrand = motorbikeBrand;
        this.motorbikeModel = motorbikeModel;
        this.motorbikeType = motorbikeType;
        this.motorbikeVersion = motorbikeVersion;
        this.landSize = landSize;
        this.courseType = courseType;
        this.employmentSector = employmentSector;
        this.bodyWork = bodyWork;
        this.size = size;
        this.rooms = rooms;
        this.productOffer = productOffer;
        this.vehicleRegistrationYear = vehicleRegistrationYear;
        this.touristUseLicense = touristUseLicense;
    }

    /**
     * Builder fields are declared in the same order the constructor expects, which makes the build
     * call easy to check against the constructor. Keep that order when adding an attribute.
     */
    public static class Builder {
        private IdLabelValueObjectDto realEstateType;
        private IdLabelValueObjectDto vehicleFuelType;
        private IdLabelValueObjectDto gearType;
        private IdLabelValueObjectDto carBrand;
        private IdLabelValueObjectDto mileage;
        private IdLabelValueObjectDto carModel;
        private IdLabelValueObjectDto versionId;

        /**
         * The attributes from motorbikeBrand onward continue in constructor order after the
         * vehicle attributes above.
         */
        private IdLabelValueObjectDto motorbikeBrand;
        private IdLabelValueObjectDto motorbikeModel;
        private IdLabelValueObjectDto motorbikeType;
        private IdLabelValueObjectDto motorbikeVersion;
        private IdLabelValueObjectDto landSize;
        private IdLabelValueObjectDto courseType;
        private IdLabelValueObjectDto employmentSector;
        private IdLabelValueObjectDto bodyWork;
        private IdLabelValueObjectDto size;
        private IdLabelValueObjectDto rooms;
        private IdLabelValueObjectDto productOffer;
        private IdLabelValueObjectDto vehicleRegistrationYear;
        private IdLabelValueObjectDto touristUseLicense;


        /**
         * Passes each builder field into the matching constructor slot. Adding an attribute means
         * editing the field, the constructor and this call together. Each call returns a new
         * instance, and the builder can be reused or changed afterwards.
         */
        public CategoryAttributesDto build() {
            return new CategoryAttributesDto(realEstateType,
                    vehicleFuelType, gearType, carBrand, mileage, carModel, versionId,
                    motorbikeBrand, motorbikeModel, motorbikeType, motorbikeVersion, landSize, courseType, employmentSector,
                    bodyWork, size, rooms, productOffer, vehicleRegistrationYear, touristUseLicense);
        }

        /**
         * Every setter here replaces the previous value, so the last call wins. Passing null
         * clears the attribute. Each returns this for chaining.
         */
        public Builder setBodyWork(IdLabelValueObjectDto bodyWork) {
            this.bodyWork = bodyWork;
            return this;
        }

        public Builder setCarBrand(IdLabelValueObjectDto carBrand) {
            this.carBrand = carBrand;
            return this;
        }

        public Builder setCarModel(IdLabelValueObjectDto carModel) {
            this.carModel = carModel;
            return this;
        }

        public Builder setCourseType(IdLabelValueObjectDto courseType) {
            this.courseType = courseType;
            return this;
        }

        public Builder setEmploymentSector(IdLabelValueObjectDto employmentSector) {
            this.employmentSector = employmentSector;
            return this;
        }

        public Builder setGearType(IdLabelValueObjectDto gearType) {
            this.gearType = gearType;
            return this;
        }

        public Builder setLandSize(IdLabelValueObjectDto landSize) {
            this.landSize = landSize;
            return this;
        }

        public Builder setMileage(IdLabelValueObjectDto mileage) {
            this.mileage = mileage;
            return this;
        }

        public Builder setMotorbikeBrand(IdLabelValueObjectDto motorbikeBrand) {
            this.motorbikeBrand = motorbikeBrand;
            return this;
        }

        public Builder setMotorbikeModel(IdLabelValueObjectDto motorbikeModel) {
            this.motorbikeModel = motorbikeModel;
            return this;
        }

        public Builder setMotorbikeType(IdLabelValueObjectDto motorbikeType) {
            this.motorbikeType = motorbikeType;
            return this;
        }

        public Builder setMotorbikeVersion(IdLabelValueObjectDto motorbikeVersion) {
            this.motorbikeVersion = motorbikeVersion;
            return this;
        }

        public Builder setProductOffer(IdLabelValueObjectDto productOffer) {
            this.productOffer = productOffer;
            return this;
        }

        /**
         * First constructor argument. Declared first in the builder for that reason, not because
         * it is set first.
         */
        public Builder setRealEstateType(IdLabelValueObjectDto realEstateType) {
            this.realEstateType = realEstateType;
            return this;
        }

        public Builder setRooms(IdLabelValueObjectDto rooms) {
            this.rooms = rooms;
            return this;
        }


        public Builder setSize(IdLabelValueObjectDto size) {
            this.size = size;
            return this;
        }

        /**
         * Last constructor argument, matching the final position in build.
         */
        public Builder setTouristUseLicense(IdLabelValueObjectDto touristUseLicense) {
            this.touristUseLicense = touristUseLicense;
            return this;
        }

        public Builder setVehicleFuelType(IdLabelValueObjectDto vehicleFuelType) {
            this.vehicleFuelType = vehicleFuelType;
            return this;
        }

        public Builder setVehicleRegistrationYear(IdLabelValueObjectDto vehicleRegistrationYear) {
            this.vehicleRegistrationYear = vehicleRegistrationYear;
            return this;
        }

        /**
         * Stored as an IdLabelValueObjectDto like the other attributes, not as a raw number.
         * Passed seventh to the constructor, right after carModel.
         */
        public Builder setVersionId(IdLabelValueObjectDto versionId) {
            this.versionId = versionId;
            return this;
        }
    }
}
