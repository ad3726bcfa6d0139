/*
 * Sends a fixed start-follow event label to Xiti.trackEvent on the ad detail page.
 */
package com.pelvoria.segundamano.follow.tag.page;

import com.pelvoria.segundamano.tracking.Xiti;

public class AdStartFollowPage implements FollowPage{
    @Override
    public void trackFollowAction() {
        Xiti.trackEvent("Detalle::followers::::start_follow");
    }
}
