package com.app.scc.cache;

import android.content.Context;
import android.net.Uri;

import com.app.scc.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps downloaded attachments and documents in the app's cache folder, one file per URL, named
 * from the URL's last path segment.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = context.getCacheDir();
    }

    /**
     * The cache file of the URL, whether it is downloaded yet or not; null for an empty URL.
     */
    public static File getFileFromUrl(String url) {
        if (!Utility.isNotEmpty(url)) return null;
        String name = Uri.parse(url.trim()).getLastPathSegment();
        if (!Utility.isNotEmpty(name)) return null;
        return new File(cacheDir, name);
    }

    /**
     * Fetches the URL into its cache file; true when it is there.
     */
    public static boolean downloadDocument(String url) {
        File file = getFileFromUrl(url);
        if (file == null) return false;
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Utility.getServerUrl(url.trim())).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            return part.renameTo(file);
        } catch (IOException e) {
            Utility.log(TAG, "Download failed: " + e);
            return false;
        } finally {
            part.delete();
            if (connection != null) connection.disconnect();
        }
    }
}
