/*
 * Exception that carries an IabResult. Every constructor funnels into the (result, cause) one,
 * which takes the exception message from the result and keeps the result for getResult.
 */
package lost.animal.util.billing;

public class IabException extends Exception {
	IabResult mResult;
	
	public IabException(IabResult result) {
		this(result, null);
	}
	
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	
	public IabException(IabResult result, Exception cause) {
		super(result.getMessage(), cause);
        mResult = result;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
