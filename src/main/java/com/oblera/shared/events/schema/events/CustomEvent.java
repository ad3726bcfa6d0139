package com.oblera.shared.events.schema.events;

import com.oblera.shared.events.schema.objects.Provider;
import com.oblera.shared.events.schema.objects.Tracker;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;

@SuppressFBWarnings(value = {"UUF_UNUSED_PUBLIC_OR_PROTECTED_FIELD", "URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD"})
public class CustomEvent extends BaseBehaviorEvent {
    public String subtype;
    public HashMap<String, String> custom;
    public Tracker tracker;

    /**
     * @param subtype     - the name of the event (will be prefixed with "custom:")
     * @param provider for the event
     */
    public CustomEvent(String subtype, Provider provider) {
        // The @type is fixed, and the caller's name only goes into subtype.
        super("CustomEvent", provider);
        this.schema = "http://schema.oblera.com/events/custom-event.json/78.json";
        // "share" becomes "custom:share", and a null subtype becomes "custom:null".
        this.subtype = "custom:" + subtype;
    }
}
