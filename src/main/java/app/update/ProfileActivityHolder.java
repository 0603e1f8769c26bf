package app.update;

import com.team.goldenmatka.ProfileActivity;

public final class ProfileActivityHolder {
    public final ProfileActivity activity;

    public ProfileActivityHolder(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }
}
