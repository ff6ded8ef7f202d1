/*
 * Writes a server answer's CallPadEquipmentList into the local call-pad-equipment table, each row
 * holding four ids copied as text. It reports the answer on the response given to the constructor.
 * parse() saves the token and expiry and inserts rows only when Status is true and Data is
 * present. It then sets success, session flags and the filtered message and nulls the object and
 * raw body. Malformed JSON or a missing list fails with JSON_ERROR.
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

public class ParserCallPadEquipments extends AbstractParser implements
		DatabaseTables {

	public ParserCallPadEquipments(ClsNetworkResponse response) {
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
			// Saved before Status is checked, so an unsuccessful answer still overwrites the
			// stored token and expiry.
			PreferenceData.setToken(Token);
			PreferenceData.setTokenExpiredTime(TokenExpiredTime);

			if (Status && !jsonObject.isNull("Data")) {
				JSONObject jsonObjectData = jsonObject.getJSONObject("Data");

				JSONArray jsonArrayRecords = jsonObjectData.getJSONArray("CallPadEquipmentList");

				for (int i = 0; i < jsonArrayRecords.length(); i++) {
					JSONObject jsonObjectRecord = jsonArrayRecords.getJSONObject(i);

					ContentValues currentValues=new ContentValues();
					// All four ids go in as optString text, so a numeric id 7 becomes "7" and a
					// missing one "".
					currentValues.put("CallPadEquipmentId", jsonObjectRecord.optString("CallPadEquipmentId"));
					currentValues.put("CallPadId", jsonObjectRecord.optString("CallPadId"));
					currentValues.put("JobId", jsonObjectRecord.optString("JobId"));
					currentValues.put("CustomerEquipmentId", jsonObjectRecord.optString("CustomerEquipmentId"));

					currentValues.put("is_sync", true);

					String currentSyncDate = Utility.getCurrentSyncDateTime();
					currentValues.put("sync_date", currentSyncDate);
					currentValues.put("sync_date_millis", Utility.getCurrentSyncMillis(currentSyncDate));

					// Each row has its own database open and close; rows already inserted remain
					// if a later record throws and the response is marked failed.
					QueryDatabase.getInstance().openDb();
					QueryDatabase.getInstance().insertToCallPadEquipmentsTable(currentValues);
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
