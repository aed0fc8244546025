/*
 * Checks the trip-ordering, state-weight, distance and shaping rules that the trip list uses;
 * Robolectric runs them because Location and the ICU shaper are Android classes.
 */
package ralleren.ncs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import ralleren.ncs.TaxiPlexer.Trip;

/** The rules that the trip list rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	static Trip trip(String name, int stop, long time, String state) {
		// Only these four fields are set; the rest keep Trip's defaults, such as stateWeight 0 and
		// an empty SharedKey.
		Trip trip = new Trip();
		trip.ConfirmNumber = name;
		trip.NodeStopNumber = stop;
		trip.nodeTime = new Date(time);
		trip.state = state;
		return trip;
	}

	static List<String> names(List<Trip> trips) {
		List<String> names = new ArrayList<>();
		trips.forEach(t -> names.add(t.ConfirmNumber));
		return names;
	}

	@Test
	public void nodesSortByStopNumberElseByTimeAndFinishedOnesLast() {
		NodeOrderComparator byNode = new NodeOrderComparator(null);
		Trip first = trip("a", 3, 1, "ACCEPTED"), second = trip("b", 1, 3, "DROPPED");
		// With split nodes the stop number decides, so a at stop 3 follows b at stop 1. Without
		// them the node time decides, and a at time 1 precedes b at time 3.
		assertTrue(byNode.compare(first, second) > 0);
		TaxiPlexer.splitTripsAsNodes = false;
		assertTrue(byNode.compare(first, second) < 0);
		// The flag is static, so it is set back to true for the checks and tests that follow.
		TaxiPlexer.splitTripsAsNodes = true;
		second.NodeStopNumber = -1;
		assertTrue(byNode.compare(first, second) < 0);
		// nodes with and without a stop number take one order, whatever order they came in
		Trip a = trip("a", 3, 1, ""), b = trip("b", -1, 2, ""), c = trip("c", 1, 3, "");
		for (List<Trip> mixed : Arrays.asList(Arrays.asList(a, b, c), Arrays.asList(b, c, a), Arrays.asList(c, a, b))) {
			List<Trip> sorted = new ArrayList<>(mixed);
			sorted.sort(byNode);
			// Every rotation gives c (stop 1), then a (stop 3), then b (no stop): the numbered
			// nodes first, then the one with -1.
			assertEquals(Arrays.asList("c", "a", "b"), names(sorted));
		}

		List<Trip> trips = new ArrayList<>(Arrays.asList(second, trip("c", 2, 2, "IRTPU"), first));
		// List.sort is stable, so c and a, both of weight 0, keep their input order and the
		// DROPPED b goes last. The comparator also stores each weight, as stateWeight 1 on b
		// shows.
		trips.sort(new StateWeightComparator(null));
		assertEquals(Arrays.asList("c", "a", "b"), names(trips));
		assertEquals(Integer.valueOf(1), second.stateWeight);
	}

	@Test
	public void finishedStatesWeighMoreThanEveryOtherState() {
		for (String finished : new String[] {"DROPPED", "CANCELLED", "REJECTED", "NOSHOW"}) {
			for (String open : new String[] {"ACCEPTED", "IRTPU", "ATLOCATION", "PICKEDUP", "CALLOUT", "NOSHOWREQ", ""}) {
				assertTrue(finished + " > " + open, States.getWeight(finished) > States.getWeight(open));
			}
		}
	}

	@Test
	public void distanceIsInMetres() {
		double degree = DistanceCalculator.CalculateDistance(40, -75, 41, -75);
		// One degree of latitude near 40°N is about 111 km, so this range holds only for a result
		// in metres.
		assertTrue(String.valueOf(degree), degree > 110_900 && degree < 111_200);
	}

	@Test
	public void farsiShapesArabicLettersAndLeavesOtherText() {
		assertEquals("Will Call", Farsi.Convert("Will Call"));
		// The two Arabic letters come back as other code points, their shaped forms, while the
		// Latin text above comes back unchanged.
		assertEquals("\uFE91\uFE90", Farsi.Convert("\u0628\u0628"));
		assertNotEquals("\u0628\u0628", Farsi.Convert("\u0628\u0628"));
	}
}
