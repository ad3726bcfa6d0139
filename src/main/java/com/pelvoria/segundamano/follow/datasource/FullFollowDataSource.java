/*
 * Joins the list and per-user contracts, adding invalidate for one owner id.
 */
package com.pelvoria.segundamano.follow.datasource;

public interface FullFollowDataSource extends FollowListDatasource, FollowUserDataSource {
    void invalidate(long userId);
}
