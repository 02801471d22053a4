/*
 * Loads a two-voice MIDI file through the file browser before each test, then starts auto play
 * from the menu and checks what the recording player received, where the score, progress bar and
 * keyboard stand at the end, and that every key goes dark. Other tests pause and resume, unload
 * mid-play and compare run times at two tempo ratios. The play runs on PianoView's own thread, so
 * each test polls until the keyboard is free again.
 */
package valdetia.liuxqsmile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoPlayTest {
	private valdetia_2 activity;
	private PianoView keyboard;
	private ScoreView score;
	private TestSupport.RecordingPlayer player;

	@Before
	public void loadTwoVoiceFile() throws Exception {
		activity = TestSupport.startApp();
		keyboard = activity.myKeyboardView2;
		score = activity.myScoreView2;
		player = TestSupport.player(activity);
		TestSupport.loadThroughBrowser(activity, TestSupport.writeTwoVoiceFile(
				new File(Environment.getExternalStorageDirectory(), "two.mid")));
	}

	private String playTitle() {
		return TestSupport.menu(activity).findItem(R.id.menuPlayMidi).getTitle().toString();
	}

	/**
	 * Times one whole play in nanoseconds, from the menu click until the keyboard is back in free
	 * mode.
	 */
	private long playToTheEnd() throws InterruptedException {
		long start = System.nanoTime();
		shadowOf(activity).clickMenuItem(R.id.menuPlayMidi);
		TestSupport.waitForFree(keyboard);
		return System.nanoTime() - start;
	}

	/**
	 * Polls until the recording player holds at least this many groups of notes.
	 */
	private void waitForPlayed(int groups) throws InterruptedException {
		while (player.played().size() < groups) {
			TestSupport.sleepAndIdle(2);
		}
	}

	@Test
	public void playsEveryNoteOnInTickOrderAndEndsFreeAtTheScoreEnd() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menuPlayMidi);
		assertEquals(AppState.auto, keyboard.mAppState);
		assertEquals("Pause", playTitle());
		TestSupport.waitForFree(keyboard);

		// Each inner list holds one tick's note-ons as key indices, first voice before second. The
		// first voice sounds every 96 ticks and the second every 192, so ticks 0, 192 and 384
		// carry two keys.
		assertEquals(Arrays.asList(Arrays.asList(39, 27), Arrays.asList(43), Arrays.asList(46, 34),
				Arrays.asList(51), Arrays.asList(55, 27), Arrays.asList(58)), player.played());
		assertEquals(AppState.free, keyboard.mAppState);
		assertEquals("Play", playTitle());
		// The last step posted is tick 576, 96 ticks after the sixth note, where only note-offs
		// remain. Each note index is that voice's note-on count less one: 6 - 1 and 3 - 1.
		assertEquals(6 * 96, score.mCurrentAbsTicks);
		assertEquals(5, score.mCurrentNoteIndex);
		assertEquals(2, score.mCurrentNoteIndex2);
		assertEquals(Math.round(100 * 5 / 6f), activity.mySeekBar2.getProgress());
		// The keyboard moved up so that G5, the 35th white key, is the last visible one.
		assertEquals(25 / 42f, keyboard.getStartKeyPosition(), 1e-6);
		for (boolean lit : keyboard.mKeyLit) {
			assertFalse(lit);
		}
	}

	@Test
	public void pauseHoldsWithTheSoundingKeysLitAndResumeGoesOn() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menuPlayMidi);
		waitForPlayed(2);
		shadowOf(activity).clickMenuItem(R.id.menuPlayMidi);
		assertTrue(keyboard.mIsPauseMidi);
		// The first sleep lets a step that is already past its wait finish; after that, 300 ms
		// more must play nothing.
		TestSupport.sleepAndIdle(50);
		int played = player.played().size();
		TestSupport.sleepAndIdle(300);
		assertEquals(played, player.played().size());
		assertEquals(AppState.auto, keyboard.mAppState);

		// Lit are the keys that sound at the tick the score stands at, one of each voice.
		int tick = score.mCurrentAbsTicks;
		assertEquals(tick / 96, score.mCurrentNoteIndex);
		// Keys are MIDI note numbers less 21, since key 0 is A0. The second voice's index is tick
		// / 192 because it moves half as often.
		List<Integer> sounding = Arrays.asList(TestSupport.VOICE1[tick / 96] - 21,
				TestSupport.VOICE2[tick / 192] - 21);
		for (int key = 0; key < 88; key++) {
			assertEquals("key " + key, sounding.contains(key), keyboard.mKeyLit[key]);
		}

		shadowOf(activity).clickMenuItem(R.id.menuPlayMidi);
		assertFalse(keyboard.mIsPauseMidi);
		TestSupport.waitForFree(keyboard);
		assertEquals(6, player.played().size());
	}

	@Test
	public void unloadingWhilePlayingStopsIt() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.menuPlayMidi);
		waitForPlayed(1);
		// With a file loaded, this menu item unloads it, which ends the play thread and empties
		// the score.
		shadowOf(activity).clickMenuItem(R.id.menuLoadMidi);
		TestSupport.waitForFree(keyboard);
		assertEquals(AppState.free, keyboard.mAppState);
		assertTrue(player.played().size() < 6);
		assertEquals(0, score.nScoreNote);
	}

	@Test
	public void halfTempoTakesLonger() throws Exception {
		long fullTempo = playToTheEnd();
		for (int i = 0; i < 5; i++) {
			// Five presses take the ratio from 100 to 50, which doubles each wait in waitTicks.
			// Asking only for 1.5 times as long leaves room for time spent outside the waits.
			shadowOf(activity).clickMenuItem(R.id.menuTempoDown);
		}
		assertEquals(50, keyboard.mTempoRatio);
		long halfTempo = playToTheEnd();
		assertTrue(fullTempo + " ns, then " + halfTempo + " ns", halfTempo > fullTempo * 1.5);
	}
}
