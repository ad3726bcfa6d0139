/*
 * Turns a user parsed from the network into the domain PublicUserDTO. It copies every field and
 * merges the two coordinates into one Location. The class is package-private, so only code in the
 * network package can call it.
 */
package com.oblera.domain.publicuser.repositories.sources.networkAPI;

import com.oblera.domain.publicuser.Location;
import com.oblera.domain.publicuser.repositories.PublicUserDTO;

class PublicUserDTOMapper {

  public static PublicUserDTO mapTo(PublicUserApi publicUserApi) {
    // When the response has no coordinates, both stay 0.0, so the Location is (0.0, 0.0) rather
    // than absent.
    final double latitude = publicUserApi.getLatitude();
    final double longitude = publicUserApi.getLongitude();
    return new PublicUserDTO.Builder()
        .setId(publicUserApi.getId())
        .setSignUpDate(publicUserApi.getSignUpDate())
        .setEmail(publicUserApi.getEmail())
        .setName(publicUserApi.getName())
        .setZipcode(publicUserApi.getZipcode())
        .setMunicipality(publicUserApi.getMunicipality())
        .setLocation(new Location(latitude, longitude))
        .setPictureUrl(publicUserApi.getPictureUrl())
        .setFollowersNum(publicUserApi.getFollowersNum())
        .setFollowingNum(publicUserApi.getFollowingNum())
        .setAverageRatingScore(publicUserApi.getAverageRatingScore())
        .setRatingsCount(publicUserApi.getRatingsCount())
        .setPendingRatingsCount(publicUserApi.getPendingRatingsCount())
        .setGender(publicUserApi.getGender())
        .setBirthDate(publicUserApi.getBirthDate())
        .build();
  }
}
