/*
 * Shows one switch per permission or system setting the app needs, checking and locking each
 * switch whose grant is already present and asking for the grant when an unlocked switch is turned
 * on. Runtime permissions go through checkAndRequestPermission and come back by request code in
 * onRequestPermissionsResult. The device-admin and battery screens come back in onActivityResult,
 * while the overlay and write-settings grants are re-read in onResume. The close button finishes
 * with RESULT_OK only once every required grant is present, and the static active flag is true
 * from onCreate until onDestroy.
 */
package ralleren.ncs;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

public class PermissionsDialog extends Activity implements OnClickListener{

	PowerManager pm;
	/**
	 * Each switch is set checked and unclickable once its grant is present, so a granted item
	 * can't be turned off from here.
	 */
	SwitchCompat audio, video, telephone, location, drawOverLay, write_settings, useSip, battery,bluetooth,bindAdmin;
	Button closeButton;
	public static final String camera = "android.permission.CAMERA";
	public static final String recordAudio = "android.permission.RECORD_AUDIO";
	public static final String locationp = "android.permission.ACCESS_FINE_LOCATION";
	public static final String phoneState = "android.permission.READ_PHONE_STATE";
	public static final String sip = "android.permission.USE_SIP";
	/**
	 * Only checkAndRequestPermission matches this string, and it opens the battery optimization
	 * screen for it instead of a runtime request.
	 */
	public static final String ignoreBatteryOptimization = "android.permission.BATTERY_OPTIMIZATION";
	public static final String bluetoothScan = "android.permission.BLUETOOTH_SCAN";
	public static final String bluetoothConnect = "android.permission.BLUETOOTH_CONNECT";
	/**
	 * Static, so other code can tell whether this dialog is on screen; set in onCreate and cleared
	 * in onDestroy.
	 */
	public static boolean active;
	RelativeLayout bluetooth_permission_layout;

	 

	@Override
	public void onPause() {
		super.onPause();

	}
 
	@Override
	public void onStop(){
		super.onStop();
	}
 
	@Override
	public void onDestroy() {
		active = false;
		super.onDestroy();
	}

	/**
	 * The empty body swallows the back key, so the dialog can't be left by going back, only
	 * through the close button.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Returns true when the grant is present, or below API 23 where nothing is asked at run time;
	 * otherwise it starts the request, returns false, and the answer arrives later under
	 * permission_allow as the request code. For example, recordAudio asked with 100 is answered in
	 * case 100 of onRequestPermissionsResult.
	 */
	public boolean checkAndRequestPermission(String privacy_setting, int permission_allow) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// The overlay grant is checked through Settings.canDrawOverlays and asked on a
			// settings screen, whose result goes to onActivityResult.
			if (privacy_setting.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
				if (Settings.canDrawOverlays(this)) {
					return true;
				} else {
					startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
							Uri.parse("package:" + getPackageName())), permission_allow);
					return false;
				}
			}
			// For the battery item this always opens the screen and returns false, even when
			// optimizations are already ignored, so callers check PowerManager first.
			if (privacy_setting.equals(PermissionsDialog.ignoreBatteryOptimization)) {
				startActivityForResult(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
						Uri.parse("package:" + getPackageName())), permission_allow);
				return false;
			} else {
				if (ContextCompat.checkSelfPermission(this, privacy_setting) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { privacy_setting }, permission_allow);
					return false;
				}

				else {

					return true;
				}
			}
		} else {
			return true;
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
		this.setContentView(R.layout.dialog_permissions);
		// pm must be set before initializeUXVariables, which reads it for the battery switch.
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		initializeUXVariables();
	}
	 

	/**
	 * Overlay, write-settings and admin grants are given on other screens, so they are re-read
	 * each time the user comes back here.
	 */
	@Override
	public void onResume(){
		super.onResume();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays(this)) {
					drawOverLay.setChecked(true);
					drawOverLay.setClickable(false);
				}
				if(Settings.System.canWrite(getApplicationContext())){
					write_settings.setChecked(true);
					write_settings.setClickable(false);
				}
				ComponentName cn = new ComponentName(this, AdminReceiver.class);
				DevicePolicyManager mgr = (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);
				// Admin can be removed outside the app, so the switch is unlocked again when it is
				// no longer active.
				if (mgr.isAdminActive(cn)) {
					bindAdmin.setChecked(true);
					bindAdmin.setClickable(false);

				}else{
					bindAdmin.setChecked(false);
					bindAdmin.setClickable(true);
				}
			}
	}

	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Log.d("PermissionDialog", "onActivityResult() Called");

			// Codes 100 and 107 here belong to the admin prompt and the battery screen, not to the
			// runtime requests that share those numbers. The overlay and write-settings screens
			// use 2000 and 2001, which have no case here and are picked up by onResume.
			switch (requestCode) {
			case 100: {
				if (resultCode == Activity.RESULT_OK) {
					// makeDefaultApp raises ALLOW_SETTINGS_ACCESS before the admin prompt; it is
					// lowered only when admin is granted.
					TaxiPlexer.ALLOW_SETTINGS_ACCESS = false;
					bindAdmin.setChecked(true);
					bindAdmin.setClickable(false);
				}
				else{
					bindAdmin.setChecked(false);

					bindAdmin.setClickable(true);
				}
				break;
			}
			// The battery request goes out under 107, and its result comes back here, not in
			// onRequestPermissionsResult.
			case 107: {

				if (resultCode == Activity.RESULT_OK) {
					battery.setChecked(true);
					battery.setClickable(false);
				} else {
					battery.setChecked(false);
					battery.setClickable(true);
				}

				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

		// Each request asks for one permission, so only grantResults[0] is read; the length check
		// covers a cancelled request, whose results are empty.
		switch (permsRequestCode) {
		case 100:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The listener unchecked the switch before asking, so toggle() turns it back on,
				// and because the permission is now held the listener does not ask again.
				audio.toggle();
				audio.setClickable(false);


			}
			break;

		case 101:

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				video.toggle();
				video.setClickable(false);




			}
			break;

		case 102:

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				telephone.toggle();
				telephone.setClickable(false);




			}
			break;

		case 103:

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				location.toggle();
				location.setClickable(false);




			}
			break;

		case 106:

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				useSip.toggle();
				useSip.setClickable(false);




			}
			break;
		case 107:

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				battery.toggle();
				battery.setClickable(false);
			}
			break;
		// Bluetooth needs two permissions, asked one at a time: scan under 201, then connect under
		// 202 if it is still missing. Only the connect grant turns the switch on.
		case 201:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if(!AVL_Service.isPermissionAvailable(this, Manifest.permission.BLUETOOTH_CONNECT)){
					bluetooth.setChecked(false);
					checkAndRequestPermission(PermissionsDialog.bluetoothConnect,202);
				}
			}
			break;
		case 202:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				bluetooth.toggle();
				bluetooth.setClickable(false);
			}
			break;
		}
	}

	
	/**
	 * The switches get their first state before any listener is attached, so these setChecked
	 * calls can't start a request.
	 */
	private void initializeUXVariables(){

		audio = findViewById(R.id.switch_audio);
		video = findViewById(R.id.switch_camera);
		telephone = findViewById(R.id.switch_telephone);
		location = findViewById(R.id.switch_location);
		drawOverLay = findViewById(R.id.switch_draww);
		write_settings = findViewById(R.id.switch_settings);
		useSip = findViewById(R.id.switch_sip);
		battery = findViewById(R.id.switch_battery);
		bluetooth_permission_layout = findViewById(R.id.bluetooth_permission_layout);
		bluetooth = findViewById(R.id.switch_bluetooth);
		bindAdmin = findViewById(R.id.switch_admin);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(this)) {
				drawOverLay.setChecked(true);
				drawOverLay.setClickable(false);
			}

			if(Settings.System.canWrite(getApplicationContext())){
				write_settings.setChecked(true);
				write_settings.setClickable(false);
			}

			if(AVL_Service.isPermissionAvailable(this,recordAudio)){
				audio.setChecked(true);
				audio.setClickable(false);

			}else{
				audio.setClickable(true);
			}

			if(AVL_Service.isPermissionAvailable(this,camera)){
				video.setChecked(true);
				video.setClickable(false);

			}else{
				video.setClickable(true);
			}

			if(AVL_Service.isPermissionAvailable(this,phoneState)){
				telephone.setChecked(true);
				telephone.setClickable(false);
			}

			if(AVL_Service.isPermissionAvailable(this,locationp)){
				location.setChecked(true);
				location.setClickable(false);
			}
			if(AVL_Service.isPermissionAvailable(this,sip)){
				useSip.setChecked(true);
				useSip.setClickable(false);
			}


			if( pm.isIgnoringBatteryOptimizations(getPackageName())){


				battery.setChecked(true);
				battery.setClickable(false);




			}

			// The row is shown only on API 31 and up, where BLUETOOTH_SCAN and BLUETOOTH_CONNECT
			// are asked at run time.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
				bluetooth_permission_layout.setVisibility(View.VISIBLE);
				if(AVL_Service.isPermissionAvailable(this, PermissionsDialog.bluetoothScan) && AVL_Service.isPermissionAvailable(this, PermissionsDialog.bluetoothConnect)){
					bluetooth.setChecked(true);
					bluetooth.setClickable(false);
				}
			}
		}

		audio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Only a switch turned on asks: setChecked(false) below fires this listener again,
				// unchecked, and that call must not ask a second time. The same holds below.
				if(isChecked && !AVL_Service.isPermissionAvailable(PermissionsDialog.this,recordAudio)){
					audio.setChecked(false);
					checkAndRequestPermission(PermissionsDialog.recordAudio,100);
				}

			}
		});



		video.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(isChecked && !AVL_Service.isPermissionAvailable(PermissionsDialog.this,camera)){
					video.setChecked(false);
					checkAndRequestPermission(PermissionsDialog.camera,101);


				}

			}
		});

		telephone.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(isChecked && !AVL_Service.isPermissionAvailable(PermissionsDialog.this,phoneState)){
					telephone.setChecked(false);
					checkAndRequestPermission(PermissionsDialog.phoneState,102);


				}

			}
		});

		location.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(isChecked && !AVL_Service.isPermissionAvailable(PermissionsDialog.this,locationp)){
					location.setChecked(false);
					checkAndRequestPermission(PermissionsDialog.locationp,103);
				}
			}
		});


		useSip.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(isChecked && !AVL_Service.isPermissionAvailable(PermissionsDialog.this,sip)){
					useSip.setChecked(false);
					checkAndRequestPermission(PermissionsDialog.sip,106);
				}

			}
		});
		battery.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Below API 23 there is nothing to ask, so the switch is forced on and locked.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if(isChecked && !pm.isIgnoringBatteryOptimizations(getPackageName())){
						battery.setChecked(false);
						checkAndRequestPermission(PermissionsDialog.ignoreBatteryOptimization,107);

					}}
				else {
					battery.setChecked(true);
					battery.setClickable(false);}
			}
		});



		// The result under 2000 is not handled in onActivityResult; onResume reads the overlay
		// grant when the user returns.
		drawOverLay.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (isChecked && !Settings.canDrawOverlays(PermissionsDialog.this)) {

						drawOverLay.setChecked(false);
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + getPackageName()));

						startActivityForResult(intent, 2000);
					}
				}
			}
		});

		write_settings.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (isChecked && !Settings.System.canWrite(getApplicationContext())) {

						write_settings.setChecked(false);
						Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
								Uri.parse("package:" + getPackageName()));

						startActivityForResult(intent, 2001);
					}
				}
			}
		});

		// A click listener is used here, and the click has already flipped the switch, so
		// setChecked(false) puts it back until both grants arrive.
		bluetooth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){

					if (!AVL_Service.isPermissionAvailable(PermissionsDialog.this, PermissionsDialog.bluetoothScan)) {
						bluetooth.setChecked(false);
						checkAndRequestPermission(PermissionsDialog.bluetoothScan,201);
					}else{

						if (!AVL_Service.isPermissionAvailable(PermissionsDialog.this, PermissionsDialog.bluetoothConnect)) {
							bluetooth.setChecked(false);
							checkAndRequestPermission(PermissionsDialog.bluetoothConnect,202);
						}
					}
				}
			}
		});

		// The admin prompt's result comes back under 100 in onActivityResult.
		bindAdmin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					makeDefaultApp();

				}
			}
		});




		closeButton = findViewById(R.id.DIALOG_CLOSE_BUTTON);
		closeButton.setOnClickListener(this);
	}

	/**
	 * Prompts only when admin is not active yet, raising ALLOW_SETTINGS_ACCESS before the prompt
	 * starts.
	 */
	public void makeDefaultApp() {
	try {
		ComponentName cn = new ComponentName(this, AdminReceiver.class);
		DevicePolicyManager mgr = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (!mgr.isAdminActive(cn)) {
			TaxiPlexer.ALLOW_SETTINGS_ACCESS = true;
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					getString(R.string.AdminPermissionRequired));
			startActivityForResult(intent, 100);
		}
	}catch (Exception e) {
		e.printStackTrace();
	}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.DIALOG_CLOSE_BUTTON){
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
		// The preferences may not be loaded yet, so the same file is opened here before it is
		// read.
		if (AVL_Service.prefs == null) {
			AVL_Service.prefs = getSharedPreferences("AVLPrefsFile", Context.MODE_PRIVATE);
		}
			// Write-settings is required only when the ITCBackSeat preference is true, with
			// ShowSDBackSeatOnStatus as its default, and Bluetooth only on API 31 and up. For
			// example, with ITCBackSeat false on API 30, the overlay, the five runtime permissions
			// and battery are enough.
			if ((Settings.System.canWrite(getApplicationContext()) || !AVL_Service.prefs.getBoolean("ITCBackSeat", AVL_Service.ShowSDBackSeatOnStatus))
				&& Settings.canDrawOverlays(this)
				&& AVL_Service.isPermissionAvailable(this,PermissionsDialog.locationp)
				&& AVL_Service.isPermissionAvailable(this,PermissionsDialog.recordAudio)
				&& AVL_Service.isPermissionAvailable(this,PermissionsDialog.camera)
				&& AVL_Service.isPermissionAvailable(this,PermissionsDialog.phoneState)
				&& AVL_Service.isPermissionAvailable(this,PermissionsDialog.sip)
				&& pm.isIgnoringBatteryOptimizations(getPackageName()) &&
					(Build.VERSION.SDK_INT<Build.VERSION_CODES.S || (AVL_Service.isPermissionAvailable(this, PermissionsDialog.bluetoothScan) &&
							AVL_Service.isPermissionAvailable(this, PermissionsDialog.bluetoothConnect)))

		) {
			setResult(RESULT_OK);
			finish();
		}else {
			// The dialog stays open, so the user has to grant the rest before it can close.
			Toast.makeText(this, "All permissions are compulsory.", Toast.LENGTH_LONG).show();
		}

		}
	}
}
}
