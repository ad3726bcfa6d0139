/*
 * A followed user as Gson maps it: id, name and picture are fixed at construction, while
 * following, notifications and timestamp can change afterwards. The memory cache sets the
 * timestamp whenever it stores the user. Two FollowedDto instances are equal when their ids match,
 * and hashCode uses only the id.
 */
package com.pelvoria.segundamano.follow.dto;

import com.google.gson.annotations.SerializedName;

public class FollowedDto {
    @SerializedName("id")
    private final Long id;
    @SerializedName("name")
    private final String name;
    @SerializedName("profile_pic")
    private final String profilePic;
    @SerializedName("following")
    private boolean following;
    @SerializedName("notifications")
    private FollowedNotificationsDto notifications;
    private long timestamp;

    public FollowedDto(long id, String name, String profilePic) {
        this(id, name, profilePic, "particular");
    }

    public FollowedDto(long id, String name, String profilePic, String type) {
        this.id = id;
        this.name = name;
        this.profilePic = profilePic;
        // Instances built here start with new-ad notifications off, so getNotifications is
        // non-null until setNotifications changes it.
        this.notifications = new FollowedNotificationsDto(false);
    }

    public void setFollowing(boolean follow) {
        this.following = follow;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FollowedNotificationsDto getNotifications() {
        return notifications;
    }

    public void setNotifications(FollowedNotificationsDto notifications) {
        this.notifications = notifications;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {

        if (o == null) return false;

        if (o instanceof FollowedDto) {
            return ((FollowedDto) o).getId() == this.getId();
        }

        return o.hashCode() == this.getId();
    }

    public boolean isFollowing() {
        return following;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the id, so id 5 hashes to 5; equal ids always give equal
        // hashes.
        return id.intValue();
    }
}
