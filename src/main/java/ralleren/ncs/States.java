package ralleren.ncs;

import java.util.Locale;

/**
 * Weights of trip states for sorting: a finished trip (dropped, cancelled, rejected or no-show)
 * weighs more than one still to do, so finished trips sort last.
 */
public class States {

	public static Integer getWeight(String state) {
		// The state is upper-cased in Locale.US, so "dropped" also matches, whatever the device
		// locale.
		switch (state.toUpperCase(Locale.US)) {
			case "DROPPED":
			case "CANCELLED":
			case "REJECTED":
			case "NOSHOW":
				return 1;
			default:
				return 0;
		}
	}
}
