package unnamed;

/**
 * A request whose menu shows its progress while it runs, unless told otherwise.
 */
public abstract class ApiCallback2<T> extends ApiRequest<T> {

    public ApiCallback2() {
        this(true);
    }

    public ApiCallback2(boolean showProgress) {
        this.showProgress = showProgress;
    }
}
