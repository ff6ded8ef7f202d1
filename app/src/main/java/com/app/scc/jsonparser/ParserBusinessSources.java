/*
 * Stores a server answer's BusinessSourceList in the local business-source table and reports the
 * outcome on the response passed in. parse() saves the token and expiry and inserts one row per
 * record only when Status is true and Data is non-null. It then copies success, the token-expired
 * and password-changed flags and the filtered message onto the response, with object and raw body
 * set to null. A body that is not JSON, or a Data without the list, ends in success false with
 * JSON_ERROR.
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

public class ParserBusinessSources extends AbstractParser implements
		DatabaseTables {

	public ParserBusinessSources(ClsNetworkResponse response) {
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
			PreferenceData.setToken(Token);
			PreferenceData.setTokenExpiredTime(TokenExpiredTime);

			// An absent Status counts as false, so such an answer stores nothing but still sets
			// its message and flags.
			if (Status && !jsonObject.isNull("Data")) {
				JSONObject jsonObjectData = jsonObject.getJSONObject("Data");

				JSONArray jsonArrayRecords = jsonObjectData.getJSONArray("BusinessSourceList");

				for (int i = 0; i < jsonArrayRecords.length(); i++) {
					JSONObject jsonObjectRecord = jsonArrayRecords.getJSONObject(i);

					ContentValues currentValues=new ContentValues();
					currentValues.put("BusinessSourceId", jsonObjectRecord.optString("BusinessSourceId"));
					currentValues.put("Description", jsonObjectRecord.optString("Description"));
					currentValues.put("Name", jsonObjectRecord.optString("Name"));
					// IsActive is kept as a boolean; Description and Name are text, "" when
					// missing.
					currentValues.put("IsActive", jsonObjectRecord.optBoolean("IsActive"));
					currentValues.put("CreatedBy", jsonObjectRecord.optString("CreatedBy"));
					currentValues.put("CreatedDate", jsonObjectRecord.optString("CreatedDate"));
					currentValues.put("ModifiedBy", jsonObjectRecord.optString("ModifiedBy"));
					currentValues.put("ModifiedDate", jsonObjectRecord.optString("ModifiedDate"));


					currentValues.put("is_sync", true);

					// sync_date_millis is computed from this same sync_date string, and is_sync is
					// set true on each row written here.
					String currentSyncDate = Utility.getCurrentSyncDateTime();
					currentValues.put("sync_date", currentSyncDate);
					currentValues.put("sync_date_millis", Utility.getCurrentSyncMillis(currentSyncDate));

					// One open and close per record; a failure on a later record leaves the
					// earlier ones in the table.
					QueryDatabase.getInstance().openDb();
					QueryDatabase.getInstance().insertToBusinessSourcesTable(currentValues);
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
