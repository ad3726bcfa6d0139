package com.pelvoria.segundamano.adContact.models;

/**
 * A reply to an ad from the contact form: the sender's name, email and phone and the message.
 * "1" as commit sends it for real.
 */
public class AdContact {

    private final String name;
    private final String body;
    private final String email;
    private final String phone;
    private final String commit;

    public AdContact(String name, String body, String email, String phone, String commit) {
        this.name = name;
        this.body = body;
        this.email = email;
        this.phone = phone;
        this.commit = commit;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCommit() {
        return commit;
    }
}
