package valdetia.liuxqsmile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManualPlayTest {
	private valdetia_2 activity;
	private PianoView keyboard;
	private ScoreView score;

	private void start(File file) {
		activity = TestSupport.startApp();
		keyboard = activity.myKeyboardView2;
		score = activity.myScoreView2;
		TestSupport.loadThroughBrowser(activity, file);
		shadowOf(activity).clickMenuItem(R.id.menuManualPlay);
		assertEquals(AppState.manual, keyboard.mAppState);
	}

	/** Touches and lifts a white key where the keyboard shows it now. */
	private void press(int key) {
		int whiteKey = 0;
		for (int i = 0; i < key; i++) {
			if (!Arrays.asList(1, 4, 6, 9, 11).contains(i % 12))
				whiteKey++;
		}
		int start = Math.round(keyboard.getStartKeyPosition() * (52 - keyboard.mNWhiteKey));
		float keyWidth = keyboard.getWidth() / (float) keyboard.mNWhiteKey;
		float x = (whiteKey - start + 0.5f) * keyWidth, y = keyboard.getHeight() - 10;
		keyboard.dispatchTouchEvent(TestSupport.touch(MotionEvent.ACTION_DOWN, x, y));
		keyboard.dispatchTouchEvent(TestSupport.touch(MotionEvent.ACTION_UP, x, y));
	}

	/** Waits until a step waits for its keys and the score stands at its tick. */
	private void waitForStep(int tick) throws InterruptedException {
		for (int i = 0; i < 500 && (keyboard.mStepKeys.isEmpty() || score.mCurrentAbsTicks != tick); i++) {
			TestSupport.sleepAndIdle(5);
		}
		assertEquals(tick, score.mCurrentAbsTicks);
	}

	@Test
	public void trebleFollowsTheFirstVoiceOnlyWhenTheRightKeyIsPressed() throws Exception {
		start(TestSupport.writeTwoVoiceFile(
				new File(Environment.getExternalStorageDirectory(), "two.mid")));
		waitForStep(0);
		press(41);
		TestSupport.sleepAndIdle(50);
		assertEquals(0, score.mCurrentAbsTicks);
		assertEquals(Arrays.asList(Arrays.asList(41)), TestSupport.player(activity).played());

		for (int step = 0; step < TestSupport.VOICE1.length; step++) {
			waitForStep(step * 96);
			assertEquals(step, score.mCurrentNoteIndex);
			press(TestSupport.VOICE1[step] - 21);
		}
		TestSupport.waitForFree(keyboard);
		assertEquals(AppState.free, keyboard.mAppState);
		assertEquals(7, TestSupport.player(activity).played().size());
	}

	@Test
	public void bassFollowsTheSecondVoiceAndWaitsForAllKeysOfAStep() throws Exception {
		TestSupport.writeConfig(RuntimeEnvironment.getApplication(), "mVoicePart", "Bass");
		// The second voice starts with C3 and G3 together.
		File file = new TestSupport.MidiFileBuilder(96).track().notes(96, TestSupport.VOICE1)
				.track().event(0, 0x90, 48, 100).event(0, 0x90, 55, 100)
				.event(192, 0x80, 48, 0).event(0, 0x80, 55, 0).notes(192, 48)
				.write(new File(Environment.getExternalStorageDirectory(), "chord.mid"));
		start(file);
		waitForStep(0);
		press(27);
		// Past the score's 0.1 s draw interval since the load, so that the next step redraws.
		TestSupport.sleepAndIdle(150);
		assertEquals(0, score.mCurrentAbsTicks);
		press(34);
		waitForStep(192);
		assertEquals(2, score.mCurrentNoteIndex2);
		// The first voice stands at its note-on at this tick, and the progress bar with it.
		assertEquals(2, score.mCurrentNoteIndex);
		assertEquals(Math.round(100 * 2 / 6f), activity.mySeekBar2.getProgress());
		press(27);
		TestSupport.waitForFree(keyboard);
		assertEquals(AppState.free, keyboard.mAppState);
	}
}
