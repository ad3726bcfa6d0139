/*
 * Copies every field of an AdDetailApiModel, read through its getters, into a new AdDetailDTO in
 * one positional constructor call, with no conversion of any value.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.networkAPI;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailDTO;

public class AdDetailDTOMapper {

    /**
     * Arguments are positional, so adding or reordering a field needs the getter call moved to the
     * matching constructor position; a null model throws NullPointerException at getId.
     */
    public  static AdDetailDTO mapToDto(AdDetailApiModel model){
        return new AdDetailDTO(model.getId(), model.getName(), model.getEmail(), model.getPhone(), model.getContactName(),
        model.getSubject(), model.getBody(), model.getPrice(), model.getDiscount(), model.getOriginalPrice(), model.getPriceRef(),
        model.getOldPrice(), model.getRegion(), model.getCategory(), model.getCategoryName(), model.getSubcategory(),
        model.getCompanyAd(), model.getImages(), model.getThumbnail(), model.getAdType(), model.getTypeTitle(), model.getStoreId(),
        model.getStoreName(), model.getStoreUrl(), model.getStoreLogo(), model.getMunicipality(), model.getArea(), model.getZone(),
        model.getStreet(), model.getNumber(), model.getBrand(), model.getLatitude(), model.getLongitude(), model.getTypePoi(),
        model.getUrge(), model.getNewProduct(), model.getUrl(), model.getAdViews(), model.getUseWhatsApp(),
        model.getParams(), model.getDescriptionParams(), model.getExtraFeatures(), model.getParentCategory(),
        model.getParentCategoryName(), model.getDate(), model.getServerTime(), model.getUserId(), model.getMarketplaceUrl(),
        model.getSellerPictureUrl());
    }
}
