/*
 * Downloads the text of a URL and checks whether the device has a connected network. Both methods
 * are static and can be called without an instance. getJSONString opens an HTTP connection, reads
 * the whole body into memory and always disconnects. isNetworkAvailable asks the system
 * connectivity service about every known network.
 */
package com.dorlalio.tvlanka.json;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {

    Context context;
    public JsonUtils(Context context) {
        this.context = context;
    }

    /**
     * Returns the body only when the status is HTTP 200. Any other status, a malformed URL or an
     * I/O exception returns null, with exceptions printed to the stack trace, so callers must
     * check for null.
     */
    public static String getJSONString(String urlString) {
        String body = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int nRead;

                // Reads one byte per call until read returns -1 at end of stream, so the whole
                // response ends up in the in-memory buffer.
                while ((nRead = in.read()) != -1) {
                    byteBuffer.write(nRead);
                }

                // The bytes are decoded with the platform's default charset.
                body = new String(byteBuffer.toByteArray());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs whether the read succeeded or threw, so the connection is released in every
            // case.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return body;
    }

    /**
     * On Lollipop and later it walks getAllNetworks, and on older versions getAllNetworkInfo. It
     * returns true at the first network whose state is CONNECTED, and false when none is connected
     * or the list is empty.
     */
    public static boolean isNetworkAvailable(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network net : cm.getAllNetworks()) {
                NetworkInfo networkInfo = cm.getNetworkInfo(net);
                if (networkInfo != null && networkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                    return true;
            }
        }
        else {
            // Only the older branch guards against a null ConnectivityManager and a null info
            // array.
            if (cm != null) {
                NetworkInfo[]  netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (NetworkInfo ni : netInfo) {
                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                            Log.d("Network", "NETWORKNAME: " + ni.getTypeName());
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


}
