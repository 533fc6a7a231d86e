/*
 * Receives either a parsed result or an exception with a numeric error code.
 */
package app.weather.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);
    void onError(Exception error, int errorCode);
}
