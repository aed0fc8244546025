package ralleren.ncs;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

public class Farsi {

	/** Shapes Arabic-script letters to their display forms; other text comes back as it was. */
	public static String Convert(String text) {
		try {
			// LETTERS_SHAPE picks each letter's form from its joining neighbours.
			return new ArabicShaping(ArabicShaping.LETTERS_SHAPE).shape(text);
		} catch (ArabicShapingException e) {
			return text;
		}
	}
}
