/*
 * Encodes params into one form string. For "POST" it writes that string as the body; for any other
 * method it appends it to the URL. It then reads the whole reply as UTF-8 text and parses it as a
 * JSON object. An IO or parse failure is logged and becomes an empty JSONObject, so callers must
 * check for missing keys rather than catch exceptions.
 */
package co.torledor.bckomik.utils;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends params to a script and reads its JSON reply: "GET" sends them as a query string, "POST" as a
 * form body. A failed request or a reply that is not a JSON object gives an empty object.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair param : params) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection;
            // Only the exact string "POST" sends a body; "post" or any other value is sent as a
            // query string.
            if (method.equals("POST")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            } else {
                // The "?" is added even when there are no params.
                connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            }
            StringBuilder reply = new StringBuilder();
            // For an error status such as 500, getInputStream throws IOException, which lands in
            // the catch below.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with newlines, which the JSON parser skips as whitespace.
                    reply.append(line).append('\n');
                }
            }
            return new JSONObject(reply.toString());
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e);
            return new JSONObject();
        }
    }
}
