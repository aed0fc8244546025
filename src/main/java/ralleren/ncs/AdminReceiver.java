package ralleren.ncs;

import android.app.admin.DeviceAdminReceiver;

/** The device admin that PermissionsDialog asks the user to activate. */
public class AdminReceiver extends DeviceAdminReceiver {
}
