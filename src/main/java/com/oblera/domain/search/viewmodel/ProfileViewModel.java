package com.oblera.domain.search.viewmodel;

/**
 * The user or store of an ad, as the screens show it; the phone is the decrypted hash.
 */
public class ProfileViewModel {

    private Integer id;
    private String name;
    private String phone;
    private String profilePicture;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public static class Builder {

        private final ProfileViewModel profile = new ProfileViewModel();

        public Builder setId(Integer id) {
            profile.setId(id);
            return this;
        }

        public Builder setName(String name) {
            profile.setName(name);
            return this;
        }

        public Builder setPhone(String phone) {
            profile.setPhone(phone);
            return this;
        }

        public Builder setProfilePicture(String profilePicture) {
            profile.setProfilePicture(profilePicture);
            return this;
        }

        public ProfileViewModel build() {
            return profile;
        }
    }
}
