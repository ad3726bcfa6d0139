/*
 * Converts an update response into an UpdateUserDTO, mapping the error and the account through
 * their own mappers only when they are present.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.oblera.domain.privateuser.repositories.UpdateUserDTO;

class UpdateUserDTOMapper {

    public static UpdateUserDTO mapTo(UpdateUserAPI updateUserAPI){

        UpdateUserDTO updateUserDTO = new UpdateUserDTO();

        if (updateUserAPI.getError() != null){
            updateUserDTO.setError(ErrorDTOMapper.mapTo(updateUserAPI.getError()));
        }

        // The action token is copied as it is, so a response without one leaves it null on the
        // DTO.
        updateUserDTO.setActionToken(updateUserAPI.getActionToken());

        if (updateUserAPI.getAccount() != null){
            updateUserDTO.setAccount(PrivateUserDTOMapper.mapTo(updateUserAPI.getAccount()));
        }

        return updateUserDTO;
    }
}
