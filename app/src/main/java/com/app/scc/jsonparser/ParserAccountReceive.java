/*
 * Turns a server answer holding an account-receive list into rows of the local account-receive
 * table, then reports the answer's status, session flags, message and paging on the response it
 * was built with. The constructor keeps that response in the inherited clsResponse. parse() reads
 * its raw body, saves the token, inserts each record when Status is true and Data is present, and
 * clears the raw body. A body that is not well-formed JSON, or a Data without an
 * AccountReceiveList array, ends with success false and JSON_ERROR.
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

public class ParserAccountReceive extends AbstractParser implements
		DatabaseTables {

	public ParserAccountReceive(ClsNetworkResponse response) {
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

			// The token and its expiry are saved before Status is looked at, so a failed answer,
			// or one that throws later, still replaces the stored token, with "" when the key is
			// absent.
			PreferenceData.setToken(Token);
			PreferenceData.setTokenExpiredTime(TokenExpiredTime);


			// A missing Status reads as false through optBoolean, so nothing is stored; a Data of
			// JSON null is skipped too, while a Data that is not an object throws and ends in
			// JSON_ERROR.
			if (Status && !jsonObject.isNull("Data")) {
				JSONObject jsonObjectData = jsonObject.getJSONObject("Data");

				JSONArray jsonArrayRecords = jsonObjectData.getJSONArray("AccountReceiveList");

				for (int i = 0; i < jsonArrayRecords.length(); i++) {
					JSONObject jsonObjectRecord = jsonArrayRecords.getJSONObject(i);

					ContentValues accountReceiveValues=new ContentValues();
					accountReceiveValues.put("AccountReceiveId", jsonObjectRecord.optString("AccountReceiveId"));
					accountReceiveValues.put("JobId", jsonObjectRecord.optString("JobId"));
					accountReceiveValues.put("InvoiceId", jsonObjectRecord.optString("InvoiceId"));
					accountReceiveValues.put("BillingName", jsonObjectRecord.optString("BillingName"));
					accountReceiveValues.put("PaidDate", jsonObjectRecord.optString("PaidDate"));
					accountReceiveValues.put("CreatedBy", jsonObjectRecord.optString("CreatedBy"));
					accountReceiveValues.put("CreatedDate", jsonObjectRecord.optString("CreatedDate"));
					accountReceiveValues.put("ModifiedBy", jsonObjectRecord.optString("ModifiedBy"));
					accountReceiveValues.put("ModifiedDate", jsonObjectRecord.optString("ModifiedDate"));
					accountReceiveValues.put("Comment", jsonObjectRecord.optString("Comment"));
					accountReceiveValues.put("SnoozeTime", jsonObjectRecord.optString("SnoozeTime"));
					// IsSnooze goes in as a boolean; every other field is copied as optString
					// text, so a missing key becomes "" rather than null.
					accountReceiveValues.put("IsSnooze", jsonObjectRecord.optBoolean("IsSnooze"));
					accountReceiveValues.put("POSCustomerId", jsonObjectRecord.optString("POSCustomerId"));
					accountReceiveValues.put("is_sync", true);

					String currentSyncDate = Utility.getCurrentSyncDateTime();
					accountReceiveValues.put("sync_date", currentSyncDate);
					accountReceiveValues.put("sync_date_millis", Utility.getCurrentSyncMillis(currentSyncDate));

					// The database is opened and closed around each single insert; rows inserted
					// before a later record fails to read stay stored even though the response
					// then reports failure.
					QueryDatabase.getInstance().openDb();
					QueryDatabase.getInstance().insertToAccountReceiveTable(accountReceiveValues);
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
