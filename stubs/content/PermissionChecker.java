// Stand-in for the support library's permission check: the framework's own checkPermission.
package content;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
