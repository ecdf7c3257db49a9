/*
 * Holds one process-wide OkHttpClient with 30-second connect and read timeouts. It is created
 * lazily with double-checked locking and shared by every HttpRequester call.
 */
package led.http;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import app.log.AppLogger;

public class OkHttpClientManager {

    private static OkHttpClientManager instance;
    private static final Object lock = new Object();

    private OkHttpClient client;

    private OkHttpClientManager () {
        // A default client is built first, so that if the builder step throws, the manager still
        // has a client, only without the timeouts.
        client = new OkHttpClient();
        try {
            client = client.newBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        } catch (Exception ex) {
            AppLogger.getInstance().errorWithThrowable("OkHttpClientManager", "failed to set timeout to ok http client", ex);
        }
    }

    public static OkHttpClientManager getInstance(){
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OkHttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient (){
        return client;
    }

}
