/*
 * Sends a form-encoded POST off the main thread and delivers the reply body to a Handler.
 * setHandle and setParams come before execute: doInBackground builds the form from the pairs,
 * writes it, and reads the whole reply as UTF-8. onPostExecute then wraps the body in a Message
 * whose Bundle holds it under "RESPONSE". An I/O failure yields an empty string, so the handler
 * receives a message either way; isConnected is a separate check a caller can make first.
 */
package cysanex.com.fullenglishgrammartest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * POSTs name/value pairs, form-encoded, to the url given to execute and hands the reply's body to
 * the handler as the Bundle string "RESPONSE", as Download does; an empty body when it fails.
 */
public class DownloadWebpageTask extends AsyncTask<String, Void, String> {
    private Handler handler;
    /**
     * Each entry is a pair, with index 0 the name and index 1 the value; a null value is sent as
     * empty. The list starts empty, so without setParams the POST body is empty.
     */
    private ArrayList<String[]> params = new ArrayList<String[]>();

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public void setParams(ArrayList<String[]> params) {
        this.params = params;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
        // No active network counts as offline, and so does a network that exists but is not
        // connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            StringBuilder form = new StringBuilder();
            for (String[] param : params) {
                // Adds '&' only between pairs, so two pairs give "a=1&b=2" with no leading or
                // trailing separator.
                if (form.length() > 0) {
                    form.append('&');
                }
                // Name and value are both percent-encoded as UTF-8, so a value "x y&z" is sent as
                // "x+y%26z" and cannot split the form.
                form.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
            }
            // Only the first url passed to execute is used.
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            is.close();
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 1024-byte reads still decodes correctly.
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e("POST", "ERROR : " + e);
            // Any IOException ends here, including the one getInputStream throws for an HTTP error
            // status; the empty string still reaches the handler.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // onPostExecute runs on the main thread and uses the handler unconditionally, so setHandle
        // must have been called before execute.
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("RESPONSE", response);
        msg.setData(b);
        handler.sendMessage(msg);
    }
}
