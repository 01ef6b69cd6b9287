package unnamed;

import print.io.ActivitySideMenu;

/**
 * One call of the print api: delivers a cached answer without a request, else sends its
 * RequestHandle and hands the parsed answer to onSuccess on the main thread. A refused or
 * unreadable answer goes to onFailure, no answer at all to onError.
 */
public abstract class ApiRequest<T> {

    private static final TaggedLogger logger = new TaggedLogger(ApiRequest.class);

    private String name;
    private ActivitySideMenu menu;
    private RequestHandle handle;
    private ApiMethod method;
    private PrintCache.Entry<T> cachedValue;
    /** Whether the menu shows progress while this request runs alone (not in a batch). */
    private final boolean showProgress;
    /** The batch that waits for this request, set by ApiCallback.call. */
    ApiCallback callback;
    private volatile boolean cancelled;

    public ApiRequest() {
        this(true);
    }

    public ApiRequest(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMenu(ActivitySideMenu menu) {
        this.menu = menu;
    }

    public void setHandle(RequestHandle handle) {
        this.handle = handle;
    }

    public void setMethod(ApiMethod method) {
        this.method = method;
    }

    public void setCachedValue(PrintCache.Entry<T> cachedValue) {
        this.cachedValue = cachedValue;
    }

    public void execute() {
        // Executing again, as try-again does, undoes an earlier cancel.
        cancelled = false;
        // An entry whose value is null sends the request as if nothing were cached.
        final T cached = cachedValue == null ? null : cachedValue.get();
        if (cached != null) {
            logger.debug("Handler [" + name + "] answered from the cache.");
            // The cached answer is posted, not delivered at once, so the hooks always run after
            // execute returns and on the main thread, as with a network answer.
            PreferencesUtil.post(new Runnable() {
                @Override
                public void run() {
                    finish(cached, true);
                }
            });
            return;
        }
        // Inside a batch the batch shows the progress, so the request shows none itself.
        if (showsProgress()) {
            menu.showProgress();
        }
        handle.execute();
    }

    /**
     * The request's hooks are not called any more, until it is executed again.
     */
    public void cancel() {
        cancelled = true;
    }

    private boolean showsProgress() {
        return showProgress && callback == null && menu != null;
    }

    /**
     * Called by the RequestHandle on its worker thread; the answer is parsed there.
     */
    @SuppressWarnings("unchecked")
    void onResult(HttpUtils.HttpResult result) {
        // no status, or a timeout while reading: nothing was answered
        final boolean answered = result.statusCode != 0 && !result.timedOut;
        T value = null;
        // Several cases count as answered: a status without timeout but not valid, or a body that
        // does not parse. Both go to onFailure. No status or a timeout goes to onError.
        if (answered && result.valid) {
            try {
                value = new JsonMapper().fromJson(result.body, (Class<T>) method.getResponseClass());
            } catch (JsonException e) {
                logger.debugWithTrace("Handler [" + name + "] could not read the answer of " + method, e);
            }
        } else {
            logger.error("Handler [" + name + "] got no valid answer of " + method + ", status " + result.statusCode);
        }
        final T response = value;
        PreferencesUtil.post(new Runnable() {
            @Override
            public void run() {
                // Progress is hidden even for a cancelled request, because this runs before finish
                // checks the cancel.
                if (showsProgress()) {
                    menu.hideProgress();
                }
                // Only a parsed answer is cached. Failures leave the entry as it was.
                if (response != null && cachedValue != null) {
                    cachedValue.set(response);
                }
                finish(response, answered);
            }
        });
    }

    private void finish(T response, boolean answered) {
        if (cancelled) {
            return;
        }
        if (response != null) {
            onSuccess(response);
        } else if (answered) {
            onFailure();
        } else {
            onError();
        }
        if (callback != null) {
            // The batch learns only success or failure. A cached answer counts as success.
            callback.onRequestFinished(response != null);
        }
    }

    public abstract void onSuccess(T response);

    /**
     * The server refused the call or its answer could not be read.
     */
    public void onFailure() {
        handleError();
    }

    /**
     * The server did not answer.
     */
    public void onError() {
        handleError();
    }

    /**
     * True when the request shows its errors itself, so handleError only logs.
     */
    protected boolean isErrorHandled() {
        return false;
    }

    /**
     * Logs and, unless handled, offers the user to send the request again.
     */
    public void handleError() {
        logger.error("Handler [" + name + "] failed: " + method);
        // No dialog is shown while the activity is not in the foreground.
        if (isErrorHandled() || menu == null || !menu.isInForeground()) {
            return;
        }
        DialogFactory.showConnectionErrorDialog(menu, !menu.isOnline(), new TryAgainDialog.TryAgainListener() {
            @Override
            public void onTryAgain() {
                execute();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
