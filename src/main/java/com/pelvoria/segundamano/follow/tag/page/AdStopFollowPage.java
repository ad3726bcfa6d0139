/*
 * Sends a fixed end-follow event label to Xiti.trackEvent on the ad detail page.
 */
package com.pelvoria.segundamano.follow.tag.page;

import com.pelvoria.segundamano.tracking.Xiti;

public class AdStopFollowPage implements FollowPage {
    @Override
    public void trackFollowAction() {
        Xiti.trackEvent("Detalle::followers::::end_follow");
    }
}
