/*
 * Reads a parts response and builds two in-memory lists of ClsTechDocParts instead of writing to
 * the database: one from Data.CommonPartList and one from Data.CommonPartSimilarModelList. Both
 * lists are handed back on the ClsNetworkResponse given to the constructor, through setObject and
 * setObjectSameData. The same response also carries the status, token-expiry and password-change
 * flags and the filtered message.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.model.ClsTechDocParts;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserTechDoc extends AbstractParser implements DatabaseTables {

    public ParserTechDoc(ClsNetworkResponse response) {
        clsResponse = response;
    }

    @Override
    public ClsNetworkResponse parse() {
        String message;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(clsResponse.getResult_String());
            boolean status = jsonObject.optBoolean("Status");
            message = jsonObject.optString("Message");
            String token = jsonObject.optString("Token");
            String tokenExpireTime = jsonObject.optString("TokenExpiredTime");
            boolean isPasswordChanged = jsonObject.optBoolean("IsPasswordChanged");
            boolean isExpired = jsonObject.optBoolean("Expired");
            // Both lists are created before the status check, so a false Status or a null Data
            // still returns two empty lists rather than null.
            ArrayList<ClsTechDocParts> list = new ArrayList<>();
            ArrayList<ClsTechDocParts> listForSameModel = new ArrayList<>();
            if (status && !jsonObject.isNull("Data")) {
                JSONObject jsonInnerObject = jsonObject.getJSONObject("Data");
                JSONArray array = jsonInnerObject.getJSONArray("CommonPartList");
                // Both arrays are fetched before either loop runs. If either key is missing,
                // getJSONArray throws, no parts are kept and the token below is not saved.
                JSONArray similarModelArray = jsonInnerObject.getJSONArray("CommonPartSimilarModelList");
                // Here the token is saved only when Status is true and Data holds both arrays.
                PreferenceData.setToken(token);
                PreferenceData.setTokenExpiredTime(tokenExpireTime);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObjectList = array.getJSONObject(i);
                    ClsTechDocParts docParts = new ClsTechDocParts();
                    // Description is stored as the part's comment. Quantity stays text, so 2
                    // becomes "2".
                    docParts.setPartNo(jsonObjectList.optString("PartNumber"));
                    docParts.setComment(jsonObjectList.optString("Description"));
                    docParts.setQty(jsonObjectList.optString("Quantity"));
                    docParts.setModelNumber(jsonObjectList.optString("ModelNumber"));
                    list.add(docParts);
                }
                // Same field mapping as the loop above; only the target list differs.
                for (int i = 0; i < similarModelArray.length(); i++) {
                    JSONObject jsonObjectList = similarModelArray.getJSONObject(i);
                    ClsTechDocParts docParts = new ClsTechDocParts();
                    docParts.setPartNo(jsonObjectList.optString("PartNumber"));
                    docParts.setComment(jsonObjectList.optString("Description"));
                    docParts.setQty(jsonObjectList.optString("Quantity"));
                    docParts.setModelNumber(jsonObjectList.optString("ModelNumber"));
                    listForSameModel.add(docParts);
                }
            }
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isExpired);
            clsResponse.setIsPasswordChanged(isPasswordChanged);
            clsResponse.setObject(list);
            clsResponse.setObjectSameData(listForSameModel);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);

        } catch (JSONException e) {
            // On this path the response keeps whatever object and raw string it already held,
            // because the setters above are skipped.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;

    }
}
