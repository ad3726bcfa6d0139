/*
 * Converts between UpdateUserDTO and UpdateUser in both directions, returning each conversion as
 * an RxJava Func1 so it can be handed to a stream. Each direction copies the action token directly
 * and passes the nested account and error to PrivateUserMapper and ErrorMapper. Those mappers are
 * called only when the part is non-null, so a part missing on the input stays null on the output.
 */
package com.oblera.domain.privateuser.repositories.sources;

import com.oblera.domain.Mapper;
import com.oblera.domain.privateuser.Error;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.privateuser.UpdateUser;
import com.oblera.domain.privateuser.repositories.ErrorDTO;
import com.oblera.domain.privateuser.repositories.PrivateUserDTO;
import com.oblera.domain.privateuser.repositories.UpdateUserDTO;

import rx.functions.Func1;

public class UpdateUserMapper implements Mapper<UpdateUserDTO,UpdateUser> {

    @Override
    public Func1<UpdateUserDTO,UpdateUser> mapTo() {
        return new Func1<UpdateUserDTO,UpdateUser>() {

            @Override
            public UpdateUser call(UpdateUserDTO dto) {
                UpdateUser updateUser = new UpdateUser();
                updateUser.setActionToken(dto.getActionToken());

                // A response may carry an account, an error, both or neither; each part is checked
                // on its own, so the static mappers never receive a null.
                if (dto.getAccount() != null) {
                    PrivateUser account = PrivateUserMapper.mapTo(dto.getAccount());
                    updateUser.setAccount(account);
                }

                if (dto.getError() != null) {
                    Error error = ErrorMapper.mapTo(dto.getError());
                    updateUser.setError(error);
                }

                return updateUser;
            }
        };
    }

    @Override
    public Func1<UpdateUser,UpdateUserDTO> mapFrom() {

        return new Func1<UpdateUser, UpdateUserDTO>() {

            @Override
            public UpdateUserDTO call(UpdateUser user) {
                // Mirrors mapTo field for field with the same null checks, so a part absent on the
                // domain object is also absent on the DTO.
                UpdateUserDTO updateUserDTO = new UpdateUserDTO();
                updateUserDTO.setActionToken(user.getActionToken());

                if (user.getAccount() != null) {
                    PrivateUserDTO accountDTO = PrivateUserMapper.mapFrom(user.getAccount());
                    updateUserDTO.setAccount(accountDTO);
                }

                if (user.getError() != null) {
                    ErrorDTO error = ErrorMapper.mapFrom(user.getError());
                    updateUserDTO.setError(error);
                }

                return updateUserDTO;
            }
        };
    }
}
