package valdetia.liuxqsmile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void startShowsScoreProgressAtKeyboardStartAndKeyboard() {
		valdetia_2 activity = Robolectric.setupActivity(valdetia_2.class);

		// The staff: dark lines across the score.
		Bitmap score = TestSupport.draw(activity.myScoreView2);
		int staffLines = 0;
		for (int y = 1; y < score.getHeight(); y++) {
			int x = score.getWidth() - 2;
			if (TestSupport.isDark(score.getPixel(x, y))
					&& !TestSupport.isDark(score.getPixel(x, y - 1)))
				staffLines++;
		}
		assertEquals(10, staffLines);

		// No settings saved: ten white keys from C4, the 24th of 52 white keys.
		assertEquals(23 * 100 / 42, activity.mySeekBar2.getProgress());
		Bitmap keyboard = TestSupport.draw(activity.myKeyboardView2);
		int whiteKeys = 0;
		int y = keyboard.getHeight() - 5;
		for (int x = 0; x < keyboard.getWidth(); x++) {
			if (!TestSupport.isDark(keyboard.getPixel(x, y))
					&& (x == 0 || TestSupport.isDark(keyboard.getPixel(x - 1, y))))
				whiteKeys++;
		}
		assertEquals(10, whiteKeys);
		// Middle C is the first key: a white key with no black key over its left edge.
		assertTrue(!TestSupport.isDark(keyboard.getPixel(2, 5)));
	}
}
