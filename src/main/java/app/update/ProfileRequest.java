package app.update;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

// A GET of the user's profile page, whose body is handed to the listener as a string
public final class ProfileRequest extends Request<String> {
    private final Response.Listener<String> listener;

    public ProfileRequest(Response.Listener<String> listener, Response.ErrorListener errorListener, String userId) {
        super("https://portal.example/profile/" + userId, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    protected void deliver(String response) {
        listener.onResponse(response);
    }
}
