package valdetia.liuxqsmile.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Piano keyboard. mNWhiteKey white keys fill the width, starting at the white key mStartWhiteKey,
 * and the black keys lie over them. Key index 0 is A0 and 87 is C8, the index MidiObject gives a
 * note. Touching keys sounds them; in free mode with no MIDI file loaded the note also shows on the
 * staff. A loaded MIDI file plays by itself (auto) or waits for the chosen voice part's keys
 * (manual), on a thread of its own that touches the views only through post and postInvalidate.
 */
public class PianoView extends View {
	private static final int N_KEY = 88;
	private static final int N_WHITE_KEY = 52;
	/**
	 * Names of the twelve keys from A up; an 's' at index 1 marks a black key.
	 */
	private static final String[] KEY_NAMES = { "An", "As", "Bn", "Cn", "Cs", "Dn", "Ds", "En",
			"Fn", "Fs", "Gn", "Gs" };
	/**
	 * White key indices of C4 and C3, where the Treble and the other voice parts start.
	 */
	private static final int TREBLE_START_WHITE_KEY = 23;
	private static final int BASS_START_WHITE_KEY = 16;
	private static final int KEY_VELOCITY = 100;
	/**
	 * Event types in MidiObject's note lists.
	 */
	private static final byte NOTE_OFF = 1;
	private static final byte NOTE_ON = 2;

	public volatile AppState mAppState = AppState.free;
	public volatile int mTempoRatio = 100;
	public volatile boolean mIsLoadMidiFile = false;
	public volatile boolean mIsPauseMidi = false;

	private int mViewHeight = 200;
	private float mBlackKeyHeightRatio = 0.5f;
	int mNWhiteKey = 10;
	String mVoicePart = "Treble";
	private volatile int mStartWhiteKey = TREBLE_START_WHITE_KEY;

	/**
	 * mWhiteKeys holds the key index of each white key; mWhiteKeyOf the white key at or just
	 * below each key.
	 */
	private int[] mWhiteKeys = new int[N_WHITE_KEY];
	private int[] mWhiteKeyOf = new int[N_KEY];
	boolean[] mKeyLit = new boolean[N_KEY];
	/**
	 * The key under each finger, by pointer id.
	 */
	private SparseIntArray mPointerKeys = new SparseIntArray();

	private Paint mPaint = new Paint();
	private int mWhiteColor, mBlackColor, mLitColor;
	private ScoreView mScoreView;
	MyMIDIPlayer mMIDIPlayer;
	private MidiObject mMidiObject;
	/**
	 * The thread that plays or follows the loaded file; any other thread of an earlier play stops.
	 */
	private volatile Thread mPlayThread;
	/**
	 * In manual play, the keys of the current step that are not pressed yet.
	 */
	volatile Set<Integer> mStepKeys = new HashSet<Integer>();

	public PianoView(Context context) {
		super(context);
		mMIDIPlayer = new MyMIDIPlayer(context);
		mWhiteColor = getResources().getColor(R.color.White);
		mBlackColor = getResources().getColor(R.color.Black);
		mLitColor = getResources().getColor(R.color.Blue);
		int whiteKey = -1;
		for (int key = 0; key < N_KEY; key++) {
			if (!isBlackKey(key)) {
				whiteKey++;
				mWhiteKeys[whiteKey] = key;
			}
			mWhiteKeyOf[key] = whiteKey;
		}
	}

	private static boolean isBlackKey(int key) {
		return KEY_NAMES[key % 12].charAt(1) == 's';
	}

	public void setViewHeight(int viewHeight) {
		mViewHeight = viewHeight;
	}

	public void setBlackKeyHeight(float ratio) {
		mBlackKeyHeightRatio = ratio;
	}

	public void setNWhiteKey(int nWhiteKey) {
		mNWhiteKey = nWhiteKey;
		setStartWhiteKey(mStartWhiteKey);
	}

	public void setVoicePart(String voicePart) {
		mVoicePart = voicePart;
		setStartWhiteKey(voicePart.equals("Treble") ? TREBLE_START_WHITE_KEY : BASS_START_WHITE_KEY);
	}

	private void setStartWhiteKey(int whiteKey) {
		mStartWhiteKey = Math.max(0, Math.min(whiteKey, N_WHITE_KEY - mNWhiteKey));
	}

	/**
	 * Where the visible keys start, from 0 at the lowest start to 1 at the highest.
	 */
	public float getStartKeyPosition() {
		return mStartWhiteKey / (float) (N_WHITE_KEY - mNWhiteKey);
	}

	private static String getKeyName(int key) {
		return KEY_NAMES[key % 12] + "_" + (key + 9) / 12;
	}

	/**
	 * Hands the score the names of all 88 keys, in the form its getNoteTypePosY reads.
	 */
	public void setScoreView(ScoreView scoreView) {
		mScoreView = scoreView;
		List<String> keyNames = new ArrayList<String>(N_KEY);
		for (int key = 0; key < N_KEY; key++) {
			keyNames.add(getKeyName(key));
		}
		mScoreView.setKeySequenceAll(keyNames);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mViewHeight);
	}

	private float getWhiteKeyWidth() {
		return getWidth() / (float) mNWhiteKey;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float keyWidth = getWhiteKeyWidth();
		float blackKeyHeight = mViewHeight * mBlackKeyHeightRatio;
		int startWhiteKey = mStartWhiteKey;
		for (int i = 0; i < mNWhiteKey; i++) {
			int key = mWhiteKeys[startWhiteKey + i];
			mPaint.setStyle(Style.FILL);
			mPaint.setColor(mKeyLit[key] ? mLitColor : mWhiteColor);
			canvas.drawRect(i * keyWidth, 0, (i + 1) * keyWidth, mViewHeight, mPaint);
			mPaint.setStyle(Style.STROKE);
			mPaint.setColor(mBlackColor);
			canvas.drawRect(i * keyWidth, 0, (i + 1) * keyWidth, mViewHeight, mPaint);
		}
		mPaint.setStyle(Style.FILL);
		// A black key sits on the border right of its white key, 0.6 of a white key wide.
		for (int i = -1; i < mNWhiteKey; i++) {
			int whiteKey = startWhiteKey + i;
			if (whiteKey < 0 || whiteKey >= N_WHITE_KEY - 1 || !isBlackKey(mWhiteKeys[whiteKey] + 1))
				continue;
			int key = mWhiteKeys[whiteKey] + 1;
			mPaint.setColor(mKeyLit[key] ? mLitColor : mBlackColor);
			float centre = (i + 1) * keyWidth;
			canvas.drawRect(centre - 0.3f * keyWidth, 0, centre + 0.3f * keyWidth, blackKeyHeight,
					mPaint);
		}
	}

	/**
	 * A touch in the upper part, within 0.3 of a white key from a border with a black key, hits
	 * the black key.
	 */
	private int getKeyAt(float x, float y) {
		float position = Math.max(0, x / getWhiteKeyWidth());
		int whiteKey = Math.min((int) position, mNWhiteKey - 1);
		int key = mWhiteKeys[mStartWhiteKey + whiteKey];
		if (y < mViewHeight * mBlackKeyHeightRatio) {
			float offset = position - whiteKey;
			if (offset > 0.7f && key + 1 < N_KEY && isBlackKey(key + 1))
				return key + 1;
			if (offset < 0.3f && key > 0 && isBlackKey(key - 1))
				return key - 1;
		}
		return key;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerIndex = event.getActionIndex();
		int pointerId = event.getPointerId(pointerIndex);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			int key = getKeyAt(event.getX(pointerIndex), event.getY(pointerIndex));
			mPointerKeys.put(pointerId, key);
			pressKey(key);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			int releasedKey = mPointerKeys.get(pointerId, -1);
			mPointerKeys.delete(pointerId);
			if (releasedKey >= 0)
				mKeyLit[releasedKey] = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			for (int i = 0; i < mPointerKeys.size(); i++) {
				mKeyLit[mPointerKeys.valueAt(i)] = false;
			}
			mPointerKeys.clear();
			break;
		}
		invalidate();
		return true;
	}

	private void pressKey(int key) {
		mKeyLit[key] = true;
		mMIDIPlayer.play(key, KEY_VELOCITY);
		// A loaded score stays on the staff; drawSingleNote would replace it.
		if (mAppState == AppState.free && !mIsLoadMidiFile)
			mScoreView.drawSingleNote(getKeyName(key), 4);
		if (mAppState == AppState.manual)
			mStepKeys.remove(key);
	}

	/**
	 * Reads a MIDI file and, when it loads, builds its score: both voices where it has two.
	 */
	public void setMidiData(String fileName) {
		MidiObject midiObject = new MidiObject(getContext(), fileName);
		if (!midiObject.mIsLoad)
			return;
		mMidiObject = midiObject;
		// The tick ratio must be set before the measure length and start.
		mScoreView.setTickScreenRatio(midiObject.mNTickPBeat);
		mScoreView.setMeasureLength(midiObject.getTicksPerMeasure());
		mScoreView.setMeasureStartTick(midiObject.getMeasureStartTick());
		mScoreView.setMinNoteLength(midiObject.mMinNoteLength);
		mScoreView.genScoreNotePath(midiObject.mLFScoreNotes, "Treble");
		if (midiObject.mNMusicTrack > 1)
			mScoreView.genScoreNotePath(midiObject.mL2FScoreNotes, "Bass");
		mScoreView.setActVoicePart(mVoicePart);
		mIsLoadMidiFile = true;
	}

	/**
	 * Plays both voices of the loaded file in time, from the start.
	 */
	public void playMidiData() {
		final MidiObject midiObject = mMidiObject;
		mAppState = AppState.auto;
		mIsPauseMidi = false;
		startPlayThread(new Runnable() {
			public void run() {
				autoPlay(midiObject);
			}
		});
	}

	/**
	 * Follows the chosen voice part of the loaded file, waiting for its keys at each step: Treble
	 * follows the first voice, any other part the second.
	 */
	public void fingerMidi() {
		final MidiObject midiObject = mMidiObject;
		mAppState = AppState.manual;
		startPlayThread(new Runnable() {
			public void run() {
				manualPlay(midiObject);
			}
		});
	}

	private void startPlayThread(final Runnable play) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				play.run();
				// Only the latest play thread hands back to free play.
				if (mPlayThread == Thread.currentThread()) {
					mPlayThread = null;
					mAppState = AppState.free;
					Arrays.fill(mKeyLit, false);
					postInvalidate();
					post(new Runnable() {
						public void run() {
							((Activity) getContext()).invalidateOptionsMenu();
						}
					});
				}
			}
		});
		mPlayThread = thread;
		thread.start();
	}

	private boolean isPlaying() {
		return mPlayThread == Thread.currentThread() && mIsLoadMidiFile;
	}

	/**
	 * Plays the note-on events of both voices in tick order, those of one tick together.
	 */
	private void autoPlay(MidiObject midiObject) {
		List<Integer> ticks1 = midiObject.mLFNoteTick;
		List<Integer> ticks2 = midiObject.mL2FNoteTick;
		boolean followFirst = mVoicePart.equals("Treble");
		int index1 = 0, index2 = 0, noteOns1 = 0, noteOns2 = 0, lastTick = 0;
		while ((index1 < ticks1.size() || index2 < ticks2.size()) && isPlaying()) {
			int tick = Math.min(index1 < ticks1.size() ? ticks1.get(index1) : Integer.MAX_VALUE,
					index2 < ticks2.size() ? ticks2.get(index2) : Integer.MAX_VALUE);
			waitTicks(tick - lastTick, midiObject.mTickMicS);
			if (!isPlaying())
				break;
			lastTick = tick;
			int end1 = getTickEnd(ticks1, index1, tick);
			int end2 = getTickEnd(ticks2, index2, tick);
			List<Integer> notes = new ArrayList<Integer>();
			List<Integer> velocities = new ArrayList<Integer>();
			List<Integer> followedNotes = new ArrayList<Integer>();
			// Note-offs first, so that a key struck again at the same tick stays lit.
			releaseNotes(midiObject.mLFNoteEventType, midiObject.mLFNoteIndex, index1, end1);
			releaseNotes(midiObject.mL2FNoteEventType, midiObject.mL2FNoteIndex, index2, end2);
			noteOns1 += addNoteOns(midiObject.mLFNoteEventType, midiObject.mLFNoteIndex,
					midiObject.mLFNoteTouch, index1, end1, notes, velocities);
			if (followFirst)
				followedNotes.addAll(notes);
			int nFirstNotes = notes.size();
			noteOns2 += addNoteOns(midiObject.mL2FNoteEventType, midiObject.mL2FNoteIndex,
					midiObject.mL2FNoteTouch, index2, end2, notes, velocities);
			if (!followFirst)
				followedNotes.addAll(notes.subList(nFirstNotes, notes.size()));
			index1 = end1;
			index2 = end2;
			if (notes.size() > 0)
				mMIDIPlayer.playMulti(notes, velocities);
			if (followedNotes.size() > 0)
				showKeys(followedNotes);
			postScorePosition(tick, Math.max(noteOns1 - 1, 0), Math.max(noteOns2 - 1, 0));
			postInvalidate();
		}
	}

	private static int getTickEnd(List<Integer> ticks, int start, int tick) {
		int end = start;
		while (end < ticks.size() && ticks.get(end) == tick) {
			end++;
		}
		return end;
	}

	private void releaseNotes(List<Byte> types, List<Byte> notes, int start, int end) {
		for (int i = start; i < end; i++) {
			if (types.get(i) == NOTE_OFF)
				mKeyLit[notes.get(i)] = false;
		}
	}

	/**
	 * Lights the note-ons from start to end and adds them to notes and velocities; gives their
	 * count.
	 */
	private int addNoteOns(List<Byte> types, List<Byte> noteIndex, List<Byte> touches, int start,
			int end, List<Integer> notes, List<Integer> velocities) {
		int nNoteOn = 0;
		for (int i = start; i < end; i++) {
			if (types.get(i) == NOTE_ON) {
				mKeyLit[noteIndex.get(i)] = true;
				notes.add((int) noteIndex.get(i));
				velocities.add((int) touches.get(i));
				nNoteOn++;
			}
		}
		return nNoteOn;
	}

	/**
	 * Waits ticks times tickMicS microseconds at the tempo ratio, and on while paused. It waits
	 * in slices of at most 10 ms, so that an unload or a new play ends it at once.
	 */
	private void waitTicks(int ticks, float tickMicS) {
		long remainMicS = (long) (ticks * tickMicS * 100 / mTempoRatio);
		while ((remainMicS > 0 || mIsPauseMidi) && isPlaying()) {
			long sliceMicS = mIsPauseMidi ? 10000 : Math.min(remainMicS, 10000);
			try {
				Thread.sleep(sliceMicS / 1000, (int) (sliceMicS % 1000) * 1000);
			} catch (InterruptedException e) {
				return;
			}
			if (!mIsPauseMidi)
				remainMicS -= sliceMicS;
		}
	}

	/**
	 * Steps through the chosen voice's note-ons, those of one tick as one step, and moves on when
	 * all keys of a step are pressed.
	 */
	private void manualPlay(MidiObject midiObject) {
		boolean followFirst = mVoicePart.equals("Treble");
		List<Byte> types = followFirst ? midiObject.mLFNoteEventType : midiObject.mL2FNoteEventType;
		List<Byte> noteIndex = followFirst ? midiObject.mLFNoteIndex : midiObject.mL2FNoteIndex;
		List<Integer> ticks = followFirst ? midiObject.mLFNoteTick : midiObject.mL2FNoteTick;
		List<Byte> otherTypes = followFirst ? midiObject.mL2FNoteEventType : midiObject.mLFNoteEventType;
		List<Integer> otherTicks = followFirst ? midiObject.mL2FNoteTick : midiObject.mLFNoteTick;
		int index = 0, noteOns = 0, otherIndex = 0, otherNoteOns = 0;
		while (index < ticks.size() && isPlaying()) {
			int tick = ticks.get(index);
			List<Integer> stepKeys = new ArrayList<Integer>();
			for (; index < ticks.size() && ticks.get(index) == tick; index++) {
				if (types.get(index) == NOTE_ON)
					stepKeys.add((int) noteIndex.get(index));
			}
			int stepNote = noteOns;
			noteOns += stepKeys.size();
			if (stepKeys.isEmpty())
				continue;
			mStepKeys = Collections.synchronizedSet(new HashSet<Integer>(stepKeys));
			showKeys(stepKeys);
			// The other voice stands at its last note-on up to this tick, as in auto play.
			for (; otherIndex < otherTicks.size() && otherTicks.get(otherIndex) <= tick; otherIndex++) {
				if (otherTypes.get(otherIndex) == NOTE_ON)
					otherNoteOns++;
			}
			int otherNote = Math.max(otherNoteOns - 1, 0);
			if (followFirst)
				postScorePosition(tick, stepNote, otherNote);
			else
				postScorePosition(tick, otherNote, stepNote);
			postInvalidate();
			while (!mStepKeys.isEmpty() && isPlaying()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Moves the visible keys as little as needed to show the given keys; a black key needs the
	 * white key on each side.
	 */
	private void showKeys(List<Integer> keys) {
		int low = N_WHITE_KEY, high = -1;
		for (int key : keys) {
			low = Math.min(low, mWhiteKeyOf[key]);
			high = Math.max(high, mWhiteKeyOf[key] + (isBlackKey(key) ? 1 : 0));
		}
		if (low < mStartWhiteKey)
			setStartWhiteKey(low);
		else if (high >= mStartWhiteKey + mNWhiteKey)
			setStartWhiteKey(high - mNWhiteKey + 1);
	}

	/**
	 * Moves the score to the tick and the current notes of both voices.
	 */
	private void postScorePosition(final int tick, final int noteIndex, final int noteIndex2) {
		post(new Runnable() {
			public void run() {
				// An unload has cleared the score meanwhile.
				if (!mIsLoadMidiFile)
					return;
				mScoreView.mCurrentAbsTicks = tick;
				mScoreView.mCurrentNoteIndex = noteIndex;
				mScoreView.mCurrentNoteIndex2 = noteIndex2;
				mScoreView.genScorePathViewByTicks();
			}
		});
	}
}
