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
    static InputStream ip_strm = null;
    static String jsn_return = "";

    public String makeHttpRequest(String url, String method, List<? extends NameValuePair> prm) {
        // The setting api.base (a system property) sends every request to that host, keeping the path.
        String base = System.getProperty("api.base");
        if (base != null) url = base + java.net.URI.create(url).getRawPath();
        // A request that fails returns null, never the answer to an earlier request.
        jsn_return = null;
        try {
            if (method == "POST") {
                DefaultHttpClient httpCok = new DefaultHttpClient();
                HttpPost httpPO = new HttpPost(url);
                httpPO.setEntity(new UrlEncodedFormEntity(prm));
                HttpResponse httpResponse = httpCok.execute(httpPO);
                StringBuffer jsnbuff = new StringBuffer();
                HttpEntity httpEntity = httpResponse.getEntity();
                ip_strm = httpEntity.getContent();
                int i = (int) httpEntity.getContentLength();
                byte[] buffer = new byte[512];
                if (i >= 0) {

                    try {
                        int len;
                        while ((len = ip_strm.read(buffer)) != -1) {
                            jsnbuff.append(new String(buffer, 0, len));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        ip_strm.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    jsn_return = jsnbuff.toString();
                }
            } else if (method == "GET") {
                DefaultHttpClient httpCok = new DefaultHttpClient();
                String pqs = URLEncodedUtils.format(prm, "utf-8");
                url += "?" + pqs;
                HttpGet httpGET = new HttpGet(url);
                HttpResponse httpResponse = httpCok.execute(httpGET);
                HttpEntity httpEntity = httpResponse.getEntity();
                ip_strm = httpEntity.getContent();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ip_strm, "utf-8"), 8);
                    StringBuilder svb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        svb.append(line + "\n");
                    }
                    ip_strm.close();
                    jsn_return = svb.toString();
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
        return jsn_return;
    }
}
