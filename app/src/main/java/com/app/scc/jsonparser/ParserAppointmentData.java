/*
 * Splits a technician schedule list from a server answer into two local tables: records with a job
 * id above zero become appointment rows, and the rest become technician job-route rows. parse()
 * first saves the token, its expiry and the mail count. It then walks
 * TechnicianScheduleAppointmentList only when Status is true and Data is non-null, inserting each
 * row with its own database open and close. Unlike the other parsers here, it leaves the Data
 * object on the response as its object, while still clearing the raw body. Bad JSON or a missing
 * list fails the response with JSON_ERROR.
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

public class ParserAppointmentData extends AbstractParser implements
		DatabaseTables {

	public ParserAppointmentData(ClsNetworkResponse response) {
		super();
		clsResponse = response;
	}

	@Override
	public ClsNetworkResponse parse() {
		ClsNetworkResponse networkResponse = clsResponse;
		try {
			JSONObject jsonObject = new JSONObject(
					networkResponse.getResult_String());
			boolean Status = jsonObject.optBoolean("Status");
			String StatusMessage = jsonObject.optString("Message");
			String Token = jsonObject.optString("Token");
			String TokenExpiredTime = jsonObject.optString("TokenExpiredTime");
			boolean IsPasswordChanged = jsonObject.optBoolean("IsPasswordChanged");
			boolean IsTokenExpired = jsonObject.optBoolean("Expired");
			PreferenceData.setToken(Token);
			PreferenceData.setTokenExpiredTime(TokenExpiredTime);
			// MailCount is stored as text whatever the status, "" when the key is missing.
			String MailCount = jsonObject.optString("MailCount");
			Utility.log("TAG", "MailCount from Appointment  :: " + MailCount);
			PreferenceData.setMailCount(MailCount);
			// Stays null unless Status is true and Data is present, and that null is what
			// setObject hands back in those cases.
			JSONObject jsonObjectData = null;
			if (Status && !jsonObject.isNull("Data")) {
				jsonObjectData = jsonObject.getJSONObject("Data");

				JSONArray jsonArrayRecords = jsonObjectData
						.getJSONArray("TechnicianScheduleAppointmentList");

				for (int i = 0; i < jsonArrayRecords.length(); i++) {
					JSONObject jsonObjectRecord = jsonArrayRecords.getJSONObject(i);

					// optString turns a numeric JobId such as 125 into "125", so the parse below
					// works whether the server sends a number or a string.
					String jobId = jsonObjectRecord.optString("JobId");
					// A JobId that is not a whole number, such as "12.5" or "abc", throws
					// NumberFormatException, caught below, so that record is skipped and the loop
					// carries on with the next.
					try {
						// records with a positive job id are appointments, the rest are job routes
						if(Utility.isNotEmpty(jobId) && Integer.parseInt(jobId)>0) {
							// For example JobId "125" passes and is written here, while "0" or
							// "-3" go to the route branch; a JobId that Utility.isNotEmpty rejects
							// also goes there without being parsed.
							ContentValues currentValues = new ContentValues();
							currentValues.put("JobAppointmentId", jsonObjectRecord.optString("JobAppointmentId"));
							currentValues.put("JobAppointmentRefNo", jsonObjectRecord.optString("JobAppointmentRefNo"));
							// The record's Status is read twice: here as an int for JobStatus, 0
							// when missing or not numeric, and below as text for the Status
							// column.
							currentValues.put("JobStatus", jsonObjectRecord.optInt("Status"));
							currentValues.put("CallPadId", jsonObjectRecord.optString("CallPadId"));
							currentValues.put("JobId", jobId);
							currentValues.put("AppointmentDate", jsonObjectRecord.optString("AppointmentDate"));
							currentValues.put("ApptTimeframe", jsonObjectRecord.optString("ApptTimeframe"));
							currentValues.put("TimeframeId", jsonObjectRecord.optString("TimeframeId"));
							currentValues.put("ApptTimeframeRequest", jsonObjectRecord.optString("ApptTimeframeRequest"));
							currentValues.put("TimeframeRequestId", jsonObjectRecord.optString("TimeframeRequestId"));
							currentValues.put("TechnicianId", jsonObjectRecord.optString("TechnicianId"));
							currentValues.put("IsQuasiAppointment", jsonObjectRecord.optBoolean("IsQuasiAppointment"));
							currentValues.put("JobCount", jsonObjectRecord.optString("JobCount"));
							currentValues.put("Notes", jsonObjectRecord.optString("Notes"));
							currentValues.put("IsActive", jsonObjectRecord.optBoolean("IsActive"));
							currentValues.put("IsConfirm", jsonObjectRecord.optBoolean("IsConfirm"));
							currentValues.put("CreatedBy", jsonObjectRecord.optString("CreatedBy"));
							currentValues.put("CreatedDate", jsonObjectRecord.optString("CreatedDate"));
							currentValues.put("ModifiedBy", jsonObjectRecord.optString("ModifiedBy"));
							currentValues.put("ModifiedDate", jsonObjectRecord.optString("ModifiedDate"));
							currentValues.put("RouteType", jsonObjectRecord.optString("RouteType"));
							// DisplayOrder is an int in appointment rows but text in route rows.
							currentValues.put("DisplayOrder", jsonObjectRecord.optInt("DisplayOrder"));
							currentValues.put("ReportHour", jsonObjectRecord.optString("ReportHour"));
							currentValues.put("ReportDescription", jsonObjectRecord.optString("ReportDescription"));
							currentValues.put("JobStartTime", jsonObjectRecord.optString("JobStartTime"));
							currentValues.put("JobEndTime", jsonObjectRecord.optString("JobEndTime"));
							currentValues.put("Status", jsonObjectRecord.optString("Status"));

							currentValues.put("is_sync", true);
							// Both is_sync and is_sync2 are set true on rows written from the
							// answer, in this branch and the route branch alike.
							currentValues.put("is_sync2", true);

							String currentSyncDate = Utility.getCurrentSyncDateTime();
							currentValues.put("sync_date", currentSyncDate);
							currentValues.put("sync_date_millis", Utility.getCurrentSyncMillis(currentSyncDate));

							QueryDatabase.getInstance().openDb();
							QueryDatabase.getInstance().insertToAppointmentTable(currentValues);
							QueryDatabase.getInstance().closeDb();
						}
						else{
							ContentValues currentValues=new ContentValues();
							currentValues.put("TechnicianJobRouteId", jsonObjectRecord.optString("TechnicianJobRouteId"));
							currentValues.put("TechnicianId", jsonObjectRecord.optString("TechnicianId"));
							currentValues.put("JobCount", jsonObjectRecord.optString("JobCount"));
							currentValues.put("CustomerName", jsonObjectRecord.optString("CustomerName"));
							// Route rows take some fields under other names: FullAddress goes into
							// CityState and AppointmentDate into FromDate.
							currentValues.put("CityState", jsonObjectRecord.optString("FullAddress"));
							currentValues.put("ApptTimeframeRequest", jsonObjectRecord.optString("ApptTimeframeRequest"));
							currentValues.put("ApptTimeframe", jsonObjectRecord.optString("ApptTimeframe"));
							currentValues.put("IsMultipleDays", jsonObjectRecord.optBoolean("IsMultipleDays"));
							currentValues.put("FromDate", jsonObjectRecord.optString("AppointmentDate"));
							currentValues.put("ToDate", jsonObjectRecord.optString("ToDate"));
							currentValues.put("RouteType", jsonObjectRecord.optString("RouteType"));
							currentValues.put("DisplayOrder", jsonObjectRecord.optString("DisplayOrder"));
							// IsActive is copied as text here, not as a boolean as in the
							// appointment branch.
							currentValues.put("IsActive", jsonObjectRecord.optString("IsActive"));
							currentValues.put("CreatedBy", jsonObjectRecord.optString("CreatedBy"));
							currentValues.put("CreatedDate", jsonObjectRecord.optString("CreatedDate"));
							currentValues.put("ModifiedBy", jsonObjectRecord.optString("ModifiedBy"));
							currentValues.put("ModifiedDate", jsonObjectRecord.optString("ModifiedDate"));

							currentValues.put("is_sync", true);
							currentValues.put("is_sync2", true);

							String currentSyncDate = Utility.getCurrentSyncDateTime();
							currentValues.put("sync_date", currentSyncDate);
							currentValues.put("sync_date_millis", Utility.getCurrentSyncMillis(currentSyncDate));

							QueryDatabase.getInstance().openDb();
							QueryDatabase.getInstance().insertToTechnicianJobRoutesTable(currentValues);
							QueryDatabase.getInstance().closeDb();
						}
					}catch (NumberFormatException e){
						e.printStackTrace();
					}
				}
			}

			networkResponse.setSuccess(Status);
			networkResponse.setTokenExpired(IsTokenExpired);
			networkResponse.setIsPasswordChanged(IsPasswordChanged);

			// Null when nothing was stored; otherwise the whole Data object, list included, for
			// the caller to read.
			networkResponse.setObject(jsonObjectData);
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
