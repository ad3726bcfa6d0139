package com.oblera.domain.messaging.model;

import com.oblera.domain.messaging.repositories.model.dto.IntegrationAuthDTO;

import io.reactivex.functions.Function;

/** Maps the integration auth DTO to the model that carries the flow URL. */
public class IntegrationAuthMapper implements Function<IntegrationAuthDTO, IntegrationAuth> {

    public static IntegrationAuthMapper create() {
        return new IntegrationAuthMapper();
    }

    @Override
    public IntegrationAuth apply(IntegrationAuthDTO integrationAuthDTO) {
        return IntegrationAuth.create(integrationAuthDTO.getFlowUrl());
    }
}
