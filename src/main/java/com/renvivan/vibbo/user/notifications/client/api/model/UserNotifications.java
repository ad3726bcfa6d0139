/*
 * Gson model for the notification settings reply, adding to the shared response base class one
 * nested settings object read from the "data" key.
 */
package com.renvivan.vibbo.user.notifications.client.api.model;

import com.google.gson.annotations.SerializedName;
import com.renvivan.vibbo.user.auth.client.api.BlocketResponse;

public class UserNotifications extends BlocketResponse {

    @SerializedName("data")
    private UserNotificationsData data;

    public UserNotificationsData getData() {
        return data;
    }

    public void setData(UserNotificationsData data) {
        this.data = data;
    }
}
