/*
 * Download exception carrying an API error code plus optional custom code text, an override
 * message and a result string. toString combines them. It uses the custom text in place of the
 * numeric code when set, and the override message in place of the constructor message when that
 * override is non-empty.
 */
package exception;

import android.text.TextUtils;

public class ApiException extends DownloadException {
    private static final long serialVersionUID = 1;
    private String customMessage;
    private int errorCode;
    private String message;
    private String result;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getCodeString() {
        // A null check only, so any custom text, even an empty string, replaces the number; with
        // no custom text, error code 404 yields "404".
        return this.customMessage == null ? String.valueOf(this.errorCode) : this.customMessage;
    }

    public String getResult() {
        return this.result;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCustomMessage(String customMessage) {
        this.customMessage = customMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        // An unset or empty override falls back to the constructor message; for example, after
        // setMessage("") the original text is still returned.
        if (this.message == null || TextUtils.isEmpty(this.message)) {
            return super.getMessage();
        }
        return this.message;
    }

    @Override
    public String toString() {
        return "errorCode: " + getCodeString() + ", msg: " + getMessage() + ", result: " + this.result;
    }
}
