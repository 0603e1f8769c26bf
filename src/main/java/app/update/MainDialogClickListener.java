/*
 * Dialog button handler whose kind picks the action: 0 opens this app's system details settings, 1
 * shows a permission-denied toast, and any other value finishes the activity.
 */
package app.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.team.goldenmatka.MainActivity;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                // The package URI points the settings screen at this app, where its permissions
                // can be changed.
                activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        .setData(Uri.fromParts("package", activity.getPackageName(), null)));
                break;
            case 1:
                Toast.makeText(activity, "Permission denied", Toast.LENGTH_SHORT).show();
                break;
            default:
                activity.finish();
                break;
        }
    }
}
