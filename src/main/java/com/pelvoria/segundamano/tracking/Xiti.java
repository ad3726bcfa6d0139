/*
 * Builds and sends analytics hits through the ATParams library. Each public method creates a new
 * ATParams, sets a page name (a fixed string or a title from the caller), and may set a site id
 * and numbered extra params. It then passes the object to sendParams, which adds the referrer and
 * app type before calling send. Search result hits go through buildGridParams for category and
 * filter extras, then through fillSearchParams for field params. Ad detail hits copy DetailXiti
 * values in trackDetailView or fillDetailParams. There is no instance state: the only shared
 * inputs are static values read from SgmApplication on each call.
 */
package com.pelvoria.segundamano.tracking;

import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.utils.CategoriesHelper;
import com.at.ATParams;

/**
 * Has only static methods and no fields, so each tracking call builds its own ATParams and calls
 * can run in any order without affecting one another.
 */
public class Xiti {

	/**
	 * The four ad reply methods route through trackDetailScreen, so they send nothing when
	 * xitiDetail is null.
	 */
	public static void trackEmailConfirmation(DetailXiti xitiDetail) {
		trackDetailScreen(xitiDetail, "ad_reply::confirmation::confirmation_email::confirmation_email");
	}

	public static void trackMessagingConfirmation(DetailXiti xitiDetail) {
		trackDetailScreen(xitiDetail, "ad_reply::confirmation::confirmation_messaging::confirmation_messaging");
	}

	public static void trackFormError(DetailXiti xitiDetail) {
		trackDetailScreen(xitiDetail, "ad_reply::error::error::form_error");
	}

	public static void trackEmailForm(DetailXiti xitiDetail) {
		trackDetailScreen(xitiDetail, "ad_reply::form::email::email_form");
	}

	public static void trackAccountDeletion() {
		ATParams params = new ATParams();
		params.setPageName("my_account::confirmation::delete_my_account::delete_my_account");
		sendParams(params);
	}

	public static void trackDataExport() {
		ATParams params = new ATParams();
		params.setPageName("my_account::confirmation::export_my_account::export_my_account");
		sendParams(params);
	}

	/**
	 * The Boolean parameter is unboxed by the ternary, so a null argument throws a
	 * NullPointerException before any hit is built; true picks the first page name and false the
	 * second.
	 */
	public static void trackStatisticsToggle(Boolean statisticsActive) {
		ATParams params = new ATParams();
		String pageName = statisticsActive ? "Area_personal::account::activar_estadisticas_click" :
				"Area_personal::account::descativar_estaditicas_click";
		params.setPageName(pageName);
		sendParams(params);
	}

	/**
	 * Unlike the account toggles above, the profile photo hits set site id "240" and no extra
	 * params.
	 */
	public static void trackProfilePhotoView() {
		ATParams params = new ATParams();
		params.setPageName("Area_personal::view_profile_photo");
		params.setSiteId("240");
		sendParams(params);
	}

	public static void trackPhotoEdit() {
		ATParams params = new ATParams();
		params.setPageName("Area_personal::edit_profile_photo::edit");
		params.setSiteId("240");
		sendParams(params);
	}

	public static void trackGalleryView() {
		ATParams params = new ATParams();
		params.setPageName("Area_personal::edit_profile_photo::gallery");
		params.setSiteId("240");
		sendParams(params);
	}

	public static void trackPhotoConfirmation() {
		ATParams params = new ATParams();
		params.setPageName("Area_personal::edit_profile_photo::confirmation");
		params.setSiteId("240");
		sendParams(params);
	}

	public static void trackPhotoError() {
		ATParams params = new ATParams();
		params.setPageName("Area_personal::edit_profile_photo::error");
		params.setSiteId("240");
		sendParams(params);
	}

	public static void trackCameraPhoto() {
		ATParams params = new ATParams();
		params.setPageName("Area_personal::edit_profile_photo::camera");
		params.setSiteId("240");
		sendParams(params);
	}

	/**
	 * Same unboxing as trackStatisticsToggle: null throws, and true or false picks between the two
	 * page names.
	 */
	public static void trackNewsletterToggle(Boolean newsletterActive) {
		ATParams params = new ATParams();
		String pageName = newsletterActive ? "Area_personal::account::activar_boletines_promociones_click" :
				"Area_personal::account::desactivar_boletines_promociones_click";
		params.setPageName(pageName);
		sendParams(params);
	}

	public static void trackPersonalAdsToggle(Boolean personalAdsActive) {
		ATParams params = new ATParams();
		String pageName = personalAdsActive ? "Area_personal::account::activar_publicidad_personalizada_click" :
				"Area_personal::account::desactivar_publicidad_personalizada_click";
		params.setPageName(pageName);
		sendParams(params);
	}

	/**
	 * Extra param "13" appears on many hits with a different value per method; here it is "21",
	 * the same value trackPasswordChange and trackAdDataView send.
	 */
	public static void trackSavedSearches() {
		ATParams params = new ATParams();
		params.setPageName("busquedas::busquedas_guardadas::busquedas_guardadas");
		params.setSiteId("230");

		params.addExtraParam("13", "21");

		sendParams(params);
	}

    public static void trackPasswordChange() {
        ATParams params = new ATParams();
        params.setPageName("Area_personal::Tu_cuenta::Cambio_password");
		params.setSiteId("240");
		params.addExtraParam("13", "21");

        sendParams(params);
    }

	public static void trackAdDataView() {
		ATParams params = new ATParams();
		params.setPageName("Area_personal::Tu_cuenta::Datos_anuncio");
		params.setSiteId("240");
		params.addExtraParam("13", "21");

		sendParams(params);
	}

    public static void trackSignupConsents() {
        ATParams params = new ATParams();
        params.setPageName("signup::signup consents step::signup consents step::signup consents");
        params.setSiteId("240");
        sendParams(params);
    }

	public static void trackLoginConsents() {
		ATParams params = new ATParams();
		params.setPageName("login::login consents::login consents::login consents");
		params.setSiteId("240");
		sendParams(params);
	}

    /**
     * Like the other account toggles, it sends no site id, and a null Boolean fails on unboxing.
     */
    public static void trackRecommendationsToggle(Boolean recommendationsActive) {
        ATParams params = new ATParams();
        String pageName = recommendationsActive ? "Area_personal::account::activar_recomendaciones_click" :
                "Area_personal::account::desactivar_recomendaciones_click";
        params.setPageName(pageName);
        sendParams(params);
    }

    public static void trackChatToggle(Boolean chatActive) {
        ATParams params = new ATParams();
        String pageName = chatActive ? "Area_personal::account::activar_chat_click" :
                "Area_personal::account::desactivar_chat_click";
        params.setPageName(pageName);
        sendParams(params);
    }

    public static void trackNotificationsView() {
        ATParams params = new ATParams();
        params.setPageName("Area_personal::account::notificaciones");
        sendParams(params);
    }

    public static void trackPrivacyView() {
        ATParams params = new ATParams();
        params.setPageName("Area_personal::account::privacity");
        sendParams(params);
    }

	public static void trackSmsLanding() {
		ATParams params = new ATParams();
		params.setPageName("Area_personal::Tus_anuncios::Subir_SMS_Landing");
		params.setSiteId("240");

		sendParams(params);
	}

    /**
     * Shares site id "240" with the other personal area screens but sends "19" in extra "13"
     * rather than "21".
     */
    public static void trackOwnAds() {
        ATParams params = new ATParams();
        params.setPageName("Area_personal::Tus_anuncios::Tus_anuncios");
        params.setSiteId("240");

		params.addExtraParam("13", "19");
        sendParams(params);
    }


	/**
	 * The four search methods differ only in flaggedOnly, which becomes extra "10" as "1" or "0",
	 * and in extra "13", which is "24" for results and "2" for the summaries. fillSearchParams
	 * must run after buildGridParams because it adds field params to the object that
	 * buildGridParams returns.
	 */
	public static void trackSearchResults(VibboFilteredSearch search) {
		ATParams params = buildGridParams(search, false);
		params.addExtraParam("13", "24");
		fillSearchParams(params, search);
		sendParams(params);
	}

	public static void trackSearchResultsFlagged(VibboFilteredSearch search) {
		ATParams params = buildGridParams(search, true);
		params.addExtraParam("13", "24");
		fillSearchParams(params, search);
		sendParams(params);
	}

	public static void trackSearchSummary(VibboFilteredSearch search) {
		ATParams params = buildGridParams(search, false);
		params.addExtraParam("13", "2");
		fillSearchParams(params, search);
		sendParams(params);
	}

	public static void trackSearchSummaryFlagged(VibboFilteredSearch search) {
		ATParams params = buildGridParams(search, true);
		params.addExtraParam("13", "2");
		fillSearchParams(params, search);
		sendParams(params);
	}

	/**
	 * Resolves the category pair that fills extras "1" and "2" and the site id. Example: a single
	 * category "X" whose parent, according to CategoriesHelper, is "X" itself gives extra 1 = "X"
	 * and extra 2 = "". A child category "Y" with parent "X" gives extra 1 = "X" and extra 2 =
	 * "Y". No single category gives "100" and "".
	 */
	private static ATParams buildGridParams(VibboFilteredSearch search, boolean flaggedOnly) {
		ATParams params = new ATParams();
		params.setPageName("Parrilla");

		String category = getSearchCategory(search);
		String parentCategory;

		if (category != null) {
			parentCategory = CategoriesHelper.getCategoryParentFrom(category);
			// When the category is its own parent, it is blanked so that the same value is not
			// reported in both slots.
			if (category.equals(parentCategory)) {
				category = "";

			}
		} else {
			category = "";
			parentCategory = "100";
		}
		// Extras "1" and "2" are always added, possibly as empty strings, because both branches
		// above assign both variables.
		params.addExtraParam("1", parentCategory);
		params.addExtraParam("2", category);

		// getSearchField turns absent keys into "", so every extra is added even when the search
		// lacks that filter.
		params.addExtraParam("3", getSearchField(search, "sublevel1"));
		params.addExtraParam("4", getSearchField(search, "sublevel2"));
		params.addExtraParam("5", getSearchField(search, "region"));
		params.addExtraParam("8", getSearchField(search, "q"));
		params.addExtraParam("14", getSearchField(search, "ad_type"));
		// appVersion is read from the SgmApplication static at call time, not cached here.
		params.addExtraParam("15", SgmApplication.appVersion);

		String flagged = flaggedOnly ? "1" : "0";
		params.addExtraParam("10", flagged);
		// The site id follows the parent category, so grid hits vary their site id per search
		// instead of using a fixed one.
		params.setSiteId(parentCategory);
		return params;
	}

	// Only a single category is reported; multiple selections are ignored
	private static String getSearchCategory(VibboFilteredSearch search) {
		// search must be non-null, since its map is read directly. A value that is empty, missing
		// or contains a comma (for example "12,34") yields null, and buildGridParams then reports
		// parent "100".
		String category = search.getSearchFieldsMap().get("category");
		return category != null && !category.isEmpty() && !category.contains(",") ? category : null;
	}

	/**
	 * Both an absent key and a key mapped to null give "", so callers can pass the result straight
	 * to addExtraParam or addFieldParam.
	 */
	private static String getSearchField(VibboFilteredSearch search, String key) {
		String field = search.getSearchFieldsMap().get(key);
		return field != null ? field : "";
	}

	/**
	 * Levels of 0 or below send nothing. Levels 1 to 15 are sent as their own number, so 3 becomes
	 * "swipe_3", and any level above 15 becomes "swipe_over_15". origin is the name passed to
	 * trackAction.
	 */
	public static void trackSwipe(int swipe_level, String origin) {
		if (swipe_level <= 0){
			return;
		}
		String field = "swipe_" + ((swipe_level <= 15) ? swipe_level : "over_15");
		trackAction(origin, field);
	}
	public static void trackSwipeReturn(String origin){
		trackAction(origin, "swipe_return");
	}

	/**
	 * Field slots 7, 8 and 9 each take the first non-empty value from a chain of keys. Slot 7 uses
	 * "rooms", then "car_brand", then "motorbike_brand". Slot 8 uses "real_estate_type", then
	 * "car_model", then "motorbike_model". Slot 9 uses "size", then "vehicle_registration_year".
	 * For example, a search with car_brand "B" and no rooms gets slot 7 = "B". If every key in a
	 * chain is empty, the slot is still added as "".
	 */
	private static void fillSearchParams(ATParams params, VibboFilteredSearch search) {

	    // A null search adds no field params at all, and the hit is still sent by the caller.
	    if (search != null ) {
            params.addFieldParam("1", getSearchField(search, "category"));
			params.addFieldParam("2", getSearchField(search, "ad_type"));

            String brand = getSearchField(search, "rooms");
            if (!brand.isEmpty()) {
                params.addFieldParam("7", brand);
            } else {
                // The motorbike key is tried only when car_brand is also empty, so a car value
                // wins over a motorbike value.
                brand = getSearchField(search, "car_brand");
                if (brand.isEmpty()) {
                    brand = getSearchField(search, "motorbike_brand");
                }
                params.addFieldParam("7", brand);
            }
            String model = getSearchField(search, "real_estate_type");
            if (!model.isEmpty()) {
                // The value is read again here instead of reusing model; both reads return the
                // same non-empty string.
                params.addFieldParam("8", getSearchField(search, "real_estate_type"));
            } else {
                model = getSearchField(search, "car_model");
                if ( model.isEmpty()) {
                    model = getSearchField(search, "motorbike_model");
                }
                params.addFieldParam("8", model);
            }
            String size = getSearchField(search, "size");
            if (!size.isEmpty()) {
                params.addFieldParam("9", getSearchField(search, "size"));
            } else {
                params.addFieldParam("9", getSearchField(search, "vehicle_registration_year"));
            }
			params.addFieldParam("10", getSearchField(search, "mileage"));
			params.addFieldParam("11", getSearchField(search, "vehicle_fuel_type"));
			params.addFieldParam("12", getSearchField(search, "gear_type"));
            params.addFieldParam("13", getSearchField(search, "price"));

			params.addFieldParam("14", getSearchField(search, "company_ad"));
			params.addFieldParam("15", getSearchField(search, "sort"));

		}
	}

	/**
	 * trackSearchSubmit and trackSearchAlert differ only in extra "10" ("0" here, "1" for the
	 * alert). Both use site id "250" and take their page name from the caller.
	 */
	public static void trackSearchSubmit(String searchTitle) {
		ATParams params = new ATParams();
		params.setPageName(searchTitle);
		params.addExtraParam("13", "2");

		params.addExtraParam("10", "0");
		params.addExtraParam("15", SgmApplication.appVersion);
		params.setSiteId("250");
		sendParams(params);
	}

	public static void trackSearchAlert(String alertButton) {
		ATParams params = new ATParams();
		params.setPageName(alertButton);
		params.addExtraParam("13", "2");

		params.addExtraParam("10", "1");
		params.addExtraParam("15", SgmApplication.appVersion);
		params.setSiteId("250");
		sendParams(params);
	}

	/**
	 * The four search alert methods send only a fixed page name, with no site id or extras besides
	 * the ones sendParams adds.
	 */
	public static void trackSearchAlertSaved() {
		ATParams params = new ATParams();
		params.setPageName("search_alerts:button:search_alert_alreadysaved:search_alert_alreadysaved");
		sendParams(params);
	}

	public static void trackSearchAlertCreated() {
		ATParams params = new ATParams();
		params.setPageName("search_alerts:button:search_alert_created_button:search_alert_created");
		sendParams(params);
	}

	public static void trackSearchAlertConfirmed() {
		ATParams params = new ATParams();
		params.setPageName("search_alerts:button:search_alert_confirmed_button:search_alert_confirmed");
		sendParams(params);
	}

	public static void trackSearchAlertSavedList() {
		ATParams params = new ATParams();
		params.setPageName("search_alerts:screen:search_alert_savedsearches_screen:search_alert_savedsearches");
		sendParams(params);
	}

    /**
     * The four listing methods all use site id "255". View and section hits send "14" in extra
     * "13", while follow and detail hits send "15".
     */
    public static void trackListingView(String categoryTitle) {
        ATParams params = new ATParams();
        params.setPageName(categoryTitle);
        params.setSiteId("255");
        params.addExtraParam("13", "14");
        sendParams(params);
    }

	public static void trackListingFollow(String sellerTitle) {
		ATParams params = new ATParams();
		params.setPageName(sellerTitle);
		params.setSiteId("255");
		params.addExtraParam("13", "15");
		sendParams(params);
	}

	public static void trackListingSection(String sectionTitle) {
		ATParams params = new ATParams();
		params.setPageName(sectionTitle);
		params.setSiteId("255");
		params.addExtraParam("13", "14");
		sendParams(params);
	}

	public static void trackListingDetail(String detailTitle) {
		ATParams params = new ATParams();
		params.setPageName(detailTitle);
		params.setSiteId("255");
		params.addExtraParam("13", "15");
		sendParams(params);
	}

    /**
     * Favorites is the only hit here with site id "235", and it sends "6" in extra "13".
     */
    public static void trackFavorites() {
        ATParams params = new ATParams();
        params.setPageName("Favoritos");
        params.setSiteId("235");
		params.addExtraParam("13", "6");
        sendParams(params);
    }

    /**
     * Category and visit hits set only a site id ("232" or "225") on the caller's title, with no
     * extras.
     */
    public static void trackCategoryView(String categoryTitle) {
        ATParams params = new ATParams();
        params.setPageName(categoryTitle);
		params.setSiteId("232");
        sendParams(params);
    }

    public static void trackVisit(String visitTitle) {
        ATParams params = new ATParams();
        params.setPageName(visitTitle);
        params.setSiteId("225");
        sendParams(params);
    }

	/**
	 * Shares site id "225" with trackVisit but adds "4" in extra "13".
	 */
	public static void trackSearchBox() {
		ATParams params = new ATParams();
		params.setPageName("buscador");
		params.setSiteId("225");
		params.addExtraParam("13", "4");
		sendParams(params);
	}

	public static void trackSectionView(String sectionTitle) {
		ATParams params = new ATParams();
		params.setPageName(sectionTitle);
		params.setSiteId("240");
		sendParams(params);
	}

    public static void trackScreenSection(String screenSectionTitle) {
        ATParams params = new ATParams();
        params.setPageName(screenSectionTitle);
        params.setSiteId("240");
        sendParams(params);

    }

    public static void trackPersonalAreaScreen(String screenTitle) {
        ATParams params = new ATParams();
        params.setPageName(screenTitle);
        params.setSiteId("240");
        sendParams(params);
    }

    /**
     * Sets no site id, unlike trackSectionView and the other title-based methods that use "240".
     * trackPage and trackEvent send the same shape of hit.
     */
    public static void trackScreen(String screenTitle) {
        ATParams params = new ATParams();
        params.setPageName(screenTitle);
        sendParams(params);
    }

    public static void trackPage(String pageName) {
        trackScreen(pageName);
    }

    /**
     * A click on the bump button of an own ad, sent with the user as the identified visitor.
     */
    public static void trackBumpAd(String userId) {
        // Uses setPage with the action click type, as trackAction does, but with a Tags constant
        // in place of a name from the caller. userId is passed through unchanged.
        ATParams params = new ATParams();
        params.setPage(Tags.XITI_XTN2_PTA, "bump_ad_detail", ATParams.clicType.action);
        params.put(Tags.XITI_PARAM_VISITOR_ID, userId);
        sendParams(params);
    }

    public static void trackEvent(String eventTitle) {
        ATParams params = new ATParams();
        params.setPageName(eventTitle);
        sendParams(params);
    }

    /**
     * detailXiti must be non-null. Contact and transaction type of null or "0" become "".
     * Submitter, order and ad type of null become "". Category and ad id are passed as given.
     * Compared with fillDetailParams, this hit also sends order (6), ad type (14) and app version
     * (15), and sends "3" rather than "13" in extra "13".
     */
    public static void trackDetailView(DetailXiti detailXiti) {
        ATParams params = new ATParams();

		params.setPageName("Detalle");

        String contactType = detailXiti.getContactType();
        String transactionType = detailXiti.getTransactionType();
        String adSubmitter = detailXiti.getAdSubmitter();
        contactType = (contactType == null || contactType.equals("0")) ? "" : contactType;
        transactionType = (transactionType == null || transactionType.equals("0")) ? "" : transactionType;
        adSubmitter = (adSubmitter == null) ? "" : adSubmitter;
        String order = detailXiti.getOrder();
        order = (order == null) ? "" : order;
        String adType = detailXiti.getAdType();
        adType = (adType == null) ? "" : adType;
        String category = detailXiti.getCategory();
        String adId = detailXiti.getAdId();

        String appVersion = SgmApplication.appVersion;

		params.addExtraParam("1", adId);
        params.addExtraParam("2", category);
        params.addExtraParam("3", contactType);
        params.addExtraParam("4", transactionType);
        params.addExtraParam("5", adSubmitter);
        params.addExtraParam("6", order);
		params.addExtraParam("13", "3");
        params.addExtraParam("14", adType);
        params.addExtraParam("15", appVersion);
        // The site id is the ad id itself, so each ad detail hit carries a different site id.
        params.setSiteId(adId);

        sendParams(params);
    }

    /**
     * The page name is set first, but the hit is dropped unless detailXiti is non-null; a null
     * detail produces no send and no error.
     */
    private static void trackDetailScreen(DetailXiti detailXiti, String xitiTrackText) {
        ATParams params = new ATParams();

        params.setPageName(xitiTrackText);

        if (detailXiti != null) {
            fillDetailParams(detailXiti, params);

            sendParams(params);
        }
    }

    /**
     * Both trackSwipe and trackSwipeReturn end here. name and field go to setPage with the action
     * click type instead of setPageName.
     */
    public static void trackAction(String name, String field){
        ATParams params = new ATParams();
        ATParams.clicType clickType = ATParams.clicType.action;
        params.setPage(name, field, clickType);
        sendParams(params);
    }

	/**
	 * The title argument becomes the site id and event becomes the page name, the reverse of what
	 * the parameter names suggest.
	 */
	public static void trackLabeledEvent(String title, String event){
        ATParams params = new ATParams();
        params.setPageName(event);
        params.setSiteId(title);
        sendParams(params);
    }

    /**
     * Applies the same null and "0" blanking as trackDetailView to contact type, transaction type
     * and submitter, but adds only extras 1 to 5 and extra "13" = "13". The site id is again the
     * ad id.
     */
    private static void fillDetailParams(DetailXiti detailXiti, ATParams params) {
        String contactType = detailXiti.getContactType();
        String transactionType = detailXiti.getTransactionType();
        String adSubmitter = detailXiti.getAdSubmitter();
        contactType = (contactType == null || contactType.equals("0")) ? "" : contactType;
        transactionType = (transactionType == null || transactionType.equals("0")) ? "" : transactionType;
        adSubmitter = (adSubmitter == null) ? "" : adSubmitter;
        String category = detailXiti.getCategory();
        String adId = detailXiti.getAdId();

        params.addExtraParam("1", adId);
        params.addExtraParam("2", category);
        params.addExtraParam("3", contactType);
        params.addExtraParam("4", transactionType);
        params.addExtraParam("5", adSubmitter);
		params.addExtraParam("13", "13");
        params.setSiteId(adId);
    }

	/**
	 * The referrer and app type are added before params.send(), which is the last call here and on
	 * every tracking path.
	 */
	static void sendParams(ATParams params) {
		// Both helpers run on every hit, so any extra "18" or "ref" set by a caller would be
		// written again here just before sending.
		addReferrer(params);
		addAppType(params);
		params.send();
	}

    /**
     * "ref" is added only when SgmApplication.referrerUrl is non-null; otherwise the hit carries
     * no referrer key at all.
     */
    private static void addReferrer(ATParams params){
        String referrer = SgmApplication.referrerUrl;
        if(referrer != null) {
            params.put("ref", referrer);
        }
    }
	/**
	 * Extra "18" is "1" when isPrimaryAppType() is true and "2" otherwise, checked freshly for
	 * each hit.
	 */
	private static void addAppType(ATParams params){
		params.addExtraParam("18", SgmApplication.isPrimaryAppType() ? "1" : "2");
	}

}
