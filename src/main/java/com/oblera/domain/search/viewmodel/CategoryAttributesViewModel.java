/*
 * Holds twenty optional attributes, each an IdNameValueViewModel, in an object whose fields cannot
 * be reassigned after construction. The constructor is private and is reached only through the
 * nested Builder. Callers chain any subset of the setters and then call build, which copies the
 * builder's current references into a new instance. Attributes that were never set reach the
 * instance as null, so any getter may return null and readers must check each one. The builder
 * keeps its state after build, so it can be called again to produce further instances with the
 * same or changed values.
 */
package com.oblera.domain.search.viewmodel;

public class CategoryAttributesViewModel {

    /**
     * Every field is final and assigned only by the private constructor. A field is null when the
     * matching builder setter was never called or was called with null.
     */
    private final IdNameValueViewModel realEstateType;
    private final IdNameValueViewModel vehicleFuelType;
    private final IdNameValueViewModel gearType;
    private final IdNameValueViewModel carBrand;
    private final IdNameValueViewModel mileage;
    private final IdNameValueViewModel carModel;
    private final IdNameValueViewModel versionId;
    private final IdNameValueViewModel motorbikeBrand;
    private final IdNameValueViewModel motorbikeModel;
    private final IdNameValueViewModel motorbikeType;
    private final IdNameValueViewModel motorbikeVersion;
    private final IdNameValueViewModel landSize;
    private final IdNameValueViewModel courseType;
    private final IdNameValueViewModel employmentSector;
    private final IdNameValueViewModel bodyWork;
    private final IdNameValueViewModel size;
    private final IdNameValueViewModel rooms;
    private final IdNameValueViewModel productOffer;
    private final IdNameValueViewModel vehicleRegistrationYear;
    private final IdNameValueViewModel touristUseLicense;

    /**
     * Mutable staging area for the twenty attributes, all starting as null. Each setter overwrites
     * its one field and returns this builder for chaining. Calling a setter twice keeps the last
     * value, and the order of setter calls has no effect on the built result.
     */
    public static class Builder {
        private IdNameValueViewModel realEstateType;
        private IdNameValueViewModel vehicleFuelType;
        private IdNameValueViewModel gearType;
        private IdNameValueViewModel carBrand;
        private IdNameValueViewModel mileage;
        private IdNameValueViewModel carModel;
        private IdNameValueViewModel versionId;
        private IdNameValueViewModel motorbikeBrand;
        private IdNameValueViewModel motorbikeModel;
        private IdNameValueViewModel motorbikeType;
        private IdNameValueViewModel motorbikeVersion;
        private IdNameValueViewModel landSize;
        private IdNameValueViewModel courseType;
        private IdNameValueViewModel employmentSector;
        private IdNameValueViewModel bodyWork;
        private IdNameValueViewModel size;
        private IdNameValueViewModel rooms;
        private IdNameValueViewModel productOffer;
        private IdNameValueViewModel vehicleRegistrationYear;
        private IdNameValueViewModel touristUseLicense;

        /**
         * Can be called repeatedly, and each call creates a new instance from the values staged at
         * that moment. Setter calls made after a build do not change instances that were already
         * built.
         */
        public CategoryAttributesViewModel build() {
            // Arguments are passed by position to the private constructor. Every parameter has the
            // same type, so the compiler cannot catch two arguments swapped here, and the list
            // must follow the constructor's parameter order rather than the alphabetical order of
            // the setters. Example: new Builder().setCarBrand(b).build() yields an instance whose
            // getCarBrand() returns b while the other nineteen getters return null.
            return new CategoryAttributesViewModel(
                    realEstateType, vehicleFuelType, gearType, carBrand, mileage, carModel, versionId,
                    motorbikeBrand, motorbikeModel, motorbikeType, motorbikeVersion, landSize,
                    courseType, employmentSector, bodyWork, size, rooms, productOffer,
                    vehicleRegistrationYear, touristUseLicense
            );
        }

        /**
         * Setters are listed alphabetically, unlike the fields and constructor parameters. Adding
         * an attribute means adding the outer field, the builder field, a setter, a getter, a
         * constructor parameter with its assignment, and an entry in build's argument list.
         */
        public Builder setBodyWork(IdNameValueViewModel bodyWork) {
            this.bodyWork = bodyWork;
            return this;
        }

        public Builder setCarBrand(IdNameValueViewModel carBrand) {
            this.carBrand = carBrand;
            return this;
        }

        public Builder setCarModel(IdNameValueViewModel carModel) {
            this.carModel = carModel;
            return this;
        }

        public Builder setCourseType(IdNameValueViewModel courseType) {
            this.courseType = courseType;
            return this;
        }

        public Builder setEmploymentSector(IdNameValueViewModel employmentSector) {
            this.employmentSector = employmentSector;
            return this;
        }

        public Builder setGearType(IdNameValueViewModel gearType) {
            this.gearType = gearType;
            return this;
        }

        public Builder setLandSize(IdNameValueViewModel landSize) {
            this.landSize = landSize;
            return this;
        }

        public Builder setMileage(IdNameValueViewModel mileage) {
            this.mileage = mileage;
            return this;
        }

        public Builder setMotorbikeBrand(IdNameValueViewModel motorbikeBrand) {
            this.motorbikeBrand = motorbikeBrand;
            return this;
        }

        public Builder setMotorbikeModel(IdNameValueViewModel motorbikeModel) {
            this.motorbikeModel = motorbikeModel;
            return this;
        }

        public Builder setMotorbikeType(IdNameValueViewModel motorbikeType) {
            this.motorbikeType = motorbikeType;
            return this;
        }

        public Builder setMotorbikeVersion(IdNameValueViewModel motorbikeVersion) {
            this.motorbikeVersion = motorbikeVersion;
            return this;
        }

        public Builder setProductOffer(IdNameValueViewModel productOffer) {
            this.productOffer = productOffer;
            return this;
        }

        public Builder setRealEstateType(IdNameValueViewModel realEstateType) {
            this.realEstateType = realEstateType;
            return this;
        }

        public Builder setRooms(IdNameValueViewModel rooms) {
            this.rooms = rooms;
            return this;
        }

        public Builder setSize(IdNameValueViewModel size) {
            this.size = size;
            return this;
        }

        public Builder setTouristUseLicense(IdNameValueViewModel touristUseLicense) {
            this.touristUseLicense = touristUseLicense;
            return this;
        }

        public Builder setVehicleFuelType(IdNameValueViewModel vehicleFuelType) {
            this.vehicleFuelType = vehicleFuelType;
            return this;
        }

        public Builder setVehicleRegistrationYear(IdNameValueViewModel vehicleRegistrationYear) {
            this.vehicleRegistrationYear = vehicleRegistrationYear;
            return this;
        }

        public Builder setVersionId(IdNameValueViewModel versionId) {
            this.versionId = versionId;
            return this;
        }
    }

    /**
     * Getters return the stored reference as is, with no default. A null from any of them means
     * the builder held null for that attribute when build ran.
     */
    public IdNameValueViewModel getBodyWork() {
        return bodyWork;
    }

    public IdNameValueViewModel getCarBrand() {
        return carBrand;
    }

    public IdNameValueViewModel getCarModel() {
        return carModel;
    }

    public IdNameValueViewModel getCourseType() {
        return courseType;
    }

    public IdNameValueViewModel getEmploymentSector() {
        return employmentSector;
    }

    public IdNameValueViewModel getGearType() {
        return gearType;
    }

    public IdNameValueViewModel getLandSize() {
        return landSize;
    }

    public IdNameValueViewModel getMileage() {
        return mileage;
    }

    public IdNameValueViewModel getMotorbikeBrand() {
        return motorbikeBrand;
    }

    public IdNameValueViewModel getMotorbikeModel() {
        return motorbikeModel;
    }

    public IdNameValueViewModel getMotorbikeType() {
        return motorbikeType;
    }

    public IdNameValueViewModel getMotorbikeVersion() {
        return motorbikeVersion;
    }

    public IdNameValueViewModel getProductOffer() {
        return productOffer;
    }

    public IdNameValueViewModel getRealEstateType() {
        return realEstateType;
    }

    public IdNameValueViewModel getRooms() {
        return rooms;
    }

    public IdNameValueViewModel getSize() {
        return size;
    }

    public IdNameValueViewModel getTouristUseLicense() {
        return touristUseLicense;
    }

    public IdNameValueViewModel getVehicleFuelType() {
        return vehicleFuelType;
    }

    public IdNameValueViewModel getVehicleRegistrationYear() {
        return vehicleRegistrationYear;
    }

    public IdNameValueViewModel getVersionId() {
        return versionId;
    }

    /**
     * Private, so instances come only from Builder.build. It assigns each parameter to the field
     * of the same name with no validation, so null is accepted for every attribute.
     */
    private CategoryAttributesViewModel(IdNameValueViewModel realEstateType,
                                        IdNameValueViewModel vehicleFuelType,
                                        IdNameValueViewModel gearType,
                                        IdNameValueViewModel carBrand,
                                        IdNameValueViewModel mileage,
                                        IdNameValueViewModel carModel,
                                        IdNameValueViewModel versionId,
                                        IdNameValueViewModel motorbikeBrand,
                                        IdNameValueViewModel motorbikeModel,
                                        IdNameValueViewModel motorbikeType,
                                        IdNameValueViewModel motorbikeVersion,
                                        IdNameValueViewModel landSize,
                                        IdNameValueViewModel courseType,
                                        IdNameValueViewModel employmentSector,
                                        IdNameValueViewModel bodyWork,
                                        IdNameValueViewModel size,
                                        IdNameValueViewModel rooms,
                                        IdNameValueViewModel productOffer,
                                        IdNameValueViewModel vehicleRegistrationYear,
                                        IdNameValueViewModel touristUseLicense) {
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
}
