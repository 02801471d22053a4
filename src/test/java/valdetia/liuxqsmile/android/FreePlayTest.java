/*
 * Touches the keyboard in free mode with no file loaded. From the player's record and from
 * rendered bitmaps, it checks that keys sound, light blue only while held, and put their note on
 * the staff. Native graphics mode makes drawing produce real pixels, which noteY and hasSharp scan
 * for the note head and a sharp.
 */
package valdetia.liuxqsmile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreePlayTest {
	private valdetia_2 activity;
	private PianoView keyboard;
	private float low, keyWidth, lineSpace, midHeight, noteX;

	@Before
	public void start() {
		activity = TestSupport.startApp();
		keyboard = activity.myKeyboardView2;
		// Ten white keys from C4; a black key's upper part lies over the border of two.
		keyWidth = keyboard.getWidth() / 10f;
		// Ten pixels above the bottom lies below the black keys, so a touch there hits a white
		// key.
		low = keyboard.getHeight() - 10;
		int scoreHeight = activity.myScoreView2.getHeight();
		// lineSpace is in whole pixels, since scoreHeight / 16 divides two ints. midHeight, eight
		// spaces above the bottom, is where the tests expect middle C.
		lineSpace = scoreHeight / 16;
		midHeight = scoreHeight - lineSpace * 8;
		noteX = activity.myScoreView2.getWidth() / 2f;
	}

	private void touch(MotionEvent event) {
		keyboard.dispatchTouchEvent(event);
	}

	private boolean isLit(float x, float y) {
		return TestSupport.draw(keyboard).getPixel((int) x, (int) y) == activity.getResources()
				.getColor(R.color.Blue);
	}

	/** The middle of the note head's rows on the staff, leaving the staff lines out. */
	private float noteY() {
		Bitmap score = TestSupport.draw(activity.myScoreView2);
		// Rows that are dark at the staff's right edge are staff lines and are skipped. If no dark
		// pixel is left, top and bottom stay -1 and the result is -1.
		int x = (int) (noteX + lineSpace * 0.6f), top = -1, bottom = -1;
		for (int y = 0; y < score.getHeight(); y++) {
			if (TestSupport.isDark(score.getPixel(x, y))
					&& !TestSupport.isDark(score.getPixel(score.getWidth() - 2, y))) {
				if (top < 0)
					top = y;
				bottom = y;
			}
		}
		return (top + bottom) / 2f;
	}

	private boolean hasSharp() {
		Bitmap score = TestSupport.draw(activity.myScoreView2);
		// Scans a box one line space wide to the left of the note and two spaces tall around
		// middle C's height.
		for (int x = (int) (noteX - lineSpace); x < noteX - 1; x++) {
			for (int y = (int) (midHeight - lineSpace); y < midHeight + lineSpace; y++) {
				if (TestSupport.isDark(score.getPixel(x, y))
						&& !TestSupport.isDark(score.getPixel(score.getWidth() - 2, y)))
					return true;
			}
		}
		return false;
	}

	@Test
	public void whiteKeySoundsLightsWhileHeldAndShowsItsNote() {
		// This is the middle of the first white key from C4, key 39, which is MIDI note 60 less
		// 21.
		touch(TestSupport.touch(MotionEvent.ACTION_DOWN, keyWidth / 2, low));
		assertEquals(Arrays.asList(Arrays.asList(39)), TestSupport.player(activity).played());
		assertTrue(isLit(keyWidth / 2, low));
		assertEquals(midHeight, noteY(), 2);
		assertFalse(hasSharp());

		touch(TestSupport.touch(MotionEvent.ACTION_UP, keyWidth / 2, low));
		assertFalse(isLit(keyWidth / 2, low));
	}

	@Test
	public void blackKeyOverWhiteKeysIsHitAndShownSharp() {
		// x = one key width is the C4/D4 border. Position 1.0 picks D4, key 41; its offset 0 is
		// under 0.3, and key 40 below it is black, so C#4 sounds.
		touch(TestSupport.touch(MotionEvent.ACTION_DOWN, keyWidth, 10));
		assertEquals(Arrays.asList(Arrays.asList(40)), TestSupport.player(activity).played());
		assertTrue(isLit(keyWidth, 10));
		assertFalse(isLit(keyWidth / 2, low));
		assertEquals(midHeight, noteY(), 2);
		assertTrue(hasSharp());
		touch(TestSupport.touch(MotionEvent.ACTION_UP, keyWidth, 10));
		assertFalse(isLit(keyWidth, 10));
	}

	@Test
	public void twoFingersSoundAndLightTwoKeys() {
		// These are the centres of the third and fifth white keys from C4: E4 is key 43 and G4 is
		// key 46.
		float e4 = keyWidth * 2.5f, g4 = keyWidth * 4.5f;
		touch(TestSupport.touch(MotionEvent.ACTION_DOWN, e4, low));
		touch(TestSupport.secondFinger(MotionEvent.ACTION_POINTER_DOWN, e4, low, g4, low));
		assertEquals(Arrays.asList(Arrays.asList(43), Arrays.asList(46)),
				TestSupport.player(activity).played());
		assertTrue(isLit(e4, low));
		assertTrue(isLit(g4, low));
		// G4 is two lines above middle C.
		assertEquals(midHeight - 2 * lineSpace, noteY(), 2);

		// Lifting the second finger darkens only the key held under that pointer id.
		touch(TestSupport.secondFinger(MotionEvent.ACTION_POINTER_UP, e4, low, g4, low));
		assertTrue(isLit(e4, low));
		assertFalse(isLit(g4, low));
		touch(TestSupport.touch(MotionEvent.ACTION_UP, e4, low));
		assertFalse(isLit(e4, low));
	}
}
