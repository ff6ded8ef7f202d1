package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is used to parse the json string related to Cayan payment
 */
public class ParserCayanPayment extends AbstractParser implements DatabaseTables {

    /**
     * constructor which take network response parameter
     *
     * @param clsResponse object of ClsNetworkResponse model
     */
    public ParserCayanPayment(ClsNetworkResponse clsResponse) {
        this.clsResponse = clsResponse;
    }

    /**
     * Parses the payment response and hands back the transport key and order number through
     * setObject.
     */
    @Override
    public ClsNetworkResponse parse() {
        try {
            JSONObject jsonObjResp = new JSONObject(clsResponse.getResult_String());

            boolean status = jsonObjResp.optBoolean("Status");
            String message = jsonObjResp.optString("Message");
            String Token = jsonObjResp.optString("Token");
            String TokenExpiredTime = jsonObjResp.optString("TokenExpiredTime");
            boolean IsPasswordChanged = jsonObjResp.optBoolean("IsPasswordChanged");
            boolean isTokenExpired = jsonObjResp.optBoolean("Expired");
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);

            // result holds the transport key and the order number. A failed answer needs no Data,
            // so its message is shown; a missing or null Data on success throws, and the catch
            // reports failure.
            JSONObject data = status ? jsonObjResp.getJSONObject("Data") : new JSONObject();
            // Index 0 is TransportKey and index 1 is OrderNumber; a missing key gives an empty
            // string.
            String[] result = {data.optString("TransportKey"), data.optString("OrderNumber")};
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(result);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);

        } catch (JSONException e) {
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
