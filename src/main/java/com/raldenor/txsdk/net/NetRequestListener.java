package com.raldenor.txsdk.net;

public interface NetRequestListener {
    // code: the HTTP status, or -1 when the request failed (reason then holds the error)
    void OnCallBack(int code, String reason);
}
