/*
 * Keeps the login session both in memory and in a private SharedPreferences file. The auth token,
 * action token, push registration id and user id are read once when the single instance is built
 * and are written back only by save(), so the package-private setters change memory alone. Being
 * logged in means having a non-empty token, and setToken pushes that flag to subscribers through a
 * BehaviorSubject.
 */
package com.renvivan.vibbo.user.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class VibboAuthSession {
  private static final String REGISTRATION_ID = "registrationId";
  private static final String USER_ID = "userId";
  private static final String USER_PREFERENCES_CONTACT = "preferenciasUsuarioContacto";
  private static final String TOKEN = "Token";
  private static final String ACTION_TOKEN = "ActionToken";
  private static VibboAuthSession instance;
  private final SharedPreferences sharedPreferences;
  private String token;
  private String deviceToken;
  private String actionToken;
  private String userId;
  private String deviceId;
  private boolean justCreated;
  private final BehaviorSubject<Boolean> isLoggedSubject;

  /**
   * Missing keys load as empty strings, so a fresh install starts logged out; the subject is
   * seeded with that state so the first subscriber gets it at once.
   */
  @SuppressLint("HardwareIds")
  private VibboAuthSession(final Context context) {
    sharedPreferences = context.getSharedPreferences(USER_PREFERENCES_CONTACT, Context.MODE_PRIVATE);
    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    token = sharedPreferences.getString(TOKEN, "");
    actionToken = sharedPreferences.getString(ACTION_TOKEN, "");
    deviceToken = sharedPreferences.getString(REGISTRATION_ID, "");
    userId = sharedPreferences.getString(USER_ID, "");
    isLoggedSubject = BehaviorSubject.create(isLogged());
  }

  /**
   * The first non-null Context creates the instance and later contexts are ignored; before that, a
   * null context returns null.
   */
  public static synchronized VibboAuthSession getVibboAuthSession(Context context) {
    if (instance == null && context != null) {
      instance = new VibboAuthSession(context);
    }
    return instance;
  }

  /**
   * Clearing the token emits false; the device token and user id are kept and saved unchanged.
   */
  public void clear() {
    setToken("");
    actionToken = "";
    save();
  }

  public String getActionToken() {
    // An empty action token is reported as the literal undefined.
    return actionToken.isEmpty() ? "undefined" : actionToken;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceToken() {
    // The stored value wins; the in-memory field is returned only while no value exists under the
    // key.
    return sharedPreferences.getString(REGISTRATION_ID, deviceToken);
  }

  public String getToken() {
    return token;
  }

  public String getUserId() {
    return userId;
  }

  public boolean isJustCreated() {
    return justCreated;
  }

  public boolean isLogged() {
    return !"".equals(token);
  }

  public Observable<Boolean> isLoggedObservable() {
    return isLoggedSubject.asObservable();
  }

  /**
   * apply() updates the in-memory preferences at once and writes to disk in the background.
   */
  void save() {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(TOKEN, token);
    editor.putString(ACTION_TOKEN, actionToken);
    editor.putString(REGISTRATION_ID, getDeviceToken());
    editor.putString(USER_ID, userId);
    editor.apply();
  }

  void setActionToken(String actionToken) {
    this.actionToken = actionToken;
  }

  void setDeviceToken(String deviceToken) {
    this.deviceToken = deviceToken;
  }

  public void setToken(String token) {
    this.token = token;
    // Emits on every call, even when the logged state did not change.
    isLoggedSubject.onNext(isLogged());
  }

  void setUserId(String userId) {
    this.userId = userId;
  }
}
