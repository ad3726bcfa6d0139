/*
 * Holds a user's public profile as an immutable-looking value object that is put together through
 * the nested Builder and read through getters. PublicUserMapper fills the Builder from a
 * PublicUserDTO and turns a PublicUser back into one, so the fields mirror that DTO one for one.
 * The class has no setters, so once the constructor has run, no method here changes a value.
 */
package com.oblera.domain.publicuser;

public class PublicUser {
    private String id;
    private long signUpDate;
    private String email;
    private String name;
    private String zipcode;
    private String municipality;
    private Location location;
    private String pictureUrl;
    private int followersNum;
    private int followingNum;
    private float averageRatingScore;
    private int ratingsCount;
    private int pendingRatingsCount;
    /**
     * Gender and birth date are final, unlike the other fields. Either way, none of the fields is
     * reassigned after the constructor.
     */
    private final String gender;
    private final String birthDate;

    /**
     * Collects values one setter at a time and hands them to the full constructor in build().
     * Fields that are never set keep Java defaults: null for Strings and Location, 0 for the
     * counts and the sign-up date, and 0.0f for the rating.
     */
    public static class Builder {

        private String id;
        private long signUpDate;
        private String email;
        private String name;
        private String zipcode;
        private String municipality;
        private Location location;
        private String pictureUrl;
        private int followersNum;
        private int followingNum;
        private float averageRatingScore;
        private int ratingsCount;
        private int pendingRatingsCount;
        private String gender;
        private String birthDate;

        /**
         * Each call makes a new PublicUser from the Builder's current values, so one Builder can
         * produce several users. They share the same Location reference, because the value is
         * passed through uncopied.
         */
        public PublicUser build() {
            return new PublicUser(id, signUpDate, email, name, zipcode, municipality, location, pictureUrl, followersNum,
                    followingNum, averageRatingScore, ratingsCount, pendingRatingsCount, gender, birthDate);
        }

        /**
         * Every setter overwrites its field and returns this so calls can be chained. If a setter
         * is called twice, the last value wins.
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

        public Builder setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
            return this;
        }

        public Builder setRatingsCount(int ratingsCount) {
            this.ratingsCount = ratingsCount;
            return this;
        }

        /**
         * The value is stored as a raw long with no unit or range check.
         */
        public Builder setSignUpDate(long signUpDate) {
            this.signUpDate = signUpDate;
            return this;
        }

        public Builder setZipcode(String zipcode) {
            this.zipcode = zipcode;
            return this;
        }

    }

    /**
     * The constructor is public as well, so callers can skip the Builder. Its fifteen parameters
     * must then be passed in the exact order declared, and there are several adjacent int
     * parameters that the compiler cannot tell apart if swapped.
     */
    public PublicUser(String id, long signUpDate, String email, String name, String zipcode, String municipality,
                      Location location, String pictureUrl, int followersNum, int followingNum,
                      float averageRatingScore, int ratingsCount, int pendingRatingsCount, String gender, String birthDate) {
        this.id = id;
        this.signUpDate = signUpDate;
        this.email = email;
        this.name = name;
        this.zipcode = zipcode;
        this.municipality = municipality;
        this.location = location;
        this.pictureUrl = pictureUrl;
        this.followersNum = followersNum;
        this.followingNum = followingNum;
        this.averageRatingScore = averageRatingScore;
        this.ratingsCount = ratingsCount;
        this.pendingRatingsCount = pendingRatingsCount;
        this.gender = gender;
        this.birthDate = birthDate;
    }

    /**
     * The getters return fields as stored. Location is returned by reference, so changes made to
     * it through a caller are seen by this user too.
     */
    public float getAverageRatingScore() {
        return averageRatingScore;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getEmail() {
        return email;
    }

    public int getFollowersNum() {
        return followersNum;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public String getMunicipality() {
        return municipality;
    }

    public String getName() {
        return name;
    }

    public int getPendingRatingsCount() {
        return pendingRatingsCount;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public int getRatingsCount() {
        return ratingsCount;
    }

    public long getSignUpDate() {
        return signUpDate;
    }

    public String getZipcode() {
        return zipcode;
    }

}
