package com.oblera.crossdomain.sources;

/**
 * What a data source answers: the value and whether it still counts as fresh. A stale answer is
 * kept only until a later source of the same repository gives a fresh one.
 */
public interface DataSourceDTO {

    boolean isFresh();
}
