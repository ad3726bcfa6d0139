/*
 * Coordinates user account operations (login, Facebook login, registration, logout, password
 * change and recovery, profile fetch and update) across several REST clients, and keeps the
 * persisted User and VibboAuthSession in step with the results. Each public method returns an
 * RxJava 1 Observable or Completable, so work in operators and side effects attached with
 * doOnNext, doOnError or doOnCompleted run only when a caller subscribes. Login and registration
 * pass the email through checkValidEmail first, then store the returned session tokens before
 * loading or building the profile. HTTP failures from user agents become ValidationException maps
 * keyed by form field when their error body carries codes that can be mapped.
 */
package com.renvivan.vibbo.user.auth;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.fewlaps.quitnowemailsuggester.EmailSuggester;
import com.fewlaps.quitnowemailsuggester.EmailValidator;
import com.fewlaps.quitnowemailsuggester.exception.InvalidEmailException;
import com.google.gson.Gson;
import com.oblera.crossdomain.StringUtils;
import com.oblera.crossdomain.api.ApiErrorCause;
import com.oblera.crossdomain.api.ApiErrorResponse;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.privateuser.PrivateUserAgent;
import com.oblera.domain.privateuser.Session;
import com.oblera.domain.publicuser.PublicUser;
import com.renvivan.vibbo.user.auth.client.api.BlocketResponse;
import com.renvivan.vibbo.user.auth.client.api.LoggedUserApi;
import com.renvivan.vibbo.user.auth.client.api.UserApi;
import com.renvivan.vibbo.user.auth.client.newapi.AccountsApi;
import com.renvivan.vibbo.user.auth.client.newapi.RecoverPasswordRequest;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.HttpException;

import rx.Completable;
import rx.Observable;
import rx.functions.Action1;

public class UserInteractor {
  /**
   * Status code that recoverPassword turns into a ValidationException with an empty map instead of
   * passing the HttpException on.
   */
  private static final int HTTP_CODE_RECOVER_PASSWORD_ERROR_USER_NON_EXISTENT = 404;

  private final UserApi api;
  private final AccountsApi accountsApi;
  private final LoggedUserApi loggedUserApi;
  /**
   * Shared persisted profile: methods set its fields and call save(), and login and register clear
   * it on any failure.
   */
  private final User user;
  /**
   * Persisted token store. Its tokens are read to build Session objects, and it is written after
   * login, registration, profile updates and some failed calls.
   */
  private final VibboAuthSession session;
  private final PrivateUserAgentFactory userAgentFactory;
  /**
   * Null when the seven-argument constructor is used; getUserInfo(String) then emits
   * IllegalStateException.
   */
  private final PublicUserAgentFactory publicUserAgentFactory;
  private final TermsAndConditionsCache termsAndConditionsCache;

  /**
   * Full constructor; UserModule.provideUserInteractor uses this one.
   */
  UserInteractor(UserApi api, AccountsApi accountsApi, LoggedUserApi loggedUserApi,
      User user, VibboAuthSession session,
      PrivateUserAgentFactory userAgentFactory,
      PublicUserAgentFactory publicUserAgentFactory,
      TermsAndConditionsCache termsAndConditionsCache) {
    this.api = api;
    this.accountsApi = accountsApi;
    this.loggedUserApi = loggedUserApi;
    this.user = user;
    this.session = session;
    this.userAgentFactory = userAgentFactory;
    this.publicUserAgentFactory = publicUserAgentFactory;
    this.termsAndConditionsCache = termsAndConditionsCache;
  }

  /**
   * Variant without a public-user factory, so any call to getUserInfo(String) on this instance
   * fails.
   */
  UserInteractor(UserApi api, AccountsApi accountsApi, LoggedUserApi loggedUserApi,
      User user, VibboAuthSession session,
      PrivateUserAgentFactory userAgentFactory,
      TermsAndConditionsCache termsAndConditionsCache) {
    this.api = api;
    this.accountsApi = accountsApi;
    this.loggedUserApi = loggedUserApi;
    this.user = user;
    this.session = session;
    this.userAgentFactory = userAgentFactory;
    this.publicUserAgentFactory = null;
    this.termsAndConditionsCache = termsAndConditionsCache;
  }

  /**
   * Reads the HTTP error body as ApiErrorResponse JSON with Gson. It returns null when the
   * exception, its message, its response or its error body is missing, or when reading the body
   * throws IOException. OkHttp's string() consumes the body, so it can be read only once.
   */
  private ApiErrorResponse getErrorResponseFromException(
      HttpException httpException) {
    ApiErrorResponse errorResponse = null;
    if (httpException != null
        && !StringUtils.isEmpty(httpException.getMessage())
        && httpException.response() != null
        && httpException.response().errorBody() != null) {
      try {
        Gson gson = new Gson();
        errorResponse =
            gson.fromJson(httpException.response().errorBody().string(), ApiErrorResponse.class);
      } catch (IOException e) {
        errorResponse = null;
      }
    }
    return errorResponse;
  }

  /**
   * Turns each error cause into a field-name to label entry and drops codes that neither lookup
   * recognises, so an empty map means no cause could be tied to a form field. Example: a cause
   * with code ERROR_EMAIL_TAKEN and label "in use" yields {email: "in use"}.
   */
  private Map<String, String> getErrorsFromNetworkException(HttpException httpException) {
    Map<String, String> map = new HashMap<>();

    ApiErrorResponse response = getErrorResponseFromException(httpException);
    if (response == null) {
      return map;
    } else {
      List<ApiErrorCause> causes = response.getCauses();
      if (causes != null) {
        for (ApiErrorCause cause : causes) {
          String id = cause.getCode();
          String message = cause.getLabel();
          // This is ugly, we should provide a map of error code/fields
          String field = getFieldFromFacadeResponse(id);
          // Exact facade codes take precedence; the prefix-based lookup is only the fallback.
          if (field == null) {
            field = getFieldFromSMResponse(id);
          }
          if (field != null) {
            // HashMap.put means a later cause for the same field replaces the earlier message.
            map.put(field, message);
          }
        }
      }
    }
    return map;
  }

  /**
   * Exact match on the three missing-body codes; any other code yields null. register uses these
   * same codes as its map keys.
   */
  private String getFieldFromFacadeResponse(String id) {
    switch (id) {
      case "BODY_WITH_NO_EMAIL":
        return "email";
      case "BODY_WITH_NO_NAME":
        return "name";
      case "BODY_WITH_NO_PASSWORD":
        return "password";
      default:
        return null;
    }
  }

  /**
   * Prefix matching, tested in order: name (exact), then email, then password. For example
   * ERROR_ACCOUNT_PASSWD_WRONG maps to "password", and anything unmatched gives null.
   */
  private String getFieldFromSMResponse(String id) {
    String field;
    if (id.equals("ERROR_NAME_MISSING")) {
      field = "name";
    } else if (id.startsWith("ERROR_EMAIL") ||
        id.startsWith("ERROR_ACCOUNT_EMAIL")) {

      field = "email";
    } else if (id.startsWith("ERROR_PASSWD") ||
        id.startsWith("ERROR_ACCOUNT_PASSWD") ||
        id.startsWith("ERROR_PASSWORD")) {
      field = "password";
    } else {
      field = null;
    }
    return field;
  }

  /**
   * Swaps an HttpException for a ValidationException only when its body yields at least one field
   * error. Any other throwable, or an HTTP error with no mappable causes, is re-emitted unchanged.
   */
  private Observable<PrivateUser> handleUserAgentError(Throwable throwable) {
    if (throwable instanceof HttpException) {
      HttpException httpException = (HttpException) throwable;
      final Map<String, String> errors = getErrorsFromNetworkException(httpException);
      if (!errors.isEmpty()) {
        return Observable.error(new ValidationException(errors));
      }
    }
    return Observable.error(throwable);
  }

  /**
   * On an HTTP failure, a non-empty X-Action-Token response header replaces the stored action
   * token and is persisted, so a token refreshed by the server survives the failed call.
   */
  private void retrofitErrorActionToken(Throwable throwable) {
    if (throwable instanceof HttpException) {
      HttpException httpException = (HttpException) throwable;
      if (httpException.response() != null && httpException.response().headers() != null) {
        String actionToken = httpException.response().headers().get("X-Action-Token");
        if (actionToken != null && !actionToken.isEmpty()) {
          session.setActionToken(actionToken);
          session.save();
        }
      }
    }
  }

  /**
   * A null token keeps the current action token, but the session is saved either way.
   */
  private void savePrivateUserFromUpdate(String modifiedActionToken) {
    if (modifiedActionToken != null) {
      session.setActionToken(modifiedActionToken);
    }
    session.save();
  }

  /**
   * Copies every profile field from the server response into the shared User, then persists it.
   */
  private void saveUserInfo(PrivateUser privateUser) {
    user.name = privateUser.getName();
    user.email = privateUser.getEmail();
    user.phone = privateUser.getPhone();
    user.setFollowersNum(privateUser.getFollowersNum());
    user.setFollowingNum(privateUser.getFollowingNum());
    user.profilePictureUrl = privateUser.getPictureUrl();
    user.averageRatingScore = privateUser.getAverageRatingScore();
    user.ratingsCount = privateUser.getRatingsCount();
    user.pendingRatingsCount = privateUser.getPendingRatingsCount();
    user.municipality = privateUser.getMunicipality();
    user.gender = privateUser.getGender();
    user.birthDate = privateUser.getBirthDate();
    user.location = privateUser.getLocation();
    user.save();
  }

  /**
   * Snapshot of persisted state: id, name and email come from the User, and both tokens from the
   * session store, so it reflects whatever was last saved.
   */
  private Session toHlSession() {
    return new Session(
        user.getId(),
        session.getToken(),
        session.getActionToken(),
        false,
        user.getName(),
        user.getEmail()
    );
  }

  /**
   * Only id, sign-up date, email and name come from the User. Zip code and municipality are set to
   * empty strings and both follower counts to 0.
   */
  private PrivateUser toPrivateUser(com.renvivan.vibbo.user.auth.User user) {
    return new PrivateUser.Builder()
        .setId(user.getId())
        .setSignUpDate(user.getSignedUpDate())
        .setEmail(user.getEmail())
        .setName(user.getName())
        .setZipCode("")
        .setMunicipality("")
        .setFollowersNum(0)
        .setFollowingNum(0)
        .build();
  }

  /**
   * Overwrites the shared User with the session identity and stamps signedUpDate in whole seconds
   * (for example 5999 ms / 1000 gives 5). It returns that same shared instance, not a copy.
   */
  private User toUserWithSideEffects(Session session) {
    user.id = session.getUserId();
    user.email = session.getEmail();
    user.name = session.getName();
    user.signedUpDate = System.currentTimeMillis() / 1000L;
    user.save();
    return user;
  }

  /**
   * Copies both tokens and the user id from the server session into the persisted auth session.
   */
  private void updateVibboAuthSession(Session session) {
    this.session.setToken(session.getToken());
    this.session.setActionToken(session.getActionToken());
    this.session.setUserId(session.getUserId());
    this.session.save();
  }

  /**
   * Passes the response through unchanged except that, when it is not ok, each recognised error is
   * tagged with the form field to highlight; unrecognised ids keep their field.
   * INVALID_ACTION_TOKEN also clears the stored session.
   */
  public Observable<BlocketResponse> changeUserPassword(String oldPassword, String newPassword,
                                                        String passwordConfirmation) {
    return loggedUserApi.changePassword(oldPassword, newPassword, passwordConfirmation)
        .map(response -> {
          if (!response.isOk()) {
            for (BlocketResponse.ResponseError error : response.getErrors()) {
              if (error.getId().equals("ERROR_ACCOUNT_WRONG_PASSWD")) {
                error.field = "old_password";
              } else if (error.getId().equals("ERROR_PASSWORD_TOO_SHORT")) {
                error.field = "passwords_size";
              } else if (error.getId().equals("ERROR_PASSWORD_TOO_LONG")) {
                error.field = "passwords_size";
              } else if (error.getId().startsWith("ERROR_PASSWD_CONFIRMATION")) {
                error.field = "password_confirmation";
              } else if (error.getId().startsWith("ERROR_PASSWORD")) {
                error.field = "password";
              } else if (error.getId().equals("INVALID_ACTION_TOKEN")) {
                session.clear();
                error.field = "user_not_logged";
              }
            }
          }
          return response;
        });
  }

  /**
   * Runs on subscription. An aliased address fails with InvalidAliasEmailException and bad syntax
   * with InvalidEmailException; otherwise it emits the string from
   * EmailSuggester.getSuggestedEmail. login, register and recoverPassword send that string, not
   * the raw input.
   */
  public Observable<String> checkValidEmail(String email) {
    return Observable.fromCallable((Callable<String>) () -> {
      EmailValidator validator = new EmailValidator();
      if (validator.isAlias(email)) {
        throw new InvalidAliasEmailException();
      }

      if (!validator.hasGoodSyntax(email)) {
        throw new InvalidEmailException();
      }

      return new EmailSuggester().getSuggestedEmail(email);
    });
  }

  /**
   * The session snapshot is taken when this method is called, not on subscription. Success saves
   * the profile locally; an HTTP failure may refresh the action token from the error headers.
   */
  public Observable<PrivateUser> getMyUserInfo() {
    final Session hlSession = toHlSession();
    return userAgentFactory.provide(hlSession)
        .getUserInfo()
        .doOnNext((Action1<PrivateUser>) privateUser -> saveUserInfo(privateUser))
        .doOnError((Action1<Throwable>) throwable -> retrofitErrorActionToken(throwable));
  }

  public Observable<PublicUser> getUserInfo(String userId) {
    if (publicUserAgentFactory != null) {
      return publicUserAgentFactory.provide()
          .getUserInfo(userId)
          .doOnError((Action1<Throwable>) throwable -> retrofitErrorActionToken(throwable));
    }
    return Observable.error(new IllegalStateException("PublicUserAgentFactory not initialized"));
  }

  /**
   * HTTP 400 becomes LoginException and other errors pass through. It emits true only when the
   * status string is exactly "active", so a null status gives false.
   */
  public Observable<Boolean> isActiveUser(String userId) {
    return api.getUserStatus(userId)
        .onErrorResumeNext(throwable -> {
            if (throwable instanceof HttpException && ((HttpException) throwable).code() == 400) {
              return Observable.error(new LoginException());
            } else {
              return Observable.error(throwable);
            }
        })
        .map(userStatusResponse -> "active".equals(userStatusResponse.getUserStatus()));
  }

  public Observable<Boolean> isLoggedObservable() {
    return session.isLoggedObservable();
  }

  /**
   * Tokens and user id are stored before the profile request, and the profile is saved after it.
   * Any failure is first mapped by handleUserAgentError, then the User is cleared.
   */
  public Observable<PrivateUser> logIn(String emailProvidedByTheUser, String password) {
    // One agent serves both the login and the follow-up profile request.
    final PrivateUserAgent agent = userAgentFactory.provide();
    return checkValidEmail(emailProvidedByTheUser)
        .flatMap(email -> agent.login(email, password))
        .doOnNext((Action1<Session>) session -> updateVibboAuthSession(session))
        .doOnNext((Action1<Session>) session -> UserInteractor.this.user.id = session.getUserId())
        .flatMap(s -> agent.getUserInfo())
        .doOnNext((Action1<PrivateUser>) privateUser -> saveUserInfo(privateUser))
        .onErrorResumeNext(throwable -> handleUserAgentError(throwable))
        .doOnError((Action1<Throwable>) throwable -> user.clear()); // Just in case of error we clear the user to avoid inconsistencies
  }

  /**
   * The token is read when logOut is called. Session, user and terms cache are cleared only after
   * the server call completes, so a failed logout leaves local state intact.
   */
  public Completable logOut() {
    final String token = session.getToken();
    return RxJavaInterop.toV1Completable(accountsApi.logout("Token " + token))
        .doOnCompleted(() -> {
          session.clear();
          user.clear();
          termsAndConditionsCache.clear();
        });
  }

  /**
   * Stores the returned session first. When the session has no name, it fetches and saves the full
   * profile; otherwise it builds the user from the session alone. The Boolean in the pair is
   * session.isJustCreated().
   */
  public Observable<Pair<PrivateUser, Boolean>> loginOrRegisterFacebook(Boolean subscribeNewsLetter, String token, Uri facebookPhotoUrl) {
    final PrivateUserAgent agent = userAgentFactory.provide();
    return agent.loginOrCreateFacebookAccount(subscribeNewsLetter, token)
        .doOnNext((Action1<Session>) session -> updateVibboAuthSession(session))
        .flatMap(session -> {
          UserInteractor.this.user.id = session.getUserId();
          if (session.getName() == null) {
            return agent.getUserInfo()
                .map(privateUser -> new Pair<>(privateUser, session.isJustCreated()))
                .doOnNext((Action1<Pair<PrivateUser, Boolean>>) pair -> {
                  saveUserInfo(pair.first);
                  // A server-side picture wins; the Facebook photo URL is used only when the
                  // profile has none.
                  if (pair.first.getPictureUrl() != null) {
                    user.profilePictureUrl = pair.first.getPictureUrl();
                  } else {
                    user.profilePictureUrl = facebookPhotoUrl != null ? facebookPhotoUrl.toString() : null;
                  }
                  // saveUserInfo has already saved once; this second save persists the picture
                  // chosen above.
                  user.save();
                });
          } else {
            UserInteractor.this.user.email = session.getEmail();
            UserInteractor.this.user.name = session.getName();
            UserInteractor.this.user.signedUpDate = System.currentTimeMillis() / 1000L;
            UserInteractor.this.user.save();
            return Observable.just(new Pair<>(toPrivateUser(UserInteractor.this.user), session.isJustCreated()));
          }
        });
  }

  /**
   * The email is checked in RxJava 1, bridged to RxJava 2 to chain the Completable recover call,
   * then bridged back. A 404 becomes a ValidationException with an empty map; email-check and
   * other errors pass through unchanged.
   */
  public Completable recoverPassword(String email) {
    return RxJavaInterop.toV1Completable(
        RxJavaInterop.toV2Observable(checkValidEmail(email))
            .flatMapCompletable(emailString -> accountsApi.recoverPassword(new RecoverPasswordRequest(emailString)))
    )
    .onErrorResumeNext(throwable -> {
      if (throwable instanceof HttpException) {
        HttpException httpException = (HttpException) throwable;
        if (httpException.code() == HTTP_CODE_RECOVER_PASSWORD_ERROR_USER_NON_EXISTENT) {
          return Completable.error(new ValidationException(new HashMap<>()));
        }
      }
      return Completable.error(throwable);
    });
  }

  /**
   * Empty name, email or password fail before any network call, with one entry per missing value.
   * For example, an empty name and password give {BODY_WITH_NO_NAME: "", BODY_WITH_NO_PASSWORD:
   * ""}. On success the emitted PrivateUser is built from the local User rather than fetched.
   */
  public Observable<PrivateUser> register(String name, String email, String password, boolean subscribeNewsLetters) {
    HashMap<String, String> errors = new HashMap<>();
    if (TextUtils.isEmpty(name)) {
      errors.put("BODY_WITH_NO_NAME", "");
    }

    if (TextUtils.isEmpty(email)) {
      errors.put("BODY_WITH_NO_EMAIL", "");
    }

    if (TextUtils.isEmpty(password)) {
      errors.put("BODY_WITH_NO_PASSWORD", "");
    }

    if (!errors.isEmpty()) {
      return Observable.error(new ValidationException(errors));
    }

    final PrivateUserAgent agent = userAgentFactory.provide();
    return checkValidEmail(email)
        .flatMap(s -> agent.createAccount(s, name, password, subscribeNewsLetters))
        .doOnNext((Action1<Session>) session -> updateVibboAuthSession(session))
        .map(session -> toUserWithSideEffects(session))
        .map(user -> toPrivateUser(user))
        .onErrorResumeNext(throwable -> handleUserAgentError(throwable))
        .doOnError((Action1<Throwable>) throwable -> user.clear()); // Just in case of error we clear the user to avoid inconsistencies
  }

  /**
   * Session snapshot taken at call time. Each emitted action token is stored (null keeps the old
   * one) and saved before the Completable finishes.
   */
  public Completable updateUserInfo(PrivateUser privateUser) {
    final Session hlSession = toHlSession();
    return userAgentFactory.provide(hlSession)
            .updateUserInfo(privateUser)
            .doOnNext((Action1<String>) modifiedActionToken -> savePrivateUserFromUpdate(modifiedActionToken))
            .toCompletable();
  }
}
