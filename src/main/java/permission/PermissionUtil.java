/*
 * Wraps Context.checkSelfPermission for one permission and returns its int result unchanged.
 */
package permission;

import android.content.Context;

public final class PermissionUtil {

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED. */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
