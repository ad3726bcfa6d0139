package com.oblera.domain.search.repositories.dto;

/**
 * The user or store of an ad as the search API sends it; hash is the encrypted phone.
 */
public class ProfileDto {

    private Integer id;
    private String name;
    private String profilePicture;
    private String hash;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getHash() {
        return hash;
    }
}
