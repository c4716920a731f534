// Stand-in for the QQ SDK (com.tencent.tauth): the members the share engine calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
