package led.http;

import b.ab;

import java.util.concurrent.TimeUnit;

import app.log.AppLogger;

/**
 * One shared client, so every request shares its settings and connections.
 */
public class OkHttpClientManager {

    private static OkHttpClientManager instance;
    private static final Object lock = new Object();

    private ab client;

    private OkHttpClientManager () {
        client = new ab();
        try {
            // Two 30-second timeouts; on failure the default client built above is kept.
            client = client.x()
                    .a(30, TimeUnit.SECONDS)
                    .b(30, TimeUnit.SECONDS)
                    .a();
        } catch (Exception ex) {
            AppLogger.getInstance().errorWithThrowable("OkHttpClientManager", "failed to set timeout to ok http client", ex);
        }
    }

    /**
     * Double-checked lazy creation; the field is not volatile.
     */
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

    public ab getClient (){
        return client;
    }

}
