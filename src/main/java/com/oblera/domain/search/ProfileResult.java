package com.oblera.domain.search;

/**
 * The user or store of an ad, as the search answers it. The hash is the encrypted phone.
 */
public class ProfileResult {

  private final Integer id;
  private final String name;
  private final String profilePicture;
  private final String hash;

  private ProfileResult(Integer id, String name, String profilePicture, String hash) {
    this.id = id;
    this.name = name;
    this.profilePicture = profilePicture;
    this.hash = hash;
  }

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

  public static class Builder {

    private Integer id;
    private String name;
    private String profilePicture;
    private String hash;

    public Builder setId(Integer id) {
      this.id = id;
      return this;
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public Builder setProfilePicture(String profilePicture) {
      this.profilePicture = profilePicture;
      return this;
    }

    public Builder setHash(String hash) {
      this.hash = hash;
      return this;
    }

    public ProfileResult build() {
      return new ProfileResult(id, name, profilePicture, hash);
    }
  }
}
