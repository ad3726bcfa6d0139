/*
 * Facade that creates one text-links web view per loader, exposes it for adding to a layout and
 * forwards queries to it.
 */
package com.renvivan.textlinks;

import android.content.Context;
import android.view.View;

import com.renvivan.textlinks.model.TextLinksQuery;

public class TextLinksLoader {

    private final TextLinksWebView textLinksView;

    public TextLinksLoader(Context context) {
        textLinksView = new TextLinksWebView(context);
    }

    public View getTextLinksView() {
        return textLinksView;
    }

    public void load(TextLinksQuery textLinksQuery) {
        textLinksView.load(textLinksQuery);
    }
}
