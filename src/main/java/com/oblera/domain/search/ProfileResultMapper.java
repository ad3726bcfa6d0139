/*
 * Turns a ProfileResult into a ProfileViewModel for display, getting the phone number by
 * decrypting the stored hash through the injected CryptProvider. A null result maps to null. A
 * missing provider or a missing hash leaves the phone unset instead of causing a failure.
 */
package com.oblera.domain.search;

import com.oblera.domain.search.viewmodel.ProfileViewModel;

public class ProfileResultMapper {

  private CryptProvider cryptProvider;

  public ProfileResultMapper(CryptProvider cryptProvider) {
    this.cryptProvider = cryptProvider;
  }

  public ProfileViewModel map(ProfileResult profileResult) {
    ProfileViewModel profileViewModel = null;
    if (profileResult != null) {
      ProfileViewModel.Builder builder = new ProfileViewModel.Builder();
      builder.setId(profileResult.getId());
      builder.setName(profileResult.getName());
      if(cryptProvider != null && profileResult.getHash() != null) {
        builder.setPhone(cryptProvider.decrypt(profileResult.getHash()));
      }
      builder.setProfilePicture(profileResult.getProfilePicture());
      profileViewModel = builder.build();
    }
    return profileViewModel;
  }
}
