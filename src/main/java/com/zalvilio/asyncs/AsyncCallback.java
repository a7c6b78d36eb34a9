package com.zalvilio.asyncs;

/**
 * Gets the result of AsyncTasker's work on the main thread, handed in by its caller.
 */
public interface AsyncCallback {
    void callback(Object result);
}
