package ralleren.ncs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import ralleren.ncs.adapters.TripAdapterRecyclerView;
import ralleren.ncs.databinding.DialogShuttlePassengerCountBinding;

/**
 * The trip list. The rows that the dispatch server sends through AVL_Service are shown per
 * manifest: its MSR row, then its trips (unless the manifest is collapsed), then a "-" separator.
 */
public class TaxiPlexer extends Activity {

	/** The running instance. */
	public static TaxiPlexer taxiPlexer;
	/** The row that was tapped last. */
	public static Trip currentTrip;
	/** Trips come as pickup and drop-off nodes, ordered by their stop numbers. */
	public static boolean splitTripsAsNodes = true;
	/** Set while the device-admin screen of PermissionsDialog is open. */
	public static boolean ALLOW_SETTINGS_ACCESS;
	/**
	 * SimpleDateFormat is not thread-safe. These shared instances must be used from one thread at
	 * a time.
	 */
	public static final SimpleDateFormat MRMS_DateFormat = new SimpleDateFormat("HHmmss ddMMyyyy", Locale.US);
	public static final SimpleDateFormat HH_mm_Formatter = new SimpleDateFormat("HH:mm", Locale.US);
	public static final SimpleDateFormat HHmm_d_Formatter = new SimpleDateFormat("HH:mm d", Locale.US);
	public static final SimpleDateFormat HHmm_EEE_d_Formatter = new SimpleDateFormat("HH:mm EEE d", Locale.US);
	static final int PERMISSIONS_REQUEST = 1;
	/** The runtime permissions that PermissionsDialog asks for; one missing opens it. */
	static final String[] RUNTIME_PERMISSIONS = {PermissionsDialog.camera, PermissionsDialog.recordAudio,
			PermissionsDialog.locationp, PermissionsDialog.phoneState, PermissionsDialog.sip,
			PermissionsDialog.bluetoothScan, PermissionsDialog.bluetoothConnect};

	public SharedPreferences pref;
	/** The running AVL_Service; it sets itself here. */
	public AVL_Service serviceHandle;
	/** Per manifest, true while it is collapsed. */
	final HashMap<String, Boolean> MFView = new HashMap<>();
	/** The rows of the server's last set, in the order they came. */
	final ArrayList<Trip> received = new ArrayList<>();
	TripAdapterRecyclerView adapter;
	RecyclerView tripList;
	private ProgressDialog progress;

	/** One row of the list: a manifest summary (MSR), a trip or node, or a "-" separator. */
	public static class Trip {
		/**
		 * Text fields default to "" and coordinates and counts to "0", so a row that leaves out a
		 * field still compares and parses.
		 */
		public String manifestNum = "", ConfirmNumber = "", tripNumber = "", nodeType = "", state = "", SharedKey = "",
				tripType = "", clientName = "", PUaddress = "", DOaddress = "", PUzone = "", DOzone = "", PUlat = "0",
				PUlong = "0", fundingSource = "", ambulatoryPassengerCount = "0", wheelchairPassengerCount = "0";
		/** A time not after 00:00:00 1 Jan 1900 is unset. */
		public Date SchPUReqTime, SchDOAptTime, ActualPickTime, ActualDropTime, nodeTime;
		/**
		 * A NodeStopNumber of -1 means no stop number; such nodes sort after the numbered ones.
		 */
		public Integer stateWeight = 0, NodeStopNumber = -1;
		public int TripPayStatus, nodeColor;
		/** Miles. */
		public double estimated_Distance, charged_Distance;
		public boolean allowReject, bWillCallRequest, isTimeCall;

		public Trip() {
			// All five fields share one Date instance, so replace a time rather than change it in
			// place.
			SchPUReqTime = SchDOAptTime = ActualPickTime = ActualDropTime = nodeTime =
					MRMS_DateFormat.parse("000000 01011900", new ParsePosition(0));
		}
	}

	/**
	 * Reads a row of the server: fields of Trip as name=value, separated by "^". Dates are in
	 * MRMS_DateFormat, a colour may be #RRGGBB, and "\n" in a text stands for a new line.
	 */
	static Trip parseTrip(String row) throws Exception {
		Trip trip = new Trip();
		// "^" is escaped because split takes a regex. Trailing empty pairs are dropped.
		for (String pair : row.split("\\^")) {
			// The limit of 2 keeps any "=" inside the value. A pair with no "=" throws on
			// field[1], and an unknown name throws NoSuchFieldException.
			String[] field = pair.split("=", 2);
			Field f = Trip.class.getField(field[0]);
			Class<?> type = f.getType();
			if (type == Date.class) {
				// Text that does not match MRMS_DateFormat throws ParseException. The caller turns
				// that into a toast.
				f.set(trip, MRMS_DateFormat.parse(field[1]));
			} else if (type == int.class || type == Integer.class) {
				// An int field may hold a colour: "#2196F3" becomes the ARGB int 0xFF2196F3.
				// Anything else must be a decimal.
				f.set(trip, field[1].startsWith("#") ? Color.parseColor(field[1]) : Integer.parseInt(field[1]));
			} else if (type == double.class) {
				f.set(trip, Double.parseDouble(field[1]));
			} else if (type == boolean.class) {
				f.set(trip, Boolean.parseBoolean(field[1]));
			} else {
				// The two characters backslash and n become a line break, so "PU\nDO" is shown on
				// two lines.
				f.set(trip, field[1].replace("\\n", "\n"));
			}
		}
		return trip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before the service starts, so the service's onCreate can register itself
		// here.
		taxiPlexer = this;
		setContentView(R.layout.taxiplexer);
		pref = AVL_Service.prefs = getSharedPreferences("AVLPrefsFile", MODE_PRIVATE);
		adapter = new TripAdapterRecyclerView(this, R.layout.trip_row, MFView);
		tripList = findViewById(R.id.trip_list);
		tripList.setLayoutManager(new LinearLayoutManager(this));
		tripList.setAdapter(adapter);
		// One missing permission is enough. The break opens a single screen that asks for all of
		// them.
		for (String permission : RUNTIME_PERMISSIONS) {
			if (!AVL_Service.isPermissionAvailable(this, permission)) {
				startActivityForResult(new Intent(this, PermissionsDialog.class), PERMISSIONS_REQUEST);
				break;
			}
		}
	}

	/** Started on each return, so that the service asks for location once it is granted. */
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate of the service runs once, but onStartCommand runs on every resume.
		startService(new Intent(this, AVL_Service.class));
	}

	/** Takes one line of the dispatch server: an empty line begins a new set of rows. */
	public void onServerRow(String row) {
		if (row.isEmpty()) {
			// The empty line also closes the progress shown since the last action, such as a
			// Decline.
			received.clear();
			handleShowProgress(null, false);
		} else {
			try {
				received.add(parseTrip(row));
			} catch (Exception e) {
				exceptionToast("Bad row [" + e + "]");
			}
		}
		// The list is rebuilt after every row, so it fills in while a set arrives.
		showTrips();
	}

	/** Builds the list again from the rows received, and scrolls to the first unfinished row. */
	void showTrips() {
		adapter.clear();
		for (Trip msr : received) {
			// Only MSR rows open a manifest. Rows of a manifest without an MSR row are never
			// shown.
			if (!msr.ConfirmNumber.equalsIgnoreCase("MSR")) {
				continue;
			}
			// A new manifest starts expanded. MFView is never cleared, so a collapse outlasts each
			// new set.
			MFView.putIfAbsent(msr.manifestNum, false);
			adapter.add(msr);
			if (!MFView.get(msr.manifestNum)) {
				for (Trip trip : manifestRows(msr.manifestNum)) {
					adapter.add(trip);
				}
			}
			Trip separator = new Trip();
			separator.ConfirmNumber = "-";
			separator.manifestNum = msr.manifestNum;
			separator.tripNumber = "-" + msr.tripNumber;
			separator.nodeColor = msr.nodeColor;
			adapter.add(separator);
		}
		// getFirstUnfinishedPosition gives -1 on an empty list; max turns that into 0.
		tripList.scrollToPosition(Math.max(0, adapter.getFirstUnfinishedPosition()));
	}

	/** The manifest's rows but its MSR, in node order, the finished ones last. */
	ArrayList<Trip> manifestRows(String manifestNum) {
		ArrayList<Trip> rows = new ArrayList<>();
		for (Trip trip : received) {
			if (trip.manifestNum.equals(manifestNum) && !trip.ConfirmNumber.equalsIgnoreCase("MSR")) {
				rows.add(trip);
			}
		}
		// List.sort is stable, so the weight sort keeps node order within each weight. Stops 1, 2,
		// 3 with stop 2 dropped end as 1, 3, 2.
		rows.sort(new NodeOrderComparator(this));
		rows.sort(new StateWeightComparator(this));
		return rows;
	}

	/** Tells the server the trip's new state, from the last known position. */
	public void sendTripResponse(Trip trip, String state) {
		sendTripResponse(trip, state, "");
	}

	private void sendTripResponse(Trip trip, String state, String counts) {
		// The message reads "lat^long^tripNumber^state" plus any counts, e.g.
		// "40.0^-75.0^31^PICKEDUP". Each coordinate is "0" until a position is stored.
		serviceHandle.sendMessageToServer(pref.getString("LastLatitude", "0") + "^" + pref.getString("LastLongitude", "0")
				+ "^" + trip.tripNumber + "^" + state + counts, "SDHS", 33, 0, 10, 2);
	}

	/** Opens the manifest's stops, in list order, as a route in the map app. */
	public void loadRouteMap(String manifestNum) {
		Uri.Builder route = Uri.parse("https://www.google.com/maps/dir/").buildUpon();
		for (Trip trip : manifestRows(manifestNum)) {
			// "PU" adds the pickup only and "DO" the drop only. A type ending in "DO", such as
			// "PU\nDO", adds both.
			if (!trip.nodeType.equals("DO")) {
				route.appendPath(trip.PUaddress);
			}
			if (trip.nodeType.endsWith("DO")) {
				route.appendPath(trip.DOaddress);
			}
		}
		startActivity(new Intent(Intent.ACTION_VIEW, route.build()));
	}

	/** An MSR row expands or collapses its manifest; a trip row shows the trip's details. */
	public void OpenTripView() {
		Trip trip = currentTrip;
		if (trip.ConfirmNumber.equalsIgnoreCase("MSR")) {
			// get cannot return null here, because showTrips put every shown manifest into MFView.
			MFView.put(trip.manifestNum, !MFView.get(trip.manifestNum));
			showTrips();
		} else if (!trip.ConfirmNumber.equals("-")) {
			new AlertDialog.Builder(this)
					.setTitle(trip.ConfirmNumber + "  " + trip.clientName)
					.setMessage(trip.state + "  " + trip.tripType + "  " + trip.fundingSource
							+ "\nPU " + HHmm_d_Formatter.format(trip.SchPUReqTime) + "  " + trip.PUzone + "  " + trip.PUaddress
							+ "\nDO " + HHmm_d_Formatter.format(trip.SchDOAptTime) + "  " + trip.DOzone + "  " + trip.DOaddress)
					.setPositiveButton(android.R.string.ok, null)
					.show();
		}
	}

	/** Asks the picked up and dropped off passengers, the mileage and the fare at a shuttle stop. */
	public void showShuttlePassengerDialog() {
		Trip trip = currentTrip;
		DialogShuttlePassengerCountBinding binding = DialogShuttlePassengerCountBinding.inflate(getLayoutInflater());
		AlertDialog dialog = new AlertDialog.Builder(this).setView(binding.getRoot()).setCancelable(false).create();
		// picked, dropped, mileage, fare
		int[] counts = new int[4];
		TextView[] shown = {binding.tvPicked, binding.tvDropped, binding.tvMileage, binding.tvFare};
		Button[] more = {binding.addPicked, binding.addDropped, binding.addMileage, binding.btnAddFare};
		Button[] less = {binding.removePicked, binding.removeDropped, binding.removeMileage, binding.btnDecreaseFare};
		for (int i = 0; i < counts.length; i++) {
			int which = i;
			more[i].setOnClickListener(v -> shown[which].setText(String.valueOf(++counts[which])));
			// A count never goes below 0.
			less[i].setOnClickListener(v -> shown[which].setText(String.valueOf(counts[which] = Math.max(0, counts[which] - 1))));
		}
		binding.btnCancel.setOnClickListener(v -> dialog.dismiss());
		binding.btnDepart.setOnClickListener(v -> {
			// Two picked up, one dropped, no mileage and a fare of one send "...^DROPPED^2^1^0^1".
			sendTripResponse(trip, "DROPPED", "^" + counts[0] + "^" + counts[1] + "^" + counts[2] + "^" + counts[3]);
			// The list shows the new counts at once, before the server answers.
			adapter.updateMSRCount(trip.manifestNum, counts[0], counts[1]);
			adapter.notifyDataSetChanged();
			dialog.dismiss();
		});
		dialog.show();
	}

	/** Shows the message with a spinner, or closes the one shown when show is false. */
	public void handleShowProgress(String message, boolean show) {
		// At most one progress dialog is shown; a new one replaces the old one.
		if (progress != null) {
			progress.dismiss();
		}
		progress = show ? ProgressDialog.show(this, null, message) : null;
	}

	/** A toast on the colour given; duration as Toast takes it, so anything but LENGTH_LONG is short. */
	public void ShowCustomToast(String message, int duration, int colorRes) {
		TextView view = new TextView(this);
		view.setText(message);
		view.setTextColor(Color.WHITE);
		view.setBackgroundResource(colorRes);
		view.setPadding(24, 24, 24, 24);
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}

	public void exceptionToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
