/*
 * Immutable carrier for one push notification's message text, sender name, recipient id and a
 * counter, built through the nested Builder. The Builder starts every text field as an empty
 * string and the counter at zero, so fields that are never set stay empty rather than null.
 * isCompleted reports whether all three text fields are non-empty.
 */
package com.oblera.domain.messaging.notifications;

import com.oblera.crossdomain.StringUtils;

public class MessagingNotification {

    private final String message;
    private final String fromUserName;
    private final String toUserId;
    private final long counter;

    /**
     * Package-private, so code outside this package gets instances only through builder().
     */
    MessagingNotification(String message, String fromUserName, String toUserId, long counter) {
        this.message = message;
        this.fromUserName = fromUserName;
        this.toUserId = toUserId;
        this.counter = counter;
    }

    public boolean isCompleted(){
        // The counter is not checked, so a notification with counter 0 can still count as
        // complete.
        return !StringUtils.isEmpty(message) && !StringUtils.isEmpty(fromUserName) && !StringUtils.isEmpty(toUserId);

    }

    public long getCounter(){
        return counter;
    }

    public String getMessage() {
        return message;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private String message;
        private String fromUserName;
        private String toUserId;
        private long counter;

        /**
         * With these defaults, build() without any setter gives a notification whose isCompleted
         * is false and whose counter is 0.
         */
        public Builder() {
            message = "";
            fromUserName = "";
            toUserId = "";
            counter = 0L;
        }

        public Builder withMessage(String message){
            this.message = message;
            return this;
        }

        public Builder withFromUserName(String userName){
            fromUserName = userName;
            return this;
        }

        /**
         * Sets the recipient id field that getToUserId returns.
         */
        public Builder withToUserName(String userName){
            toUserId = userName;
            return this;
        }

        public Builder withCounter(long counter){
            this.counter = counter;
            return this;
        }

        public MessagingNotification build(){
            return new MessagingNotification(message, fromUserName, toUserId, counter);
        }
    }
}
