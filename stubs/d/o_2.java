// Stand-in for two roles of the HTTP request library, as its constructors show: the network that
// performs a request through a stack, and the supplier of the cache folder (the app's cache dir, volley).
package d;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import m0.Request;
import x1.e;

public final class o_2 {
    private final e stack;
    private final File folder;

    public o_2(e stack) {
        this.stack = stack;
        this.folder = null;
    }

    public o_2(Context context, int kind) {
        this.stack = null;
        this.folder = new File(context.getCacheDir(), "volley");
    }

    public File folder() {
        return folder;
    }

    // The body of a successful response; an IOException for a failure or a status of 400 and up
    public byte[] perform(Request<?> request) throws IOException {
        HttpURLConnection connection = stack.a(request);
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
