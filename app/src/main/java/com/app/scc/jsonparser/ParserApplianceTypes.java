/*
 * Fills the local appliance-type table from a server answer's ApplianceTypeList and reports the
 * answer on the response passed to the constructor. parse() saves the token and expiry first and
 * inserts one row per record only when Status is true and Data is non-null. It then sets success,
 * session flags, filtered message and paging, and drops the raw body. Malformed JSON or a missing
 * list makes the response fail with JSON_ERROR.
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

public class ParserApplianceTypes extends AbstractParser implements
		DatabaseTables {

	public ParserApplianceTypes(ClsNetworkResponse response) {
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
			// Saved before the status check, so even an unsuccessful answer overwrites the stored
			// token and its expiry.
			PreferenceData.setToken(Token);
			PreferenceData.setTokenExpiredTime(TokenExpiredTime);

			if (Status && !jsonObject.isNull("Data")) {
				JSONObject jsonObjectData = jsonObject.getJSONObject("Data");

				JSONArray jsonArrayRecords = jsonObjectData.getJSONArray("ApplianceTypeList");

				for (int i = 0; i < jsonArrayRecords.length(); i++) {
					JSONObject jsonObjectRecord = jsonArrayRecords.getJSONObject(i);

					ContentValues currentValues=new ContentValues();
					currentValues.put("ApplianceTypeId", jsonObjectRecord.optString("ApplianceTypeId"));
					currentValues.put("Name", jsonObjectRecord.optString("Name"));
					// IsActive is stored as a boolean, false when absent; ids, names and audit
					// fields stay text as optString gives them, "" for a missing key.
					currentValues.put("IsActive", jsonObjectRecord.optBoolean("IsActive"));
					currentValues.put("CreatedBy", jsonObjectRecord.optString("CreatedBy"));
					currentValues.put("CreatedDate", jsonObjectRecord.optString("CreatedDate"));
					currentValues.put("ModifiedBy", jsonObjectRecord.optString("ModifiedBy"));
					currentValues.put("ModifiedDate", jsonObjectRecord.optString("ModifiedDate"));

					currentValues.put("is_sync", true);

					// sync_date_millis is derived from this same sync_date string, so both columns
					// describe one instant; each record gets its own time.
					String currentSyncDate = Utility.getCurrentSyncDateTime();
					currentValues.put("sync_date", currentSyncDate);
					currentValues.put("sync_date_millis", Utility.getCurrentSyncMillis(currentSyncDate));

					// Each insert opens and closes the database on its own; earlier rows stay if a
					// later getJSONObject(i) throws and the response fails.
					QueryDatabase.getInstance().openDb();
					QueryDatabase.getInstance().insertToApplianceTypesTable(currentValues);
					QueryDatabase.getInstance().closeDb();
				}
			}

			//check for paging
			String NextPage = jsonObject.optString("NextPage");
			boolean HasNextPage = jsonObject.optBoolean("HasNextPage");

			networkResponse.setHasNextPage(HasNextPage);
			networkResponse.setNextPageNumber(NextPage);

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
