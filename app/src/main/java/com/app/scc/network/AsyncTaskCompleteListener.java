package com.app.scc.network;

/**
 * Receives the answers of a NetworkTask: doBackGround on the worker thread (parse and store),
 * then onTaskComplete on the main thread with what doBackGround returned.
 */
public interface AsyncTaskCompleteListener {

    ClsNetworkResponse doBackGround(ClsNetworkResponse clsNetworkResponse);

    void onTaskComplete(ClsNetworkResponse clsNetworkResponse);
}
