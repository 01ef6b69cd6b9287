package unnamed;

import java.util.ArrayList;
import java.util.List;

import print.io.ActivitySideMenu;

/**
 * A batch of requests: execute sends them all, with the menu's progress shown, and onCompleted
 * follows once every one of them has succeeded; the first failure calls onFailed instead. A
 * request added while the batch runs is sent at once and waited for too.
 */
public class ApiCallback {

    private final ActivitySideMenu menu;
    private final List<ApiRequest<?>> requests = new ArrayList<ApiRequest<?>>();
    private int pending;
    private boolean running;
    private boolean finished;

    public ApiCallback(ActivitySideMenu menu) {
        this.menu = menu;
    }

    public void call(ApiRequest<?> request) {
        boolean sendNow;
        synchronized (this) {
            request.callback = this;
            requests.add(request);
            // A request added before execute waits for execute. One added after the batch ended is
            // kept but never sent.
            sendNow = running && !finished;
            if (sendNow) {
                // The request is counted before it is sent, so its finish can never take the count
                // to zero early.
                pending++;
            }
        }
        if (sendNow) {
            request.execute();
        }
    }

    public void execute() {
        List<ApiRequest<?>> batch;
        synchronized (this) {
            running = true;
            // Every request is counted before any is sent, so the batch cannot end while some
            // requests are still unsent.
            pending = requests.size();
            batch = new ArrayList<ApiRequest<?>>(requests);
        }
        menu.showProgress();
        for (ApiRequest<?> request : batch) {
            request.execute();
        }
        // With no requests, no finish would ever end the batch, so success is posted to run after
        // execute returns.
        if (batch.isEmpty()) {
            PreferencesUtil.post(new Runnable() {
                @Override
                public void run() {
                    end(true);
                }
            });
        }
    }

    /**
     * Stops the batch quietly: neither the requests' hooks nor the batch's are called afterwards.
     */
    public void cancel() {
        List<ApiRequest<?>> batch;
        synchronized (this) {
            // Cancelling twice, or after the end, does nothing.
            if (finished) {
                return;
            }
            finished = true;
            batch = new ArrayList<ApiRequest<?>>(requests);
        }
        for (ApiRequest<?> request : batch) {
            request.cancel();
        }
        if (running) {
            menu.hideProgress();
        }
    }

    /**
     * Called on the main thread after each request's own hook.
     */
    void onRequestFinished(boolean success) {
        boolean last;
        synchronized (this) {
            last = --pending == 0;
        }
        // The first failure ends the batch at once. Later finishes reach end, find it finished and
        // return.
        if (!success || last) {
            end(success);
        }
    }

    private void end(boolean success) {
        synchronized (this) {
            // The batch ends at most once, so onCompleted or onFailed is never called twice.
            if (finished) {
                return;
            }
            finished = true;
        }
        menu.hideProgress();
        if (success) {
            onCompleted();
        } else {
            onFailed();
        }
    }

    public void onCompleted() {
    }

    public void onFailed() {
    }
}
