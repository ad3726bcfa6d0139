/*
 * Groups string and int constants into nested classes for search keys and tags, activity request
 * codes, PTA status codes, fragment tags and navigation origins, bundle and push keys, error
 * codes, preference keys, permission markers, tracking view names and small value sets. No method
 * is declared, so callers read the fields directly. Most fields are static final compile-time
 * constants, which javac copies into each class that reads them, so changing a value takes effect
 * only once those classes are recompiled. Keys are matched as exact text, so a value must match
 * what the other side writes or reads, and two fields with the same text (such as "sort") address
 * the same entry.
 */
package com.pelvoria.segundamano.utils;

import android.Manifest;

public class Enumerators {
    public static class Search {
        public static class Tag {
            public static final String XITI = "XITI";
        }


        /**
         * Snake_case key names: USER_ID here is "user_id", while Bundle.Keys.USER_ID is "userId",
         * so the two cannot be used in place of each other.
         */
        public static class Key {
            public static final String KEY        = "key";
            public static final String STORE_ID   = "store_id";
            public static final String USER_ID    = "user_id";
            public static final String VALUE      = "value";
            public static final String VALUES_MAP = "values_map";
        }
    }


    public static class Activity {

        public static String VIBBO_FIRST_TIME_LAUNCH_MC = "VIBBO_FIRST_TIME_LAUNCH_MC";
        public static String VIBBO_FIRST_TIME_LAUNCH_RATING = "VIBBO_FIRST_TIME_LAUNCH_RATING";

        /**
         * Every value in this class is distinct, so whoever handles a result can tell which
         * request it answers. The values are not in order (0x193 comes after 0x199) and sit in
         * separate hex ranges, so check a new code against the whole list. The largest, 0x2328, is
         * 9000 in decimal, and every code is below 0x10000.
         */
        public static class Request {
            public static final int LOGIN_REGISTER_REQUEST          = 0x01;
            public static final int PTA_SENT_REQUEST                = 0x02;
            public static final int EDIT_SENT_REQUEST               = 0x03;
            public static final int LOGIN_MESSAGES_REQUEST          = 0x194;
            public static final int LOGIN_CONVERSATION_REQUEST      = 0x195;
            public static final int LOGIN_MYADS_REQUEST             = 0x196;
            public static final int LOGIN_RATINGS_REQUEST           = 0x198;
            public static final int LOGIN_FOLLOWERS_REQUEST         = 0x199;
            public static final int SHOW_SELLER_RATING              = 0x193;
            public static final int AD_DELETED                      = 0x191;
            public static final int PLAY_SERVICES_RESOLUTION_REQUEST= 0x2328;
            public static final int USER_RATING                     = 0x192;
            public static final int SHOW_PENDING_RATINGS            = 0x197;

            /**
             * This run of four codes, 0x12d to 0x130, is consecutive and does not overlap the
             * 0x191 to 0x199 run above.
             */
            public static final int FROM_OPEN_AD_INSERTION_MISC     = 0x12d;
            public static final int FROM_OPEN_AD_INSERTION_CAR      = 0x12e;
            public static final int FROM_OPEN_AD_INSERTION_REALESTATE = 0x12f;
            public static final int FROM_OPEN_AD_EDITION            = 0x130;
            public static final int SHOW_AD_DETAIL_FROM_MYADS      = 0x978;
        }
    }

    public static class SearchFields {
        /**
         * Key names for search values; KEYWORD is the one-letter "q" rather than a word, and
         * TagKeys repeats several of these strings, which must keep the same text to address the
         * same entry.
         */
        public static class SearchKeys {
            public static final String CATEGORY         = "category";
            public static final String CATEGORY_PARENTS = "category_parents";
            public static final String LOCATION         = "location";
            public static final String KEYWORD          = "q";
            public static final String AREA             = "area";
            public static final String REGION           = "region";
            public static final String MUNICIPALITY     = "municipality";
            public static final String SUBLEVEL1        = "sublevel1";
            public static final String SUBLEVEL2        = "sublevel2";
            public static final String ZONE             = "zone";
            public static final String SORT             = "sort";
            public static final String CAR_MODEL        = "car_model";
            public static final String CAR_BRAND        = "car_brand";
            public static final String AD_TYPE          = "ad_type";
            public static final String VEHICLE_FUEL_TYPE= "vehicle_fuel_type";
            public static final String VEHICLE_REGISTRATION_YEAR= "vehicle_registration_year";
            public static final String MILEAGE          = "mileage";
            public static final String GEAR_TYPE        = "gear_type";
            public static final String MOTORBIKE_TYPE   = "motorbike_type";
            public static final String MOTORBIKE_BRAND  = "motorbike_brand";
            public static final String MOTORBIKE_MODEL  = "motorbike_model";
            public static final String ROOMS            = "rooms";
            public static final String SIZE             = "size";
            public static final String LAND_SIZE        = "land_size";
            public static final String PRICE            = "price";
            public static final String REAL_STATE_TYPE  = "real_estate_type";
            public static final String EMPLOYMENT_SECTOR= "employment_sector";
            public static final String LATITUDE         = "latitude";
            public static final String LONGITUDE        = "longitude";
            public static final String DISTANCE         = "distance";
            public static final String COMPANY_AD       = "company_ad";
            public static final String SEARCH_BY_MAP    = "search_by_map";
        }


        /**
         * The private constants here repeat SearchKeys values, and their only use in this class is
         * to fill TAGS. KEYWORD is public but left out of TAGS, SORT is public and included, and
         * DAYS_OLD ("days_old") has no SearchKeys counterpart.
         */
        public static class TagKeys {
            private static final String CATEGORY_PARENTS = "category_parents";
            private static final String CATEGORY         = "category";
            private static final String AD_TYPE          = "ad_type";
            private static final String VEHICLE_FUEL_TYPE= "vehicle_fuel_type";
            private static final String MILEAGE          = "mileage";
            private static final String GEAR_TYPE        = "gear_type";
            private static final String ROOMS            = "rooms";
            private static final String SIZE             = "size";
            private static final String LAND_SIZE        = "land_size";
            private static final String PRICE            = "price";
            public  static final String KEYWORD           = "q";
            public static final String SORT              = "sort";
            private static final String COMPANY_AD       = "company_ad";
            private static final String SEARCH_BY_MAP    = "search_by_map";
            private static final String DISTANCE         = "distance";
            private static final String DAYS_OLD         = "days_old";

            /**
             * Fifteen entries in a fixed order. final fixes only the array reference; the slots
             * stay writable, so an assignment to TAGS[i] is seen by every reader for the rest of
             * the process.
             */
            public static final String[] TAGS = new String[]{
                    CATEGORY_PARENTS,
                    CATEGORY,
                    AD_TYPE,
                    VEHICLE_FUEL_TYPE,
                    MILEAGE,
                    GEAR_TYPE,
                    ROOMS,
                    SIZE,
                    LAND_SIZE,
                    PRICE,
                    SORT,
                    COMPANY_AD,
                    SEARCH_BY_MAP,
                    DISTANCE,
                    DAYS_OLD
            };
        }


        public static class SearchValues {
            /**
             * Upper-case "TODAS", so a case-sensitive comparison against a lower-case value fails.
             */
            public static final String CATEGORY_PARENTS_TODAS = "TODAS";
            public static final String KM                     = "km";
        }
    }


    public static class Pta {
        /**
         * Holds the codes 0x02, 0x08 and 0x09. Activity.Request.PTA_SENT_REQUEST is also 0x02, so
         * equal numbers do not show which of the two sets a value came from.
         */
        public static class Status {
            public static final int SENT                    = 0x02;
            public static final int SENT_FAKE               = 0x08;
            public static final int SENT_MAXIMUM_ADS_REACHED= 0x09;
        }
    }


    public static class Navigation {
        /**
         * Each value is a distinct string. Most are the constant's name in CamelCase, but
         * AD_INSERTION_ACCESS is "adInsertionAccess" with a lower-case first letter, so refer to
         * the constant instead of retyping the text.
         */
        public static class Fragments {
            public static final String BUMP_FRAGMENT        = "BumpFragment";
            public static final String AD_INSERTION_ACCESS  = "adInsertionAccess";
            public static final String LAST_SEARCHES_FRAGMENT= "LastSearchesFragment";
            public static final String FILTERS_FRAGMENT      = "FiltersFragment";
            public static final String FAVORITES_FRAGMENT    = "FavoritesFragment";
            public static final String RATE_MY_APP_FRAGMENT    = "RateMyAppFragment";
            public static final String REVIEWING_AD_DIALOG_FRAGMENT    = "ReviewingAdDialogFragment";
            public static final String RENEWED_AD_DIALOG_FRAGMENT    = "RenewedAdDialogFragment";
            public static final String RATE_MY_APP_NOT_LIKE_FRAGMENT    = "RateMyAppNotLikeFragment";
            public static final String ADS_LIST_FRAGMENT    = "AdsListFragment";
            public static final String MESSAGE_INBOX_FRAGMENT   = "MessageInboxFragment";
            public static final String MY_ADS_FRAGMENT          = "MyAdsFragment";
        }


        /**
         * Values mix lower camelCase ("userGallery") and upper CamelCase ("ConversationActivity");
         * an exact string comparison respects that case.
         */
        public static class Origin {
            public static final String SEARCHES         = "searches";
            public static final String SEARCH           = "search";
            public static final String USER_GALLERY     = "userGallery";
            public static final String P_INTENT_BROWSER = "PIntentBrowser";
            public static final String PUSH_FAVORITE_SEARCH = "pushFavoriteSearch";
            public static final String GRID             = "grid";
            public static final String CONVERSATION_ACTIVITY = "ConversationActivity";
            public static final String URL_RESOLVER_ACTIVITY = "UrlResolverActivity";
            public static final String MY_ADS                = "MyAds";
        }
    }


    /**
     * Thirteen distinct int ids written partly in hex and partly in decimal; 8 and 9 are not
     * assigned, so check a new id against the full list before adding it.
     */
    public static class MainFragments {
        public static final int USER_AREA       = 0x0;
        public static final int AD_LIST         = 0x1;
        public static final int AD_INSERTION    = 0x2;
        public static final int MISC_ADIN       = 3;
        public static final int REALESTATE_ADIN = 4;
        public static final int CAR_ADIN        = 5;
        public static final int MESSAGES        = 6;
        public static final int FAVORITES       = 7;
        public static final int MY_ADS          = 10;
        public static final int FILTERS         = 11;
        public static final int RATING          = 12;
        public static final int RATINGS         = 13;
        public static final int FOLLOWERS       = 14;
    }


    public static class Bundle {
        /**
         * Every value in this class is distinct, so two extras put into one bundle never overwrite
         * each other. LATITUDE, LONGITUDE and SORT_FILTER repeat text that SearchFields.SearchKeys
         * also uses, which does no harm in a separate bundle.
         */
        public static class Keys {
            public static final String LATITUDE                 = "latitude";
            public static final String LONGITUDE                = "longitude";
            public static final String ALTITUDE                 = "altitude";
            public static final String POSITION                 = "position";
            public static final String FOLLOWER                 = "follower";
            public static final String EXTERNAL_LIST_ID         = "externalListId";
            public static final String AD_DATE                  = "adDate";
            public static final String LIST_ID                  = "listId";
            public static final String SORT_FILTER              = "sort";
            public static final String STORE_ID                 = "storeId";
            public static final String STORE_NAME               = "storeName";
            public static final String USER_ID                  = "userId";
            public static final String CAT_PARENT               = "catParent";
            public static final String AD_ID                    = "adId";
            public static final String AD_EXTRA_ID              = "adExtraId";
            public static final String TARGET                   = "target";
            public static final String USER_NAME                = "userName";
            public static final String USER_PICTURE             = "userPicture";
            public static final String PTA_STATUS               = "ptaStatus";
            public static final String USER_INFO_LOADED         = "userInfoLoaded";
            public static final String AD_INTERLOCUTOR          = "adInterlocutor";
            /**
             * The stored text is "ratingLanding", not a form of the constant's name, so code that
             * reads the extra must use this constant and not guess the key.
             */
            public static final String RATING_ACTOR             = "ratingLanding";
            public static final String AD_SUBJECT               = "adSubject";
            /**
             * Unlike most keys here, these two values start with an upper-case letter ("TotalAds",
             * "TotalSoldAds").
             */
            public static final String TOTAL_ADS                = "TotalAds";
            public static final String TOTAL_SOLD_ADS           = "TotalSoldAds";
            public static final String NAME                     = "name";
            public static final String AD_PRICE                 = "adPrice";
            public static final String AD_IMAGE                 = "adImage";
            public static final String EMAIL                    = "email";
            public static final String PASSWORD                 = "password";
            public static final String USER_RATING_BUYER        = "userRatingBuyerViewModel";
            public static final String DEEP_LINK_URI            = "deepLinkUri";
            public static final String RATING_ACTION_PERFORMED  = "ratingActionPerformed";
            public static final String PTA_AD_CREATED           = "adCreated";
            public static final String PENDING_RATINGS          = "pendingRatings";
            public static final String AD_RENEWAL               = "adRenewal";
            public static final String FRAGMENT_TO              = "fragmentTo";
            public static final String FILTERED_SEARCH          = "filteredSearch";
            public static final String NAVIGATION_ORIGIN        = "navigationOrigin";
            public static final String IS_EDIT_MODE             = "isEditMode";
            public static final String EDIT_AD_EDITED           = "adEdited";
            public static final String QUERY_STRING             = "qs";

            /**
             * Keys for a push payload. They use snake_case, unlike the camelCase keys of the
             * enclosing class: USER_ID here is "user_id" and Keys.USER_ID is "userId".
             */
            public static class Push {
                public static final String PAYLOAD   = "payload";
                public static final String USER_ID   = "user_id";
                public static final String PICTURE   = "picture";
                public static final String TITLE     = "title";
                public static final String BODY      = "body";
                public static final String PUSH_TYPE = "push_type";

                /**
                 * Compared as exact text, so case, hyphens and underscores all matter:
                 * COMMUNICATION_CENTER uses underscores where the other values use hyphens.
                 */
                public static class PushType {
                    public static final String ADVERTISEMENT_RENEWAL_REMINDER = "advertisement-renewal-reminder";
                    public static final String BUYER_RATED_SELLER             = "buyer-rated-seller";
                    public static final String SELLER_RATED_BUYER             = "seller-rated-buyer";
                    public static final String FAVORITE_SEARCH_NEW_ADVERTISEMENTS = "favorite-search-new-advertisements";
                    public static final String COMMUNICATION_CENTER               = "communication_center";
                    public static final String FOLLOWERS_NEW_AD               = "followed-user-new-ad";
                    public static final String FOLLOWERS             = "user-is-followed";
                }
            }

            public static class Followers {
                /**
                 * Upper-case key strings, unlike the camelCase bundle keys above them.
                 */
                public static final String SHOW_FOLLOWERS= "SHOW_FOLLOWERS";
                public static final String FOLLOWERS_NUM = "FOLLOWERS_NUM";
                public static final String FOLLOWING_NUM = "FOLLOWING_NUM";
            }
        }
    }


    /**
     * Error codes as snake_case strings; the nested Keys class gives the field names that these
     * codes are filed under, one each for name, email and password.
     */
    public static class Errors {
        public static final String CONNECTION           = "connection_error";
        public static final String INVALID_EMAIL        = "invalid_email";
        public static final String FACEBOOK_ERROR       = "facebook_error";
        public static final String FACEBOOK_CANCELED    = "facebook_canceled";
        public static final String UNEXPECTED           = "unexpected";
        public static final String NAME_SHORT           = "name_too_short";
        public static final String EMAIL_EMPTY          = "email_empty";
        public static final String NAME_EMPTY           = "name_empty";
        public static final String PASSWORD_EMPTY       = "password_empty";

        public static class Keys {
            public static final String NAME     = "name_error";
            public static final String EMAIL    = "email_error";
            public static final String PASSWORD = "password_error";
        }
    }


    public static class SharedPreferences {
        /**
         * The first four values are capitalized words and the last three are camelCase; a
         * preference key must match exactly, case included.
         */
        public static class Contact {
            public static final String MAIL                         = "Mail";
            public static final String TELEPHONE                    = "Telefono";
            public static final String COMMENT                      = "Comentario";
            public static final String NAME                         = "Nombre";
            public static final String REGISTRATION_ID              = "registrationId";
            public static final String MESSAGE_COUNT                = "messageCount";
            public static final String IS_REGISTRATION_ID_IN_SESSION= "hasRegistrationIdInRedis";
        }


        public static class Search {
            public static final String CLASSIC_GRID             = "classicGridLayout";
            public static final String LAST_SEARCH_WITH_RESULTS = "lastSearchWithResults";
        }


        /**
         * DEFAULT_CONTACTS_TO_RATE (5) and DEFAULT_EDIT_ADS_TO_RATE (2) are int values, not
         * preference keys, even though they sit in the same class as the key strings.
         */
        public static class Keys {
            public static final int DEFAULT_CONTACTS_TO_RATE= 5;
            public static final int DEFAULT_EDIT_ADS_TO_RATE= 2;

            public static final String REVIEWED_VERSION         = "reviewedVersion";
            public static final String LAST_SEARCH              = "lastSearch";
            public static final String USER_SEARCH              = "preferenciasUsuarioBusqueda";
            public static final String REMAINIG_CONTACTS_TO_RATE= "remainingContactsToRate";
            public static final String REMAINIG_EDIT_ADS_TO_RATE= "remainingEditAdsToRate";
            public static final String REMAINIG_NEW_ADS_TO_RATE = "remainingNewAdsToRate";
            public static final String NEVER_SHOW_AGAIN         = "neverShowAgain";
            public static final String USER_HAS_RATED           = "userHasRated";

            public static class CoachMarks {
                public static final String SAVED_SEARCHES = "coachmark_saved_searches";
            }
        }

        public static class Settings {
            public static class Notifications {
                /**
                 * The stored text differs from the constant's name, so refer to the constant and
                 * do not retype the key.
                 */
                public static final String APPBOY_RECOMENDATIONS_DISABLED= "melrerel_recomendations_disabled";
            }
        }
    }


    public static class Permissions {
        /**
         * Literal strings typed out here, not built from Manifest.permission constants.
         */
        public static class Denied {
            public static final String GALLERY = "android.permissions.GALLERY.denied";
            public static final String CAMERA  = "android.permissions.CAMERA.denied";
        }

        public static class RequestCount {
            /**
             * Built from the platform constant "android.permission.GET_ACCOUNTS", so the key is
             * "android.permission.GET_ACCOUNTS.count"; both parts are constants, so this stays a
             * compile-time constant.
             */
            public static final String GET_ACCOUNTS  = Manifest.permission.GET_ACCOUNTS + ".count";
            /**
             * An int threshold of 3, kept next to the count key and not itself a key.
             */
            public static final int MIN_COUNT_ASK_AGAIN = 3;
        }

    }


    public static class Tracking {
        public static class Appboy {
            public static class CustomField {
                /**
                 * Name of the custom field; Notifications.ENABLED below gives one of its values.
                 */
                public static final String NOTIFICATIONS_DISABLED = "notifications_disabled";

                public static class Notifications {
                    /**
                     * The value is the string "0", not the int 0, so compare it with equals and
                     * not with a numeric check.
                     */
                    public static final String ENABLED = "0";
                }
            }


            /**
             * Each view name is distinct CamelCase text, so two views never share one name.
             */
            public static class Views {
                public static final String LOGIN                        = "Login";
                public static final String LOGOUT                       = "Logout";
                public static final String SEARCH                       = "Search";
                public static final String REGISTER                     = "Register";
                public static final String EDIT_LOCATION                = "EditLocation";
                public static final String AD_DETAIL                    = "AdDetail";
                public static final String INSERT_YOUR_AD               = "InsertYourAd";
                public static final String INSERT_YOUR_AD_CONFIRMATION  = "InsertYourAdConfirmation";
                public static final String EDIT_YOUR_AD                 = "EditYourAd";
                public static final String EDIT_YOUR_AD_CONFIRMATION    = "EditYourAdConfirmation";
                public static final String MESSAGES                     = "Messages";
                public static final String NOTIFICATIONS_SETTINGS       = "NotificationsSettings";
                public static final String CHANGE_PASSWORD              = "ChangePassword";
                public static final String BUMP_LANDING                 = "BumpLanding";
                public static final String AD_INTERLOCUTORS             = "AdInterlocutors";
                public static final String DELETION_SURVEY              = "DeletionSurvey";
                public static final String USER_RATING                  = "UserRating";
                public static final String USER_RATING_CONFIRMATION     = "UserRatingConfirmation";
                public static final String USER_RATINGS                 = "UserRatings";
                public static final String LAST_SEARCHES                = "LastSearches";
                public static final String AD_RENEW_CONFIRMATION        = "AdRenewConfirmation";
                public static final String USER_ADS                     = "UserAds";
                public static final String SEARCHER                     = "Searcher";
                public static final String FAVORITES                    = "Favorites";
                public static final String PENDING_USER_RATINGS         = "PendingUserRatings";
                public static final String FOLLOWING_LIST_USERAREA      = "FollowingListUserArea";
                public static final String FOLLOWERS_LIST_PUBLIC_PROFILE= "FollowersListPublicProfile";
                public static final String FOLLOWERS_LIST_USERAREA      = "FollowersListUserArea";
                public static final String FOLLOWING_LIST_PUBLIC_PROFILE= "FollowingListPublicProfile";
                public static final String MY_ACCOUNT                   = "MyAccount";
                public static final String CONTACT                      = "Contact";
                public static final String CONTACT_SENT                 = "ContactSent";
            }
        }
    }


    /**
     * An inner class rather than a static one, but its fields are compile-time constants, so
     * Enumerators.Social.WEB can be read without an Enumerators instance.
     */
    public class Social {
        public static final String TWITTER_ACCOUNT= "@vibbo";
        public static final String WEB            = "vibbo";
    }


    /**
     * Inner classes, like Social; the one field is a compile-time constant, so it can be read
     * through the class name alone.
     */
    public class Notifications {
        public class Keys {
            public static final String FROM_MESSAGING = "from_messaging";
        }
    }


    public static class Events {
        /**
         * EMAIL and EMAIL_REGISTER are separate values, so the two email methods can be told
         * apart.
         */
        public static class LoginMethod {
            public static final String EMAIL          = "email";
            public static final String EMAIL_REGISTER = "email_register";
            public static final String FACEBOOK       = "facebook_sign";
            public static final String SMART_LOCK     = "smartlock";
        }


        /**
         * Lower-case strings, each distinct.
         */
        public static class HitType {
            public static final String CALL = "call";
            public static final String SMS  = "sms";
        }
    }


    /**
     * Numeric codes kept as Strings "1" to "6", so compare them with equals and not as ints.
     */
    public static class AbuseType {
        public static final String FRAUD       = "1";
        public static final String SOLD        = "2";
        public static final String WRONG_CATEGORY= "3";
        public static final String PROFESSIONAL = "4";
        public static final String DUPLICATED  = "5";
        public static final String FORBIDDEN   = "6";
    }

    /**
     * Distinct camelCase strings, each beginning with "rating".
     */
    public static class Rating {
        public static final String BUYER   = "ratingBuyer";
        public static final String SELLER  = "ratingSeller";
        public static final String RATED   = "ratingRated";
        public static final String PREFER_TO_NOT_RATE = "ratingPreferNotToRate";
        public static final String DONT_KNOW_INTERLOCUTOR = "ratingDontKnowInterlocutor";
    }

    public static class Messaging {
        public static final String ITEM_TYPE_AD    = "ad";
    }
}
