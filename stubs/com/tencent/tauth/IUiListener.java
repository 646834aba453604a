// Stand-in for QQ Open SDK's IUiListener: the result of a QQ sign-in, user-info or share call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
