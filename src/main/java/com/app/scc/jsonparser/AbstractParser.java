package com.app.scc.jsonparser;

import com.app.scc.network.ClsNetworkResponse;

/**
 * Subclasses set clsResponse in their constructor, and parse() returns that same object, updated.
 */
public abstract class AbstractParser {

    public ClsNetworkResponse clsResponse;
    public static final String JSON_ERROR = "Response not well formed, please try again";

    public AbstractParser() {
        super();
    }

    public abstract ClsNetworkResponse parse();

}
