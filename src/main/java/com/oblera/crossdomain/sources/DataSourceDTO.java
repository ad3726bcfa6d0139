package com.oblera.crossdomain.sources;

/**
 * A value read from a data source. A value that is not fresh may still be handed out when no later
 * source has a fresh one.
 */
public interface DataSourceDTO {

    boolean isFresh();
}
