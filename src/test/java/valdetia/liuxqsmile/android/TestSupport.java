package valdetia.liuxqsmile.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Helpers of the tests: MIDI files, a player that records what it plays, touches, drawing, and
 * the way through the menu and the file browser.
 */
class TestSupport {
	/** C4 E4 G4 C5 E5 G5, a beat each, in the first voice; C3 G3 C3, two beats each, in the second. */
	static final int[] VOICE1 = { 60, 64, 67, 72, 76, 79 };
	static final int[] VOICE2 = { 48, 55, 48 };
	static final int TICKS_PER_BEAT = 96;

	/** Records the notes of every play, one list a call. */
	static class RecordingPlayer extends MyMIDIPlayer {
		private final List<List<Integer>> mPlayed = new ArrayList<List<Integer>>();

		RecordingPlayer(Context context) {
			super(context);
		}

		@Override
		public synchronized void playMulti(List<Integer> notes, List<Integer> velocities) {
			mPlayed.add(new ArrayList<Integer>(notes));
			super.playMulti(notes, velocities);
		}

		synchronized List<List<Integer>> played() {
			return new ArrayList<List<Integer>>(mPlayed);
		}
	}

	/** Writes a Standard MIDI File track by track; event() takes a delta time and the bytes. */
	static class MidiFileBuilder {
		private final List<byte[]> mTracks = new ArrayList<byte[]>();
		private final int mTicksPerBeat;
		private ByteArrayOutputStream mTrack;

		MidiFileBuilder(int ticksPerBeat) {
			mTicksPerBeat = ticksPerBeat;
		}

		MidiFileBuilder track() {
			endTrack();
			mTrack = new ByteArrayOutputStream();
			return this;
		}

		MidiFileBuilder event(int delta, int... bytes) {
			if (delta >= 128)
				mTrack.write(0x80 | (delta >> 7));
			mTrack.write(delta & 0x7f);
			for (int b : bytes) {
				mTrack.write(b);
			}
			return this;
		}

		/** Notes one after the other on channel 0, each held for length ticks. */
		MidiFileBuilder notes(int length, int... notes) {
			for (int note : notes) {
				event(0, 0x90, note, 100).event(length, 0x80, note, 64);
			}
			return this;
		}

		private void endTrack() {
			if (mTrack == null)
				return;
			event(0, 0xff, 0x2f, 0x00);
			byte[] body = mTrack.toByteArray();
			ByteArrayOutputStream chunk = new ByteArrayOutputStream();
			chunk.write('M');
			chunk.write('T');
			chunk.write('r');
			chunk.write('k');
			writeInt(chunk, body.length, 4);
			chunk.write(body, 0, body.length);
			mTracks.add(chunk.toByteArray());
			mTrack = null;
		}

		File write(File file) throws IOException {
			endTrack();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1 });
			writeInt(out, mTracks.size(), 2);
			writeInt(out, mTicksPerBeat, 2);
			for (byte[] track : mTracks) {
				out.write(track);
			}
			file.getParentFile().mkdirs();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(out.toByteArray());
			}
			return file;
		}

		private static void writeInt(ByteArrayOutputStream out, int value, int nBytes) {
			for (int i = nBytes - 1; i >= 0; i--) {
				out.write((value >> (8 * i)) & 0xff);
			}
		}
	}

	/** A tempo track (a beat is 0.1 s), then the two voices in tracks of their own. */
	static File writeTwoVoiceFile(File file) throws IOException {
		MidiFileBuilder builder = new MidiFileBuilder(TICKS_PER_BEAT).track()
				.event(0, 0xff, 0x51, 0x03, 0x01, 0x86, 0xa0)
				.event(0, 0xff, 0x58, 0x04, 0x04, 0x02, 0x18, 0x08);
		builder.track().notes(TICKS_PER_BEAT, VOICE1);
		builder.track().notes(2 * TICKS_PER_BEAT, VOICE2);
		return builder.write(file);
	}

	/** The settings file as SettingInterface writes it: name and value lines. */
	static void writeConfig(Context context, String... namesAndValues) throws IOException {
		StringBuilder config = new StringBuilder();
		for (String line : namesAndValues) {
			config.append(line).append("\r\n");
		}
		try (FileOutputStream fos = context.openFileOutput("actpianoconfig.txt",
				Context.MODE_PRIVATE)) {
			fos.write(config.toString().getBytes());
		}
	}

	/** Starts valdetia_2 with a recording player in its keyboard. */
	static valdetia_2 startApp() {
		valdetia_2 activity = Robolectric.setupActivity(valdetia_2.class);
		activity.myKeyboardView2.mMIDIPlayer = new RecordingPlayer(activity);
		return activity;
	}

	static RecordingPlayer player(valdetia_2 activity) {
		return (RecordingPlayer) activity.myKeyboardView2.mMIDIPlayer;
	}

	/** The options menu as the window builds and prepares it. */
	static Menu menu(valdetia_2 activity) {
		Menu menu = new PopupMenu(activity, activity.myKeyboardView2).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Picks the file through the menu's load item and the file browser it opens. */
	static void loadThroughBrowser(valdetia_2 activity, File file) {
		shadowOf(activity).clickMenuItem(R.id.menuLoadMidi);
		Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, browse).setup().get();
		File startDir = new File(browse.getStringExtra(Intent.ACTION_SEND));
		for (Path name : startDir.toPath().relativize(file.toPath())) {
			clickEntry(browser, name.toString());
		}
		shadowOf(activity).receiveResult(browse, shadowOf(browser).getResultCode(),
				shadowOf(browser).getResultIntent());
	}

	static void clickEntry(FileBrowser browser, String name) {
		for (int i = 0; i < browser.getListAdapter().getCount(); i++) {
			String entry = (String) browser.getListAdapter().getItem(i);
			if (entry.equals(name) || entry.equals(name + "/")) {
				shadowOf(browser.getListView()).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	static List<String> entries(FileBrowser browser) {
		List<String> entries = new ArrayList<String>();
		for (int i = 0; i < browser.getListAdapter().getCount(); i++) {
			entries.add((String) browser.getListAdapter().getItem(i));
		}
		return entries;
	}

	/** Runs what the play thread posts until the keyboard is back in free play. */
	static void waitForFree(PianoView keyboard) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (keyboard.mAppState != AppState.free && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void sleepAndIdle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** A second finger down (or up) at x2, y2 while the first stays at x1, y1. */
	static MotionEvent secondFinger(int action, float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x1 : x2;
			coords[i].y = i == 0 ? y1 : y2;
		}
		return MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (view instanceof ScoreView)
			((ScoreView) view).onDraw(canvas);
		else
			view.draw(canvas);
		return bitmap;
	}

	static boolean isDark(int pixel) {
		return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 200;
	}
}
