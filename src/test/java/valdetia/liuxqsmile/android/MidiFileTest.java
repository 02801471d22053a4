/*
 * Drives the main screen under Robolectric to load a MIDI file through the menu and the file
 * browser, unload it, and drag across the score. Each test starts a fresh activity. It then checks
 * the keyboard's loaded flag, the score view's note lists and counters, the seek bar, and a menu
 * rebuilt after each step.
 */
package valdetia.liuxqsmile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MidiFileTest {
	private valdetia_2 activity;
	private File music;

	@Before
	public void start() {
		activity = TestSupport.startApp();
		music = new File(Environment.getExternalStorageDirectory(), "music");
	}

	@Test
	public void loadedFileShowsBothVoicesAndChangesTheMenuUntilUnloaded() throws Exception {
		File file = TestSupport.writeTwoVoiceFile(new File(music, "two voices.mid"));
		TestSupport.loadThroughBrowser(activity, file);

		ScoreView score = activity.myScoreView2;
		assertTrue(activity.myKeyboardView2.mIsLoadMidiFile);
		// These are the MIDI note numbers less 21: VOICE1's 60, 64 … 79 become 39, 43 … 58, and
		// VOICE2's 48, 55, 48 become 27, 34, 27 in the second list.
		assertEquals(Arrays.asList((byte) 39, (byte) 43, (byte) 46, (byte) 51, (byte) 55, (byte) 58),
				score.mListScoreNote);
		assertEquals(Arrays.asList((byte) 27, (byte) 34, (byte) 27), score.mListScoreNote2);
		assertEquals("Unload MIDI File", TestSupport.menu(activity).findItem(R.id.menuLoadMidi).getTitle().toString());
		assertTrue(TestSupport.menu(activity).findItem(R.id.menuPlayMidi).isEnabled());
		assertTrue(TestSupport.menu(activity).findItem(R.id.menuManualPlay).isEnabled());
		assertTrue(TestSupport.menu(activity).findItem(R.id.menuTempoDown).isEnabled());

		// With a file loaded, the same item unloads it, empties both note counts and disables
		// play.
		shadowOf(activity).clickMenuItem(R.id.menuLoadMidi);
		assertFalse(activity.myKeyboardView2.mIsLoadMidiFile);
		assertEquals(0, score.nScoreNote);
		assertEquals(0, score.nScoreNote2);
		assertEquals("Load MIDI File", TestSupport.menu(activity).findItem(R.id.menuLoadMidi).getTitle().toString());
		assertFalse(TestSupport.menu(activity).findItem(R.id.menuPlayMidi).isEnabled());

		// The browser opens again at the folder of the last file.
		shadowOf(activity).clickMenuItem(R.id.menuLoadMidi);
		Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(music.getPath() + "/", browse.getStringExtra(Intent.ACTION_SEND));
	}

	@Test
	public void fileThatIsNoMidiFileIsNotLoaded() throws Exception {
		// A zero-byte file has no MIDI header, so loading fails and the menu keeps offering to
		// load.
		File empty = new File(music, "empty.mid");
		music.mkdirs();
		empty.createNewFile();
		TestSupport.loadThroughBrowser(activity, empty);
		assertFalse(activity.myKeyboardView2.mIsLoadMidiFile);
		assertEquals(0, activity.myScoreView2.nScoreNote);
		assertEquals("Load MIDI File", TestSupport.menu(activity).findItem(R.id.menuLoadMidi).getTitle().toString());
	}

	@Test
	public void draggingTheScoreMovesThroughIt() throws Exception {
		TestSupport.loadThroughBrowser(activity,
				TestSupport.writeTwoVoiceFile(new File(music, "two.mid")));
		ScoreView score = activity.myScoreView2;
		float y = score.getHeight() / 2f;
		// Dragging left moves on; the score takes a step at most every 0.2 s of a drag.
		drag(score, 250, 200, 100, y);
		int forward = score.mCurrentNoteIndex;
		assertTrue(forward > 0);
		// Progress is the note index as a percent of VOICE1's six notes, rounded: at index 1 it is
		// round(16.67) = 17.
		assertEquals(Math.round(100f * forward / 6), activity.mySeekBar2.getProgress());

		drag(score, 100, 150, 250, y);
		assertTrue(score.mCurrentNoteIndex < forward);

		// Across and back to where the finger went down: the score stays, and the drag ends.
		int before = score.mCurrentNoteIndex;
		// The drag runs on a daemon thread joined for at most 10 s. A drag that never returns then
		// fails the isAlive check instead of hanging the run, and the thread cannot keep the JVM
		// alive.
		Thread back = new Thread(() -> {
			try {
				drag(score, 200, 100, 200, y);
			} catch (InterruptedException e) {
			}
		});
		back.setDaemon(true);
		back.start();
		back.join(10000);
		assertFalse(back.isAlive());
		assertEquals(before, score.mCurrentNoteIndex);
	}

	/**
	 * Sends down, a move to viaX, a 250 ms pause longer than the 0.2 s step interval, then a move
	 * to toX and up at toX, all at height y.
	 */
	private static void drag(ScoreView score, float fromX, float viaX, float toX, float y)
			throws InterruptedException {
		score.dispatchTouchEvent(TestSupport.touch(MotionEvent.ACTION_DOWN, fromX, y));
		score.dispatchTouchEvent(TestSupport.touch(MotionEvent.ACTION_MOVE, viaX, y));
		Thread.sleep(250);
		score.dispatchTouchEvent(TestSupport.touch(MotionEvent.ACTION_MOVE, toX, y));
		score.dispatchTouchEvent(TestSupport.touch(MotionEvent.ACTION_UP, toX, y));
	}
}
