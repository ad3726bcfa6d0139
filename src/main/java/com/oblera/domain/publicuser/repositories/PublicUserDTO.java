/*
 * Carries public-user data between the data sources and the domain layer. It keeps the same fields
 * as PublicUser, plus a fresh flag required by DataSourceDTO. A DTO is fresh when built and stays
 * so until invalidate() is called. Instances are made through the nested Builder or the full
 * constructor.
 */
package com.oblera.domain.publicuser.repositories;

import com.oblera.crossdomain.sources.DataSourceDTO;
import com.oblera.domain.publicuser.Location;

public class PublicUserDTO implements DataSourceDTO{

    /**
     * This is the only state that changes after construction: it starts as true and becomes false
     * through invalidate().
     */
    private boolean fresh = true;
    private final String gender;
    private final String birthDate;
    private String id;
    private long signUpDate;
    private String email;
    private String name;
    private String zipcode;
    private String municipality;
    /**
     * Location is final here but not in PublicUser. Both hold the reference they were given rather
     * than a copy.
     */
    private final Location location;
    private String pictureUrl;
    private int followersNum;
    private int followingNum;
    private float averageRatingScore;
    private int ratingsCount;
    private int pendingRatingsCount;

    /**
     * The parameter order matches PublicUser's constructor, which lets the two Builders and the
     * mapper line up field for field.
     */
    public PublicUserDTO(String id, long signUpDate, String email, String name, String zipcode, String municipality,
                          Location location, String pictureUrl, int followersNum, int followingNum,
                          float averageRatingScore, int ratingsCount, int pendingRatingsCount, String gender, String birthDate) {
        this.gender = gender;
        this.birthDate = birthDate;
        // The field initializer also sets fresh to true, so every new DTO begins fresh whichever
        // path creates it.
        this.fresh = true;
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
    }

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

    /**
     * This is one-way: no method sets fresh back to true. A caller that wants fresh data again
     * needs a new DTO.
     */
    public void invalidate() {
        this.fresh = false;
    }

    /**
     * Satisfies DataSourceDTO. It returns true until invalidate() has been called on this
     * instance.
     */
    @Override
    public boolean isFresh() {
        return fresh;
    }

    /**
     * Works like PublicUser.Builder. Unset fields fall back to Java defaults, each setter returns
     * this for chaining, and build() can be called repeatedly.
     */
    public static class Builder{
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
         * Each call makes a new DTO from the Builder's current values, and every one starts fresh.
         */
        public PublicUserDTO build() {
            return new PublicUserDTO(id, signUpDate, email, name, zipcode, municipality, location, pictureUrl, followersNum,
                    followingNum, averageRatingScore, ratingsCount, pendingRatingsCount, gender, birthDate);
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

        public Builder setZipcode(String zipcode) {
            this.zipcode = zipcode;
            return this;
        }
    }
}
