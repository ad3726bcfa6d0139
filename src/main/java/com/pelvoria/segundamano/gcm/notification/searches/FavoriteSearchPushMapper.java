/*
 * Turns the raw push data map into a FavoriteSearchNotificationModel. It returns null unless there
 * is a "payload" entry whose JSON has a "favorite_search" key.
 */
package com.pelvoria.segundamano.gcm.notification.searches;

import com.pelvoria.segundamano.json.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class FavoriteSearchPushMapper {
    public FavoriteSearchNotificationModel parseFavoriteSearch(Map<String, String> messageData) {
        if (messageData.containsKey("payload")) {
            JSONObject json = new JSONObject(messageData.get("payload"));
            if (json.has("favorite_search")) {
                // The title, body and picture entries may be absent from the map, which gives null
                // fields.
                String userId = messageData.get("user_id");
                String title = messageData.get("title");
                String body = messageData.get("body");
                String picture = messageData.get("picture");
                FavoriteSearchPayloadNotificationModel favorite_search = new FavoriteSearchPayloadNotificationModel();
                try {
                    // The favorite_search value is turned back into text with String.valueOf and
                    // parsed by Gson. If Gson throws, the empty model created above is kept, with
                    // all its fields null.
                    favorite_search = new Gson().fromJson(String.valueOf(json.get("favorite_search")),
                            FavoriteSearchPayloadNotificationModel.class);
                }catch (IllegalStateException | JsonSyntaxException exception) {
                    // A malformed payload keeps the empty model
                }
                return new FavoriteSearchNotificationModel(userId, picture, title, body, favorite_search);
            }
        }


        return null;
    }
}
