/*
 * Domain model of the signed-in user: a PublicUser plus a phone number, with a nested builder. The
 * builder collects fields one setter at a time, and build passes them to the constructor, which
 * hands all but phone to PublicUser. from copies an existing user's values, so a caller can change
 * a few and build a new instance.
 */
package com.oblera.domain.privateuser;

import com.oblera.domain.publicuser.Location;
import com.oblera.domain.publicuser.PublicUser;

public class PrivateUser extends PublicUser {
    /**
     * Set once in the constructor; the class offers no setter.
     */
    private final String phone;

    /**
     * Parameter order matters to callers: phone comes eighth, between location and pictureUrl,
     * while the superclass call below takes the same values without it.
     */
    public PrivateUser(String id,
                       long signUpDate,
                       String email,
                       String name,
                       String zipcode,
                       String municipality,
                       Location location,
                       String phone,
                       String pictureUrl,
                       int followersNum,
                       int followingNum,
                       float averageRatingScore,
                       int ratingsCount,
                       int pendingRatingsCount,
                       String gender,
                       String birthDate) {
        super(id, signUpDate,
                email,
                name,
                zipcode,
                municipality,
                location,
                pictureUrl,
                followersNum,
                followingNum,
                averageRatingScore,
                ratingsCount,
                pendingRatingsCount,
                gender,
                birthDate);
        // Phone is kept only here, since PublicUser does not receive it.
        this.phone = phone;
    }

    /**
     * Returns the value as given, which is null when the builder never set it.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Mutable, chainable builder; any field left unset reaches the constructor as the Java
     * default: null for objects, 0 for ints and longs, 0f for the score.
     */
    public static class Builder {
        private String id;
        private long signUpDate;
        private String email;
        private String name;
        /**
         * Spelled zipCode here, but from fills it from getZipcode and build passes it as the
         * constructor's zipcode.
         */
        private String zipCode;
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
         * Creates a new PrivateUser from the current field values on each call; the builder keeps
         * its state, so later setters and another build yield a separate instance.
         */
        public PrivateUser build() {
            return new PrivateUser(
                    id,
                    signUpDate,
                    email,
                    name,
                    zipCode,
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

        /**
         * Copies all sixteen fields of the given user, the same set build passes on, so build
         * right after from gives a new user carrying the values those getters returned; a null
         * user throws NullPointerException at the first getter.
         */
        public Builder from(PrivateUser user) {
            setId(user.getId());
            setSignUpDate(user.getSignUpDate());
            setEmail(user.getEmail());
            setName(user.getName());
            setZipCode(user.getZipcode());
            setFollowersNum(user.getFollowersNum());
            setFollowingNum(user.getFollowingNum());
            setMunicipality(user.getMunicipality());
            setLocation(user.getLocation());
            setPhone(user.getPhone());
            setPictureUrl(user.getPictureUrl());
            setAverageRatingScore(user.getAverageRatingScore());
            setRatingsCount(user.getRatingsCount());
            setPendingRatingsCount(user.getPendingRatingsCount());
            setGender(user.getGender());
            setBirthDate(user.getBirthDate());
            return this;
        }

        /**
         * Each setter stores its value unchecked and returns this for chaining, as the ones below
         * do.
         */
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

        public Builder setZipCode(String zipCode) {
            this.zipCode = zipCode;
            return this;
        }
    }
}
