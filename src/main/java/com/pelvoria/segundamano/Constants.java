/*
 * Holds the app's endpoint URLs in mutable static fields, which configure rewrites for one named
 * environment: production, nine numbered staging servers, or one dev server. configure first picks
 * the host set for that environment. It then builds the command, listing, API, events, search and
 * account URLs by joining apiUrl or wwwUrl, pathPrefix and a fixed path. The fields are shared
 * global state, so the derived URLs stay empty until configure runs. Each later call replaces the
 * values it assigns and leaves the rest as they were.
 */
package com.pelvoria.segundamano;

public class Constants
{
  private static String accountPath = "/API/account/";
  private static String securedAdPath = "/API/secured/ad/";
  /**
   * Until configure runs, userApiUrl, apiGatewayUrl, phoneTrackerUrl, wwwUrl and the three api
   * hosts already hold the same values the PRO branch assigns.
   */
  public static String userApiUrl = "https://app-userapi.services.example/";
  public static String apiGatewayUrl = "https://api-gateway.services.example";
  public static String phoneTrackerUrl = "https://phone-tracker.services.example";
  /**
   * These service hosts start as empty strings and get a value only from configure.
   */
  public static String formBuilderUrl = "";
  public static String photoUploaderUrl = "";
  public static String adInsertionUrl = "";
  public static String adInsertionBaseUrl = "";
  public static String adInsertionApiUrl = "";
  public static String formBuilderAltUrl = "";
  public static String logsTag = "logs1209";
  public static String siteId = "";
  public static String wwwUrl = "http://www.marketplace.example";
  public static String apiUrl = "https://api.marketplace.example";
  public static String api2Url = "https://api2.marketplace.example";
  public static String api2HttpUrl = "http://api2.marketplace.example";
  public static String pathPrefix = "";
  public static String largeImagesUrl = "";
  public static String smallImagesUrl = "";
  public static String commandUrl = "";
  public static String listingUrl = "";
  public static String gatewayBaseUrl = "";
  public static String partnerId = "";
  public static String apiBaseUrl = "";
  public static String accountUrl = "";
  public static String searchUrl = "";
  public static String eventsUrl = "";
  public static String ccProxyUrl = "https://areapersonal.legacy-marketplace.example/cc_proxy/";
  public static String BUMP_SMS_NUMBER = "";
  /**
   * The path formats keep %s placeholders and the other paths are plain; configure appends each
   * one after a host and pathPrefix.
   */
  private static String conf5PathFormat = "/api/conf5?q=%s&s=%s";
  private static String detailPathFormat = "/api/detail?q=%s&s=%s";
  private static String cmdPath = "/api/cmd";
  private static String imgPath = "/imgapi";
  private static String listingPathFormat = "/particulares/?pid=%s";
  private static String apiPath = "/API/";
  private static String eventsPath = "/API/events/";
  private static String searchPath = "/API/search/";

  /**
   * Points the endpoint URLs at the environment named by {@code rawEnv}.
   */
  public static void configure(String rawEnv) {
    // Env.valueOf matches names exactly and is case-sensitive. An unknown name throws
    // IllegalArgumentException and null throws NullPointerException, both before any field
    // changes.
    Env env = Env.valueOf(rawEnv);
    // siteId depends only on whether env is PRO, so every staging and dev environment shares the
    // test value.
    siteId = env == Env.PRO ? "YOUR_PRO_SITE_ID" : "YOUR_TEST_SITE_ID";
    switch (env) {
      case PRO:
        wwwUrl = "http://www.marketplace.example";
        apiUrl = "https://api.marketplace.example";
        api2Url = "https://api2.marketplace.example";
        api2HttpUrl = "http://api2.marketplace.example";
        pathPrefix = "";
        largeImagesUrl = "https://images.marketplace.example/120x90|260x194|575x431/";
        smallImagesUrl = "https://images.marketplace.example/120x90|260x194/";
        ccProxyUrl = "https://api.marketplace.example/cc_proxy/";
        userApiUrl = "https://app-userapi.services.example/";
        formBuilderUrl = "https://formbuilder.services.example";
        photoUploaderUrl = "https://photouploader.services.example";
        adInsertionUrl = "https://adinsertion.services.example";
        adInsertionBaseUrl = "https://adinsertion.services.example";
        adInsertionApiUrl = "https://adinsertion.services.example";
        formBuilderAltUrl = "https://formbuilder.services.example";
        apiGatewayUrl = "https://api-gateway.services.example";
        phoneTrackerUrl = "https://phone-tracker.services.example";
        gatewayBaseUrl = "https://api-gateway.services.example";
        // Only this branch assigns partnerId. Configuring a staging or dev environment keeps
        // whatever value it had, which is "" if PRO was never chosen.
        partnerId = "YOUR_PARTNER_ID";
        break;
      case RS1AWS:
      case RS2AWS:
      case RS3AWS:
      case RS4AWS:
      case RS5AWS:
      case RS6AWS:
      case RS7AWS:
      case RS8AWS:
      case RS9AWS:
        // Number of the staging server, RS1AWS by default
        String serverNumber = "1";
        switch (env) {
          case RS2AWS:
            serverNumber = "2";
            break;
          case RS3AWS:
            serverNumber = "3";
            break;
          case RS4AWS:
            serverNumber = "4";
            break;
          case RS5AWS:
            serverNumber = "5";
            break;
          case RS6AWS:
            serverNumber = "6";
            break;
          case RS7AWS:
            serverNumber = "7";
            break;
          case RS8AWS:
            serverNumber = "8";
            break;
          case RS9AWS:
            serverNumber = "9";
            break;
          default:
            break;
        }
        // For RS3AWS, serverNumber is "3", so the hosts become rs3, api3 and iya3 under the
        // staging domain; RS1AWS falls through to the default "1".
        wwwUrl = String.format("http://rs%s.marketplace-staging.example", new Object[] { serverNumber });
        apiUrl = String.format("https://api%s.marketplace-staging.example", new Object[] { serverNumber });
        api2Url = String.format("https://iya%s.marketplace-staging.example", new Object[] { serverNumber });
        api2HttpUrl = String.format("http://iya%s.marketplace-staging.example", new Object[] { serverNumber });
        pathPrefix = "";
        String.format("RS%s", new Object[] { serverNumber });
        // imgLayouts is reused: the large-image URL lists three size segments, and the small-image
        // URL only the first two.
        String imgLayouts = "120x90|260x194|575x431/";
        largeImagesUrl = String.format("https://img%s.marketplace-staging.example/%s", new Object[] { serverNumber, imgLayouts });
        imgLayouts = "120x90|260x194/";
        smallImagesUrl = String.format("https://img%s.marketplace-staging.example/%s", new Object[] { serverNumber, imgLayouts });
        ccProxyUrl = String.format("https://rs%s.marketplace-staging.example/cc_proxy/", new Object[] { serverNumber });
        userApiUrl = "https://app-userapi.pre.services.example/";
        formBuilderUrl = "https://formbuilder.pre.services.example";
        photoUploaderUrl = "https://photouploader.pre.services.example";
        // Here adInsertionUrl ends with a slash, while adInsertionBaseUrl and adInsertionApiUrl do
        // not.
        adInsertionUrl = "https://adinsertion.pre.services.example/";
        adInsertionBaseUrl = "https://adinsertion.pre.services.example";
        adInsertionApiUrl = "https://adinsertion.pre.services.example";
        formBuilderAltUrl = "https://formbuilder.pre.services.example";
        apiGatewayUrl = "https://api-gateway.pre.services.example";
        phoneTrackerUrl = "https://phone-tracker.pre.services.example";
        gatewayBaseUrl = "https://api-gateway.pre.services.example";
        break;
      // This branch uses the same pre-environment service hosts as the staging servers.
      case RS9DEV:
        // RS9DEV uses plain http for apiUrl as well as wwwUrl, so every URL derived from apiUrl
        // below is also http for this environment.
        wwwUrl = "http://rs9.marketplace-dev.example";
        apiUrl = "http://rs9.marketplace-dev.example";
        api2Url = "http://iya9.marketplace-dev.example";
        api2HttpUrl = "http://iya9.marketplace-dev.example";
        pathPrefix = "";
        largeImagesUrl = "https://img9.marketplace-dev.example/120x90|260x194|575x431/";
        smallImagesUrl = "https://img9.marketplace-dev.example/120x90|260x194/";
        ccProxyUrl = "https://rs9.marketplace-dev.example/cc_proxy/";
        userApiUrl = "https://app-userapi.pre.services.example/";
        formBuilderUrl = "https://formbuilder.pre.services.example";
        photoUploaderUrl = "https://photouploader.pre.services.example";
        adInsertionUrl = "https://adinsertion.pre.services.example/";
        adInsertionBaseUrl = "https://adinsertion.pre.services.example";
        adInsertionApiUrl = "https://adinsertion.pre.services.example";
        formBuilderAltUrl = "https://formbuilder.pre.services.example";
        apiGatewayUrl = "https://api-gateway.pre.services.example";
        phoneTrackerUrl = "https://phone-tracker.pre.services.example";
        gatewayBaseUrl = "https://api-gateway.pre.services.example";
        break;
      default:
        break;
    }

    String.format("%s%s%s", new Object[] { apiUrl, pathPrefix, conf5PathFormat });
    String.format("%s%s%s", new Object[] { apiUrl, pathPrefix, detailPathFormat });
    // The derived URLs are rebuilt on each call from the hosts the branch left behind. pathPrefix
    // is "" in every branch, so for RS3AWS commandUrl is the api3 staging host followed directly
    // by /api/cmd.
    commandUrl = String.format("%s%s%s", new Object[] { apiUrl, pathPrefix, cmdPath });
    String.format("%s%s%s", new Object[] { api2HttpUrl, pathPrefix, imgPath });
    // listingUrl keeps the %s from listingPathFormat, for a later String.format to fill with a
    // pid. Under PRO it ends in /particulares/?pid=%s.
    listingUrl = String.format("%s%s%s", new Object[] { wwwUrl, pathPrefix, listingPathFormat });
    apiBaseUrl = String.format("%s%s%s", new Object[] { apiUrl, pathPrefix, apiPath });
    eventsUrl = String.format("%s%s%s", new Object[] { apiUrl, pathPrefix, eventsPath });
    searchUrl = String.format("%s%s%s", new Object[] { apiUrl, pathPrefix, searchPath });
    accountUrl = String.format("%s%s%s", new Object[] { apiUrl, pathPrefix, accountPath });
    String.format("%s%s%s", new Object[] { apiUrl, pathPrefix, securedAdPath });
  }

  /**
   * configure looks up these eleven constants by exact name, so rawEnv must be spelled as one of
   * them, for example "RS4AWS".
   */
  public static enum Env {
    PRO(0),
    RS1AWS(1),
    RS2AWS(2),
    RS3AWS(3),
    RS4AWS(4),
    RS5AWS(5),
    RS6AWS(6),
    RS7AWS(7),
    RS8AWS(8),
    RS9AWS(9),
    RS9DEV(10);

    Env(int index) {}
  }
}
