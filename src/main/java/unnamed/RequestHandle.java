package unnamed;

import org.apache.http.HttpEntity;

/**
 * One http call of a request: a GET of the url, or a POST of the entity when there is one.
 */
public class RequestHandle {

    private final String url;
    private final ApiRequest<?> callback;
    private final HttpEntity entity;

    public RequestHandle(String url, ApiRequest<?> callback) {
        this(url, callback, null);
    }

    public RequestHandle(String url, ApiRequest<?> callback, HttpEntity entity) {
        this.url = url;
        this.callback = callback;
        this.entity = entity;
    }

    /**
     * Sends on a worker thread and hands the result to the request there.
     */
    public void execute() {
        PreferencesUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A non-null entity always means POST. The result arrives on the worker thread, so
                // the request must switch threads itself before touching views.
                callback.onResult(entity == null ? HttpUtils.get(url) : HttpUtils.postJson(url, entity));
            }
        });
    }
}
