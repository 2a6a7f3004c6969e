/*
 * Sends a form-encoded HTTP request with the given name/value pairs and returns the response body
 * as a string for callers to parse as JSON. GET appends the pairs as a UTF-8 query string and POST
 * sends them as a form body; any other method string skips both branches and returns null. The
 * body and stream are kept in static fields, so every instance shares them and each call
 * overwrites the last.
 */
package com.example.nxtmal_deliveryboy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public class JSONParser {
    static InputStream inputStream = null;
    static String json = "";

    public String makeHttpRequest(String url, String method, List<? extends NameValuePair> params) {
        // The setting api.base (a system property) sends every request to that host, keeping the path.
        String base = System.getProperty("api.base");
        if (base != null) url = base + java.net.URI.create(url).getRawPath();
        // A request that fails returns null, never the answer to an earlier request.
        json = null;
        try {
            if (method == "POST") {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                StringBuffer jsonBuffer = new StringBuffer();
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
                // getContentLength gives -1 when the length is unknown, for instance for a chunked
                // reply; in that case the body is not read and null is returned.
                int contentLength = (int) httpEntity.getContentLength();
                // The body is read 512 bytes at a time, and each chunk is turned into text with
                // the platform's default charset.
                byte[] buffer = new byte[512];
                if (contentLength >= 0) {

                    try {
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            jsonBuffer.append(new String(buffer, 0, len));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    json = jsonBuffer.toString();
                }
            } else if (method == "GET") {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                String paramString = URLEncodedUtils.format(params, "utf-8");
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        // Each line gets a newline appended, so the result ends with one;
                        // JSONObject ignores that trailing whitespace.
                        sb.append(line + "\n");
                    }
                    inputStream.close();
                    json = sb.toString();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
}
