/*
 * Two tracking hooks, one for the user's own list and one for another user's list; Null does
 * nothing for either.
 */
package com.pelvoria.segundamano.follow.tag.list;

public interface FollowListTagging {
    void trackMyList();

    void trackOtherList();

    class Null implements FollowListTagging {

        @Override
        public void trackMyList() {

        }

        @Override
        public void trackOtherList() {

        }
    }
}
