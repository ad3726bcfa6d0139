/*
 * RxJava Func1 that turns a PrivateUserDTO into the PrivateUserEditRequest body, carrying only
 * name, gender, birth date, phone and location fields.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.oblera.domain.privateuser.repositories.PrivateUserDTO;

import rx.functions.Func1;

public class PrivateUserDTOEditRequestMapper implements Func1<PrivateUserDTO, PrivateUserEditRequest> {

    @Override
    public PrivateUserEditRequest call(PrivateUserDTO privateUserDTO) {

        PrivateUserEditRequest.Builder bldr = new PrivateUserEditRequest.Builder()
                                                    .setName(privateUserDTO.getName())
                                                    .setGender(privateUserDTO.getGender())
                                                    .setBirthDay(privateUserDTO.getBirthDate());

        // An empty phone string is normalised to null, so an empty value and a missing value both
        // reach the request as null.
        if (privateUserDTO.getPhone() != null && !privateUserDTO.getPhone().isEmpty()) {
            bldr.setPhone(privateUserDTO.getPhone());
        } else {
            bldr.setPhone(null);
        }

        // Without a location, latitude and longitude stay 0.0 in the builder and locationName
        // stays null, even if a municipality is set. These three setters return void, so they are
        // called as separate statements.
        if(privateUserDTO.getLocation() != null){
            bldr.setLatitude(privateUserDTO.getLocation().getLatitude());
            bldr.setLongitude(privateUserDTO.getLocation().getLongitude());
            bldr.setLocationName(privateUserDTO.getMunicipality());
        }
        return bldr.build();
    }
}
