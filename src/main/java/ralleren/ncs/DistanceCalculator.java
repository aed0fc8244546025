package ralleren.ncs;

import android.location.Location;

public class DistanceCalculator {

	/** The distance between two points given in degrees, in metres. */
	public static double CalculateDistance(double lat1, double lon1, double lat2, double lon2) {
		float[] results = new float[1];
		// distanceBetween writes the distance in metres into results[0].
		Location.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0];
	}
}
