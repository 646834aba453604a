// Stand-in for QQ Open SDK's UiError: the error code, message and detail of a failed call.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int code, String message, String detail) {
        this.errorCode = code;
        this.errorMessage = message;
        this.errorDetail = detail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
