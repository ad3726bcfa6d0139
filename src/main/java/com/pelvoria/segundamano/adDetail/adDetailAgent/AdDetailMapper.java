/*
 * Converts an AdDetailDTO into an AdDetailModel by reading each getter and passing the values, in
 * a fixed order, to the AdDetailModel constructor. It can be used as a standalone Func1 in a map
 * step or called directly through toModel, as AdDetailResultMapper does.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailDTO;

import rx.functions.Func1;

public class AdDetailMapper implements Func1<AdDetailDTO, AdDetailModel> {

    @Override
    public AdDetailModel call(AdDetailDTO adDetailDTO) {
        return toModel(adDetailDTO);
    }

    /**
     * The constructor arguments are matched by position, so this order must follow the
     * AdDetailModel constructor's parameter list exactly. A new field needs its getter inserted at
     * the matching position, not just appended. A null dto throws a NullPointerException on the
     * first getter, and AdDetailResultMapper passes getAd() straight in without checking it.
     */
    public AdDetailModel toModel(AdDetailDTO dto) {

        return new AdDetailModel(
                dto.getId(),
                dto.getSubject(),
                dto.getBody(),
                dto.getPrice(),
                dto.getDate(),
                dto.getCategory(),
                dto.getRegion(),
                dto.getArea(),
                dto.getMunicipality(),
                dto.getZone(),
                dto.getZipcode(),
                dto.getAddress(),
                dto.getName(),
                dto.getPhone(),
                dto.getLatitude(),
                dto.getLongitude(),
                dto.getType(),
                dto.getImages(),
                dto.getUrl(),
                dto.getStatus(),
                dto.getCompanyName(),
                dto.getEmail(),
                dto.getUserId(),
                dto.getBrand(),
                dto.getModel(),
                dto.getVersion(),
                dto.getYear(),
                dto.getMileage(),
                dto.getFuel(),
                dto.getGearbox(),
                dto.getColor(),
                dto.getDoors(),
                dto.getSeats(),
                dto.getPower(),
                dto.getSurface(),
                dto.getRooms(),
                dto.getBathrooms(),
                dto.getFloor(),
                dto.getCondition(),
                dto.getFeatures(),
                dto.getExtras(),
                dto.getThumbnails(),
                dto.getCurrency(),
                dto.getShareUrl(),
                dto.getPublishDate(),
                dto.getViews(),
                dto.getFavorites(),
                dto.getReference(),
                dto.getVideoUrl());
    }

}
