/*
 * Carries one web API answer from NetworkTask through a parser to the listener. NetworkTask sets
 * the request code, raw body and success flag; the parser then fills in the message, flags,
 * objects and paging, and the listener reads them on the main thread.
 */
package com.app.scc.network;

/**
 * One answer of the web API as it travels from NetworkTask through a parser to the listener: the
 * request code it was sent with, the raw body, and what the parser made of it.
 */
public class ClsNetworkResponse {

    /**
     * Copied by NetworkTask from the second execute argument, so the listener can tell which
     * request this answers.
     */
    private int requestCode;
    /**
     * Raw body; NetworkTask sets an empty string when the server sent no readable stream.
     */
    private String result_String;
    /**
     * NetworkTask sets true once a body was read, even for an HTTP error status, so it means the
     * exchange completed, not that the API call succeeded.
     */
    private boolean success;
    private boolean tokenExpired;
    private boolean isPasswordChanged;
    /**
     * On a failed connection NetworkTask puts its own retry message here.
     */
    private String dispMessage;
    private Object object;
    private Object objectSameData;
    /**
     * Set by AbstractListParser only when its list is paged; otherwise it keeps its default of
     * false.
     */
    private boolean hasNextPage;
    /**
     * The NextPage text as given; empty when the answer lacks it, and null if no paged parser ran.
     */
    private String nextPageNumber;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getResult_String() {
        return result_String;
    }

    public void setResult_String(String result_String) {
        this.result_String = result_String;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isTokenExpired() {
        return tokenExpired;
    }

    public void setTokenExpired(boolean tokenExpired) {
        this.tokenExpired = tokenExpired;
    }

    public void setIsPasswordChanged(boolean isPasswordChanged) {
        this.isPasswordChanged = isPasswordChanged;
    }

    public String getDispMessage() {
        return dispMessage;
    }

    public void setDispMessage(String dispMessage) {
        this.dispMessage = dispMessage;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObjectSameData() {
        return objectSameData;
    }

    public void setObjectSameData(Object objectSameData) {
        this.objectSameData = objectSameData;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public String getNextPageNumber() {
        return nextPageNumber;
    }

    public void setNextPageNumber(String nextPageNumber) {
        this.nextPageNumber = nextPageNumber;
    }
}
