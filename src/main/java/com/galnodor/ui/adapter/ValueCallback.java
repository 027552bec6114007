/*
 * Generic single-method callback that receives one value of type T.
 */
package com.galnodor.ui.adapter;

public interface ValueCallback<T> {
    void onValue(T t);
}
