/*
 * Checks PermissionsDialog as TaxiPlexer opens it: each test starts TaxiPlexer, which finds a
 * runtime permission missing and starts the dialog for result, and then taps the dialog's
 * switches. A test makes a grant on the application shadow and then calls the result callback
 * itself, or hands a result to the activity shadow for the settings screens. A held grant must
 * leave its switch checked and not clickable, and a denied one must leave it unchecked and
 * clickable. The last test checks the generated bindings against their layouts.
 */
package ralleren.ncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import ralleren.ncs.databinding.DialogPermissionsBinding;
import ralleren.ncs.databinding.DialogShuttlePassengerCountBinding;

@RunWith(RobolectricTestRunner.class)
public class PermissionsDialogTest {

	/** Starts TaxiPlexer and opens the screen with the intent that it started. */
	static PermissionsDialog openFromTaxiPlexer() {
		// With none of RUNTIME_PERMISSIONS granted, TaxiPlexer's onCreate starts PermissionsDialog
		// for result at its first missing permission, so that request is expected here.
		TaxiPlexer plexer = Robolectric.buildActivity(TaxiPlexer.class).setup().get();
		IntentForResult started = shadowOf(plexer).getNextStartedActivityForResult();
		assertEquals(TaxiPlexer.PERMISSIONS_REQUEST, started.requestCode);
		assertEquals(PermissionsDialog.class.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(PermissionsDialog.class, started.intent).setup().get();
	}

	static void grant(String... permissions) {
		// Changes what permission checks answer from now on; the dialog hears of it when a test
		// calls onRequestPermissionsResult afterwards.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	static void assertLocked(SwitchCompat held) {
		// Locked means checked and no longer clickable, so a held grant cannot be switched off
		// from the dialog.
		assertTrue(held.isChecked());
		assertFalse(held.isClickable());
	}

	@Test
	public void aGrantedSwitchTurnsOnAndLocksAndADeniedOneStaysOff() {
		PermissionsDialog dialog = openFromTaxiPlexer();
		dialog.audio.performClick();
		// A tap on the audio switch asks for recordAudio under request code 100, and the switch
		// stays off until a result comes.
		assertEquals(100, shadowOf(dialog).getLastRequestedPermission().requestCode);
		assertEquals(PermissionsDialog.recordAudio, shadowOf(dialog).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(dialog.audio.isChecked());
		// The grant is set on the shadow and also reported as GRANTED, so the switch must lock
		// whichever of the two the dialog reads.
		grant(PermissionsDialog.recordAudio);
		dialog.onRequestPermissionsResult(100, new String[] {PermissionsDialog.recordAudio}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertLocked(dialog.audio);

		dialog.video.performClick();
		assertEquals(101, shadowOf(dialog).getLastRequestedPermission().requestCode);
		// Camera goes under 101; with no grant and a DENIED result, the switch stays off and open
		// to another tap.
		dialog.onRequestPermissionsResult(101, new String[] {PermissionsDialog.camera}, new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(dialog.video.isChecked());
		assertTrue(dialog.video.isClickable());
	}

	@Test
	public void oneTapOpensTheBatteryScreenOnceAndItsResultUnder107TurnsItOn() {
		PermissionsDialog dialog = openFromTaxiPlexer();
		dialog.battery.performClick();
		IntentForResult request = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(107, request.requestCode);
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.intent.getAction());
		// Null here shows that the one tap started a single activity for result, not two.
		assertNull(shadowOf(dialog).getNextStartedActivityForResult());

		// The exemption is set before the result arrives, so the power manager reports it held
		// when the dialog handles code 107.
		shadowOf((PowerManager) dialog.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(dialog.getPackageName(), true);
		shadowOf(dialog).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertLocked(dialog.battery);
	}

	@Test
	public void bluetoothAsksScanThenConnect() {
		PermissionsDialog dialog = openFromTaxiPlexer();
		dialog.bluetooth.performClick();
		assertEquals(PermissionsDialog.bluetoothScan, shadowOf(dialog).getLastRequestedPermission().requestedPermissions[0]);
		grant(PermissionsDialog.bluetoothScan);
		// The scan grant's result, under 201, makes the dialog ask for bluetoothConnect itself
		// under 202; the switch locks only once both are held.
		dialog.onRequestPermissionsResult(201, new String[] {PermissionsDialog.bluetoothScan}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(202, shadowOf(dialog).getLastRequestedPermission().requestCode);
		assertEquals(PermissionsDialog.bluetoothConnect, shadowOf(dialog).getLastRequestedPermission().requestedPermissions[0]);
		grant(PermissionsDialog.bluetoothConnect);
		dialog.onRequestPermissionsResult(202, new String[] {PermissionsDialog.bluetoothConnect}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertLocked(dialog.bluetooth);
	}

	@Test
	public void theAdminResultTurnsItsSwitchOn() {
		PermissionsDialog dialog = openFromTaxiPlexer();
		dialog.bindAdmin.performClick();
		IntentForResult request = shadowOf(dialog).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
		// The flag is up while the device-admin screen is open and must be down again once its
		// result is handled.
		assertTrue(TaxiPlexer.ALLOW_SETTINGS_ACCESS);
		ComponentName admin = new ComponentName(dialog, AdminReceiver.class);
		// AdminReceiver is made the active admin before the result, as it would be once the user
		// activates it.
		shadowOf((DevicePolicyManager) dialog.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		shadowOf(dialog).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertLocked(dialog.bindAdmin);
		assertFalse(TaxiPlexer.ALLOW_SETTINGS_ACCESS);
	}

	@Test
	public void closeFinishesWithResultOkOnlyWhenEveryGrantIsHeld() {
		PermissionsDialog dialog = openFromTaxiPlexer();
		grant(TaxiPlexer.RUNTIME_PERMISSIONS);
		ShadowSettings.setCanDrawOverlays(true);
		// Every runtime permission and overlay drawing are held but the battery exemption is not,
		// so close refuses with a toast and the dialog stays open.
		dialog.closeButton.performClick();
		assertEquals("All permissions are compulsory.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		shadowOf((PowerManager) dialog.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(dialog.getPackageName(), true);
		dialog.closeButton.performClick();
		// With the exemption held as well, close finishes the dialog and returns RESULT_OK to
		// TaxiPlexer's request.
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		// The grants persist in this test's application, so a new TaxiPlexer finds none of
		// RUNTIME_PERMISSIONS missing and starts nothing.
		TaxiPlexer plexer = Robolectric.buildActivity(TaxiPlexer.class).setup().get();
		assertNull("every grant held: TaxiPlexer opens no permissions screen", shadowOf(plexer).getNextStartedActivityForResult());
	}

	@Test
	public void bindingsBindTheirRealLayouts() {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		DialogPermissionsBinding permissions = DialogPermissionsBinding.inflate(inflater);
		assertTrue(permissions.getRoot() instanceof RelativeLayout);
		assertNotNull(permissions.switchBluetooth);
		assertNotNull(DialogShuttlePassengerCountBinding.inflate(inflater).btnDepart);
		try {
			// Binding the shuttle-count layout as the permissions one must fail with a
			// NullPointerException that names a required view that layout lacks.
			DialogPermissionsBinding.bind(DialogShuttlePassengerCountBinding.inflate(inflater).getRoot());
			throw new AssertionError("bound a layout without its views");
		} catch (NullPointerException e) {
			assertEquals("Missing required view with ID: ralleren.ncs:id/DIALOG_CLOSE_BUTTON", e.getMessage());
		}
	}
}
