/*
 * Data-source form of the private user: a PublicUserDTO plus a phone number, marked as a
 * DataSourceDTO. A nested builder gathers each field through chainable setters, and build hands
 * them to the constructor, which passes all but phone to PublicUserDTO. Unlike PrivateUser.Builder
 * it has no from method, so copying an existing DTO means setting each field.
 */
package com.oblera.domain.privateuser.repositories;

import com.oblera.crossdomain.sources.DataSourceDTO;
import com.oblera.domain.publicuser.Location;
import com.oblera.domain.publicuser.repositories.PublicUserDTO;

public class PrivateUserDTO extends PublicUserDTO implements DataSourceDTO {
    /**
     * Assigned only in the constructor; no setter exists.
     */
    private String phone;

    /**
     * phone is the eighth argument, between location and pictureUrl, and is withheld from the
     * superclass call, which receives the other fifteen values in the same order.
     */
    public PrivateUserDTO(String id, long signUpDate, String email, String name, String zipcode, String municipality, Location location, String phone, String pictureUrl, int followersNum, int followingNum, float averageRatingScore, int ratingsCount, int pendingRatingsCount, String gender, String birthDate) {
        super(id, signUpDate, email, name, zipcode, municipality, location, pictureUrl, followersNum, followingNum, averageRatingScore, ratingsCount, pendingRatingsCount, gender, birthDate);
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Unset fields reach the constructor as Java defaults: null for strings and location, 0 for
     * the counts and signUpDate, 0f for averageRatingScore.
     */
    public static class Builder {
        private String id;
        private long signUpDate;
        private String email;
        private String name;
        /**
         * Named zipcode here, matched by setZipcode, whereas PrivateUser.Builder uses setZipCode;
         * code that moves values between the two builders must use each one's spelling.
         */
        private String zipcode;
        private String municipality;
        private Location location;
        private String phone;
        private String pictureUrl;
        private int followersNum;
        private int followingNum;
        private float averageRatingScore;
        private int ratingsCount;
        private int pendingRatingsCount;
        private String gender;
        private String birthDate;

        /**
         * Each call makes a new DTO from the current fields and leaves the builder's state in
         * place for reuse.
         */
        public PrivateUserDTO build() {
            return new PrivateUserDTO(
                    id,
                    signUpDate,
                    email,
                    name,
                    zipcode,
                    municipality,
                    location,
                    phone,
                    pictureUrl,
                    followersNum,
                    followingNum,
                    averageRatingScore,
                    ratingsCount,
                    pendingRatingsCount,
                    gender,
                    birthDate);
        }

        public Builder setAverageRatingScore(float averageRatingScore) {
            this.averageRatingScore = averageRatingScore;
            return this;
        }

        public Builder setBirthDate(String birthDate) {
            this.birthDate = birthDate;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setFollowersNum(int followersNum) {
            this.followersNum = followersNum;
            return this;
        }

        public Builder setFollowingNum(int followingNum) {
            this.followingNum = followingNum;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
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

        public Builder setPendingRatingsCount(int pendingRatingsCount) {
            this.pendingRatingsCount = pendingRatingsCount;
            return this;
        }

        /**
         * Setters store values without validation and return this so calls chain.
         */
        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public Builder setRatingsCount(int ratingsCount) {
            this.ratingsCount = ratingsCount;
            return this;
        }

        public Builder setSignUpDate(long signUpDate) {
            this.signUpDate = signUpDate;
            return this;
        }

        /**
         * Stores the value that build passes as the constructor's zipcode argument.
         */
        public Builder setZipcode(String zipcode) {
            this.zipcode = zipcode;
            return this;
        }
    }

}
