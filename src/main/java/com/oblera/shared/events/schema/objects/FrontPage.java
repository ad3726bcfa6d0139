/*
 * A Page with no extra fields, built by passing its arguments unchanged to Page.
 */
package com.oblera.shared.events.schema.objects;

/**
 * Represents a front page.
 */
public class FrontPage extends Page {

    public FrontPage(String clientId, String vertical, String articleId) {
        super(clientId, vertical, articleId);
    }
}
