/*
 * Maps the network PrivateUserApi into the repository PrivateUserDTO, building a Location from the
 * separate latitude and longitude values and copying the other profile fields unchanged.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.oblera.domain.privateuser.repositories.PrivateUserDTO;
import com.oblera.domain.publicuser.Location;

class PrivateUserDTOMapper {

    /**
     * A new Location is created on every call, so a DTO from this path never carries a null
     * location, whatever the API returned.
     */
    public static PrivateUserDTO mapTo(PrivateUserApi userAPI) {

        return new PrivateUserDTO.Builder()
                .setId(userAPI.getId()).setSignUpDate(userAPI.getSignUpDate())
                .setEmail(userAPI.getEmail()).setName(userAPI.getName()).setZipcode(userAPI.getZipcode())
                .setFollowersNum(userAPI.getFollowersNum()).setFollowingNum(userAPI.getFollowingNum())
                .setMunicipality(userAPI.getMunicipality()).setLocation(new Location(userAPI.getLatitude(), userAPI.getLongitude()))
                .setPhone(userAPI.getPhone()).setPictureUrl(userAPI.getPictureUrl())
                .setAverageRatingScore(userAPI.getAverageRatingScore()).setRatingsCount(userAPI.getRatingsCount())
                .setPendingRatingsCount(userAPI.getPendingRatingsCount())
                .setGender(userAPI.getGender()).setBirthDate(userAPI.getBirthDate())
                .build();
    }
}
