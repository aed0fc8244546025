package ralleren.ncs;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the connection to the dispatch server named by the ServerAddress and ServerPort settings:
 * each line that the server sends goes to TaxiPlexer on the main thread, and each message for the
 * server is written as one line off the main thread. It also keeps the device's last position in
 * the settings as LastLatitude and LastLongitude.
 */
public class AVL_Service extends Service implements LocationListener {

	public static SharedPreferences prefs;

	// Dispatch settings, with their defaults.
	public static boolean ShowSDBackSeatOnStatus = false;
	/** Metres. */
	public static int AllowablePickupDropoffDistance = 500;
	public static String NotAllowActionIfAway = "0";
	public static boolean SDHidePUDateTime = false;
	public static String SDProceedToStopBtn_lbl = "Proceed";
	public static boolean SDShowDropAddress = true;
	public static boolean SDShowNumBusStationsMft = true;
	/** 2: client and address, 1: client, 0: nothing. */
	public static int SDTripListFirstLine = 2;
	public static String SDUnitOfDistance = "Mile";
	public static boolean SoftmeterAutoStartup = false;
	public static boolean centrodyneMeterAvailable = false;
	public static String SDSkipMeterActionsByFundingSource = "";
	public static boolean restrictSoftPickupIfMeterConnected = false;

	/**
	 * One thread runs the connect and every send in order, so a message queued before the socket
	 * opens waits for it, and the close on destroy comes after every send queued before it.
	 */
	private final ExecutorService connection = Executors.newSingleThreadExecutor();
	private Socket socket;
	private PrintWriter toServer;

	public static boolean isPermissionAvailable(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This is the same file that TaxiPlexer opens, so both sides read the same server settings
		// and last position.
		prefs = getSharedPreferences("AVLPrefsFile", Context.MODE_PRIVATE);
		// The activity may not exist yet when the service starts. In that case TaxiPlexer's handle
		// stays unset until it is set elsewhere.
		if (TaxiPlexer.taxiPlexer != null) {
			TaxiPlexer.taxiPlexer.serviceHandle = this;
		}
		String host = prefs.getString("ServerAddress", "");
		int port = prefs.getInt("ServerPort", 0);
		// With no server address nothing connects. toServer then stays null and every send is
		// logged and dropped.
		if (!host.isEmpty()) {
			connection.execute(() -> connect(host, port));
		}
	}

	/** Each start asks for location updates again, so a grant made since the last one counts. */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (isPermissionAvailable(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, this);
		}
		// START_STICKY asks the system to restart the service after killing it.
		return START_STICKY;
	}

	private void connect(String host, int port) {
		try {
			socket = new Socket(host, port);
			// Autoflush is on, so each println reaches the socket at once.
			toServer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			BufferedReader fromServer = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Handler main = new Handler(Looper.getMainLooper());
			// readLine blocks. Reading on the connection executor would hold that thread for the
			// whole connection, so no send could ever run.
			new Thread(() -> {
				try {
					for (String line; (line = fromServer.readLine()) != null; ) {
						// line changes on every pass. The posted lambda needs its own copy of each
						// row.
						String row = line;
						// Rows go to the main thread because TaxiPlexer rebuilds its views from
						// them.
						main.post(() -> {
							if (TaxiPlexer.taxiPlexer != null) {
								TaxiPlexer.taxiPlexer.onServerRow(row);
							}
						});
					}
				} catch (IOException e) {
					Log.d("AVL_Service", "connection closed", e);
				}
			}).start();
		} catch (IOException e) {
			Log.e("AVL_Service", "no connection to " + host + ":" + port, e);
		}
	}

	/**
	 * Writes the message to the server as one line, followed by its type and codes as they stand.
	 * A message sent before the connection is made waits for it; without a connection it is dropped.
	 */
	public void sendMessageToServer(String message, String messageType, int... codes) {
		connection.execute(() -> {
			if (toServer != null) {
				// The codes are sent as Arrays.toString renders them; codes 33, 0, 10, 2 become
				// "[33, 0, 10, 2]".
				toServer.println(message + "\t" + messageType + "\t" + Arrays.toString(codes));
			} else {
				Log.w("AVL_Service", "not connected, dropped: " + message);
			}
		});
	}

	@Override
	public void onLocationChanged(Location location) {
		prefs.edit().putString("LastLatitude", String.valueOf(location.getLatitude()))
				.putString("LastLongitude", String.valueOf(location.getLongitude())).apply();
	}

	@Override
	public void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		// Closing on the executor lets queued sends go out first. The close also ends the reader
		// thread's readLine with an IOException.
		connection.execute(() -> {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				Log.d("AVL_Service", "close", e);
			}
		});
		// Queued tasks still run after shutdown, but the executor refuses new ones with
		// RejectedExecutionException.
		connection.shutdown();
		super.onDestroy();
	}
}
