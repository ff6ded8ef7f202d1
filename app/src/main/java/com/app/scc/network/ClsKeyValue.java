package com.app.scc.network;

/**
 * A key and its value: a request parameter, or an item of a CustomSpinner list, which shows the
 * value.
 */
public class ClsKeyValue {

    private final String key;
    private final String value;

    public ClsKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
