package ralleren.ncs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ralleren.ncs.adapters.TripAdapterRecyclerView;

/**
 * Starts the app here, where Robolectric stands in for Android: it does the host's part and no more.
 * It points the server setting at this machine (port: -Ddispatch.port), starts TaxiPlexer as
 * Android would, creates the AVL_Service that TaxiPlexer starts, lets the rows arrive, prints the
 * rows that the list shows and saves a picture of each screen shown under target/.
 * Run by the README's start command; the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class Launcher {

	@Test
	public void start() throws Exception {
		// commit writes the settings before the service's onCreate reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("AVLPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("ServerAddress", "127.0.0.1").putInt("ServerPort", Integer.getInteger("dispatch.port", 7777)).commit();
		TaxiPlexer plexer = Robolectric.buildActivity(TaxiPlexer.class).setup().get();
		// Robolectric does not run a started service by itself. It is built from the intent that
		// TaxiPlexer started, then started as Android would start it.
		Robolectric.buildService(AVL_Service.class, shadowOf(plexer).getNextStartedService()).create().startCommand(0, 1);
		// the rows have arrived once the list has stood still for a second
		int shown = -1;
		// Each change in the row count resets the timer, and each idle runs the rows posted from
		// the reader thread.
		for (long still = System.currentTimeMillis(); System.currentTimeMillis() - still < 1000; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (plexer.adapter.getItemCount() != shown) {
				shown = plexer.adapter.getItemCount();
				still = System.currentTimeMillis();
			}
		}
		System.out.println(shown + " rows in the list:");
		for (int i = 0; i < shown; i++) {
			// Each position is bound directly, so rows below the screen are printed too.
			TripAdapterRecyclerView.ViewHolder row = plexer.adapter.createViewHolder(plexer.tripList, 0);
			plexer.adapter.bindViewHolder(row, i);
			List<String> texts = new ArrayList<>();
			collectTexts(row.itemView, texts);
			System.out.println("  " + String.join(" | ", texts));
		}
		save(plexer, "target/taxiplexer.png");
		// TaxiPlexer starts PermissionsDialog only when a runtime permission is missing, so its
		// screen is saved only then.
		Intent permissions = shadowOf(plexer).getNextStartedActivity();
		if (permissions != null) {
			save(Robolectric.buildActivity(PermissionsDialog.class, permissions).setup().get(), "target/permissions.png");
		}
	}

	static void collectTexts(View view, List<String> texts) {
		// A hidden view is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString().replace('\n', ' '));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	static void save(Activity activity, String file) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		// The decor view has the size set by the Config qualifiers, 400 by 720 dp.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + file);
	}
}
