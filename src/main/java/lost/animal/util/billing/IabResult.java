package lost.animal.util.billing;

/**
 * The outcome of a billing request: its response code and a text saying what happened.
 */
public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = "response " + response;
        } else {
            mMessage = message + " (response: " + response + ")";
        }
    }

    public String getMessage() {
        return mMessage;
    }
}
