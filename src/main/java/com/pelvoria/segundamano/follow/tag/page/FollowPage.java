/*
 * A single hook that records a follow action from a page.
 */
package com.pelvoria.segundamano.follow.tag.page;

public interface FollowPage {
    void trackFollowAction();
}
