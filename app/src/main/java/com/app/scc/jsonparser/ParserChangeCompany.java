package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;

/**
 * Reads the answer to a change of default company: status, token and message only.
 */
public class ParserChangeCompany extends AbstractParser implements DatabaseTables {

    public ParserChangeCompany(ClsNetworkResponse response) {
        clsResponse = response;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseAnswer();
    }
}
