/*
 * API exception that also stores a result string at construction, through setResult.
 */
package exception;

public class ApiResultException extends ApiException {
    private static final long serialVersionUID = 1;

    public ApiResultException(int errorCode, String message, String result) {
        super(errorCode, message);
        setResult(result);
    }
}
