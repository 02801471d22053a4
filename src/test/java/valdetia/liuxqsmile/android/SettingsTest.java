/*
 * Checks the settings screen against the config file. Values written before it opens show in its
 * spinners, changes are saved when it stops, and the next start of the main screen lays out the
 * keyboard from them. The settings activity is built from the intent the menu item started, as the
 * platform would.
 */
package valdetia.liuxqsmile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Test
	public void settingsShowSavedValuesSaveChangesAndLayOutTheNextStart() throws Exception {
		valdetia_2 activity = Robolectric.setupActivity(valdetia_2.class);
		TestSupport.writeConfig(activity, "mKeyboardHeight", "Large", "mNWhiteKey", "12",
				"mVoicePart", "Treble");

		shadowOf(activity).clickMenuItem(R.id.menuSettings);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingInterface.class.getName(), intent.getComponent().getClassName());
		ActivityController<SettingInterface> settings = Robolectric
				.buildActivity(SettingInterface.class, intent).setup();
		assertEquals("Large", selected(settings.get(), R.id.spinnerKeyBoardHeight));
		assertEquals("12", selected(settings.get(), R.id.spinnerNWhiteKey));
		assertEquals("Treble", selected(settings.get(), R.id.spinnerVoicePart));
		// The written config has no black key height, and its spinner shows Medium.
		assertEquals("Medium", selected(settings.get(), R.id.spinnerBlackkeyHeight));

		((Spinner) settings.get().findViewById(R.id.spinnerNWhiteKey)).setSelection(2);
		((Spinner) settings.get().findViewById(R.id.spinnerVoicePart)).setSelection(1);
		// Pausing and stopping writes the config and finishes the activity; index 2 of the white
		// key spinner is 14 and index 1 of the voice spinner is Bass.
		settings.pause().stop();
		assertTrue(settings.get().isFinishing());
		byte[] saved = new byte[200];
		try (FileInputStream fis = activity.openFileInput("actpianoconfig.txt")) {
			fis.read(saved);
		}
		// The 200-byte buffer is larger than the file, and trim drops the unused zero bytes at its
		// end.
		String config = new String(saved).trim();
		assertTrue(config, config.contains("mNWhiteKey\r\n14\r\n"));
		assertTrue(config, config.contains("mVoicePart\r\nBass\r\n"));
		assertTrue(config, config.contains("mKeyboardHeight\r\nLarge\r\n"));

		valdetia_2 next = Robolectric.setupActivity(valdetia_2.class);
		assertEquals(14, next.myKeyboardView2.mNWhiteKey);
		// Bass starts at C3, the 17th of 52 white keys: 16 of 38 possible starts.
		assertEquals(16 * 100 / 38, next.mySeekBar2.getProgress());
		// Large gives the keyboard 0.6 of the height below the progress bar.
		int height = next.myKeyboardView2.getHeight() + next.mySeekBar2.getHeight()
				+ next.myScoreView2.getHeight();
		assertEquals((int) ((height - next.mySeekBar2.getHeight()) * 0.6f),
				next.myKeyboardView2.getHeight());
	}

	private static String selected(SettingInterface settings, int spinnerId) {
		return ((Spinner) settings.findViewById(spinnerId)).getSelectedItem().toString();
	}
}
