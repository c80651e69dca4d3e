/*
 * A one-method callback that hands over a value of type T.
 */
package com.raldenor.txsdk.utils;

public interface RaldeNorCallBackListener<T> {
    void onCallback(T data);
}
