/*
 * Converts errors between the network ErrorAPI form and the repository ErrorDTO, copying each
 * cause's code and label into a new object of the other type.
 */
package com.oblera.domain.privateuser.repositories.sources.networkAPI;

import com.oblera.domain.privateuser.repositories.ErrorCauseDTO;
import com.oblera.domain.privateuser.repositories.ErrorDTO;

import java.util.ArrayList;

class ErrorDTOMapper {

    public static ErrorAPI mapFrom(ErrorDTO errorDto){

        ErrorAPI error = new ErrorAPI();
        // Unlike ErrorMapper, the result always gets a list: a null source list yields an empty
        // one, so callers can iterate getCauses without a null check.
        error.setCauses(new ArrayList<ErrorCauseAPI>());

        if (errorDto.getCauses() != null){
            for (ErrorCauseDTO causeDTO : errorDto.getCauses()){

                ErrorCauseAPI cause = new ErrorCauseAPI();
                cause.setCode(causeDTO.getCode());
                cause.setLabel(causeDTO.getLabel());

                error.getCauses().add(cause);
            }
        }

        return error;
    }

    public static ErrorDTO mapTo(ErrorAPI errorApi){
        ErrorDTO errorDto = new ErrorDTO();
        // The same rule holds in this direction: an ErrorAPI with null causes maps to an ErrorDTO
        // whose causes list is empty.
        errorDto.setCauses(new ArrayList<ErrorCauseDTO>());

        if (errorApi.getCauses() != null){
            for (ErrorCauseAPI causeAPI : errorApi.getCauses()){

                ErrorCauseDTO causeDto = new ErrorCauseDTO();
                causeDto.setCode(causeAPI.getCode());
                causeDto.setLabel(causeAPI.getLabel());

                errorDto.getCauses().add(causeDto);
            }
        }

        return errorDto;
    }
}
