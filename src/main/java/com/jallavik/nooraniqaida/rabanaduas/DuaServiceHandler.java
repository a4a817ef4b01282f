/*
 * Sends HTTP GET or POST requests with the Apache HttpClient and returns the response body as a
 * string. Failures come back as strings containing "!Error!" rather than as exceptions. The
 * two-argument makeServiceCall first checks connectivity, then delegates with no parameters; the
 * three-argument form skips that check. The last body is also kept in a static field shared by all
 * instances.
 */
package com.jallavik.nooraniqaida.rabanaduas;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

public class DuaServiceHandler {

    static String response = null;
    public final static int GET = 1;
    public final static int POST = 2;
    private Context mContext;

    public DuaServiceHandler(Context c) {
        mContext = c;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when there is an active network and it is connected.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    /**
     * Offline, this returns the error text without attempting a request.
     */
    public String makeServiceCall(String url, int method) {

        if (isOnline()) {
            return this.makeServiceCall(url, method, null);

        } else {
            return "Network Connection !Error!";
        }
    }


    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            // http client
            AbstractHttpClient httpClient = new DefaultHttpClient();
            HttpUriRequest httpRequest = null;
            HttpResponse httpResponse = null;
            HttpParams httpparam = httpClient.getParams();
            // Sets 15 seconds to connect and 15 seconds between reads; running out of read time
            // raises the SocketTimeoutException handled below.
            HttpConnectionParams.setConnectionTimeout(httpparam, 15000);
            HttpConnectionParams.setSoTimeout(httpparam, 15000);


            // Checking http request method type
            if ((method == POST)) {
                HttpPost httpPost = new HttpPost(url);
                httpRequest = httpPost;

                // adding post parms
                if (params != null) {
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                }
                httpResponse = httpClient.execute(httpRequest);

            } else if (method == GET) {
                // appending params to url
                if (params != null) {
                    String paramString = URLEncodedUtils.format(
                            params, "utf-8");
                    // Parameters are form-encoded, e.g. name "a b" gives "?name=a+b".
                    url += "?" + paramString;
                }
                HttpGet httpGet = new HttpGet(url);
                httpRequest = httpGet;

                httpResponse = httpClient.execute(httpRequest);

            }

            // Reads the whole body into memory as one string.
            response = EntityUtils.toString(httpResponse.getEntity());


            System.out.println("Response==" + response);

            return response;

        } catch (UnsupportedEncodingException e) {
            return "unsuporrtedEncoding !Error! " + e.toString();
        } catch (ClientProtocolException e) {
            return "ClientProtocol !Error! " + e.toString();
        } catch (SocketTimeoutException e) {
            return "SocketTimeout !Error! " + e.toString();
        } catch (IOException e) {
            return "I/O !Error! " + e.toString();
        }

    }

}
