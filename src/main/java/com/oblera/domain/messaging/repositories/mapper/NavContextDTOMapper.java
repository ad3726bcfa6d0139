/*
 * Copies the previous-page and next-page flags from an API nav context into a NavContextDTO, and
 * throws IllegalArgumentException for a null input.
 */
package com.oblera.domain.messaging.repositories.mapper;

import com.oblera.domain.messaging.repositories.model.api.NavContextApiResult;
import com.oblera.domain.messaging.repositories.model.dto.NavContextDTO;

public class NavContextDTOMapper {

    public static NavContextDTO map(NavContextApiResult navContextApiResult){
        if(navContextApiResult == null){
            throw new IllegalArgumentException("navContextApiResult cannot be null");
        }
        return new NavContextDTO(navContextApiResult.hasPrev(), navContextApiResult.hasNext());
    }

}
