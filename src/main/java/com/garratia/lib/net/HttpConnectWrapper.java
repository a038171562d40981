/*
 * Sends POST requests to one stored URL. initURL keeps the address, and each httpPost or
 * httpMultiPost opens a fresh HttpURLConnection, writes the body and hands back the response
 * stream for the caller to read and close. The newest connection is kept in a volatile field, so
 * disconnect and getContentEncoding can reach it, also from another thread.
 */
package com.garratia.lib.net;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One POST over HttpURLConnection. Connection and timeout failures reach the caller unwrapped.
 */
public class HttpConnectWrapper {
    private static final int TIMEOUT = 20 * 1000;
    private static final String BOUNDARY = "----LibFormBoundary20140101";

    private String mUrl;
    private volatile HttpURLConnection mConnection;

    public HttpConnectWrapper(Context context) {
    }

    /**
     * Only keeps the address; a malformed one fails in httpPost.
     */
    public void initURL(String url) {
        mUrl = url;
    }

    /**
     * Posts body (none when null) with every entry of heads as a request header.
     */
    public InputStream httpPost(String body, Map<String, String> heads) throws IOException {
        HttpURLConnection conn = open(heads);
        OutputStream out = conn.getOutputStream();
        if (body != null) {
            out.write(body.getBytes("UTF-8"));
        }
        // Closing the request body before getInputStream completes the request; for an error reply
        // code, getInputStream throws an IOException.
        out.close();
        return conn.getInputStream();
    }

    /**
     * Posts a multipart/form-data body with one part per file. Part i is named
     * fileNames[min(i, fileNames.length - 1)]; body, when given, goes first as part "body".
     */
    public InputStream httpMultiPost(String body, Map<String, String> heads, File[] files, String[] fileNames) throws IOException {
        HttpURLConnection conn = open(heads);
        // Set after the caller's headers, so it replaces any Content-Type given in heads.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        if (body != null) {
            // Each part is "--" plus the boundary, its headers, a blank line, the data and a CRLF;
            // the closing delimiter adds "--" after the boundary.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"body\"\r\n\r\n").getBytes("UTF-8"));
            out.write(body.getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        // files may be null, which sends only the body part, if any, and the closing delimiter.
        for (int i = 0; files != null && i < files.length; i++) {
            // Three files with fileNames {"a", "b"} are sent as parts a, b and b. fileNames needs
            // at least one entry whenever a file is sent.
            String name = fileNames[Math.min(i, fileNames.length - 1)];
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                    + files[i].getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(files[i]);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The file stream is closed even when writing to the connection fails.
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        out.close();
        return conn.getInputStream();
    }

    /**
     * The Content-Encoding of the last reply, or null.
     */
    public String getContentEncoding() {
        HttpURLConnection conn = mConnection;
        // Reads the newest connection opened by either post method; it is null before the first
        // post.
        return conn == null ? null : conn.getContentEncoding();
    }

    /**
     * Safe to call at any time and more than once.
     */
    public void disconnect() {
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private HttpURLConnection open(Map<String, String> heads) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        // Stored at once, so disconnect and getContentEncoding reach this connection from now on.
        mConnection = conn;
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // The method and the output flag must be set before anything is written, because a
        // connection that has connected cannot change them.
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        if (heads != null) {
            for (Map.Entry<String, String> head : heads.entrySet()) {
                conn.setRequestProperty(head.getKey(), head.getValue());
            }
        }
        return conn;
    }
}
