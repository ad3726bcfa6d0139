/*
 * Defines an Answers custom event named "Attachment" whose status attribute is set through a
 * setter that returns the event for chaining.
 */
package com.pelvoria.segundamano.tagging;

import com.crashlytics.android.answers.CustomEvent;

public class AttachmentEvent extends CustomEvent {

    public AttachmentEvent() {
        super("Attachment");
    }

    public CustomEvent setStatus(String status) {
        putCustomAttribute("status", status);
        return this;
    }
}
