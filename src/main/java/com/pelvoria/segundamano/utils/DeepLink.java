package com.pelvoria.segundamano.utils;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;

import com.google.android.gms.appindexing.AndroidAppUri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeepLink {
  private static final String ACCOUNT_URL_REGEX = "mis_datos";
  private static final String AD_INSERTION_MISC_URL_REGEX = "misc";
  private static final String AD_INSERTION_MOTOR_URL_REGEX = "motor";
  private static final String AD_INSERTION_QUERY_PARAM_URL_REGEX = "appid";
  private static final String AD_INSERTION_REALESTATE_URL_REGEX = "realestate";
  private static final String AD_INSERTION_URL_REGEX = "pta_cross";
  /**
   * At least one digit must follow, so a bare "a" segment is no detail link; "a123" matches,
   * "ab1" does not.
   */
  private static final String DETAIL_URL_LIST_ID_REGEX = "a[0-9]+";
  private static final String FAVORITES_URL_REGEX = "favoritos";
  private static final String FOLLOWERS_URL_REGEX = "seguidores";
  private static final String MESSAGES_URL_REGEX = "contactos";
  private static final String MY_ADS_URL_REGEX = "main";
  private static final String PTA_URL_REGEX = "pon-tu-anuncio";
  private static final String RATINGS_URL_REGEX = "valoraciones";
  private static final String REFERRER_QUERY_PARAM = "referrer";
  private static final String USRAREA_URL_REGEX = "usrarea";

  /**
   * The scheme is lowercased before lookup, so "HTTPS" is accepted too.
   */
  private static Set<String> validSchemes = new HashSet<String>(Arrays.asList("http", "https"));
  /**
   * The lowercased host must equal an entry exactly, so unlisted subdomains such as
   * "m.adsite.example" are rejected.
   */
  private static Set<String> validHosts =
      new HashSet<String>(Arrays.asList("www.adsite.example", "adsite.example", "www.oldadsite.example",
          "oldadsite.example", "www2.adsite.example", "areapersonal.adsite.example"));

  private static String doGetReferrerUrl(Intent intent) {
    String referrerUrl = null;
    Uri referrer = getReferrerExtraDataFromIntent(intent);
    // An empty referrer string is skipped so that the query-parameter fallback can apply.
    if (referrer != null && referrer.toString().length() > 0) {
      if (isValidScheme(referrer)) {
        referrerUrl = getUrlFromUri(referrer);
      } else if (isAppScheme(referrer)) {
        referrerUrl = getAppReferrerUrlFromExtraData(referrer);
      }
      if (referrerUrl != null && !referrerUrl.endsWith("/")) {
        referrerUrl += "/";
      }
    }
    if (referrerUrl == null) {
      referrerUrl = getQueryParam(intent, REFERRER_QUERY_PARAM);
    }
    return referrerUrl;
  }

  /**
   * Only the search app package yields a URL, taken from the deep link carried inside the
   * android-app URI; any other package returns null and leaves the caller to fall back.
   */
  private static String getAppReferrerUrlFromExtraData(Uri referrer) {
    String referrerUrl = null;
    AndroidAppUri uriForReferrer = AndroidAppUri.newAndroidAppUri(referrer);
    String appPackageName = uriForReferrer.getPackageName();
    if ("com.google.android.googlequicksearchbox".equals(appPackageName)) {
      Uri referrerUri = uriForReferrer.getDeepLinkUri();
      if (referrerUri != null) {
        referrerUrl = getUrlFromUri(referrerUri);
      }
    } else if ("com.google.appcrawler".equals(appPackageName)) {

    }

    return referrerUrl;
  }

  public static String getEncodedDeepLink(Intent intent) {
    if (intent != null) {
      Uri deepLinkUri = intent.getData();
      if (isValidHost(deepLinkUri)) {
        return deepLinkUri.getPath() + getEncodedQuery(deepLinkUri);
      }
    }
    return null;
  }

  private static String getEncodedQuery(Uri deepLinkUri) {
    String query = deepLinkUri.getQuery();
    // An absent or empty query adds nothing, so the result is "/main" rather than "/main?".
    query = query == null || query.isEmpty() ? "" : "?" + query;
    return query;
  }

  public static String getQueryParam(Intent intent, String queryParameter) {
    if (intent != null) {
      Uri deepLinkUri = intent.getData();
      if (isValidHost(deepLinkUri)) {
        return deepLinkUri.getQueryParameter(queryParameter);
      }
    }
    return null;
  }

  /**
   * The parcelable EXTRA_REFERRER takes precedence; otherwise the EXTRA_REFERRER_NAME string is
   * parsed, and null is returned when neither extra is present.
   */
  private static Uri getReferrerExtraDataFromIntent(Intent intent) {
    Uri referrer = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
    if (referrer != null) {
      return referrer;
    }
    String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
    if (referrerName != null) {
      try {
        referrer = Uri.parse(referrerName);
      } catch (ParseException pe) {
      }
      return referrer;
    }
    return null;
  }

  public static String getReferrerUrl(Intent intent) {
    String referrerPackageName = null;
    if (intent != null) {
      referrerPackageName = doGetReferrerUrl(intent);
    }
    return referrerPackageName;
  }

  private static String getUrlFromUri(Uri uri) {
    return uri.getScheme() + "://" + uri.getHost();
  }

  /**
   * Any link with a pta_cross segment passes the first test whatever its appid, so a link with
   * appid=motor satisfies this check as well as the motor one.
   */
  public static boolean isAdInsertionMiscDeepLink(Intent intent) {
    return isDeepLinkForRegexUrl(intent, AD_INSERTION_URL_REGEX)
        || isDeepLinkForRegexUrlWithQueryParams(intent, AD_INSERTION_URL_REGEX,
            AD_INSERTION_QUERY_PARAM_URL_REGEX, AD_INSERTION_MISC_URL_REGEX);
  }

  public static boolean isAdInsertionMotorDeepLink(Intent intent) {
    return isDeepLinkForRegexUrlWithQueryParams(intent, AD_INSERTION_URL_REGEX,
        AD_INSERTION_QUERY_PARAM_URL_REGEX, AD_INSERTION_MOTOR_URL_REGEX);
  }

  public static boolean isAdInsertionRealestateDeepLink(Intent intent) {
    return isDeepLinkForRegexUrlWithQueryParams(intent, AD_INSERTION_URL_REGEX,
        AD_INSERTION_QUERY_PARAM_URL_REGEX, AD_INSERTION_REALESTATE_URL_REGEX);
  }

  private static boolean isAppScheme(Uri uri) {
    return "android-app".equals(uri.getScheme());
  }

  public static boolean isDeepLinkForAccount(Intent intent) {
    return isDeepLinkForUserArea(intent, ACCOUNT_URL_REGEX);
  }

  public static boolean isDeepLinkForDetail(Intent intent) {
    return isDeepLinkForRegexUrl(intent, DETAIL_URL_LIST_ID_REGEX);
  }

  public static boolean isDeepLinkForFavorites(Intent intent) {
    return isDeepLinkForUserArea(intent, FAVORITES_URL_REGEX);
  }

  public static boolean isDeepLinkForFollowers(Intent intent) {
    return isDeepLinkForUserArea(intent, FOLLOWERS_URL_REGEX);
  }

  public static boolean isDeepLinkForGrid(Intent intent) {
    if (intent != null) {
      Uri deepLinkUri = intent.getData();
      if (isValidUri(deepLinkUri)) {
        List<String> pathSegments = deepLinkUri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
          return true;
        }
      }
    }
    return false;
  }

  public static boolean isDeepLinkForInsertYourAd(Intent intent) {
    return isDeepLinkForRegexUrl(intent, PTA_URL_REGEX);
  }

  public static boolean isDeepLinkForMessages(Intent intent) {
    return isDeepLinkForUserArea(intent, MESSAGES_URL_REGEX);
  }

  public static boolean isDeepLinkForMyAds(Intent intent) {
    return isDeepLinkForUserArea(intent, MY_ADS_URL_REGEX);
  }

  public static boolean isDeepLinkForRatings(Intent intent) {
    return isDeepLinkForUserArea(intent, RATINGS_URL_REGEX);
  }

  /**
   * String.matches needs the whole segment to match, and the matching segment may sit at any
   * position, e.g. "/x/pon-tu-anuncio" matches but "/pon-tu-anuncio2" does not.
   */
  private static boolean isDeepLinkForRegexUrl(Intent intent, String regex) {
    if (intent != null) {
      Uri deepLinkUri = intent.getData();
      if (isValidUri(deepLinkUri)) {
        List<String> pathSegments = deepLinkUri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
          for (String path : pathSegments) {
            if (path.matches(regex)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * A segment must match and the parameter must equal the expected value exactly and
   * case-sensitively; a missing parameter gives null, which never equals it.
   */
  private static boolean isDeepLinkForRegexUrlWithQueryParams(Intent intent, String regex,
      String queryParam, String queryParamValue) {
    if (intent != null) {
      Uri deepLinkUri = intent.getData();
      if (isValidUri(deepLinkUri)) {
        List<String> pathSegments = deepLinkUri.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
          boolean hasMatchAdInsertion = false;
          for (String path : pathSegments) {
            if (path.matches(regex)) {
              hasMatchAdInsertion = true;
              break;
            }
          }
          if (hasMatchAdInsertion) {
            String queryValue = deepLinkUri.getQueryParameter(queryParam);
            if (queryParamValue.equals(queryValue)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Both a "usrarea" segment and a target segment must appear, in any order, e.g.
   * "/usrarea/favoritos" passes and "/favoritos" alone fails. Because of the else-if, a segment
   * that matches "usrarea" is never also counted as the target.
   */
  private static boolean isDeepLinkForUserArea(Intent intent, String navigationIdRegex) {
    if (intent != null) {
      Uri deepLinkUri = intent.getData();
      if (isValidUri(deepLinkUri)) {
        List<String> pathSegments = deepLinkUri.getPathSegments();
        boolean isMatchUserArea = false, isMatchNavigationId = false;
        if (pathSegments != null && pathSegments.size() > 0) {
          for (String path : pathSegments) {
            if (path.matches(USRAREA_URL_REGEX)) {
              isMatchUserArea = true;
            } else if (path.matches(navigationIdRegex)) {
              isMatchNavigationId = true;
            }
          }
        }
        if (isMatchUserArea && isMatchNavigationId) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Null-safe: a null URI or a URI without a host is rejected before lowercasing.
   */
  private static boolean isValidHost(Uri uri) {
    return uri != null && uri.getHost() != null
        && validHosts.contains(uri.getHost().toLowerCase());
  }

  private static boolean isValidScheme(Uri uri) {
    return uri != null && uri.getScheme() != null
        && validSchemes.contains(uri.getScheme().toLowerCase());
  }

  private static boolean isValidUri(Uri uri) {
    return isValidScheme(uri) && isValidHost(uri);
  }

  /**
   * The message embeds the package name passed in.
   */
  public static class UnknownReferrerPackage extends Exception {
    public UnknownReferrerPackage(String referrerAppPackage) {
      super("Unknown package name, referrer received: " + referrerAppPackage);
    }
  }
}
