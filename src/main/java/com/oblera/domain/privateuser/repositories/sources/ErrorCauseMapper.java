/*
 * Converts an error cause between the domain ErrorCause and the repository ErrorCauseDTO, copying
 * the code and label one-to-one in each direction.
 */
package com.oblera.domain.privateuser.repositories.sources;

import com.oblera.domain.privateuser.ErrorCause;
import com.oblera.domain.privateuser.repositories.ErrorCauseDTO;

class ErrorCauseMapper {
    public static ErrorCauseDTO mapFrom(ErrorCause errorCause) {
        return new ErrorCauseDTO(errorCause.getCode(), errorCause.getLabel());
    }

    public static ErrorCause mapTo(ErrorCauseDTO errorCauseDTO) {
        return new ErrorCause(errorCauseDTO.getCode(), errorCauseDTO.getLabel());
    }
}
