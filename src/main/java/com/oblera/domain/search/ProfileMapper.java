/*
 * Copies a profile DTO's id, name, picture and hash into a ProfileResult. The DTO must be
 * non-null, because map dereferences it straight away.
 */
package com.oblera.domain.search;

import com.oblera.domain.search.repositories.dto.ProfileDto;

public class ProfileMapper {

  public ProfileResult map(ProfileDto profileDto) {
    ProfileResult.Builder builder = new ProfileResult.Builder();
    builder.setId(profileDto.getId());
    builder.setName(profileDto.getName());
    builder.setProfilePicture(profileDto.getProfilePicture());
    builder.setHash(profileDto.getHash());
    return builder.build();
  }
}
