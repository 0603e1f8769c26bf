// Stand-in for the HTTP request library's stack: opens a request's URL with HttpURLConnection.
package x1;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import m0.Request;

public class e {
    public HttpURLConnection a(Request<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }
}
