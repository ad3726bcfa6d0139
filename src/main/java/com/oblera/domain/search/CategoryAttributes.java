/*
 * Holds the optional, category-specific attributes of a found ad, such as vehicle, motorbike, real
 * estate, job and course details, each as an IdNameValueObject that pairs an id and a name with a
 * string value. Instances cannot change after creation. The constructor is private, so the nested
 * Builder is the only way to make one: callers set just the attributes that apply and then call
 * build(). Any attribute never set stays null, and the getters return those nulls unchanged, so
 * readers must check each one before use.
 */
package com.oblera.domain.search;

public class CategoryAttributes {

  /**
   * Every attribute field is final and is assigned once by the constructor; any attribute the
   * Builder never received is null here.
   */
  private final IdNameValueObject realEstateType;
  private final IdNameValueObject vehicleFuelType;
  private final IdNameValueObject gearType;
  private final IdNameValueObject carBrand;
  private final IdNameValueObject mileage;
  private final IdNameValueObject carModel;
  private final IdNameValueObject versionId;
  private final IdNameValueObject motorbikeBrand;
  private final IdNameValueObject motorbikeModel;
  private final IdNameValueObject motorbikeType;
  private final IdNameValueObject motorbikeVersion;
  private final IdNameValueObject landSize;
  private final IdNameValueObject courseType;
  private final IdNameValueObject employmentSector;
  private final IdNameValueObject productOffer;
  private final IdNameValueObject vehicleRegistrationYear;
  private final IdNameValueObject touristUseLicense;
  private final IdNameValueObject bodyWork;
  private final IdNameValueObject size;
  private final IdNameValueObject rooms;

  /**
   * Getters return the stored reference directly, with no copy and no default, so a missing
   * attribute comes back as null.
   */
  public IdNameValueObject getBodyWork() {
    return  bodyWork;
  }

  public IdNameValueObject getCarBrand() {
    return carBrand;
  }

  public IdNameValueObject getCarModel() {
    return carModel;
  }

  public IdNameValueObject getCourseType() {
    return courseType;
  }

  public IdNameValueObject getEmploymentSector() {
    return employmentSector;
  }

  public IdNameValueObject getGearType() {
    return gearType;
  }

  public IdNameValueObject getLandSize() {
    return landSize;
  }

  public IdNameValueObject getMileage() {
    return mileage;
  }

  public IdNameValueObject getMotorbikeBrand() {
    return motorbikeBrand;
  }

  public IdNameValueObject getMotorbikeModel() {
    return motorbikeModel;
  }

  public IdNameValueObject getMotorbikeType() {
    return motorbikeType;
  }

  public IdNameValueObject getMotorbikeVersion() {
    return motorbikeVersion;
  }

  public IdNameValueObject getProductOffer() {
    return productOffer;
  }

  public IdNameValueObject getRealEstateType() {
    return realEstateType;
  }

  public IdNameValueObject getRooms() {
    return rooms; }

  public IdNameValueObject getSize() {
    return size;
  }

  public IdNameValueObject getTouristUseLicense() {
    return touristUseLicense;
  }

  public IdNameValueObject getVehicleFuelType() {
    return vehicleFuelType;
  }

  public IdNameValueObject getVehicleRegistrationYear() {
    return vehicleRegistrationYear;
  }

  public IdNameValueObject getVersionId() {
    return versionId;
  }

  /**
   * Takes all twenty attributes by position. Every parameter has the same type, so a swapped
   * argument still compiles and silently stores one attribute under another's name. build() must
   * pass them in exactly this order, which is not the field declaration order: bodyWork, size and
   * rooms come before productOffer here.
   */
  private CategoryAttributes(IdNameValueObject realEstateType,
                             IdNameValueObject vehicleFuelType,
                             IdNameValueObject gearType,
                             IdNameValueObject carBrand,
                             IdNameValueObject mileage,
                             IdNameValueObject carModel,
                             IdNameValueObject versionId,
                             IdNameValueObject motorbikeBrand,
                             IdNameValueObject motorbikeModel,
                             IdNameValueObject motorbikeType,
                             IdNameValueObject motorbikeVersion,
                             IdNameValueObject landSize,
                             IdNameValueObject courseType,
                             IdNameValueObject employmentSector,
                             IdNameValueObject bodyWork,
                             IdNameValueObject size,
                             IdNameValueObject rooms,
                             IdNameValueObject productOffer,
                             IdNameValueObject vehicleRegistrationYear,
                             IdNameValueObject touristUseLicense) {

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
   * Mutable collector for the attributes. Every field starts null, and each setter overwrites one
   * field and returns this, so calls can be chained in any order and a setter called twice keeps
   * only its last value.
   */
  public static class Builder {

    /**
     * Declared in the same order as the constructor parameters, unlike the outer class fields, so
     * build() can be checked against the constructor line by line.
     */
    private IdNameValueObject realEstateType;
    private IdNameValueObject vehicleFuelType;
    private IdNameValueObject gearType;
    private IdNameValueObject carBrand;
    private IdNameValueObject mileage;
    private IdNameValueObject carModel;
    private IdNameValueObject versionId;
    private IdNameValueObject motorbikeBrand;
    private IdNameValueObject motorbikeModel;
    private IdNameValueObject motorbikeType;
    private IdNameValueObject motorbikeVersion;
    private IdNameValueObject landSize;
    private IdNameValueObject courseType;
    private IdNameValueObject employmentSector;
    private IdNameValueObject bodyWork;
    private IdNameValueObject size;
    private IdNameValueObject rooms;
    private IdNameValueObject productOffer;
    private IdNameValueObject vehicleRegistrationYear;
    private IdNameValueObject touristUseLicense;

    /**
     * Copies the current builder values into a new instance. The builder can be changed and built
     * again, and objects built earlier keep the references they were given. Example:
     * setCarBrand(a).build() followed by setCarBrand(b).build() gives two objects whose
     * getCarBrand() return a and b.
     */
    public CategoryAttributes build() {
      return new CategoryAttributes(realEstateType,
              vehicleFuelType,
              gearType,
              carBrand,
              mileage,
              carModel,
              versionId,
              motorbikeBrand,
              motorbikeModel,
              motorbikeType,
              motorbikeVersion,
              landSize,
              courseType,
              employmentSector,
              bodyWork,
              size,
              rooms,
              productOffer,
              vehicleRegistrationYear,
              touristUseLicense);
    }

    /**
     * Setters store whatever they are given without checks, so passing null clears a value set
     * earlier.
     */
    public Builder setBodyWork(IdNameValueObject bodyWork) {
      this.bodyWork = bodyWork;
      return this;
    }

    public Builder setCarBrand(IdNameValueObject carBrand) {
      this.carBrand = carBrand;
      return this;
    }

    public Builder setCarModel(IdNameValueObject carModel) {
      this.carModel = carModel;
      return this;
    }

    public Builder setCourseType(IdNameValueObject courseType) {
      this.courseType = courseType;
      return this;
    }

    public Builder setEmploymentSector(IdNameValueObject employmentSector) {
      this.employmentSector = employmentSector;
      return this;
    }

    public Builder setGearType(IdNameValueObject gearType) {
      this.gearType = gearType;
      return this;
    }

    public Builder setLandSize(IdNameValueObject landSize) {
      this.landSize = landSize;
      return this;
    }

    public Builder setMileage(IdNameValueObject mileage) {
      this.mileage = mileage;
      return this;
    }

    public Builder setMotorbikeBrand(IdNameValueObject motorbikeBrand) {
      this.motorbikeBrand = motorbikeBrand;
      return this;
    }

    public Builder setMotorbikeModel(IdNameValueObject motorbikeModel) {
      this.motorbikeModel = motorbikeModel;
      return this;
    }

    public Builder setMotorbikeType(IdNameValueObject motorbikeType) {
      this.motorbikeType = motorbikeType;
      return this;
    }

    public Builder setMotorbikeVersion(IdNameValueObject motorbikeVersion) {
      this.motorbikeVersion = motorbikeVersion;
      return this;
    }

    public Builder setProductOffer(IdNameValueObject productOffer) {
      this.productOffer = productOffer;
      return this;
    }

    public Builder setRealEstateType(IdNameValueObject realEstateType) {
      this.realEstateType = realEstateType;
      return this;
    }

    public Builder setRooms(IdNameValueObject rooms) {
      this.rooms = rooms;
      return this;
    }

    public Builder setSize(IdNameValueObject size) {
      this.size = size;
      return this;
    }

    public Builder setTouristUseLicense(IdNameValueObject touristUseLicense) {
      this.touristUseLicense = touristUseLicense;
      return this;
    }

    public Builder setVehicleFuelType(IdNameValueObject vehicleFuelType) {
      this.vehicleFuelType = vehicleFuelType;
      return this;
    }

    public Builder setVehicleRegistrationYear(IdNameValueObject vehicleRegistrationYear) {
      this.vehicleRegistrationYear = vehicleRegistrationYear;
      return this;
    }

    public Builder setVersionId(IdNameValueObject versionId) {
      this.versionId = versionId;
      return this;
    }
  }
}
