/*
 * Runs one POST to the web API on an AsyncTask. The caller sets the listener and parameters, then
 * calls execute with the url and request code. The worker thread sends the form body with the
 * stored token, reads the whole answer, and passes it to the listener's doBackGround for parsing;
 * AsyncTask then hands the result to onTaskComplete on the main thread.
 */
package com.app.scc.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Posts one request to the web API: the parameters form-encoded, the stored token in the Token
 * header. The listener's doBackGround gets the answer on the worker thread, its onTaskComplete on
 * the main thread.
 */
public class NetworkTask extends AsyncTask<String, Void, ClsNetworkResponse> {

    private static final String TAG = "NetworkTask";
    private final Context context;
    private boolean isMultipart;
    private AsyncTaskCompleteListener mCallback;
    /**
     * Starts empty, so a task run without setListParams posts an empty body.
     */
    private ArrayList<ClsKeyValue> listParams = new ArrayList<>();

    public NetworkTask(Context context) {
        this.context = context;
    }

    public void setIsMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
    }

    public void setmCallback(AsyncTaskCompleteListener mCallback) {
        this.mCallback = mCallback;
    }

    public void setListParams(ArrayList<ClsKeyValue> listParams) {
        this.listParams = listParams;
    }

    /**
     * Sends the request; the request code comes back in the response, and showProgress shows the
     * progress dialog when the context is an Activity.
     */
    public void execute(String url, String requestCode, boolean showProgress) {
        // A progress dialog needs an Activity, so other contexts run without one.
        if (showProgress && context instanceof Activity) {
            ProgressDialogUtility.showProgressDialog((Activity) context);
        }
        // AsyncTask's varargs execute: the url lands in params[0] and the request code in
        // params[1] of doInBackground.
        execute(url, requestCode);
    }

    @Override
    protected ClsNetworkResponse doInBackground(String... params) {
        ClsNetworkResponse response = new ClsNetworkResponse();
        response.setRequestCode(Utility.getInt(params[1]));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Utility.getServerUrl(params[0])).openConnection();
            // 30 s to connect and 60 s to read; a timeout throws an IOException and ends in the
            // catch below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Token", PreferenceData.getToken());
            // Encoded as UTF-8 to match the charset in the Content-Type header.
            byte[] body = getFormBody().getBytes(StandardCharsets.UTF_8);
            // Closing the output stream finishes the request before the response code is asked
            // for.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Status 400 and above is read from the error stream, so the server's error body still
            // reaches the parser; that stream can be null, which gives an empty body.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.setResult_String(in == null ? "" : read(in));
            response.setSuccess(true);
        } catch (IOException e) {
            Utility.log(TAG, "Request failed: " + e);
            response.setSuccess(false);
            response.setDispMessage("Unable to connect to server, please try again");
        } finally {
            if (connection != null) connection.disconnect();
        }
        // Runs even after a failure, so the parser sees success false and the message set in the
        // catch.
        if (mCallback != null) {
            // The listener may return a different response object, and that one is what
            // onPostExecute receives.
            response = mCallback.doBackGround(response);
        }
        return response;
    }

    @Override
    protected void onPostExecute(ClsNetworkResponse response) {
        if (mCallback != null) {
            mCallback.onTaskComplete(response);
        }
    }

    /**
     * Builds key=value pairs joined by '&' in list order, for example UserId=7&CompanyId=3;
     * URLEncoder turns a space into '+' and escapes '&' and '='.
     */
    private String getFormBody() throws IOException {
        StringBuilder builder = new StringBuilder();
        for (ClsKeyValue param : listParams) {
            if (builder.length() > 0) builder.append('&');
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(Utility.filter(param.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    /**
     * Collects all bytes before decoding, so a UTF-8 character split across two 8192-byte reads is
     * still decoded correctly; the stream is closed when it returns.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
