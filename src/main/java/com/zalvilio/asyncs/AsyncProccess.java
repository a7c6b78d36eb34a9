package com.zalvilio.asyncs;

/**
 * The work that AsyncTasker runs in the background, handed in by its caller.
 */
public interface AsyncProccess {
    Object proccess();

    void cancel();
}
