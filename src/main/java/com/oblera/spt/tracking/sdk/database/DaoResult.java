package com.oblera.spt.tracking.sdk.database;

/**
 * Wrapper for either the result of a database operation or the exception encountered when running it.
 *
 *
 * @param <T> the type of the value we return
 */
public class DaoResult<T> {

    private T value = null;
    private Exception exception;

    /**
     * Passing a null exception still produces a success, with a null value.
     */
    public DaoResult(final Exception exception) {
        this.exception = exception;
    }

    public DaoResult(final T value) {
        this.value = value;
    }

    /**
     * Success depends only on the exception, so a successful result may still hold a null value.
     */
    public boolean isSuccess() {
        return exception == null;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DaoResult{" +
                "success=" + isSuccess() +
                ", value=" + value +
                ", exception=" + exception +
                '}';
    }

    public Exception getException() {
        return exception;
    }
}
