/*
 * Volley callbacks for the profile request that only log: a response body goes to the debug log
 * and a failure to the error log, both under the ProfileActivity tag.
 */
package app.update;

import android.util.Log;

import com.team.goldenmatka.ProfileActivity;

import com.android.volley.Response;

public final class ProfileActivityHolder implements Response.Listener<String>, Response.ErrorListener {
    public final ProfileActivity activity;

    public ProfileActivityHolder(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("ProfileActivity", "Profile response: " + response);
    }

    @Override
    public void onErrorResponse(Exception error) {
        Log.e("ProfileActivity", "Profile request failed: " + error);
    }
}
