/*
 * Immutable snapshot of the user's profile as the settings screen shows it, keeping the birth date
 * both as a DateTime and as display text, and the gender in display form. Instances come only from
 * the nested Builder, because the constructor is private. UserViewModelMapper fills the builder
 * from a user, and the fragment binds the result to its layout. Any field left unset on the
 * builder stays null, or 0.0 for the coordinates.
 */
package com.pelvoria.segundamano.user.accountManagement;

import org.joda.time.DateTime;

public class UserViewModel {
    public DateTime getBirthDate() {
        return birthDate;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getMunicipality() {
        return municipality;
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

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getBirthDateText() {
        return birthDateText;
    }

    private final String name;
    private final String email;
    private final String phone;
    private final String municipality;
    /**
     * Both coordinates hold 0.0 when the source user had no location, the same value a position at
     * 0,0 would give.
     */
    private final double latitude;
    private final double longitude;
    private final String pictureUrl;
    private final String gender;
    /**
     * birthDate and birthDateText are set together by the mapper, so both stay null when the
     * source has no birth date.
     */
    private final DateTime birthDate;
    private final String birthDateText;

    /**
     * Private so that the Builder is the only way to create an instance; it stores each argument
     * unchanged.
     */
    private UserViewModel(String name, String email, String phone, String municipality, double latitude, double longitude, String pictureUrl, String gender, DateTime birthDate, String birthDateText) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.municipality = municipality;
        this.latitude = latitude;
        this.longitude = longitude;
        this.pictureUrl = pictureUrl;
        this.gender = gender;
        this.birthDate = birthDate;
        this.birthDateText = birthDateText;
    }

    /**
     * Mutable collector whose setters return the builder for chaining; build copies the current
     * values, so one builder can yield several independent view models.
     */
    public static class Builder {
        private String name;
        private String email;
        private String phone;
        private String municipality;
        private double latitude;
        private double longitude;
        private String pictureUrl;
        private String gender;
        private DateTime birthDate;
        private String birthDateText;

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setMunicipality(String municipality) {
            this.municipality = municipality;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public Builder setBirthDateText(String birthDateText) {
            this.birthDateText = birthDateText;
            return this;
        }

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthDate(DateTime birthDate) {
            this.birthDate = birthDate;
            return this;
        }

        public UserViewModel build() {
            return new UserViewModel(name, email, phone, municipality, latitude, longitude, pictureUrl, gender, birthDate, birthDateText);
        }
    }
}
