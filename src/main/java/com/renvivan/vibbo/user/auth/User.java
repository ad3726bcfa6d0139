/*
 * Keeps one process-wide copy of the signed-in user's profile in memory, mirrored in a private
 * SharedPreferences file. The first getUser call with a context loads every field from that file.
 * Each update or set method changes one field and then calls save, which rewrites all fields and
 * notifies Observable listeners. A location is kept only when both coordinates are non-zero, and
 * that rule is applied on load, on update and on save. clear resets the fields to the same
 * defaults a missing key would give, then saves them.
 */
package com.renvivan.vibbo.user.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblera.domain.publicuser.Location;

import java.util.Observable;

public class User extends Observable {

    /**
     * Preference keys under which each field is stored; renaming a key leaves values saved under
     * the old key unread, so the field falls back to its default on the next load.
     */
    public static class Contact {
        public static final String USER_ID = "UserId";
        public static final String NAME = "Nombre";
        public static final String MAIL = "Mail";
        public static final String TELEPHONE = "Telefono";
        public static final String ZIPCODE = "userLocation";
        public static final String MUNICIPALITY = "userLocationName";
        public static final String PROFILE_PICTURE_URL = "profile_url";
        public static final String FOLLOWERS_NUM = "followersNum";
        public static final String FOLLOWING_NUM = "followingNum";
        public static final String AVERAGE_RATING_SCORE = "averageRatingScoreFloat";
        public static final String RATINGS_COUNT = "ratingsCount";
        public static final String PENDING_RATINGS_COUNT  = "pendingRatingsCount";
        public static final String SIGNED_UP_DATE = "signedUpDate";
        public static final String LOCATION_LAT = "latitude";
        public static final String LOCATION_LON = "longitude";
        public static final String GENDER = "gender";
        public static final String BIRTH_DATE = "birth_date";
    }

    private static final String USER_PREFERENCES_CONTACT = "preferenciasUsuarioContacto";

    /**
     * Shared singleton, created lazily by getUser.
     */
    private static User instance;

    protected String name = "";
    protected String email = "";
    protected String phone = "";
    /**
     * id, gender and birthDate are public, so direct writes skip save and reach storage only with
     * the next save call.
     */
    public String id = "";

    protected String zipcode = "";
    protected String municipality = "";
    String profilePictureUrl = "";
    /**
     * followersNum and followingNum default to -1, not 0, when no value is stored, and clear also
     * resets them to -1.
     */
    private int followersNum;
    private int followingNum;
    float averageRatingScore;
    int ratingsCount;
    int pendingRatingsCount;
    long signedUpDate;
    protected Location location;

    public String gender = "";
    public String birthDate = "";
    private final SharedPreferences sharedPreferences;

    /**
     * Returns null while no instance exists and context is null; once the instance is created,
     * later contexts are ignored and the same instance is returned.
     */
    public static synchronized User getUser(Context context) {
        if (instance == null && context != null) {
            instance = new User(context);
        }
        return instance;
    }

    private User(Context context) {
        super();
        // MODE_PRIVATE limits the file to this app; every field this class reads and writes lives
        // in this one file.
        sharedPreferences = context.getSharedPreferences(USER_PREFERENCES_CONTACT, Context.MODE_PRIVATE);
        initUser();
    }

    private void initUser() {
        //Read the last saved user
        id = sharedPreferences.getString(Contact.USER_ID, "");
        name = sharedPreferences.getString(Contact.NAME, "");
        email = sharedPreferences.getString(Contact.MAIL, "");
        phone = sharedPreferences.getString(Contact.TELEPHONE, "");
        zipcode = sharedPreferences.getString(Contact.ZIPCODE, "");
        municipality = sharedPreferences.getString(Contact.MUNICIPALITY, "");
        signedUpDate = sharedPreferences.getLong(Contact.SIGNED_UP_DATE, 0);
        Float latitude = null;
        Float longitude = null;
        // contains is checked first so that an absent key yields null rather than the 0 default.
        // Example: a stored latitude of 40.4 with no longitude key leaves location null.
        if(sharedPreferences.contains(Contact.LOCATION_LAT)) {
            latitude = sharedPreferences.getFloat(Contact.LOCATION_LAT, Float.valueOf("0"));
        }
        if(sharedPreferences.contains(Contact.LOCATION_LON)) {
            longitude = sharedPreferences.getFloat(Contact.LOCATION_LON, Float.valueOf("0"));
        }
        // A zero in either coordinate also drops the location, matching the rule that save uses.
        if(latitude != null && longitude != null && latitude.floatValue() != 0f && longitude.floatValue() != 0f) {
            location = new Location(latitude.floatValue(), longitude.floatValue());
        }
        profilePictureUrl = sharedPreferences.getString(Contact.PROFILE_PICTURE_URL, "");
        followersNum = sharedPreferences.getInt(Contact.FOLLOWERS_NUM, -1);
        followingNum = sharedPreferences.getInt(Contact.FOLLOWING_NUM, -1);
        averageRatingScore = sharedPreferences.getFloat(Contact.AVERAGE_RATING_SCORE, Float.valueOf("0"));
        ratingsCount = sharedPreferences.getInt(Contact.RATINGS_COUNT, 0);
        pendingRatingsCount = sharedPreferences.getInt(Contact.PENDING_RATINGS_COUNT, 0);

        this.gender = sharedPreferences.getString(Contact.GENDER,  "");
        this.birthDate = sharedPreferences.getString(Contact.BIRTH_DATE,  "");
    }

    /**
     * Writes the defaults back rather than removing keys; save then removes the location keys
     * because location is null.
     */
    public void clear() {
        name = "";
        email = "";
        phone = "";
        id = "";
        zipcode = "";
        municipality = "";
        signedUpDate = 0;
        profilePictureUrl = "";
        averageRatingScore = 0;
        location = null;
        followersNum = -1;
        followingNum = -1;
        ratingsCount = 0;
        pendingRatingsCount = 0;
        gender = "";
        birthDate = "";
        save();
    }

    public float getAverageRatingScore() {
        return averageRatingScore;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getEmail() {
        return email;
    }

    public int getFollowersNum() {
        return followersNum;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public String getMunicipality() {
        return municipality;
    }

    public String getName() {
        return name;
    }

    public int getPendingRatingsCount() {
        return pendingRatingsCount;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public int getRatingsCount() {
        return ratingsCount;
    }

    public long getSignedUpDate() {
        return signedUpDate;
    }

    public String getZipcode() {
        return zipcode;
    }

    /**
     * Rewrites every field, not just the changed one, so any in-memory edit made since the last
     * save is persisted too.
     */
    void save() {
        SharedPreferences.Editor editPrefs = sharedPreferences.edit();
        editPrefs.putString(Contact.USER_ID, id);
        editPrefs.putString(Contact.NAME, name);
        editPrefs.putString(Contact.MAIL, email);
        editPrefs.putString(Contact.TELEPHONE, phone);
        editPrefs.putString(Contact.ZIPCODE, zipcode);
        editPrefs.putString(Contact.MUNICIPALITY, municipality);
        editPrefs.putString(Contact.PROFILE_PICTURE_URL, profilePictureUrl);
        editPrefs.putInt(Contact.FOLLOWERS_NUM, followersNum);
        editPrefs.putInt(Contact.FOLLOWING_NUM, followingNum);
        editPrefs.putFloat(Contact.AVERAGE_RATING_SCORE, averageRatingScore);
        editPrefs.putInt(Contact.RATINGS_COUNT, ratingsCount);
        editPrefs.putInt(Contact.PENDING_RATINGS_COUNT, pendingRatingsCount);
        editPrefs.putLong(Contact.SIGNED_UP_DATE, signedUpDate);
        editPrefs.putString(Contact.GENDER, gender);
        editPrefs.putString(Contact.BIRTH_DATE, birthDate);
        // Coordinates are narrowed to float for storage, so precision beyond float is lost on
        // reload; a zero coordinate removes both keys instead.
        if (location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
            editPrefs.putFloat(Contact.LOCATION_LAT, (float) location.getLatitude());
            editPrefs.putFloat(Contact.LOCATION_LON, (float) location.getLongitude());
        } else {
            editPrefs.remove(Contact.LOCATION_LAT);
            editPrefs.remove(Contact.LOCATION_LON);
        }
        // apply commits asynchronously, but the in-memory fields already hold the new values, so
        // getters see them at once.
        editPrefs.apply();
        // setChanged is needed because java.util.Observable ignores notifyObservers unless the
        // changed flag is set; observers receive a null argument.
        setChanged();
        notifyObservers();
    }

    /**
     * Each setter triggers a full save and an observer notification, so updating several fields
     * notifies observers once per field.
     */
    public void setFollowersNum(int followersNum) {
        this.followersNum = followersNum;
        save();
    }

    public void setFollowingNum(int followingNum) {
        this.followingNum = followingNum;
        save();
    }

    public void setPendingRatingsCount(int pendingRatingsCount) {
        this.pendingRatingsCount = pendingRatingsCount;
        save();
    }

    public void setRatingsCount(int ratingsCount) {
        this.ratingsCount = ratingsCount;
        save();
    }

    public void updateBirthDate(String birthDate) {
        this.birthDate = birthDate;
        save();
    }

    public void updateGender(String gender) {
        this.gender = gender;
        save();
    }

    /**
     * Normalizes null or zero-coordinate locations to null. Example: (40.4, 0.0) is stored as null
     * and its preference keys are removed.
     */
    public void updateLocation(Location location) {
        if(location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
            this.location = location;
        } else {
            this.location = null;
        }
        save();
    }

    public void updateMunicipality(String municipality) {
        this.municipality = municipality;
        save();
    }

    public void updatePhone(String phone) {
        this.phone = phone;
        save();
    }

    public void updateProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
        save();
    }
}
