// Stand-in for Volley's HTTP stack: opens a request's URL with HttpURLConnection.
package com.android.volley.toolbox;

import com.android.volley.Request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HurlStack {
    public HttpURLConnection openConnection(Request<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }
}
