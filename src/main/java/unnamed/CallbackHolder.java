package unnamed;

/**
 * Hands the answer of the no-connection dialog back to the screen that showed it.
 */
public class CallbackHolder {

    public interface BooleanCallback {
        void onResult(Boolean result);
    }

    private final BooleanCallback callback;

    public CallbackHolder(BooleanCallback callback) {
        this.callback = callback;
    }

    public void dispatch(boolean result) {
        callback.onResult(result);
    }
}
