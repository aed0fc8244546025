/*
 * Runs the trip list end to end. Each test writes ROWS to a file, starts a DispatchServer on port
 * 0 that serves them, points AVL_Service at its port, and drives TaxiPlexer and its adapter as a
 * user would. Rows travel from the socket through the service's reader thread to the main looper,
 * so every wait idles that looper until the adapter shows the state expected. Some tests swap in
 * RecordingService as serviceHandle to capture outgoing messages instead of sending them.
 */
package ralleren.ncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import dispatch.DispatchServer;
import ralleren.ncs.TaxiPlexer.Trip;
import ralleren.ncs.adapters.TripAdapterRecyclerView;

/** The trip list fed by the dispatch stand-in through AVL_Service, and every row action. */
@RunWith(RobolectricTestRunner.class)
public class TripListTest {

	/**
	 * Three manifests. In M1, C11's DO at stop 3 comes before its PU at stop 1, and the finished
	 * C12 comes first, so the list must reorder them. C12's node type holds a backslash-n that
	 * parseTrip turns into a new line. M2 has the single stop S21 with key B, M3 allows a decline,
	 * and C31's pickup point 40, -75 is the position that setup stores, so a pickup there counts
	 * as near.
	 */
	static final String[] ROWS = {
			"ConfirmNumber=MSR^manifestNum=M1^tripNumber=10^TripPayStatus=2^estimated_Distance=12.5^state=ACCEPTED^ambulatoryPassengerCount=2^wheelchairPassengerCount=1^nodeColor=#2196F3",
			"ConfirmNumber=C12^manifestNum=M1^tripNumber=12^nodeType=PU\\nDO^NodeStopNumber=2^SharedKey=0^state=DROPPED^charged_Distance=3^PUaddress=5 Pine^DOaddress=7 Ash",
			"ConfirmNumber=C11^manifestNum=M1^tripNumber=11^nodeType=DO^NodeStopNumber=3^SharedKey=0^state=ACCEPTED^estimated_Distance=2.5^clientName=Ann^PUaddress=1 Oak St, Town^DOaddress=9 Elm St, Town",
			"ConfirmNumber=C11^manifestNum=M1^tripNumber=11^nodeType=PU^NodeStopNumber=1^SharedKey=0^state=ACCEPTED^estimated_Distance=2.5^clientName=Ann^PUaddress=1 Oak St, Town^DOaddress=9 Elm St, Town",
			"ConfirmNumber=MSR^manifestNum=M2^tripNumber=20^SharedKey=B^TripPayStatus=1^state=ACCEPTED",
			"ConfirmNumber=S21^manifestNum=M2^tripNumber=21^nodeType=PU^SharedKey=B^state=ACCEPTED^PUaddress=Depot",
			"ConfirmNumber=MSR^manifestNum=M3^tripNumber=30^allowReject=true^state=ACCEPTED",
			"ConfirmNumber=C31^manifestNum=M3^tripNumber=31^nodeType=PU^SharedKey=D^state=ACCEPTED^PUlat=40.0^PUlong=-75.0^fundingSource=CASH"};

	DispatchServer server;
	TaxiPlexer plexer;
	ServiceController<AVL_Service> service;

	/** As Android and the README's start do: the server's rows reach the list through the service. */
	@Before
	public void startWithTheDispatchStandIn() throws Exception {
		Path rows = Files.createTempFile("rows", ".txt");
		Files.write(rows, Arrays.asList(ROWS));
		server = new DispatchServer(rows, 0);
		server.start();
		// The settings are written before TaxiPlexer and the service start, because
		// AVL_Service.onCreate reads the server address and port.
		RuntimeEnvironment.getApplication().getSharedPreferences("AVLPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("ServerAddress", "127.0.0.1").putInt("ServerPort", server.getPort())
				.putString("LastLatitude", "40.0").putString("LastLongitude", "-75.0").commit();
		plexer = Robolectric.buildActivity(TaxiPlexer.class).setup().get();
		// The service is built from the intent that TaxiPlexer's onResume started, then started
		// once so that it asks for location if that is granted.
		service = Robolectric.buildService(AVL_Service.class, shadowOf(plexer).getNextStartedService()).create().startCommand(0, 1);
		// Eleven rows make up the whole first set: M1 gives its MSR, three nodes and a separator,
		// and M2 and M3 each give an MSR, one node and a separator.
		waitFor(() -> plexer.adapter.getItemCount() == 11);
	}

	@After
	public void stop() throws Exception {
		// Destroying the service first closes its socket on its own executor, before the server
		// goes away.
		service.destroy();
		server.close();
		// These settings are static and live on between tests, so each one that a test changes is
		// set back to its default.
		AVL_Service.SDUnitOfDistance = "Mile";
		AVL_Service.NotAllowActionIfAway = "0";
		AVL_Service.restrictSoftPickupIfMeterConnected = false;
	}

	void waitFor(BooleanSupplier done) throws InterruptedException {
		// Idling the main looper runs the onServerRow calls that the service's reader thread
		// posted; the sleep gives that thread time to read, and five seconds without the condition
		// fail the test.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	int position(String confirmNumber) {
		// Returns the first row with the confirm number, so for C11 its PU node, or -1 if no row
		// has it.
		for (int i = 0; i < plexer.adapter.getItemCount(); i++) {
			if (plexer.adapter.getItem(i).ConfirmNumber.equals(confirmNumber)) {
				return i;
			}
		}
		return -1;
	}

	String state(String confirmNumber) {
		int position = position(confirmNumber);
		// Null once the row has left the list, which is how tests wait for a removal.
		return position < 0 ? null : plexer.adapter.getItem(position).state;
	}

	/** The row bound at the position, after the list is laid out. */
	View row(int position) {
		RecyclerView list = plexer.tripList;
		// A RecyclerView binds rows only during layout; 480 by 6000 pixels is tall enough to bind
		// every row that these tests look at.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 6000);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	void click(int position, String label) {
		TextView button = row(position).findViewById(R.id.btn_trip_action);
		// The label is checked first, so a row that offers another action fails here instead of
		// doing it.
		assertEquals(label, button.getText().toString());
		button.performClick();
	}

	/**
	 * Built with new, so onCreate never runs and no socket is opened; it records each message and
	 * drops the type and codes.
	 */
	static class RecordingService extends AVL_Service {
		final List<String> sent = new ArrayList<>();

		@Override
		public void sendMessageToServer(String message, String messageType, int... codes) {
			sent.add(message);
		}
	}

	@Test
	public void eachManifestShowsItsSummaryItsSortedRowsAndASeparator() {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < plexer.adapter.getItemCount(); i++) {
			Trip t = plexer.adapter.getItem(i);
			shown.add((t.ConfirmNumber + " " + t.nodeType).trim());
		}
		// M1's nodes follow stop numbers 1 then 3, the finished C12 goes last, and each manifest
		// ends in a separator.
		assertEquals(Arrays.asList("MSR", "C11 PU", "C11 DO", "C12 PU\nDO", "-", "MSR", "S21 PU", "-", "MSR", "C31 PU", "-"), shown);

		View msr = row(0);
		assertEquals("M1", text(msr, R.id.manifestID));
		// It shows two trips, C11 and C12, though M1 has three node rows; the distance is
		// estimated_Distance 12.5 in miles.
		assertEquals("2 trip(s)", text(msr, R.id.tripID));
		assertEquals("12.50mi", text(msr, R.id.sharedKey));
		assertEquals("A: 2", text(msr, R.id.amb));
		assertEquals(View.VISIBLE, msr.findViewById(R.id.collapse_icon).getVisibility());
		assertEquals("1 stations", text(row(5), R.id.tripID));
		View drop = row(2);
		// The drop-off address "9 Elm St, Town" is cut before its comma.
		assertEquals("Ann - 9 Elm St", text(drop, R.id.customerName));
		assertEquals("Single-", text(drop, R.id.sharedKey));
		assertEquals("DO\n2.50mi", text(drop, R.id.mileage));
		assertEquals("3.00mi", text(row(3), R.id.mileage));
		View separator = row(4);
		assertEquals(View.GONE, separator.findViewById(R.id.tripID).getVisibility());
		assertEquals(Color.parseColor("#2196F3"), ((ColorDrawable) separator.getBackground()).getColor());

		AVL_Service.SDUnitOfDistance = "Km";
		plexer.adapter.notifyDataSetChanged();
		// 12.5 mi × 1.609344 = 20.1168, shown as 20.12km; 2.5 mi gives 4.02336, shown as 4.02km.
		assertEquals("20.12km", text(row(0), R.id.sharedKey));
		assertEquals("DO\n4.02km", text(row(2), R.id.mileage));
	}

	@Test
	public void aManifestRowBoundAfterASeparatorShowsItsCounts() {
		TripAdapterRecyclerView.ViewHolder holder = plexer.adapter.onCreateViewHolder(plexer.tripList, 0);
		// One holder is bound to the separator, which hides some views, and then to M1's MSR,
		// which must show its ambulatory and wheelchair counts again.
		plexer.adapter.onBindViewHolder(holder, 4);
		plexer.adapter.onBindViewHolder(holder, 0);
		assertEquals("A: 2", text(holder.itemView, R.id.amb));
		assertEquals("W: 1", text(holder.itemView, R.id.wheel));
		assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.amb).getVisibility());
		assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.wheel).getVisibility());
	}

	@Test
	public void pickupNearTheStopIsSentAndTheServersNewStateShows() throws Exception {
		// C31's stop is the stored position, so the pickup goes to the server; the test passes
		// once a new set of rows shows C31 as PICKEDUP.
		click(position("C31"), "Pickup");
		waitFor(() -> "PICKEDUP".equals(state("C31")));
	}

	@Test
	public void pickupAwayFromTheStopFollowsTheSettings() {
		RecordingService recorder = new RecordingService();
		plexer.serviceHandle = recorder;
		// Latitude 41 puts the device one degree north of C31's stop, about 111 km or 69 miles
		// away.
		plexer.pref.edit().putString("LastLatitude", "41.0").putBoolean("softMeterCheckbox", true).commit();

		// With NotAllowActionIfAway set to "1", the pickup is refused and the toast gives the
		// distance in miles.
		AVL_Service.NotAllowActionIfAway = "1";
		click(position("C31"), "Pickup");
		assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()
				.matches("Unable to perform pickup: 69\\.\\d\\d miles away\\."));

		AVL_Service.NotAllowActionIfAway = "0";
		// With the soft meter checked and this setting on, the pickup is refused as well, and
		// nothing has been sent yet.
		AVL_Service.restrictSoftPickupIfMeterConnected = true;
		click(position("C31"), "Pickup");
		assertEquals("Please use the meter to perform the pickup.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, recorder.sent.size());

		AVL_Service.restrictSoftPickupIfMeterConnected = false;
		AVL_Service.SDUnitOfDistance = "Km";
		click(position("C31"), "Pickup");
		// With neither rule on, the pickup is sent as latitude^longitude^tripNumber^state, and the
		// toast still reports the distance, now in km.
		assertEquals(Arrays.asList("41.0^-75.0^31^PICKEDUP"), recorder.sent);
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Unable to perform pickup: 111\\.\\d\\d km away\\."));
	}

	@Test
	public void declineSendsRejectedAndProcessingShowsUntilTheServerAnswers() throws Exception {
		AVL_Service running = plexer.serviceHandle;
		RecordingService recorder = new RecordingService();
		plexer.serviceHandle = recorder;
		click(8, "Decline");
		// Declining the M3 row sends its manifest number, not a trip number, with the state
		// REJECTED-P.
		assertEquals(Arrays.asList("40.0^-75.0^M3^REJECTED-P"), recorder.sent);
		// rows removed above it move the Decline row without binding it again: it still declines M3
		plexer.adapter.remove(plexer.adapter.getItem(position("C11")));
		plexer.adapter.remove(plexer.adapter.getItem(position("S21")));
		click(5, "Decline");
		assertEquals("40.0^-75.0^M3^REJECTED-P", recorder.sent.get(1));
		// Rebuilds the full list from the rows received, so that the real service can decline at
		// position 8 again.
		plexer.showTrips();

		plexer.serviceHandle = running;
		click(8, "Decline");
		Dialog progress = ShadowDialog.getLatestDialog();
		// A progress dialog stays up until the server sends a new set.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		waitFor(() -> position("C31") < 0);
		// The new set has no M3: M1's five rows and M2's three remain, and the progress dialog is
		// gone.
		assertEquals(8, plexer.adapter.getItemCount());
		assertFalse(progress.isShowing());
	}

	@Test
	public void aShuttleStopStepsThroughProceedAtLocationAndDepart() throws Exception {
		click(position("S21"), "Proceed");
		waitFor(() -> "IRTPU".equals(state("S21")));
		click(position("S21"), "At Location");
		waitFor(() -> "ATLOCATION".equals(state("S21")));
		Dialog counts = ShadowDialog.getLatestDialog();
		// Picked is tapped up three times and down once, dropped and fare once each, and mileage
		// stays at 0.
		for (int id : new int[] {R.id.add_picked, R.id.add_picked, R.id.add_picked, R.id.remove_picked, R.id.add_dropped, R.id.btn_add_fare}) {
			counts.findViewById(id).performClick();
		}
		assertEquals("2", text(counts.getWindow().getDecorView(), R.id.tv_picked));
		counts.findViewById(R.id.btnDepart).performClick();
		assertFalse(counts.isShowing());
		// Row 5 is M2's MSR: Depart writes the counts there at once, before the server answers,
		// and they stay after DROPPED arrives.
		assertEquals("PU: 2", text(row(5), R.id.amb));
		assertEquals("DO: 1", text(row(5), R.id.wheel));
		waitFor(() -> "DROPPED".equals(state("S21")));
		assertEquals("PU: 2", text(row(5), R.id.amb));
	}

	@Test
	public void aManifestRowCollapsesAndExpandsAndATripRowShowsItsDetails() {
		row(0).performClick();
		// Collapsing M1 hides its three node rows, so 11 rows become 8 and the icon turns to
		// expand.
		assertEquals(8, plexer.adapter.getItemCount());
		assertEquals(R.drawable.expand_icon, shadowOf(((ImageView) row(0).findViewById(R.id.collapse_icon)).getDrawable()).getCreatedFromResId());
		row(0).performClick();
		assertEquals(11, plexer.adapter.getItemCount());

		row(1).performClick();
		AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("C11  Ann", shadowOf(details).getTitle().toString());

		row(0).findViewById(R.id.navigateIcon).performClick();
		Intent route = shadowOf(plexer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// Route trace: C11's PU adds its pickup address, C11's DO only its drop-off address, and
		// C12's combined node both; the path begins with maps and dir from the route's base.
		assertEquals(Arrays.asList("maps", "dir", "1 Oak St, Town", "9 Elm St, Town", "5 Pine", "7 Ash"), route.getData().getPathSegments());
	}

	@Test
	public void removeNotifiesTheRowThatItRemoved() throws Exception {
		TripAdapterRecyclerView adapter = plexer.adapter;
		adapter.clear();
		String[] states = {"DROPPED", "CANCELLED", "ACCEPTED", "DROPPED", "NOSHOWREQ"};
		for (int i = 1; i <= 5; i++) {
			adapter.add(TaxiPlexer.parseTrip("tripNumber=" + i + "^ConfirmNumber=T" + i + "^nodeType=PU^state=" + states[i - 1]));
		}
		row(0);
		// T3 at position 2 is the first unfinished row; once it is removed, T5 with NOSHOWREQ at
		// position 3 is the next, so NOSHOWREQ counts as unfinished.
		assertEquals(2, adapter.getFirstUnfinishedPosition());
		assertFalse(adapter.isEnabled(0));
		adapter.remove(adapter.getItem(2));
		for (int i = 0; i < 4; i++) {
			// Row ids follow trip numbers, so 1, 2, 4, 5 shows that T3's row went and the rows
			// below it moved up.
			assertEquals(new int[] {1, 2, 4, 5}[i], row(i).getId());
		}
		assertEquals(3, adapter.getFirstUnfinishedPosition());
		assertEquals(2, adapter.getPosition(adapter.getItem(2)));
		// the same trip number as a node of another kind and key takes the row's place
		assertEquals(-1, adapter.getPosition(TaxiPlexer.parseTrip("tripNumber=4^nodeType=DO^SharedKey=B")));
		assertEquals(3, adapter.getItemCount());
		adapter.clear();
		assertEquals(-1, adapter.getFirstUnfinishedPosition());

		// add: a row of the same number but another node type and key gives way, and the list shows what is left
		for (String trip : new String[] {"1^nodeType=PU", "4^nodeType=PU", "5^nodeType=PU"}) {
			adapter.add(TaxiPlexer.parseTrip("tripNumber=" + trip));
		}
		row(0);
		// Trip 4's PU row gives way and the new DO row is added at the end, so the order becomes
		// 1, 5, 4.
		adapter.add(TaxiPlexer.parseTrip("tripNumber=4^nodeType=DO^SharedKey=B"));
		for (int i = 0; i < 3; i++) {
			assertEquals(new int[] {1, 5, 4}[i], row(i).getId());
		}
		// the row that gives way had the shared key "1": every row of its trip goes with it
		adapter.clear();
		for (String trip : new String[] {"7^nodeType=PU^SharedKey=1", "8^nodeType=PU", "7^nodeType=DO^SharedKey=1", "7^nodeType=PU\\nDO"}) {
			adapter.add(TaxiPlexer.parseTrip("tripNumber=" + trip));
		}
		// After the four adds, trip 8 leads and no row with key 1 is left.
		assertEquals("8", adapter.getItem(0).tripNumber);
		for (int i = 0; i < adapter.getItemCount(); i++) {
			assertFalse(adapter.getItem(i).SharedKey.equals("1"));
		}
	}

	@Test
	public void theServiceKeepsTheLastPosition() {
		// The grant comes before this second start, since onStartCommand asks for GPS updates only
		// while fine location is held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsDialog.locationp);
		service.startCommand(0, 2);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5);
		here.setLongitude(-0.12);
		shadowOf((LocationManager) plexer.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("51.5", plexer.pref.getString("LastLatitude", ""));
		assertEquals("-0.12", plexer.pref.getString("LastLongitude", ""));
	}
}
