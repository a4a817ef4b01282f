package com.jallavik.nooraniqaida.rabanaduas;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import f.a.a.g0.l.a_2;
import f.a.a.g0.m.e_2;
import f.a.a.k0.h.b_2;
import f.a.a.k0.h.g_2;
import f.a.a.n0.c_2;
import f.a.a.n0.d_2;
import f.a.a.q;
import f.a.a.v;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Performs HTTP GET or POST calls and returns either the response body or a string containing
 * "!Error!". Callers must check for that marker because no exception reaches them.
 */
public class DuaServiceHandler {

    /**
     * This is static, so every instance shares the last response.
     */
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
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }


    public String makeServiceCall(String url, int method) {

        // Only this overload checks connectivity first; the three-argument one does not.
        if (isOnline()) {
            return this.makeServiceCall(url, method, null);

        } else {
            return "Network Connection !Error!";
        }
    }


    public String makeServiceCall(String url, int method, List<v> params) {
        try {
            // http client
            b_2 httpClient = new g_2();
            e_2 httpEntity = null;
            q httpResponse = null;
            d_2 httpparam = httpClient.G();
            // Both timeouts are 15000 ms, that is 15 seconds.
            c_2.g(httpparam, 15000);
            c_2.h(httpparam, 15000);


            // Checking http request method type
            if ((method == POST)) {
                f.a.a.g0.m.d_2 httpPost = new f.a.a.g0.m.d_2(url);
                httpEntity = httpPost;

                // adding post parms
                if (params != null) {
                    httpPost.v(new a_2(params));
                }
                httpResponse = httpClient.v(httpEntity);

            } else if (method == GET) {
                // appending params to url
                if (params != null) {
                    // GET parameters are URL-encoded as UTF-8 and appended as a query string. The
                    // url must not already contain a "?".
                    String paramString = f.a.a.g0.p.c_2.b(
                            params, "utf-8");
                    url += "?" + paramString;
                }
                f.a.a.g0.m.c_2 httpGet = new f.a.a.g0.m.c_2(url);
                httpEntity = httpGet;

                httpResponse = httpClient.v(httpEntity);

            }

            // If method is neither GET nor POST, httpResponse stays null and this line throws
            // NullPointerException, which none of the catch clauses handles.
            response = f.a.a.p0.d_2.c(httpResponse.b());


            System.out.println("Response==" + response);

            return response;

        } catch (UnsupportedEncodingException e) {
            return "unsuporrtedEncoding !Error! " + e.toString();
        } catch (f.a.a.g0.c_2 e) {
            return "ClientProtocol !Error! " + e.toString();
        } catch (SocketTimeoutException e) {
            return "SocketTimeout !Error! " + e.toString();
        } catch (IOException e) {
            return "I/O !Error! " + e.toString();
        }

    }

}
