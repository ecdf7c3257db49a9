/*
 * Async result callback; in this code onFailure receives null for responses and false for
 * downloads.
 */
package led.http;

public interface ResponseCallback<T>  {
    void onSuccess (T response);
    void onFailure (T response);
}
