package app.update;

import android.content.DialogInterface;

import com.team.goldenmatka.MainActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = MainActivity.defaultFlag;
        dialogInterface.dismiss();
    }
}
