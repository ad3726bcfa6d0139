/*
 * Converts a domain Error to and from an ErrorDTO by mapping each cause through ErrorCauseMapper,
 * keeping the list order; only the causes are set on the new object.
 */
package com.oblera.domain.privateuser.repositories.sources;

import com.oblera.domain.privateuser.Error;
import com.oblera.domain.privateuser.ErrorCause;
import com.oblera.domain.privateuser.repositories.ErrorCauseDTO;
import com.oblera.domain.privateuser.repositories.ErrorDTO;

import java.util.ArrayList;

class ErrorMapper {
    public static ErrorDTO mapFrom(Error error) {
        ErrorDTO errorDTO = new ErrorDTO();
        // A null causes list stays null on the result instead of becoming empty, so absent causes
        // can still be told apart from an empty list.
        if (error.getCauses() != null){
            errorDTO.setCauses(new ArrayList<ErrorCauseDTO>());
            for(ErrorCause cause: error.getCauses()){
                errorDTO.getCauses().add(ErrorCauseMapper.mapFrom(cause));
            }
        }
        return errorDTO;
    }

    public static Error mapTo(ErrorDTO errorDTO) {
        Error error = new Error();
        // Same rule in reverse: an ErrorDTO with null causes gives an Error whose causes stay
        // null.
        if (errorDTO.getCauses() != null){
            error.setCauses(new ArrayList<ErrorCause>());
            for(ErrorCauseDTO causeDTO: errorDTO.getCauses()){
                error.getCauses().add(ErrorCauseMapper.mapTo(causeDTO));
            }
        }
        return error;
    }
}
