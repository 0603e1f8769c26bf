// Stand-in for Volley's network: performs a request through its HTTP stack.
package com.android.volley.toolbox;

import com.android.volley.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class BasicNetwork {
    private final HurlStack stack;

    public BasicNetwork(HurlStack stack) {
        this.stack = stack;
    }

    // The body of a successful response; an IOException for a failure or a status of 400 and up
    public byte[] performRequest(Request<?> request) throws IOException {
        HttpURLConnection connection = stack.openConnection(request);
        try {
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + request.url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
