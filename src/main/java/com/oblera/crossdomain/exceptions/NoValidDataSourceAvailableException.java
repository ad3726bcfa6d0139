package com.oblera.crossdomain.exceptions;

/**
 * No data source of a repository answered a query with a value.
 */
public class NoValidDataSourceAvailableException extends Exception {
}
