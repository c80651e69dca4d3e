// Stand-in for the outside sign-in and billing SDK's listener (not rebuilt): only what ShenqiProxy uses.
package com.sqsdk.union.open.game;

public interface SQUnionSDKListener {
    void onInitSuccess();

    void onInitFailed(String msg);

    void onLoginSuccess(String token);

    void onLoginFailed(String msg);

    void onSwitchAccount(String uid);

    void onLogout();

    void onLogoutFailed(String errorMsg);

    void onExitSuccess();

    void onExitFailed();

    void onPaySuccess(String productId);

    void onPayFailed(String msg);

    void onPayCancel();

    void onOtherResult(int code, String msg, Object data);
}
