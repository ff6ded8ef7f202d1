/*
 * Copies a server answer's BrandList into the local brands table and reports the answer on the
 * response given to the constructor. parse() saves the token and expiry and inserts one row per
 * brand when Status is true and Data is present. It then sets success, session flags and the
 * filtered message and clears both the object and the raw body; no paging is read here. Malformed
 * JSON or a missing BrandList fails the response with JSON_ERROR.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserBrands extends AbstractParser implements
		DatabaseTables {

	public ParserBrands(ClsNetworkResponse response) {
		super();
		clsResponse = response;
	}

	@Override
	public ClsNetworkResponse parse() {
		ClsNetworkResponse networkResponse = clsResponse;
		try {
			JSONObject jsonObject = new JSONObject(networkResponse.getResult_String());
			boolean Status = jsonObject.optBoolean("Status");
			String StatusMessage = jsonObject.optString("Message");
			String Token = jsonObject.optString("Token");
			String TokenExpiredTime = jsonObject.optString("TokenExpiredTime");
			boolean IsPasswordChanged = jsonObject.optBoolean("IsPasswordChanged");
			boolean IsTokenExpired = jsonObject.optBoolean("Expired");
			// Stored before the status check, so a failed answer still replaces the token, with ""
			// when the key is missing.
			PreferenceData.setToken(Token);
			PreferenceData.setTokenExpiredTime(TokenExpiredTime);

			if (Status && !jsonObject.isNull("Data")) {
				JSONObject jsonObjectData = jsonObject.getJSONObject("Data");

				JSONArray jsonArrayRecords = jsonObjectData.getJSONArray("BrandList");

				for (int i = 0; i < jsonArrayRecords.length(); i++) {
					JSONObject jsonObjectRecord = jsonArrayRecords.getJSONObject(i);

					ContentValues currentValues=new ContentValues();
					currentValues.put("BrandId", jsonObjectRecord.optString("BrandId"));
					currentValues.put("Name", jsonObjectRecord.optString("Name"));
					// IsActive becomes a boolean column, false if absent; the other fields are
					// optString text.
					currentValues.put("IsActive", jsonObjectRecord.optBoolean("IsActive"));
					currentValues.put("CreatedBy", jsonObjectRecord.optString("CreatedBy"));
					currentValues.put("CreatedDate", jsonObjectRecord.optString("CreatedDate"));
					currentValues.put("ModifiedBy", jsonObjectRecord.optString("ModifiedBy"));
					currentValues.put("ModifiedDate", jsonObjectRecord.optString("ModifiedDate"));

					currentValues.put("is_sync", true);

					String currentSyncDate = Utility.getCurrentSyncDateTime();
					currentValues.put("sync_date", currentSyncDate);
					currentValues.put("sync_date_millis", Utility.getCurrentSyncMillis(currentSyncDate));

					// The database is opened and closed per brand; rows inserted before a later
					// read error stay in the table, while the response reports failure.
					QueryDatabase.getInstance().openDb();
					QueryDatabase.getInstance().insertToBrandsTable(currentValues);
					QueryDatabase.getInstance().closeDb();
				}
			}

			networkResponse.setSuccess(Status);
			networkResponse.setTokenExpired(IsTokenExpired);
			networkResponse.setIsPasswordChanged(IsPasswordChanged);

			networkResponse.setObject(null);
			networkResponse.setDispMessage(Utility.filter(StatusMessage));
			networkResponse.setResult_String(null);
		} catch (JSONException e) {
			e.printStackTrace();
			networkResponse.setSuccess(false);
			networkResponse.setDispMessage(JSON_ERROR);
		}
		return networkResponse;
	}
}
