/*
 * Binds trip rows to a RecyclerView and turns taps on those rows into trip actions.
 * onBindViewHolder picks one of three row layouts by ConfirmNumber: a blank separator for "-", a
 * manifest summary for "MSR", or a pickup/drop node for anything else. It then styles that row
 * from the trip's state, nodeType and SharedKey and from static settings held in AVL_Service and
 * TaxiPlexer. Tap handlers first store the tapped trip in the shared TaxiPlexer.currentTrip and
 * then call TaxiPlexer.taxiPlexer to send a response or open a view, so that field always names
 * the trip being acted on. The list changes through add, remove, clear, set and updateMSRCount,
 * and add runs getPosition, which may drop other rows of the same trip number.
 */
package ralleren.ncs.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ralleren.ncs.AVL_Service;
import ralleren.ncs.DistanceCalculator;
import ralleren.ncs.Farsi;
import ralleren.ncs.R;
import ralleren.ncs.TaxiPlexer;
import ralleren.ncs.TaxiPlexer.Trip;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import static ralleren.ncs.AVL_Service.AllowablePickupDropoffDistance;
import static ralleren.ncs.AVL_Service.NotAllowActionIfAway;
import static ralleren.ncs.AVL_Service.SDHidePUDateTime;
import static ralleren.ncs.AVL_Service.SDProceedToStopBtn_lbl;
import static ralleren.ncs.AVL_Service.SDShowDropAddress;
import static ralleren.ncs.AVL_Service.SDShowNumBusStationsMft;
import static ralleren.ncs.AVL_Service.SDTripListFirstLine;
import static ralleren.ncs.AVL_Service.SDUnitOfDistance;
import static ralleren.ncs.AVL_Service.SoftmeterAutoStartup;
import static ralleren.ncs.AVL_Service.centrodyneMeterAvailable;
import static ralleren.ncs.AVL_Service.prefs;
import static ralleren.ncs.TaxiPlexer.HH_mm_Formatter;
import static ralleren.ncs.TaxiPlexer.HHmm_EEE_d_Formatter;
import static ralleren.ncs.TaxiPlexer.HHmm_d_Formatter;
import static ralleren.ncs.TaxiPlexer.currentTrip;
import static ralleren.ncs.TaxiPlexer.taxiPlexer;

// Adapter for the trip list RecyclerView
public class TripAdapterRecyclerView extends RecyclerView.Adapter<TripAdapterRecyclerView.ViewHolder> {

	/**
	 * Maps a manifest number to a flag: true shows the expand icon on that manifest's MSR row and
	 * false shows the collapse icon. The map is the caller's own, so a change made there appears
	 * at the next bind.
	 */
	HashMap<String, Boolean> MFView;

	/**
	 * Rows in display order. An index here is the adapter position, so any change to this list has
	 * to be followed by a notify call before the RecyclerView reads it again.
	 */
	private ArrayList<Trip> trips = new ArrayList<Trip>();
	/**
	 * Used to inflate rows, read strings, colours and dimensions, and test whether the host is
	 * TaxiPlexer before colouring separator rows.
	 */
	private Context caller_context;

	/**
	 * Reports that not every row is enabled; isEnabled gives the answer for a single row.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Constructors
	 **/
	public TripAdapterRecyclerView(Context caller_context, int textViewResourceId, HashMap<String, Boolean> MF) {
		// textViewResourceId is accepted but not stored; the row layout is always
		// R.layout.trip_row.
		this.caller_context = caller_context;
		this.MFView = MF;
	}


	public  TripAdapterRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v =  LayoutInflater.from(caller_context).inflate(R.layout.trip_row, parent, false);
		// The inflate call above passes false for attachToRoot because RecyclerView adds the row
		// view to the parent itself.
		return new ViewHolder(v);
	}

	/**
	 * Every view property set in one branch is reset or set again in another, because holders are
	 * recycled and would otherwise keep the look of the previous trip. Any exception thrown while
	 * binding is caught at the end, and the row keeps whatever was already set when it was thrown.
	 */
	public void onBindViewHolder(ViewHolder holder, final int position) {

		try {

			// This is only a fallback for refDate. If the parse below fails, the current time is
			// used instead, and then only times later than now are shown.
			Date refDate = Calendar.getInstance(Locale.US).getTime();

			try {
				// Times not later than this fixed reference date count as unset, and the branches
				// below then show them as blank text instead of a formatted time.
				refDate =  TaxiPlexer.MRMS_DateFormat.parse("000000 01011900");
			} catch (ParseException e) {
				Toast.makeText(caller_context, "[Exception in Parsing Date [" + e.getMessage() + "]", Toast.LENGTH_LONG).show();
			}

			final Trip t = trips.get(position);

			// The row position is stored on the button so code holding only the view can find the
			// row. The click handlers themselves use the captured trip t instead.
			holder.btnTripAction.setTag(position);

			// Loads the route map for the manifest of the trip bound here. The trip is captured
			// when binding, so a recycled holder gets a fresh listener on the next bind.
			holder.navigateIcon.setOnClickListener(o -> {
				TaxiPlexer.taxiPlexer.loadRouteMap(t.manifestNum);
            });

			holder.btnTripAction.setOnClickListener(new View.OnClickListener() {
				// Time of the last click on this button. The listener is new on each bind, so
				// rebinding resets it to 0, and the first click after a bind always passes the
				// one-second guard.
				private long firstClickTime = 0;
				public void onClick(View view) {
					Button btnTrip = (Button)view;
					// The action is chosen by the text shown on the button, which the binding code
					// sets from the trip state. The text must therefore match exactly either the
					// pickup string, the Decline string or SDProceedToStopBtn_lbl.
					if(btnTrip.getText().toString().equals(caller_context.getResources().getString(R.string.pickup))){

                                TaxiPlexer.currentTrip = t;

							// Measures from the last stored position to the trip's pickup point. A
							// missing position defaults to "0", and a non-numeric value makes
							// Double.valueOf throw.
							double distance = DistanceCalculator.CalculateDistance(Double.valueOf(prefs.getString("LastLatitude", "0")), Double.valueOf(prefs.getString("LastLongitude", "0")), Double.valueOf(currentTrip.PUlat), Double.valueOf(currentTrip.PUlong));

							// Within the allowed distance, the pickup time is stamped with the
							// current time and PICKEDUP is sent.
							if (distance < AllowablePickupDropoffDistance) {
								TaxiPlexer.currentTrip.SchPUReqTime =  new Date();
								TaxiPlexer.taxiPlexer.sendTripResponse(TaxiPlexer.currentTrip, "PICKEDUP");
							} else if (NotAllowActionIfAway.charAt(0) == '1') {
								TaxiPlexer.taxiPlexer.ShowCustomToast(
										SDUnitOfDistance.equalsIgnoreCase("Mile") ?
												String.format(Farsi.Convert(TaxiPlexer.taxiPlexer.getResources().getString(R.string.UnableToPerformPickupMiles)), String.format(Locale.US, "%.2f", distance / 1609))
												:
												String.format(Farsi.Convert(TaxiPlexer.taxiPlexer.getResources().getString(R.string.UnableToPerformPickupKms)), String.format(Locale.US, "%.2f", distance / 1000)), -1, R.color.btn_red);
							} else if (!AVL_Service.SDSkipMeterActionsByFundingSource.contains(TaxiPlexer.currentTrip.fundingSource)
									&& AVL_Service.restrictSoftPickupIfMeterConnected
									&& (TaxiPlexer.taxiPlexer.pref.getBoolean("softMeterCheckbox", SoftmeterAutoStartup)
									|| TaxiPlexer.taxiPlexer.pref.getBoolean("PulsarMeter", false)
									|| TaxiPlexer.taxiPlexer.pref.getBoolean("CentrodyneMeter", centrodyneMeterAvailable)
							)) {
								// A pickup by tap is refused when every one of these holds: the
								// funding source is not in the skip list, the restriction flag is
								// set, and at least one meter preference (soft, Pulsar or
								// Centrodyne) is on.
								TaxiPlexer.taxiPlexer.exceptionToast(caller_context.getResources().getString(R.string.please_use_meter_to_perform_pickup));
							} else {
								// When none of the refusals apply, a distant pickup is still sent.
								// The same distance message is then shown through exceptionToast.
								TaxiPlexer.currentTrip.SchPUReqTime =  new Date();
								TaxiPlexer.taxiPlexer.sendTripResponse(TaxiPlexer.currentTrip, "PICKEDUP");
								TaxiPlexer.taxiPlexer.exceptionToast(
										SDUnitOfDistance.equalsIgnoreCase("Mile") ?
												String.format(Farsi.Convert(TaxiPlexer.taxiPlexer.getResources().getString(R.string.UnableToPerformPickupMiles)), String.format(Locale.US, "%.2f", distance / 1609))
												:
												String.format(Farsi.Convert(TaxiPlexer.taxiPlexer.getResources().getString(R.string.UnableToPerformPickupKms)), String.format(Locale.US, "%.2f", distance / 1000)));
							}
                    }else if (btnTrip.getText().toString().equals(caller_context.getResources().getString(R.string.Decline)))
					{ // reject MSR

						// Sends latitude, longitude, manifest number and "REJECTED-P" joined with
						// '^', for example "0^0^M1^REJECTED-P" when no position is stored.
						TaxiPlexer.taxiPlexer.serviceHandle.sendMessageToServer(
								prefs.getString("LastLatitude", "0")
										+ "^" 
										+ prefs.getString("LastLongitude", "0")
										+ "^"
										+ t.manifestNum
										+ "^"
										+ "REJECTED-P",
								"SDHS", 33, 0, 10, 2);

						// Shows a progress indicator once the rejection has been sent.
						taxiPlexer.handleShowProgress(Farsi.Convert(caller_context.getResources().getString(R.string.Processing)), true);
						
					}else {

						// Ignores a click that comes within 1000 ms of the previous one.
						// firstClickTime is updated on every click, even an ignored one, so clicks
						// at 0, 600 and 1200 ms all fall within the guard after the first.
						if ((System.currentTimeMillis() - firstClickTime) > 1000 ) {
							TaxiPlexer.currentTrip = t;
							if (btnTrip.getText().toString().equals(SDProceedToStopBtn_lbl)) {
								// A button showing the proceed-to-stop label sends IRTPU. Any
								// other label, such as the at-location or depart text set while
								// binding, sends ATLOCATION and opens the shuttle passenger
								// dialog.
								TaxiPlexer.taxiPlexer.sendTripResponse(TaxiPlexer.currentTrip, "IRTPU");
							} else {
								TaxiPlexer.taxiPlexer.sendTripResponse(TaxiPlexer.currentTrip, "ATLOCATION");
								TaxiPlexer.taxiPlexer.showShuttlePassengerDialog();
							}
						}
					}
					firstClickTime = System.currentTimeMillis();
				}
			});

			// Tapping anywhere on the row makes this trip current and opens the trip view.
			holder.itemView.setOnClickListener(v -> {
				TaxiPlexer.currentTrip = t;
				TaxiPlexer.taxiPlexer.OpenTripView();
			});

			holder.itemView.setTag(holder);

			if (t == null)
				return;

			holder.cicon.setVisibility(View.GONE);
			holder.navigateIcon.setVisibility(View.GONE);
			holder.mileage.setVisibility(View.GONE);
			holder.manID.setVisibility(View.VISIBLE);
			holder.ambulatory.setVisibility(View.VISIBLE);
			holder.wheelchair.setVisibility(View.VISIBLE);
			holder.trip_row.setBackgroundResource(R.drawable.list_item_background);
			holder.pickzone.setTextColor(caller_context.getResources().getColor(R.color.lightyellow));
			holder.dropzone.setTextColor(caller_context.getResources().getColor(R.color.lightyellow));
			holder.pickupTime.setTextColor(caller_context.getResources().getColor(R.color.cyan));
			holder.dropoffTime.setTextColor(caller_context.getResources().getColor(R.color.orange));
			holder.manID.setTextColor(caller_context.getResources().getColor(R.color.green));
			holder.customerName.setTextColor(caller_context.getResources().getColor(R.color.green));

			holder.mileage.setTextColor(t.nodeColor);
			holder.tripNum.setTextColor(Color.MAGENTA);

			// A dropped trip has its passenger counts greyed; the other branches below may set
			// these colours again.
			if (t.state.equalsIgnoreCase("DROPPED")) {
				holder.ambulatory.setTextColor(Color.DKGRAY);
				holder.wheelchair.setTextColor(Color.DKGRAY);
			} else {
				holder.ambulatory.setTextColor(Color.GREEN);
				holder.wheelchair.setTextColor(Color.GREEN);
			}

			// A "-" row is a separator. Every text is blanked and every part hidden, and
			// tripNumber must parse as an int because it becomes the view id.
			if (t.ConfirmNumber.equalsIgnoreCase("-")) {
				holder.itemView.setId(Integer.parseInt(t.tripNumber));
				holder.tripNum.setText("");
				holder.pickupTime.setText("");
				holder.pickzone.setText("");
				holder.sharedKey.setText("");

				holder.dropoffTime.setText("");
				holder.dropzone.setText("");
				holder.mileage.setText("");
				holder.ambulatory.setText("");
				holder.wheelchair.setText("");
				holder.customerName.setText("");
				holder.ticon.setVisibility(View.GONE);
				holder.manID.setVisibility(View.GONE);
				holder.customerName.setVisibility(View.GONE);
				holder.tripNum.setVisibility(View.GONE);
				holder.sharedKey.setVisibility(View.GONE);
				holder.pickupTime.setVisibility(View.GONE);
				holder.dropoffTime.setVisibility(View.GONE);
				holder.ll_pickdrop_zones.setVisibility(View.GONE);
				holder.ambulatory.setVisibility(View.GONE);
				holder.wheelchair.setVisibility(View.GONE);
				holder.mileage.setVisibility(View.GONE);
				holder.cicon.setVisibility(View.GONE);
				holder.navigateIcon.setVisibility(View.GONE);
				holder.btnTripAction.setVisibility(View.GONE);

				if (caller_context instanceof TaxiPlexer) {
					// Separator rows take the trip's nodeColor as background, but only when the
					// host context is TaxiPlexer.
					holder.itemView.setBackgroundColor(t.nodeColor);
				}

				return;
			} else {

				// An MSR row summarises a whole manifest. TripPayStatus is shown as its count: "5
				// stations" when SharedKey is "B" or "D", and "5 trip(s)" otherwise. The mileage
				// frame weight is 3 or 2 to match.
				if (t.ConfirmNumber.equalsIgnoreCase("MSR")) {
					holder.itemView.setId(Integer.parseInt(t.tripNumber));

					holder.ticon.setVisibility(View.VISIBLE);
					holder.manID.setVisibility(View.VISIBLE);
					holder.customerName.setVisibility(View.GONE);
					holder.tripNum.setVisibility(View.VISIBLE);
					holder.sharedKey.setVisibility(View.VISIBLE);
					holder.pickupTime.setVisibility(View.VISIBLE);
					holder.dropoffTime.setVisibility(View.VISIBLE);
					holder.dropzone.setVisibility(View.VISIBLE);
					holder.ll_pickdrop_zones.setVisibility(View.VISIBLE);

					if(t.SharedKey.equals("B") || t.SharedKey.equals("D")){
						holder.mileage.setVisibility(View.GONE);
						holder.ll_pssngr_count.setVisibility(View.GONE);
						holder.tripNum.setText(String.format(Locale.US, "%d stations", t.TripPayStatus));
						// For "B" and "D" manifests, the count line is shown only when
						// SDShowNumBusStationsMft is set.
						holder.ll_tripnum_sharedkey.setVisibility(SDShowNumBusStationsMft ? View.VISIBLE : View.GONE);
						holder.fl_mileage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
					}else{
						holder.mileage.setVisibility(View.VISIBLE);
						holder.ll_pssngr_count.setVisibility(View.VISIBLE);
						holder.ll_tripnum_sharedkey.setVisibility(View.VISIBLE);
						holder.tripNum.setText(String.format(Locale.US, "%d trip(s)",t.TripPayStatus));
						holder.fl_mileage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
					}

					// Mileage ends up hidden on every MSR row, whatever the branch above chose.
					holder.mileage.setVisibility(View.GONE);

					// A rejectable manifest shows only a red Decline button. Otherwise the button
					// is hidden and the collapse icon is shown, plus the navigate icon when
					// TaxiPlexer.splitTripsAsNodes is set.
					if (t.allowReject) {
						holder.cicon.setVisibility(View.GONE);
						holder.navigateIcon.setVisibility(View.GONE);
						holder.btnTripAction.setVisibility(View.VISIBLE);
						holder.btnTripAction.setText(R.string.Decline);
						holder.btnTripAction.setBackgroundResource(R.drawable.button_red);

					} else {

						holder.btnTripAction.setVisibility(View.GONE);

						if (TaxiPlexer.splitTripsAsNodes) {
							holder.navigateIcon.setVisibility(View.VISIBLE);
						}

						holder.cicon.setVisibility(View.VISIBLE);
					}

					String distanceString;
					// The estimate is taken as miles. With the "ur" app language the unit string
					// is used as it is; otherwise it goes through Farsi.Convert.
					if (SDUnitOfDistance.equalsIgnoreCase("Mile")) {
						distanceString = (prefs.getString("AppLanguage", "").equalsIgnoreCase("ur")) ?
								String.format(Locale.US,"%.2f%s", t.estimated_Distance, caller_context.getResources().getString(R.string.miles)) :
								String.format(Locale.US,"%.2f%s", t.estimated_Distance, Farsi.Convert(caller_context.getResources().getString(R.string.miles)));
					} else {
                        long d;

                        try {
                            // Converts miles to kilometres and keeps two decimals by rounding the
                            // value times 100. For example, 2.5 miles gives 2.5 * 1.60934 * 100 =
                            // 402.335, which rounds to 402 and shows as 4.02.
                            d = Math.round(t.estimated_Distance * 1.60934 * 100);
                        } catch (NumberFormatException e) {
                            d = 0;
                        }

						double dVal = d;
						dVal /= 100;

						distanceString = (prefs.getString("AppLanguage", "").equalsIgnoreCase("ur")) ?
								String.format(Locale.US, "%.2f%s", dVal, caller_context.getResources().getString(R.string.km)) :
								String.format(Locale.US, "%.2f%s", dVal, Farsi.Convert(caller_context.getResources().getString(R.string.km)));
					}
					holder.manID.setText(t.manifestNum);
					holder.sharedKey.setText(distanceString);
					holder.sharedKey.setTextColor(Color.MAGENTA);
					holder.pickupTime.setText(String.format(Locale.US, "%s", HH_mm_Formatter.format(t.SchPUReqTime)));
					holder.dropoffTime.setText(String.format(Locale.US, "%s", HH_mm_Formatter.format(t.SchDOAptTime)));
					holder.pickzone.setText(t.PUzone);
					holder.pickzone.setTextColor(Color.rgb(255, 249, 191));
					holder.dropzone.setTextColor(Color.rgb(255, 249, 191));
					holder.dropzone.setText(t.DOzone);
					// The count labels read "PU:" and "DO:" for "B" or "D" manifests, and "A:" and
					// "W:" otherwise.
					holder.ambulatory.setText(String.format("%s%s", (!t.SharedKey.equals("B") && !t.SharedKey.equals("D"))? "A: " : "PU: ", t.ambulatoryPassengerCount));
					holder.ambulatory.setTextColor(Color.GREEN);
					holder.wheelchair.setText(String.format("%s%s", (!t.SharedKey.equals("B") && !t.SharedKey.equals("D")) ? "W: " : "DO: ", t.wheelchairPassengerCount));
					holder.wheelchair.setTextColor(Color.GREEN);

					if (t.state.equalsIgnoreCase("ACCEPTED")) {
						holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.waiting));

					} else if (t.state.equalsIgnoreCase("IRTPU")) {
						holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.irtpu));

					} else if (t.state.equalsIgnoreCase("ATLOCATION")) {
						holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.atlocation));

					} else if (t.state.equalsIgnoreCase("PICKEDUP")) {
						holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.roadtrip));

					} else if (t.state.equalsIgnoreCase("DROPPED")) {
						// A dropped manifest shows the done icon when TripPayStatus is above 1,
						// and the payment icon otherwise.
						if (t.TripPayStatus > 1) {
							holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,
									R.drawable.icondone));
						} else {
							holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,
									R.drawable.ic_payment));
						}
					}

					// MFView must hold an entry for every MSR manifest number. A missing entry
					// fails when the Boolean is unboxed, and the outer catch then ends the bind.
					if (MFView.get(t.manifestNum))
						holder.cicon.setImageResource(R.drawable.expand_icon);
					else
						holder.cicon.setImageResource(R.drawable.collapse_icon);
					holder.itemView.setBackgroundColor(Color.BLACK);
					return;
				}

				// From here on the row is a single pickup node, drop node or combined node.
				// tripNumber must again parse as an int.
				holder.itemView.setId(Integer.parseInt(t.tripNumber));

				holder.tripNum.setText(t.ConfirmNumber);
				
				holder.ticon.setVisibility(View.VISIBLE);
				holder.manID.setVisibility(View.GONE);
				holder.customerName.setVisibility(View.VISIBLE);

				holder.tripNum.setVisibility(View.VISIBLE);
				holder.sharedKey.setVisibility(View.VISIBLE);
				holder.pickupTime.setVisibility(View.VISIBLE);
				holder.cicon.setVisibility(View.GONE);
				holder.btnTripAction.setVisibility(View.GONE);
				holder.navigateIcon.setVisibility(View.GONE);
				holder.itemView.setBackgroundColor(Color.BLACK);

				// A "B" trip hides the trip number line, the drop time, the counts, mileage and
				// the zones, and gives the mileage frame weight 3 instead of 2.
				if (t.SharedKey.equals("B")) {
					holder.ll_tripnum_sharedkey.setVisibility(View.GONE);
					holder.dropoffTime.setVisibility(View.GONE);
					holder.ll_pssngr_count.setVisibility(View.GONE);
					holder.mileage.setVisibility(View.GONE);
					holder.ll_pickdrop_zones.setVisibility(View.GONE);
					holder.fl_mileage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
				} else {
					holder.ll_tripnum_sharedkey.setVisibility(View.VISIBLE);
					holder.ll_pickdrop_zones.setVisibility(View.VISIBLE);
					holder.dropoffTime.setVisibility(View.VISIBLE);
					holder.fl_mileage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));

                    // The drop zone is INVISIBLE rather than GONE, so it keeps its space. It is
                    // shown when SDShowDropAddress is set or the passenger has already been picked
                    // up or dropped.
                    if(SDShowDropAddress || t.state.equals("PICKEDUP") ||t.state.equals("DROPPED"))
                        holder.dropzone.setVisibility(View.VISIBLE);
                    else
                        holder.dropzone.setVisibility(View.INVISIBLE);

					// Cancelled and no-show trips hide mileage and the passenger counts.
					if(t.state.equals("CANCELLED") || t.state.equals("NOSHOW")){
						holder.mileage.setVisibility(View.GONE);
						holder.ll_pssngr_count.setVisibility(View.GONE);
					}else {
						holder.mileage.setVisibility(View.VISIBLE);
						holder.ll_pssngr_count.setVisibility(View.VISIBLE);
					}
				}

				// With setting 2, the line reads the client name, a dash, and the part of the
				// address before the first comma. The drop address is used once the trip is
				// PICKEDUP or DROPPED, and a PU or DO nodeType overrides that choice. A client
				// named "flagger" shows as "Flag", so "flagger" with pickup address "A, B" gives
				// "Flag - A".
				if(SDTripListFirstLine == 2) { //first line : client name and address
					String customerNameText = t.clientName.equalsIgnoreCase("flagger") ? "Flag" : t.clientName;
					customerNameText += " - " + t.PUaddress.split(",")[0];
					if( t.state.equalsIgnoreCase("PICKEDUP") || t.state.equalsIgnoreCase("DROPPED")){
						customerNameText = t.clientName.equalsIgnoreCase("flagger") ? "Flag" : t.clientName;
						customerNameText += " - " + t.DOaddress.split(",")[0];
					}
					if( t.nodeType.equals("PU")){
						customerNameText = t.clientName.equalsIgnoreCase("flagger") ? "Flag" : t.clientName;
						customerNameText += " - " + t.PUaddress.split(",")[0];
					}
                    if( t.nodeType.equals("DO")){
						customerNameText = t.clientName.equalsIgnoreCase("flagger") ? "Flag" : t.clientName;
                        customerNameText += " - " + t.DOaddress.split(",")[0];
                    }
					holder.customerName.setText(customerNameText);
				}else if(SDTripListFirstLine == 1) { //first line : client name
					holder.customerName.setText(t.clientName.equalsIgnoreCase("flagger") ? "Flag" : t.clientName);
				}else if(SDTripListFirstLine == 0) { //nothing for first line
                    holder.customerName.setText("");
                }

				holder.pickupTime.setTextColor(ContextCompat.getColor(caller_context, R.color.cyan));
				holder.dropoffTime.setTextColor(ContextCompat.getColor(caller_context, R.color.orange));
				holder.pickzone.setTextColor(Color.rgb(255, 249, 191));
				holder.dropzone.setTextColor(Color.rgb(255, 249, 191));

				// The label is "Single-" plus tripType when SharedKey is "0" (in yellow), and
				// "Shared-" plus tripType otherwise (in magenta).
				holder.sharedKey.setText(String.format("%s-%s", (t.SharedKey.equalsIgnoreCase("0") ? "Single" : "Shared"), t.tripType));
				if (t.SharedKey.equalsIgnoreCase("0")) {
					holder.sharedKey.setTextColor(Color.YELLOW);
				} else {
					holder.sharedKey.setTextColor(Color.MAGENTA);
				}
				
				// This placeholder stays only when nodeType is none of PU, DO or "PU\nDO"; each of
				// those branches replaces it.
				holder.mileage.setText("\n ");
				holder.mileage.setTextColor(t.nodeColor);

				// distance label used for drop-off nodes and dropped trips
				String distanceString;
				// The charged distance is used for dropped trips and the estimate for all others.
				// The text is used only on drop nodes and on dropped rows that are not PU nodes.
				// In km mode a charged 3.0 miles gives 482.802, which rounds to 483 and shows as
				// "4.83km".
				if (SDUnitOfDistance.equalsIgnoreCase("Mile")) {
					distanceString =
							(t.state.equalsIgnoreCase("DROPPED")) ? (
									String.format(Locale.US, "%.2f", t.charged_Distance) + "mi"
							) : (
									String.format(Locale.US, "%.2f", t.estimated_Distance) + "mi"
							);
				} else {
                    long d;

                    try {
                        d = Math.round((t.state.equalsIgnoreCase("DROPPED") ? t.charged_Distance : t.estimated_Distance) * 1.60934 * 100);
                    } catch (NumberFormatException e) {
                        d = 0;
                    }

                    double dVal = d;
                    dVal /= 100;
                    String distance = String.format(Locale.US, "%.2f", dVal);
					distanceString = distance + "km";
				}

				// A tripType ending in "A" gets the pink background with black text, and this
				// overrides the colours set above.
				if (t.tripType.endsWith("A")) {
					holder.trip_row.setBackgroundResource(R.drawable.list_item_background_pink);
					holder.pickzone.setTextColor(caller_context.getResources().getColor(R.color.black));
					holder.dropzone.setTextColor(caller_context.getResources().getColor(R.color.black));
					holder.pickupTime.setTextColor(caller_context.getResources().getColor(R.color.black));
					holder.dropoffTime.setTextColor(caller_context.getResources().getColor(R.color.black));
					holder.manID.setTextColor(caller_context.getResources().getColor(R.color.black));
					holder.customerName.setTextColor(caller_context.getResources().getColor(R.color.black));
					holder.mileage.setTextColor(caller_context.getResources().getColor(R.color.black));
					holder.ambulatory.setTextColor(caller_context.getResources().getColor(R.color.black));
					holder.wheelchair.setTextColor(caller_context.getResources().getColor(R.color.black));
				}

				// On a pickup node, the left time slot shows Will Call or the scheduled pickup,
				// and the right slot shows the actual pickup. A time appears only when it is later
				// than refDate and either SDHidePUDateTime is off or the trip is a time call.
				if (t.nodeType.equalsIgnoreCase("PU")) {

					if (t.bWillCallRequest) {
						holder.pickupTime.setText(Farsi.Convert(caller_context.getResources().getString(R.string.Will_Call)));
					} else {
						if (t.SchPUReqTime.compareTo(refDate) > 0 && !SDHidePUDateTime){
							holder.pickupTime.setText(TaxiPlexer.HHmm_d_Formatter.format(t.SchPUReqTime));
						}else if (t.SchPUReqTime.compareTo(refDate) > 0 && t.isTimeCall){
							holder.pickupTime.setText(TaxiPlexer.HHmm_d_Formatter.format(t.SchPUReqTime));
						}else
							holder.pickupTime.setText("");
					}

					if (t.ActualPickTime.compareTo(refDate) > 0 && !SDHidePUDateTime){
						holder.dropoffTime.setText(TaxiPlexer.HHmm_d_Formatter.format(t.ActualPickTime));
					}else if (t.ActualPickTime.compareTo(refDate) > 0 && t.isTimeCall){
						holder.dropoffTime.setText(TaxiPlexer.HHmm_d_Formatter.format(t.ActualPickTime));
					}else
						holder.dropoffTime.setText("");

					holder.pickzone.setText(t.PUzone);

					// A down arrow stands in for the drop zone on a pickup node.
					holder.dropzone.setText("\u2193");
					holder.mileage.setText(t.nodeType);

				} else if (t.nodeType.equalsIgnoreCase("DO")) {

					if (t.bWillCallRequest) {
						holder.pickupTime.setText(Farsi.Convert(caller_context.getResources().getString(R.string.Will_Call)));
					} else {
						if (t.SchDOAptTime.compareTo(refDate) > 0 && !SDHidePUDateTime){
							holder.pickupTime.setText(TaxiPlexer.HHmm_d_Formatter.format(t.SchDOAptTime));
						}else if (t.SchDOAptTime.compareTo(refDate) > 0 && t.isTimeCall){
							holder.pickupTime.setText(TaxiPlexer.HHmm_d_Formatter.format(t.SchDOAptTime));
						} else
							holder.pickupTime.setText("");
					}


					if (t.ActualDropTime.compareTo(refDate) >0 && !SDHidePUDateTime){
						holder.dropoffTime.setText(TaxiPlexer.HHmm_d_Formatter.format(t.ActualDropTime));
					} else if (t.ActualDropTime.compareTo(refDate) >0 && t.isTimeCall){
						holder.dropoffTime.setText(TaxiPlexer.HHmm_d_Formatter.format(t.ActualDropTime));
					}else
						holder.dropoffTime.setText("");

					holder.dropzone.setText(t.DOzone);

					holder.pickzone.setText("\u2191");

					holder.mileage.setText(t.nodeType + "\n" + distanceString);

				} else if (t.nodeType.equalsIgnoreCase("PU\nDO")) {

					if ((t.state.equalsIgnoreCase("PICKEDUP") || t.state.equalsIgnoreCase("DROPPED"))) {
						if (t.ActualPickTime.compareTo(refDate) > 0){
							holder.pickupTime.setText(t.SharedKey.equals("B") ? HHmm_EEE_d_Formatter.format(t.ActualPickTime) : HHmm_d_Formatter.format(t.ActualPickTime));
						}else
							holder.pickupTime.setText("");

						if (t.ActualDropTime.compareTo(refDate) > 0 && t.state.equalsIgnoreCase("DROPPED")) {
							holder.dropoffTime.setText(HHmm_d_Formatter.format(t.ActualDropTime));
						} else if (t.SchDOAptTime.compareTo(refDate) > 0 && !SDHidePUDateTime){
							holder.dropoffTime.setText(HHmm_d_Formatter.format(t.SchDOAptTime));
						}else if (t.SchDOAptTime.compareTo(refDate) > 0 && t.isTimeCall){
							holder.dropoffTime.setText(HHmm_d_Formatter.format(t.SchDOAptTime));
						}
						else
							holder.dropoffTime.setText("");
						
					} else {
						if (t.bWillCallRequest) {
							holder.pickupTime.setText(Farsi.Convert(caller_context.getResources().getString(R.string.Will_Call)));
						} else if (t.SchPUReqTime.compareTo(refDate) > 0 && !SDHidePUDateTime){
							holder.pickupTime.setText(t.SharedKey.equals("B") ? HHmm_EEE_d_Formatter.format(t.SchPUReqTime) : HHmm_d_Formatter.format(t.SchPUReqTime));
						}else if (t.SchPUReqTime.compareTo(refDate) > 0 && t.isTimeCall){
							holder.pickupTime.setText(t.SharedKey.equals("B") ? HHmm_EEE_d_Formatter.format(t.SchPUReqTime) : HHmm_d_Formatter.format(t.SchPUReqTime));
						}else
							holder.pickupTime.setText("");

						if (t.SchDOAptTime.compareTo(refDate) > 0 && !SDHidePUDateTime){
							holder.dropoffTime.setText(t.SharedKey.equals("B") ? HHmm_EEE_d_Formatter.format(t.SchDOAptTime) : HHmm_d_Formatter.format(t.SchDOAptTime));
						}else if (t.SchDOAptTime.compareTo(refDate) > 0 && t.isTimeCall){
							holder.dropoffTime.setText(t.SharedKey.equals("B") ? HHmm_EEE_d_Formatter.format(t.SchDOAptTime) : HHmm_d_Formatter.format(t.SchDOAptTime));
						}
						else
							holder.dropoffTime.setText("");
					}
					
					holder.pickzone.setText(t.PUzone);
					holder.dropzone.setText(t.DOzone);
					holder.mileage.setText(t.nodeType);
				}
				
				// Single-node rows switch to "PU:" and "DO:" labels only for "B"; this differs
				// from the MSR rows above, which also switch for "D".
				holder.ambulatory.setText( (t.SharedKey.equals("B") ? "PU: " : "A: ") + t.ambulatoryPassengerCount);
				holder.ambulatory.setTextColor(Color.GREEN);
				
				holder.wheelchair.setText((t.SharedKey.equals("B") ? "DO: " : "W: ") +t.wheelchairPassengerCount);
				holder.wheelchair.setTextColor(Color.GREEN);
				
				// For ACCEPTED, IRTPU and ATLOCATION, the action button is shown on "B" rows and
				// on "D" pickup nodes. A "D" row always reads Pickup. A "B" row reads the proceed
				// label, At Location or Depart according to the state, and this text drives the
				// click branches above.
				if (t.state.equalsIgnoreCase("ACCEPTED")) {
					holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.waiting));
					
					if (t.SharedKey.equals("B") || (t.SharedKey.equals("D") && t.nodeType.equalsIgnoreCase("PU"))){
						holder.mileage.setVisibility(View.GONE);
						holder.btnTripAction.setVisibility(View.VISIBLE);
						holder.btnTripAction.setBackgroundResource(R.drawable.button_silver);
						holder.btnTripAction.setPadding((int)caller_context.getResources().getDimension(R.dimen._5ssp),
								(int)caller_context.getResources().getDimension(R.dimen._5ssp),
								(int)caller_context.getResources().getDimension(R.dimen._5ssp),
								(int)caller_context.getResources().getDimension(R.dimen._5ssp));
						holder.btnTripAction.setGravity(Gravity.CENTER_VERTICAL);
						holder.btnTripAction.setText(t.SharedKey.equals("D") ? caller_context.getResources().getString(R.string.pickup) : SDProceedToStopBtn_lbl);
					}
					
				} else if (t.state.equalsIgnoreCase("IRTPU")) {
					holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.irtpu));

					if (t.SharedKey.equals("B") || (t.SharedKey.equals("D") && t.nodeType.equalsIgnoreCase("PU"))){
						holder.mileage.setVisibility(View.GONE);
						holder.btnTripAction.setVisibility(View.VISIBLE);
						holder.btnTripAction.setBackgroundResource(R.drawable.button_green);
						holder.btnTripAction.setPadding((int)caller_context.getResources().getDimension(R.dimen._5ssp),
								(int)caller_context.getResources().getDimension(R.dimen._5ssp),
								(int)caller_context.getResources().getDimension(R.dimen._5ssp),
								(int)caller_context.getResources().getDimension(R.dimen._5ssp));
						holder.btnTripAction.setGravity(Gravity.CENTER_VERTICAL);
						holder.btnTripAction.setText(t.SharedKey.equals("D") ? R.string.pickup : R.string.AtLocation);
					}
				} else if (t.state.equalsIgnoreCase("ATLOCATION")) {
					holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.atlocation));

					if (t.SharedKey.equals("B") || (t.SharedKey.equals("D") && t.nodeType.equalsIgnoreCase("PU"))){
						holder.mileage.setVisibility(View.GONE);
						holder.btnTripAction.setVisibility(View.VISIBLE);
						holder.btnTripAction.setBackgroundResource(R.drawable.button_green);
						holder.btnTripAction.setPadding((int)caller_context.getResources().getDimension(R.dimen._5ssp),
								(int)caller_context.getResources().getDimension(R.dimen._5ssp),
								(int)caller_context.getResources().getDimension(R.dimen._5ssp),
								(int)caller_context.getResources().getDimension(R.dimen._5ssp));
						holder.btnTripAction.setGravity(Gravity.CENTER_VERTICAL);
						holder.btnTripAction.setText(t.SharedKey.equals("D") ? R.string.pickup : R.string.Depart);
					}

				} else if (t.state.equalsIgnoreCase("PICKEDUP")) {
						// A picked-up pickup node shows as done, while its other node shows as on
						// the road.
						if (t.nodeType.equalsIgnoreCase("PU")) {
							holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context, R.drawable.icondone));
						} else {
							holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context, R.drawable.roadtrip));
						}
				} else if (t.state.equalsIgnoreCase("NOSHOW")) {
					holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.noshow));
				} else if (t.state.equalsIgnoreCase("NOSHOWREQ")) {
					holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.noshowreq));
				} else if (t.state.equalsIgnoreCase("CANCELLED") || t.state.equalsIgnoreCase("REJECTED")) {

					holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.iconcancel));

				} else if (t.state.equalsIgnoreCase("CALLOUT")) {
					holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.iconcallout));
				} else if (t.state.equalsIgnoreCase("DROPPED")) {

					// A dropped trip shows done when TripPayStatus equals 2 or the row is the
					// pickup node, and otherwise shows the payment icon. All text is then greyed.
					if ((t.TripPayStatus == 2) || t.nodeType.equalsIgnoreCase("PU")) {
						holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.icondone));
					} else {
						holder.ticon.setImageDrawable(ContextCompat.getDrawable(caller_context,R.drawable.ic_payment));
					}

					holder.tripNum.setTextColor(Color.DKGRAY);
					holder.sharedKey.setTextColor(Color.DKGRAY);
					holder.pickupTime.setTextColor(Color.DKGRAY);
					holder.dropoffTime.setTextColor(Color.DKGRAY);
					holder.pickzone.setTextColor(Color.DKGRAY);
					holder.dropzone.setTextColor(Color.DKGRAY);
					holder.ambulatory.setTextColor(Color.DKGRAY);
					holder.wheelchair.setTextColor(Color.DKGRAY);
						if (t.nodeType.equalsIgnoreCase("PU")) {
							holder.mileage.setText(t.nodeType);
						} else {
							// Dropped rows of "B" or "D" trips show no distance.
							holder.mileage.setText(t.SharedKey.equals("B") || t.SharedKey.equals("D")? "" : distanceString);
						}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public int getItemCount() {
		return trips.size();
	}

	/**
	 * Returns the index of the first row whose state is still active (accepted, en route, at
	 * location, callout, picked up or no-show requested), or -1 when there is none.
	 */
	public int getFirstUnfinishedPosition() {

		for (int i = 0; i < trips.size(); i++) {
			if (trips.get(i).state.equalsIgnoreCase("ACCEPTED") || trips.get(i).state.equalsIgnoreCase("IRTPU")
					|| trips.get(i).state.equalsIgnoreCase("ATLOCATION") || trips.get(i).state.equalsIgnoreCase("CALLOUT")
					|| trips.get(i).state.equalsIgnoreCase("PICKEDUP") || trips.get(i).state.equalsIgnoreCase("NOSHOWREQ"))
				return i;
		}

		return -1;
	}

	/**
	 * Disables only a pickup node whose trip is already DROPPED. An empty list returns true
	 * without indexing.
	 */
	public boolean isEnabled(int position) {

		if(trips.size() > 0 ) {

			Trip t = trips.get(position);
			
			if (t.nodeType.equalsIgnoreCase("PU") && t.state.equalsIgnoreCase("DROPPED"))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Finds the first row with the same tripNumber and nodeType. A row with the same tripNumber
	 * but a different nodeType and a different SharedKey is removed instead, and the method
	 * returns -1. If the removed row's SharedKey was "1", every remaining row with that trip
	 * number is removed as well, which can include p itself. Rows whose nodeType differs but whose
	 * SharedKey matches are skipped.
	 */
	public int getPosition(Trip p) {
		
		// look for position according to tripNumber
		for (int i = 0; i < this.trips.size(); i++) {
				
			if(trips.get(i).tripNumber.equals(p.tripNumber) ){
				
				if(trips.get(i).nodeType.equals(p.nodeType) )
					return i;
				else if(!trips.get(i).SharedKey.equalsIgnoreCase(p.SharedKey) ){
					
					Trip removed = trips.remove(i);
					
					if(removed.SharedKey.equalsIgnoreCase("1")){
						
						for (int j =0; j < this.trips.size(); j++) {
							
							if(trips.get(j).tripNumber.equals(p.tripNumber) ){
								
								trips.remove(trips.get(j));
								// Steps back so the row that shifted into index j is checked too.
								j--;
							}
						}
					}
						
					return -1;
				}
			}
		}

		return -1;
	}

	public Trip getItem(int position) {
		return trips.get(position);
	}

	/**
	 * Caches the child views of one trip_row layout so a bind does not search the view tree again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder  {

		ImageView ticon,  cicon,  navigateIcon;
		TextView manID;
		TextView customerName;
		TextView tripNum;
		TextView sharedKey;
		TextView pickupTime;
		TextView dropoffTime;
		TextView pickzone;
		TextView dropzone;
		TextView ambulatory;
		TextView wheelchair;
		TextView mileage;
		Button btnTripAction;

		LinearLayout trip_row;
		LinearLayout ll_tripnum_sharedkey;
		LinearLayout ll_pickdrop_zones;
		LinearLayout ll_pssngr_count;
		FrameLayout fl_mileage;

		public ViewHolder(View view){
			super(view);
			ticon = view.findViewById(R.id.trip_icon);
			manID =  view.findViewById(R.id.manifestID);
			customerName =  view.findViewById(R.id.customerName);
			tripNum =  view.findViewById(R.id.tripID);
			sharedKey =  view.findViewById(R.id.sharedKey);
			pickupTime =  view.findViewById(R.id.pickupTime);
			dropoffTime =  view.findViewById(R.id.dropoffTime);
			pickzone =  view.findViewById(R.id.pickzone);
			dropzone =  view.findViewById(R.id.dropzone);
			ambulatory =  view.findViewById(R.id.amb);
			wheelchair =  view.findViewById(R.id.wheel);
			mileage =  view.findViewById(R.id.mileage);
			cicon = view.findViewById(R.id.collapse_icon);
			navigateIcon = view.findViewById(R.id.navigateIcon);
			btnTripAction = view.findViewById(R.id.btn_trip_action);
			trip_row = view.findViewById(R.id.trip_row);
			ll_tripnum_sharedkey = view.findViewById(R.id.ll_tripnum_sharedkey);
			ll_pickdrop_zones = view.findViewById(R.id.ll_pickdrop_zones);
			ll_pssngr_count = view.findViewById(R.id.ll_pssngr_count);
			fl_mileage = view.findViewById(R.id.fl_mileage);

		}

	}

	/**
	 * getPosition may drop rows of the trip whose key differs (it then returns -1), so the whole
	 * list is announced then; else the row added at the end.
	 */
	public void add(Trip trip) {

		// The trip is appended before the search, so getPosition always reaches it. It returns -1
		// only through its removal path, which is why that case calls for a full refresh.
		trips.add(trip);

		if (getPosition(trip) == -1)
			notifyDataSetChanged();
		else
			notifyItemInserted(trips.size() - 1);
	}

	/**
	 * Empties the list and redraws everything.
	 */
	public void clear() {
		trips.clear();
		notifyDataSetChanged();
	}

	/**
	 * Removes every row whose trimmed tripNumber matches, ignoring case. This drops both nodes of
	 * a split trip, and each removal is announced at its own index.
	 */
	public void remove(Trip trip) {

		for (int i = 0; i < this.trips.size(); i++) {

			if (trips.get(i).tripNumber.trim().equalsIgnoreCase(trip.tripNumber.trim())) {

				this.trips.remove(i);
				notifyItemRemoved(i);

				// Steps back because the next row has shifted into index i.
				i--;
			}
		}
	}

	/**
	 * Replaces the row without notifying, so the change shows only at the next bind or refresh.
	 */
	public void set(int location, Trip object) {

		this.trips.set(location, object);
	}

	/**
	 * Updates only the first MSR row for the manifest, ignoring case. The counts are stored as
	 * strings and no notify is sent, so the caller must refresh the row.
	 */
	public void updateMSRCount(String manifestNo, int ambulatoryCount, int wheelChairCount ) {

	    for(int i=0; i< trips.size();i++){

	        Trip t =  trips.get(i);

            if(t.ConfirmNumber.equalsIgnoreCase("MSR") && t.manifestNum.equalsIgnoreCase(manifestNo)){
                t.ambulatoryPassengerCount =  String.valueOf(ambulatoryCount);
                t.wheelchairPassengerCount =  String.valueOf(wheelChairCount);
                break;
            }
        }
    }
}
