// Stand-in for QQ Open SDK's UiError. The field names are the shrunk ones the callers read:
// a = error code, b = error message, c = error detail.
package com.tencent.tauth;

public class UiError {
    public int a;
    public String b;
    public String c;

    public UiError(int code, String message, String detail) {
        this.a = code;
        this.b = message;
        this.c = detail;
    }

    @Override
    public String toString() {
        return "errorCode: " + a + ", errorMsg: " + b + ", errorDetail: " + c;
    }
}
