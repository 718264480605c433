/*
 * Exception that carries a numeric error code, an optional text code, a message override and
 * result text, and combines them in toString.
 */
package unnamed;

import android.text.TextUtils;

public class ErrorResponseException extends IoFailureException {
    private static final long serialVersionUID = 1;
    private String code;
    private int errorCode;
    private String message;
    private String result;

    public ErrorResponseException(int errorCode, String nestedMessage) {
        super(nestedMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Falls back to the numeric code as text, so errorCode 404 with no code set returns "404".
     */
    public String getCode() {
        String str = this.code;
        if (str == null) {
            return String.valueOf(this.errorCode);
        }
        return str;
    }

    public String getResult() {
        return this.result;
    }

    @Override
    public String getMessage() {
        if (!TextUtils.isEmpty(this.message)) {
            return this.message;
        }
        return super.getMessage();
    }

    @Override
    public String toString() {
        // For example, errorCode 500 built with "timeout" and no result gives "errorCode: 500,
        // msg: timeout, result: null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("errorCode: ");
        stringBuilder.append(getCode());
        stringBuilder.append(", msg: ");
        stringBuilder.append(getMessage());
        stringBuilder.append(", result: ");
        stringBuilder.append(this.result);
        return stringBuilder.toString();
    }

    public void setResult(String result) {
        this.result = result;
    }
}
