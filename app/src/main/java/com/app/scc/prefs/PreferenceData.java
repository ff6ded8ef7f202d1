package com.app.scc.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session and settings kept in SharedPreferences: the signed-in user, the current company,
 * the web API token, and the server setting. MyApplication gives it the context.
 */
public class PreferenceData {

    private static final String PREF_NAME = "scc_prefs";
    private static final String USER_ID = "UserId";
    private static final String COMPANY_ID = "CompanyId";
    private static final String TOKEN = "Token";
    private static final String TOKEN_EXPIRED_TIME = "TokenExpiredTime";
    private static final String MAIL_COUNT = "MailCount";
    private static final String THEME_COLOR = "ThemeColor";
    private static final String SERVER = "Server";
    private static final String DEFAULT_THEME_COLOR = "#1565C0";

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return preferences.getString(key, "");
    }

    private static void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static String getUserId() {
        return get(USER_ID);
    }

    public static void setUserId(String userId) {
        set(USER_ID, userId);
    }

    public static String getCompanyId() {
        return get(COMPANY_ID);
    }

    public static void setCompanyId(String companyId) {
        set(COMPANY_ID, companyId);
    }

    public static String getToken() {
        return get(TOKEN);
    }

    public static void setToken(String token) {
        set(TOKEN, token);
    }

    public static void setTokenExpiredTime(String tokenExpiredTime) {
        set(TOKEN_EXPIRED_TIME, tokenExpiredTime);
    }

    public static void setMailCount(String mailCount) {
        set(MAIL_COUNT, mailCount);
    }

    public static String getThemeColor() {
        return preferences.getString(THEME_COLOR, DEFAULT_THEME_COLOR);
    }

    /**
     * The server that every request goes to in place of the URL's scheme and host, for example
     * "http://127.0.0.1:8080". Empty (the default) sends URLs as written.
     */
    public static String getServer() {
        return get(SERVER);
    }

    public static void setServer(String server) {
        set(SERVER, server);
    }

    /**
     * Drops the signed-in user, company and token.
     */
    public static void clearSession() {
        preferences.edit().remove(USER_ID).remove(COMPANY_ID).remove(TOKEN).remove(TOKEN_EXPIRED_TIME).apply();
    }
}
