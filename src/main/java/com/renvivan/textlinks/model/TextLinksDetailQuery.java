/*
 * Query for the detail view: fixes the view name to DETAIL and passes the rest to the base query.
 */
package com.renvivan.textlinks.model;

import java.util.Map;

public class TextLinksDetailQuery extends TextLinksQuery {

    static final String VIEW = "DETAIL";

    public TextLinksDetailQuery(String site, Integer deviceWidth,
                                Map<String, ?> queryParams) {
        super(site, VIEW, deviceWidth, queryParams);
    }
}
