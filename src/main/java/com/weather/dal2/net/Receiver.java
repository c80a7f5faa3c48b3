package com.weather.dal2.net;

/**
 * Gets the result of an asynchronous request, with the caller's own data passed back.
 */
public interface Receiver<T, U> {

    void onCompletion(T result, U userData);

    void onError(Throwable throwable, U userData);
}
