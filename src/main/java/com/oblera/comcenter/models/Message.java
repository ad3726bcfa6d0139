/*
 * Gson model of one message in a conversation. Instances can also be built locally through
 * Builder. Equality and hashing use uri alone, so a message from the server equals a locally built
 * one with the same uri. hasSendError is not set anywhere in this class.
 */
package com.oblera.comcenter.models;

import com.google.gson.annotations.SerializedName;

public class Message {
    @SerializedName("date")
    public String date;

    @SerializedName("fromName")
    public String fromName;

    @SerializedName("toName")
    public String toName;

    @SerializedName("subject")
    public String subject;

    @SerializedName("text")
    public String text;

    @SerializedName("direction")
    public String direction;

    @SerializedName("uri")
    public String uri;

    /**
     * The JSON key seen is stored in the field read.
     */
    @SerializedName("seen")
    public boolean read;

    /**
     * Has no SerializedName, so Gson matches it by field name. It starts false when the key is
     * absent.
     */
    public boolean hasSendError = false;

    public Message() {
    }

    /**
     * Parameters run text, direction, date, read, fromName, toName, subject, uri, which differs
     * from the field order. Builder.build passes them in this order.
     */
    public Message(String text, String direction, String date, boolean read, String fromName, String toName, String subject, String uri) {
        this.date = date;
        this.fromName = fromName;
        this.toName = toName;
        this.subject = subject;
        this.text = text;
        this.direction = direction;
        this.uri = uri;
        this.read = read;
    }

    /**
     * Messages are equal when their uri values are equal. An object of another class is caught as
     * a ClassCastException and yields false.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;

        try {
            Message thatObject = Message.class.cast(o);
            isEquals = uri.equals(thatObject.uri);
        } catch (ClassCastException e) {

        }

        return isEquals;
    }

    /**
     * Requires uri to be non-null. A Builder leaves uri null unless uri() was called.
     */
    @Override
    public int hashCode() {
        return this.uri.hashCode();
    }

    /**
     * Fluent builder in which each setter returns this so calls can be chained. Unset strings stay
     * null.
     */
    public static class Builder {
        private String date;
        private String fromName;
        private String toName;
        private String subject;
        private String text;
        private String direction;
        private String uri;
        /**
         * Defaults to true, unlike a Message from the no-argument constructor, where read starts
         * false.
         */
        private boolean read = true;

        public Builder date(String date) {
            this.date = date;
            return this;
        }

        public Builder fromName(String fromName) {
            this.fromName = fromName;
            return this;
        }

        public Builder toName(String toName) {
            this.toName = toName;
            return this;
        }

        public Builder subject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder direction(String direction) {
            this.direction = direction;
            return this;
        }

        public Builder uri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder read(boolean read) {
            this.read = read;
            return this;
        }

        public Message build() {
            return new Message(text, direction, date, read, fromName, toName, subject, uri);
        }
    }
}
