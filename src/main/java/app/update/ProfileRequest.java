package app.update;

import java.nio.charset.StandardCharsets;

import m0.Request;

// A GET of the user's profile page, whose body is handed to the listener as a string
public final class ProfileRequest extends Request<String> {
    private final Request.Listener<String> listener;

    public ProfileRequest(Request.Listener<String> listener, Request.ErrorListener errorListener, String userId) {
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
