/*
 * Copies user data field by field between the domain PublicUser and the storage-side
 * PublicUserDTO, each way through the target type's Builder. The class is package-private, and
 * PublicUserAgent uses mapTo on every DTO the repository emits.
 */
package com.oblera.domain.publicuser;

import com.oblera.domain.publicuser.repositories.PublicUserDTO;

class PublicUserMapper {

    /**
     * Passing a null user throws a NullPointerException at the first getter call. Location is
     * copied by reference, and the new DTO starts out fresh.
     */
    public static PublicUserDTO mapFrom(PublicUser user) {
        return new PublicUserDTO.Builder()
                .setId(user.getId())
                .setSignUpDate(user.getSignUpDate())
                .setEmail(user.getEmail())
                .setName(user.getName())
                .setZipcode(user.getZipcode())
                .setMunicipality(user.getMunicipality())
                .setLocation(user.getLocation())
                .setPictureUrl(user.getPictureUrl())
                .setFollowersNum(user.getFollowersNum())
                .setFollowingNum(user.getFollowingNum())
                .setAverageRatingScore(user.getAverageRatingScore())
                .setRatingsCount(user.getRatingsCount())
                .setPendingRatingsCount(user.getPendingRatingsCount())
                .setGender(user.getGender())
                .setBirthDate(user.getBirthDate())
                .build();
    }

    /**
     * Drops the DTO's fresh flag, because PublicUser has no such field. A null dto throws a
     * NullPointerException at the first getter call.
     */
    public static PublicUser mapTo(PublicUserDTO dto) {
        return new PublicUser.Builder()
                .setId(dto.getId())
                .setSignUpDate(dto.getSignUpDate())
                .setEmail(dto.getEmail())
                .setName(dto.getName())
                .setZipcode(dto.getZipcode())
                .setMunicipality(dto.getMunicipality())
                .setLocation(dto.getLocation())
                .setPictureUrl(dto.getPictureUrl())
                .setFollowersNum(dto.getFollowersNum())
                .setFollowingNum(dto.getFollowingNum())
                .setAverageRatingScore(dto.getAverageRatingScore())
                .setRatingsCount(dto.getRatingsCount())
                .setPendingRatingsCount(dto.getPendingRatingsCount())
                .setGender(dto.getGender())
                .setBirthDate(dto.getBirthDate())
                .build();
    }
}
