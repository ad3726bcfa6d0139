/*
 * Holds one saved search as strings, plus a Sync marker that records local changes for the sync
 * column. The no-argument constructor sets every string field to empty text, except servicetype,
 * set to android_c2dm, and oldNewads, set to 0. The JSON constructor copies fields from an object
 * that uses the same key names. setSync and setSyncValue store a new state, but they fold READED
 * and UPDATED, in either order, into UPANDREAD, so a read-reset and a status change are both kept.
 */
package com.pelvoria.segundamano.searches.models;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedSearch {

    private String alert_id;
    private String user_id;
    private String name;
    private String frequency;
    private String last_sent;
    private String last_read;
    private String mails_sent;
    private String start_date;
    private String end_date;
    private String status;
    private String asearch_string;
    private String qs_text;
    private String region;
    private String category;
    private String changes;
    private String last_change;
    private String email;
    private String deviceid;
    private String servicetype;
    private String newads;
    private String devicetoken;
    /**
     * Both constructors set this before anything else can fail.
     */
    private Sync sync;
    /**
     * Receives the last new-ads count when a search is notified. The JSON constructor leaves it
     * null.
     */
    private String oldNewads;

    /**
     * Every string is non-null after this constructor, so equals checks on status, dates or ids do
     * not meet null on a new model.
     */
    public SavedSearch() {
        setAlertId("");
        setUserId("");
        setName("");
        setFrequency("");
        setLastSent("");
        setLastRead("");
        setMailsSent("");
        setStartDate("");
        setEndDate("");
        setStatus("");
        setAsearchString("");
        setQsText("");
        setRegion("");
        setCategory("");
        setChanges("");
        setLastChange("");
        setEmail("");
        setDeviceId("");
        setDeviceToken("");
        setServiceType("android_c2dm");
        setNewAds("");
        sync = Sync.SYNCHRONIZED;
        setOldNewAds("0");
    }

    /**
     * Fields are read in order. The first missing key throws, the exception is caught, and that
     * field and every later one stay null. sync starts as SYNCHRONIZED; oldNewads is never set here.
     */
    public SavedSearch(JSONObject object){
        sync = Sync.SYNCHRONIZED;
        try {
            setAlertId(object.getString("alert_id"));
            setUserId(object.getString("user_id"));
            setName(object.getString("name"));
            setFrequency(object.getString("frequency"));
            setLastSent(object.getString("last_sent"));
            setLastRead(object.getString("last_read"));
            setMailsSent(object.getString("mails_sent"));
            setStartDate(object.getString("start_date"));
            setEndDate(object.getString("end_date"));
            setStatus(object.getString("status"));
            setAsearchString(object.getString("asearch_string"));
            setQsText(object.getString("qs_text"));
            setRegion(object.getString("region"));
            setCategory(object.getString("category"));
            setChanges(object.getString("changes"));
            setLastChange(object.getString("last_change"));
            setEmail(object.getString("email"));
            setDeviceId(object.getString("deviceid"));
            setDeviceToken(object.getString("devicetoken"));
            setServiceType(object.getString("servicetype"));
            setNewAds(object.getString("newads"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAlertId() {
        return alert_id;
    }

    public void setAlertId(String alert_id) {
        this.alert_id = alert_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getLastSent() {
        return last_sent;
    }

    public void setLastSent(String last_sent) {
        this.last_sent = last_sent;
    }

    public String getLastRead() {
        return last_read;
    }

    /**
     * Removes every dash and space, then keeps the first ten characters, so a value shaped
     * yyyy-MM-dd HH:mm:ss becomes yyyyMMddHH. Throws StringIndexOutOfBoundsException when fewer
     * than ten characters remain, as with the empty default.
     */
    public String getFormatedLastRead() {
        return last_read.replace("-", "").replace(" ", "").substring(0, 10);
    }

    public void setLastRead(String last_read) {
        this.last_read = last_read;
    }

    public String getMailsSent() {
        return mails_sent;
    }

    public void setMailsSent(String mails_sent) {
        this.mails_sent = mails_sent;
    }

    public String getStartDate() {
        return start_date;
    }

    /**
     * Applies the same reduction as getFormatedLastRead to start_date, with the same ten-character
     * minimum.
     */
    public String getFormatedStartDate() {
        return start_date.replace("-", "").replace(" ", "").substring(0, 10);
    }

    public void setStartDate(String start_date) {
        this.start_date = start_date;
    }

    public String getEndDate() {
        return end_date;
    }

    public void setEndDate(String end_date) {
        this.end_date = end_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAsearchString() {
        return asearch_string;
    }

    public void setAsearchString(String asearch_string) {
        this.asearch_string = asearch_string;
    }

    public String getQsText() {
        return qs_text;
    }

    public void setQsText(String qs_text) {
        this.qs_text = qs_text;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChanges() {
        return changes;
    }

    public void setChanges(String changes) {
        this.changes = changes;
    }

    public String getLastChange() {
        return last_change;
    }

    public void setLastChange(String last_change) {
        this.last_change = last_change;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeviceId() {
        return deviceid;
    }

    public void setDeviceId(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getDeviceToken() {
        return devicetoken;
    }

    public void setDeviceToken(String devicetoken) {
        this.devicetoken = devicetoken;
    }


    public String getServiceType() {
        return servicetype;
    }

    public void setServiceType(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getNewAds() {
        return newads;
    }

    public void setNewAds(String newads) {
        this.newads = newads;
    }

    public Sync getSync() {
        return sync;
    }

    /**
     * Example: with sync UPDATED and READED arriving, UPANDREAD is stored. READED arriving while
     * the state is UPANDREAD is stored as READED, replacing the combined state. Any other pair
     * simply replaces the state.
     */
    public void setSync(Sync _sync) {
        if((sync.equals(Sync.READED) && _sync.equals(Sync.UPDATED)) || (_sync.equals(Sync.READED) && sync.equals(Sync.UPDATED))){
            sync = Sync.UPANDREAD;
        }else{
            sync = _sync;
        }
    }

    public int getSyncValue(){
        return sync.getSyncValue();
    }

    public void setSyncValue(int _sync) {
        // Integer version of setSync, where 3 is UPDATED, 4 is READED and 5 is UPANDREAD. Other
        // values are used as an index into values(), which matches because each constant's value
        // equals its ordinal. A value outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        if((sync.getSyncValue() == 3 && _sync == 4) || (sync.getSyncValue() == 4 && _sync == 3)){
            sync = Sync.values()[5];
        }else {
            sync = Sync.values()[_sync];
        }
    }

    public String getOldNewAds() {
        return oldNewads;
    }

    public void setOldNewAds(String oldNewads) {
        this.oldNewads = oldNewads;
    }

    /**
     * Values 0 to 5 are written to the sync column. 0 means no pending change, and
     * isAlertasChanged counts the rows above it.
     */
    public enum Sync {
        SYNCHRONIZED(0),
        CREATED(1),
        DELETED(2),
        UPDATED(3),
        READED(4),
        UPANDREAD(5);

        private int value;
        Sync(int value){
            this.value = value;
        }
        public int getSyncValue(){
            return value;
        }
    }
}
