/*
 * Request body for a profile edit; Gson serialises each field under the JSON name in its
 * SerializedName. Instances are built through the nested Builder and read only through getters.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.google.gson.annotations.SerializedName;

public class PrivateUserEditRequest {

    // Fields
    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    /**
     * Gender is sent under the JSON key sex.
     */
    @SerializedName("sex")
    private String gender;

    /**
     * The birth date travels as a plain string under birth_date; no format is checked here.
     */
    @SerializedName("birth_date")
    private String birthDay;

    /**
     * The coordinates and location name are final and fixed at construction; as primitives, unset
     * coordinates are sent as 0.0 instead of being left out.
     */
    @SerializedName("latitude")
    private final double latitude;

    @SerializedName("longitude")
    private final double longitude;

    @SerializedName("location_name")
    private final String locationName;


    //==============================================================================================
    public PrivateUserEditRequest(String name, String phone, String gender, String birthDay, double latitude, double longitude, String locationName) {
        this.name = name;
        this.phone = phone;
        this.gender = gender;
        this.birthDay = birthDay;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationName = locationName;
    }

    //==============================================================================================
    public String getBirthDay() {
        return birthDay;
    }

    public String getGender() {
        return gender;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Mutable builder whose fields default to null or 0.0; each setter overwrites the earlier
     * value, and build can be called with any subset set.
     */
    public static class Builder{

        private String birthDay;
        private String gender;
        private double latitude;
        private String locationName;
        private double longitude;
        private String name;
        private String phone;

        public Builder() {
        }

        public PrivateUserEditRequest build(){

            // Arguments must follow the constructor order: name, phone, gender, birthDay,
            // latitude, longitude, locationName. Latitude and longitude are both double, so
            // swapping them would still compile.
            return new PrivateUserEditRequest(
                    name, phone, gender, birthDay, latitude, longitude, locationName
            );
        }

        public Builder setBirthDay(String birthDay) {
            this.birthDay = birthDay;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        /**
         * Unlike the other setters, the three location setters return void and cannot be chained.
         */
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLocationName(String locationName) {
            this.locationName = locationName;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }
    }
}
