/*
 * One-method interface that passes a response string back to the code waiting for it.
 */
package com.app.scc.interfaces;

public interface CallBack {

    void onCall(String response);
}
