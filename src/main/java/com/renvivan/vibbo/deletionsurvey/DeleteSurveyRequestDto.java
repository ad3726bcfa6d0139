/*
 * Holds the fields of a deletead command as an immutable object that Gson turns into JSON, with
 * each JSON key set by @SerializedName. Instances come only from the nested Builder, because the
 * constructor is private. DeletionSurveyAPI fills the builder, serializes the result and encrypts
 * that JSON before posting it. Every value is a String, including the numeric-looking ones.
 */
package com.renvivan.vibbo.deletionsurvey;

import com.google.gson.annotations.SerializedName;

public class DeleteSurveyRequestDto {

    /**
     * These getters serve Java callers only; Gson reads the fields directly and does not call
     * them.
     */
    public String getAdId() {
        return adId;
    }

    public String getCmd() {
        return cmd;
    }

    public String getCommit() {
        return commit;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getUserDeleteDetail() {
        return userDeleteDetail;
    }

    public String getUserDeleteDuration() {
        return userDeleteDuration;
    }

    public String getUserDeleteOrigin() {
        return userDeleteOrigin;
    }

    public String getUserDeleteReason() {
        return userDeleteReason;
    }

    @SerializedName("cmd")
    private final String cmd;

    @SerializedName("device_id")
    private final String deviceId;

    @SerializedName("token")
    private final String token;

    /**
     * The ad identifier goes out under the key id. The Builder sets it through setId, while the
     * Java field here is adId.
     */
    @SerializedName("id")
    private final String adId;

    @SerializedName("user_delete_reason")
    private final String userDeleteReason;

    @SerializedName("user_delete_detail")
    private final String userDeleteDetail;

    @SerializedName("user_delete_duration")
    private final String userDeleteDuration;

    @SerializedName("user_delete_origin")
    private final String userDeleteOrigin;

    @SerializedName("commit")
    private final String commit;

    /**
     * The argument order must match the build call exactly. Every parameter is a String, so a
     * swapped pair would still compile and send values under the wrong keys.
     */
    private DeleteSurveyRequestDto(String cmd, String deviceId, String token, String adId,
                                  String userDeleteReason,
                                  String userDeleteDetail, String userDeleteDuration,
                                  String userDeleteOrigin, String commit) {
        this.cmd = cmd;
        this.deviceId = deviceId;
        this.token = token;
        this.adId = adId;
        this.userDeleteReason = userDeleteReason;
        this.userDeleteDetail = userDeleteDetail;
        this.userDeleteDuration = userDeleteDuration;
        this.userDeleteOrigin = userDeleteOrigin;
        this.commit = commit;
    }

    /**
     * Mutable collector for the nine values. A setter left uncalled leaves null, and Gson by
     * default omits null fields, so that key is simply absent from the JSON. Setters return this
     * for chaining, and build can be called again to get a fresh DTO from the current values.
     */
    public static class Builder {
        private String cmd;
        private String deviceId;
        private String token;
        private String commit;
        private String id;
        private String userDeleteReason;
        private String userDeleteDetail;
        private String userDeleteDuration;
        private String userDeleteOrigin;

        public DeleteSurveyRequestDto build() {
            return new DeleteSurveyRequestDto(cmd, deviceId, token, id, userDeleteReason,
                    userDeleteDetail, userDeleteDuration, userDeleteOrigin, commit);
        }

        public Builder setCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setCommit(String commit) {
            this.commit = commit;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setUserDeleteReason(String userDeleteReason) {
            this.userDeleteReason = userDeleteReason;
            return this;
        }

        public Builder setUserDeleteDetail(String userDeleteDetail) {
            this.userDeleteDetail = userDeleteDetail;
            return this;
        }

        public Builder setUserDeleteDuration(String userDeleteDuration) {
            this.userDeleteDuration = userDeleteDuration;
            return this;
        }

        public Builder setUserDeleteOrigin(String userDeleteOrigin) {
            this.userDeleteOrigin = userDeleteOrigin;
            return this;
        }
    }
}
