/*
 * Copies a private user's profile field by field between the domain PrivateUser and the repository
 * PrivateUserDTO using each type's Builder; the two methods mirror each other over the same
 * sixteen fields.
 */
package com.oblera.domain.privateuser.repositories.sources;

import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.privateuser.repositories.PrivateUserDTO;

public class PrivateUserMapper {

    /**
     * A field added to either type must also be added to both chains here, or it is silently
     * dropped when a user crosses into or out of the repository layer.
     */
    public static PrivateUserDTO mapFrom(PrivateUser user) {

        // Values pass through unchanged, nulls included; a null user throws NullPointerException
        // on the first getter.
        return new PrivateUserDTO.Builder()
                .setId(user.getId()).setSignUpDate(user.getSignUpDate())
                .setEmail(user.getEmail()).setName(user.getName()).setZipcode(user.getZipcode())
                .setMunicipality(user.getMunicipality()).setLocation(user.getLocation())
                .setPhone(user.getPhone()).setPictureUrl(user.getPictureUrl())
                .setFollowersNum(user.getFollowersNum()).setFollowingNum(user.getFollowingNum())
                .setAverageRatingScore(user.getAverageRatingScore()).setRatingsCount(user.getRatingsCount())
                .setPendingRatingsCount(user.getPendingRatingsCount())
                .setGender(user.getGender()).setBirthDate(user.getBirthDate())
                .build();
    }

    /**
     * The domain builder spells this setter setZipCode while the DTO builder uses setZipcode; both
     * carry the same zipcode value.
     */
    public static PrivateUser mapTo(PrivateUserDTO userDTO) {

        return new PrivateUser.Builder()
                .setId(userDTO.getId()).setSignUpDate(userDTO.getSignUpDate())
                .setEmail(userDTO.getEmail()).setName(userDTO.getName()).setZipCode(userDTO.getZipcode())
                .setMunicipality(userDTO.getMunicipality()).setLocation(userDTO.getLocation())
                .setPhone(userDTO.getPhone()).setPictureUrl(userDTO.getPictureUrl())
                .setFollowersNum(userDTO.getFollowersNum()).setFollowingNum(userDTO.getFollowingNum())
                .setAverageRatingScore(userDTO.getAverageRatingScore()).setRatingsCount(userDTO.getRatingsCount())
                .setPendingRatingsCount(userDTO.getPendingRatingsCount())
                .setGender(userDTO.getGender()).setBirthDate(userDTO.getBirthDate())
                .build();
    }
}
