/*
 * Draws a scrolling two-staff music score on a SurfaceView. genScoreNotePath turns one voice's
 * (key index, length, tick) entries into note, rest, accidental and beam paths in score
 * coordinates, cut into slices about the view's width. genScorePathView and
 * genScorePathViewByTicks translate two adjacent slices so the current note or playback tick sits
 * at mid-width, and onDraw paints the staff lines, those paths, the measure lines and the progress
 * line. Geometry must come first: a height, octave or spacing setter, then setTickScreenRatio,
 * then the measure setters. setSeekBar must precede any view update, and ScoreThread.run() draws
 * at most once every 0.1 s.
 */
package valdetia.liuxqsmile.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so that surface size changes feed calcScoreGeometry and the
 * surface's lifetime toggles isScoreViewTop, which decides whether genScorePathView draws straight
 * onto the surface canvas.
 */
public class ScoreView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Besides being started once in surfaceCreated, its run() is also called directly by
	 * genScorePathView, so that drawing then happens on the caller's thread; either way each call
	 * does one throttled draw.
	 */
	ScoreThread mScoreViewThread = null;
	/**
	 * Defaults only; setViewHeight or surfaceChanged replace the height, and the constructor and
	 * surfaceChanged replace the width.
	 */
	private int mScoreViewHeight = 200;
	private int mScoreViewWidth = 300;
	/**
	 * With 5 the view holds 19 line spaces: 11 lines above the middle line and 8 spaces below it.
	 * Any other value gives 16 spaces and only 7 lines above.
	 */
	private int mNOctave = 5;

	// Parameters for drawing score
	private float mLineSpace, mMidHeight, mMidWidth;
	private float mMeasureStart, mMeasureLength;
	private int mNSpace;
	private Paint mPaintScoreLine, mPaintScoreLineGray, mPaintProgressLine, mPaintMeasureLine;
	/**
	 * The staff paths are rebuilt only when the geometry changes; the progress path is rebuilt by
	 * genScorePathView and the measure path on every onDraw.
	 */
	private Path mPathScoreLine = new Path();
	private Path mPathScoreLineGray = new Path();
	private Path mPathProgressLine = new Path();
	private Path mPathMeasureLine = new Path();

	/**
	 * Placeholder sizes until calcScoreGeometry scales them from mLineSpace.
	 */
	private float mNoteHeadWidth = 50;
	private float mNoteHeadHeightHalf = 20;
	private float mNoteLineHeight = 160;
	private float mNoteLineWidth = 5;
	/**
	 * Visible paths, already shifted into view coordinates: the first for the Treble voice and the
	 * second for the other voice. onDraw paints them with the paints of their voice.
	 */
	private Path mNotePathView = new Path();// Temporary
	private Path mNotePathView2 = new Path();// Temporary
	/**
	 * The Treble score path cut into pieces, with each piece's left x in the parallel list.
	 * genScoreNotePath stores at least two pieces, so the view code can read both index and index
	 * + 1. The lists ending in 2 hold the other voice.
	 */
	private List<Path> mNotePathSlice = new ArrayList<Path>();
	private List<Float> mNotePathSliceX = new ArrayList<Float>();
	private List<Path> mNotePathSlice2 = new ArrayList<Path>();
	private List<Float> mNotePathSliceX2 = new ArrayList<Float>();

	/**
	 * Key names indexed by the byte note index. getNoteTypePosY reads the letter at position 0, an
	 * 's' at position 1 for a sharp, and the octave digit at position 3.
	 */
	private List<String> keySequenceAll = new ArrayList<String>(88);

	/**
	 * Score-coordinate x of each Treble note, parallel to mListScoreNote. After genScoreNotePath,
	 * nScoreNote equals their size and bounds the scroll index.
	 */
	private List<Float> mListScoreStrX = new ArrayList<Float>();
	public List<Byte> mListScoreNote = new ArrayList<Byte>();
	public int nScoreNote = 0;

	private List<Float> mListScoreStrX2 = new ArrayList<Float>();
	public int nScoreNote2 = 0;
	public List<Byte> mListScoreNote2 = new ArrayList<Byte>();

	/**
	 * Measure line x in score coordinates. The View list holds the same values shifted into view
	 * coordinates and must keep the same length, because the path-view methods overwrite it by
	 * index.
	 */
	private List<Float> mListMeasureX = new ArrayList<Float>();
	private List<Float> mListMeasureXView = new ArrayList<Float>();
	private List<String> mListMeasureNum = new ArrayList<String>();

	/**
	 * Pixels per tick, equal to mWidthQuarterNote divided by the ticks per beat, so that tick
	 * counts map straight to x positions.
	 */
	float mNoteWidthPerTick = 0;
	/**
	 * Four line spaces times mNoteSpaceRatio; genScoreNotePath also uses it as the width of one
	 * beaming unit.
	 */
	float mWidthQuarterNote = 0;
	float mNoteSpaceRatio = 1;
	/**
	 * Grid that durations are rounded to, in units where 1 is a quarter note (type 2).
	 */
	float mMinNoteLength = 1;

	/**
	 * Indices into each voice's note lists of the note centred in the view. mCurrentAbsTicks is
	 * the playback position that genScorePathViewByTicks centres on instead.
	 */
	public int mCurrentNoteIndex = 0;
	public int mCurrentNoteIndex2 = 0;
	public int mCurrentAbsTicks = 0;

	String mVoicePart = "Treble";

	/**
	 * Nanosecond time of the last surface draw. An interval of 100000000 ns means at most one draw
	 * every 0.1 s.
	 */
	private long mLastDrawTime = 0;
	private long mDrawInterval = 100000000L;
	/**
	 * Set for the duration of onDraw so that genScorePathViewByTicks does not rebuild the view
	 * paths while they are being painted.
	 */
	private boolean isViewDrawing = false;

	/**
	 * Nanosecond time of the last handled scroll step, or -1 before the first scroll event of a
	 * gesture.
	 */
	private float vScrollStartT = -1;

	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return myGestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Always reports the event as consumed, so the view keeps receiving the rest of the gesture,
	 * including the moves that onScroll reacts to.
	 */
	private GestureDetector myGestureDetector = new GestureDetector(getContext(),
			new MyGestureListener()) {
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			super.onTouchEvent(ev);
			return true;
		}
	};

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// The first scroll event of a gesture only starts the clock; later events act at most
			// once every 0.2 s.
			if (vScrollStartT < 0) {
				vScrollStartT = System.nanoTime();
				return true;
			} else {
				if ((System.nanoTime() - vScrollStartT) > 2e8f) {
					vScrollStartT = System.nanoTime();
					// e1 is the touch-down event, so the distance is the total drag since
					// touch-down, positive when the finger moved left. Each step applies that
					// whole distance again, starting from the current note index.
					drawScoreScrollTouch(-e2.getX() + e1.getX());
				}
				return true;
			}

		}

		@Override
		public boolean onDown(MotionEvent ev) {
			// A new touch-down restarts the throttle, so the next scroll event only starts the
			// clock again.
			vScrollStartT = -1;
			return true;
		}
	}

	SurfaceHolder mSurfaceHolder;
	boolean isScoreViewTop;

	public ScoreView(Context context) {
		super(context);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		// The thread is only created here; surfaceCreated starts it.
		mScoreViewThread = new ScoreThread(mSurfaceHolder, context, new Handler());
		isScoreViewTop = true;

		setOnTouchListener(mTouchListener);

		WindowManager wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		setBackgroundColor(Color.WHITE);
		// The full display width is used until surfaceChanged reports the actual surface width.
		mScoreViewWidth = display.getWidth();

		mPaintScoreLine = new Paint();
		mPaintScoreLine.setColor(Color.BLACK);
		mPaintScoreLine.setStyle(Style.STROKE);
		mPaintScoreLine.setStrokeWidth(2);

		mPaintScoreLineGray = new Paint();
		mPaintScoreLineGray.setColor(Color.LTGRAY);
		mPaintScoreLineGray.setStyle(Style.STROKE);
		mPaintScoreLineGray.setStrokeWidth(1);

		mPaintMeasureLine = new Paint();
		mPaintMeasureLine.setColor(Color.DKGRAY);
		mPaintMeasureLine.setStyle(Style.FILL_AND_STROKE);
		mPaintMeasureLine.setStrokeWidth(1);

		mPaintProgressLine = new Paint();
		mPaintProgressLine.setColor(Color.BLUE);
		mPaintProgressLine.setStyle(Style.STROKE);
		mPaintProgressLine.setStrokeWidth(2);

		mPaintTextFg = new Paint();
		mPaintTextFg.setColor(Color.BLACK);
		mPaintTextFg.setStyle(Paint.Style.FILL);
		mPaintTextFg.setAntiAlias(true);
		// Both text paints share the notation typeface loaded from the app assets;
		// calcScoreGeometry later sets their sizes.
		mTypeFace = Typeface.createFromAsset(getContext().getAssets(), "LiuxqNotation.otf");
		mPaintTextFg.setTypeface(mTypeFace);

		mPaintTextBg = new Paint();
		mPaintTextBg.setColor(Color.GRAY);
		mPaintTextBg.setStyle(Paint.Style.FILL);
		mPaintTextBg.setAntiAlias(true);
		mPaintTextBg.setTypeface(mTypeFace);

		// The active voice gets the black paint and the other voice the gray one, by the same rule
		// as setActVoicePart.
		if (mVoicePart.equals("Treble")) {
			mPaintTextTreble = mPaintTextFg;
			mPaintTextBass = mPaintTextBg;
		} else {
			mPaintTextTreble = mPaintTextBg;
			mPaintTextBass = mPaintTextFg;
		}

		mNotePathSlice.clear();
		mNotePathSlice2.clear();
		mNotePathSliceX.clear();
		mNotePathSliceX2.clear();
		mNotePathView = new Path();
		mNotePathView2 = new Path();
		// Under WINDING fill, a contour added in the opposite direction inside another one cancels
		// it, which is how the open note heads get their hole.
		mNotePathView.setFillType(Path.FillType.WINDING);
		mNotePathView2.setFillType(Path.FillType.WINDING);

		mCurrentNoteIndex = 0;
		mCurrentAbsTicks = 0;
	}

	/**
	 * Derives every size from the view's height and width. With height 200 and 5 octaves, the
	 * integer division 200 / 19 gives a line space of 10, so the middle line lies at 200 - 80 =
	 * 120. The treble lines then lie at 110 to 70 with gray guides up to 10, and the bass lines at
	 * 130 to 170 with gray guides at 180 and 190.
	 */
	private void calcScoreGeometry() {
		if (mNOctave == 5) {
			mNSpace = 19;
		} else {
			mNSpace = 16;
		}
		mLineSpace = mScoreViewHeight / mNSpace;
		mMidHeight = mScoreViewHeight - mLineSpace * 8;
		mMidWidth = mScoreViewWidth / 2;

		// The head is 1.2 line spaces wide and 0.9 tall. The stem is 3.5 line spaces long and 2.5%
		// of that wide, which is 0.875 px at a spacing of 10.
		mNoteHeadWidth = mLineSpace * 1.2f;
		mNoteHeadHeightHalf = mLineSpace * 0.9f / 2;
		mNoteLineHeight = mLineSpace / 2 * 7;
		mNoteLineWidth = 0.025f * mNoteLineHeight;

		mPaintTextFg.setStrokeWidth(mLineSpace / 10);
		mPaintTextBg.setStrokeWidth(mLineSpace / 10);
		// Measures the first two characters of "abc" at size 50 and then rescales. Glyph height
		// grows in proportion to text size, so size = lineSpace × 180 / h makes those glyphs 3.6
		// line spaces tall.
		mPaintTextFg.setTextSize(50);
		Rect mBounds = new Rect();
		mPaintTextFg.getTextBounds("abc", 0, 2, mBounds);
		float height = mBounds.height();
		mPaintTextFg.setTextSize(mLineSpace * 50 / (height * 100 / 360));
		mPaintTextBg.setTextSize(mLineSpace * 50 / (height * 100 / 360));

		// Same scaling for the measure numbers: one digit ends up one line space tall.
		mPaintMeasureLine.setTextSize(10);
		mPaintMeasureLine.getTextBounds("55", 0, 1, mBounds);
		height = mBounds.height();
		mPaintMeasureLine.setTextSize(mLineSpace * 10 / height);

		mWidthQuarterNote = mLineSpace * 4 * mNoteSpaceRatio;

		// The staff paths are reset before they are regenerated, so repeated geometry changes do
		// not stack extra lines.
		mPathScoreLine.reset();
		mPathScoreLineGray.reset();
		genTrebleClef();
		genBassClef();
	}

	/**
	 * Runs both from the framework and from ScoreThread.run() with the surface canvas. It only
	 * paints precomputed paths and lists, so calcScoreGeometry and a path-view method must have
	 * run first for anything to appear.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		isViewDrawing = true;
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(mPathScoreLine, mPaintScoreLine);
		canvas.drawPath(mPathScoreLineGray, mPaintScoreLineGray);
		canvas.drawPath(mPathProgressLine, mPaintProgressLine);

		// Two characters of the notation typeface are painted at the left edge, two line spaces
		// above and below the middle line, always in the gray paint.
		canvas.drawText("x", 5, mMidHeight - mLineSpace * 2, mPaintTextBg);
		canvas.drawText("y", 5, mMidHeight + mLineSpace * 2, mPaintTextBg);

		canvas.drawPath(mNotePathView, mPaintTextTreble);
		canvas.drawPath(mNotePathView2, mPaintTextBass);

		// Draw measure lines and numbers
		boolean isInScreen = true;
		// Measure lines span five line spaces on each side of the middle line, and their numbers
		// are drawn at the top end.
		float lineDownY = mMidHeight + mLineSpace * 5;
		float lineUpY = mMidHeight - mLineSpace * 5;

		mPathMeasureLine.reset();
		// Measure x rises with the index, so the loop stops at the first line right of the view;
		// lines left of it (negative x) are skipped.
		for (int i = 0; (i < mListMeasureXView.size()) & (isInScreen); i++) {
			if (mListMeasureXView.get(i) >= 0) { // In case view x is negative
				if (mListMeasureXView.get(i) < mScoreViewWidth) {
					mPathMeasureLine.moveTo(mListMeasureXView.get(i), lineDownY);
					mPathMeasureLine.lineTo(mListMeasureXView.get(i), lineUpY);
					canvas.drawText(mListMeasureNum.get(i), mListMeasureXView.get(i),
							lineUpY, mPaintMeasureLine);
				} else
					isInScreen = false;
			}
		}
		if (mListMeasureXView.size() > 0) {
			canvas.drawPath(mPathMeasureLine, mPaintMeasureLine);
		}

		isViewDrawing = false;
	}

	/**
	 * Empties both voices' notes, slices and measures and schedules a repaint, but keeps the staff
	 * lines. Afterwards nScoreNote is 0, so genScorePathView must not run until genScoreNotePath
	 * has loaded a Treble voice.
	 */
	public void clearScoreView() {
		mPathProgressLine.reset();
		mPathMeasureLine.reset();

		mListScoreStrX.clear();
		mListScoreNote.clear();
		mListScoreStrX2.clear();
		mListScoreNote2.clear();
		mNotePathSlice.clear();
		mNotePathSlice2.clear();
		mNotePathSliceX.clear();
		mNotePathSliceX2.clear();
		mNotePathView.reset();
		mNotePathView2.reset();
		nScoreNote = 0;
		nScoreNote2 = 0;

		mListMeasureX.clear();
		mListMeasureXView.clear();
		mListMeasureNum.clear();

		postInvalidate();
	}

	/**
	 * Shows one key at the view centre and replaces the Treble view path. The key must be in
	 * keySequenceAll, otherwise indexOf gives -1 and getNoteTypePosY fails on get(-1). Only the
	 * sharp and octave markers of the note string are used, and the head is always the whole-note
	 * shape.
	 */
	public void drawSingleNote(String keyName, float noteLength) {

		Byte curNoteIndex = (byte) keySequenceAll.indexOf(keyName);
		Pair<String, Integer, Float> curNotePair = getNoteTypePosY(curNoteIndex, 4);
		String curNoteStr = curNotePair.getNote();

		mNotePathView.reset();
		if (curNoteStr.contains("p")) {
			genNoteSharp(mNotePathView, mScoreViewWidth / 2.0f, curNotePair.getYT());
		}
		if (curNoteStr.contains(">") | curNoteStr.contains("^")) {
			genNote8va(mNotePathView, mScoreViewWidth / 2.0f, curNotePair.getYT());
		}
		if (curNoteStr.contains("<")) {
			genNote8vb(mNotePathView, mScoreViewWidth / 2.0f, curNotePair.getYT());
		}
		genNoteFull(mNotePathView, mScoreViewWidth / 2.0f, curNotePair.getYT());
		nScoreNote = 1;
		postInvalidate();
	}

	/**
	 * Reads mWidthQuarterNote, so call it after a geometry setter. With a quarter width of 40 and
	 * 480 ticks per beat, one tick is 1/12 px.
	 */
	public void setTickScreenRatio(int nTickPerBeat) {
		mNoteWidthPerTick = mWidthQuarterNote / nTickPerBeat;
	}

	public void setMinNoteLength(float minLength) {
		// Set minimum note length
		mMinNoteLength = minLength;
	}

	/**
	 * Reads mNoteWidthPerTick, so call it after setTickScreenRatio. At 1/12 px per tick, 1920
	 * ticks give 160 px per measure.
	 */
	public void setMeasureLength(float ticksPerMeasure) {
		mMeasureLength = mNoteWidthPerTick * ticksPerMeasure;
	}

	public void setMeasureStartTick(int startTick) {
		mMeasureStart = startTick * mNoteWidthPerTick;
	}

	/**
	 * Changes only which paint each voice uses; the existing view paths show the new colours on
	 * the next draw.
	 */
	public void setActVoicePart(String voicePart) {
		mVoicePart = voicePart;
		if (mVoicePart.equals("Treble")) {
			mPaintTextTreble = mPaintTextFg;
			mPaintTextBass = mPaintTextBg;
		} else {
			mPaintTextTreble = mPaintTextBg;
			mPaintTextBass = mPaintTextFg;
		}
	}

	// Calculate how many dots &, note type.
	private Pair<String, Integer, Float> getNoteTypePosY(Byte keyIndex, float noteLength) {
		// Returns the marker-and-duration string, the y position and the note type for a key. The
		// vertical step is the letter's distance from C, with A and B wrapped to 5 and 6, plus 7
		// for each octave digit away from 4. C with digit 4 is step 0, on the middle line, and
		// each step rises half a line space. For example, E with digit 5 gives 2 + 7 = 9, so y =
		// mMidHeight - 4.5 line spaces.
		Pair<String, Integer, Float> keyNamePosY = new Pair<String, Integer, Float>("", 0, 0f);
		String keyName = keySequenceAll.get(keyIndex);

		String keyText = "";
		float baseStep = keyName.charAt(0) - 'C';
		if (baseStep < 0) {
			baseStep = baseStep + 7;
		}
		int groupStep = keyName.charAt(3) - '0';
		int stepHeight = (int) (baseStep + (groupStep - 4) * 7);
		float vHeight;
		int scoreTop = (mNOctave - 2) * 7, scoreBot = -2 * 7;
		// Above the top of the drawn staff (step 21 with 5 octaves), the note is drawn one octave
		// lower and marked ">". If it is still too high, it is drawn two octaves lower and marked
		// "^". Step 25 becomes 18 with ">", and step 30 becomes 16 with "^".
		if (stepHeight > scoreTop) { // 8va lines (instead of 7)
			stepHeight = stepHeight - 7;
			if (stepHeight <= scoreTop) {
				keyText = ">";
			} else {
				keyText = "^";
				stepHeight = stepHeight - 7;
			}
			vHeight = mMidHeight - mLineSpace / 2 * (stepHeight);
		} else if (stepHeight < scoreBot) {// 8vb lines (instead of 8 lines)
			// Below step -14, the note moves up one octave and is marked "<", or up two octaves
			// marked "^". Step -20 becomes -13 with "<".
			stepHeight = stepHeight + 7;
			if (stepHeight >= scoreBot) {
				keyText = "<";
			} else {
				keyText = "^";
				stepHeight = stepHeight + 7;
			}
			vHeight = mMidHeight - mLineSpace / 2 * (stepHeight);
		} else {
			vHeight = mMidHeight - mLineSpace / 2 * (stepHeight);
		}

		// An 's' at position 1 appends "p", which the callers draw as a sharp sign left of the
		// head.
		if (keyName.substring(1, 2).equals("s")) {
			// get height of sharp note
			baseStep = baseStep + 0.5f;
			keyText = keyText + "p";
		}

		String curNoteName, nextNoteName;
		float minNoteLength = mMinNoteLength;
		float remainderLength, curCheckLength, nMinNote;
		String noteString = "";

		// Get minimum note
		nMinNote = Math.round(2 * noteLength / minNoteLength) / 2f;
		// Rounds the length to the nearest half multiple of the minimum length. With a minimum of
		// 1, a length of 3.3 gives round(6.6) / 2 = 3.5.
		remainderLength = nMinNote * minNoteLength;
		// A length of 4 or more is a whole note. Above 6.8 it gets one "a" per started 4 (8 gives
		// "aa"). Above 5.4 it gets a dotted "a.", and otherwise a plain "a", so 5 also gives "a".
		if (remainderLength >= 4) {
			if (remainderLength > 6.8) {
				// 7= 2brake, 8= 2brake+full,
				int nCurNote = (int) Math.ceil(remainderLength / 4);
				for (int i = 0; i < nCurNote; i++) {
					noteString = noteString + "a";
				}
			} else if (remainderLength > 5.4) {
				// 6= brake+full, 5= brake+half, 4= full
				noteString = "a.";
			} else {
				noteString = "a";
			}
			// Zeroing the remainder skips the subdivision loop.
			remainderLength = 0;
		}

		// Get subdivisions
		curCheckLength = 2;
		curNoteName = "b";
		// Tries half (b at 2), quarter (c at 1), eighth (d at 0.5) and so on, halving each turn
		// until the grid is passed. The first value the remainder reaches wins, and it is dotted
		// when the remainder exceeds 1.5 times that value. So 3.5 gives "b.", 3 gives "b", 1 gives
		// "c", and 0.5 with a minimum of 0.25 gives "d".
		while (remainderLength >= minNoteLength) {
			nextNoteName = String.valueOf((char) (curNoteName.charAt(0) + 1));
			if (remainderLength >= Math.max(curCheckLength, minNoteLength)) {
				if (remainderLength > curCheckLength * 1.5) {
					noteString = curNoteName + ".";
				} else {
					noteString = curNoteName;
				}
				remainderLength = 0;

			}
			curCheckLength = curCheckLength / 2;
			curNoteName = nextNoteName;
		}

		// Fall back when no note type was found
		if (noteString.equals("")) {
			// Reached when rounding gives 0, for example a length of 0.2 with a minimum of 1,
			// which yields type 5.
			noteString = "f";
		}
		// The type is the letter's offset from 'a': 0 whole, 1 half, 2 quarter, 3 eighth, and so
		// on. genNoteSingle draws types 0 to 6; any higher type matches none of its cases.
		int noteType = (noteString.charAt(0) - 'a');
		keyText = keyText + noteString;

		keyNamePosY.setNote(keyText);
		keyNamePosY.setYT(vHeight);
		keyNamePosY.setXdT(noteType);

		return keyNamePosY;
	}

	/**
	 * Keeps a reference to the caller's list itself, so later changes to that list are seen here.
	 */
	public void setKeySequenceAll(List<String> keyNameAll) {
		keySequenceAll = keyNameAll;
	}

	/**
	 * Builds one voice's paths. getNote() gives the key index, getYT() the length, and getXdT()
	 * the tick, with x = tick × mNoteWidthPerTick. Notes are buffered into a group and drawn
	 * through genNoteMulti when the group closes, while sharps, dots and octave markers are drawn
	 * at once. The results replace the Treble lists when curVoicePart is "Treble" and the
	 * second-voice lists otherwise.
	 */
	public void genScoreNotePath(List<Pair<Byte, Integer, Float>> listScoreNotes,
			String curVoicePart) {
		List<Byte> listScoreNote = new ArrayList<Byte>();
		List<Float> listScoreStrX = new ArrayList<Float>();
		Path notePath = new Path();
		List<Path> pathSlices = new ArrayList<Path>();
		List<Float> slicesX = new ArrayList<Float>();
		Byte curNoteIndex;
		Float curNoteLength;
		int preNoteType = -1;
		float curNotePosY, curNotePosX;
		int nNote, nNoteLimit;
		// Grouping works in quarter-note units: type 2 is the unit, and its width on screen is
		// mWidthQuarterNote.
		int mNoteUnit = 2;// Basic note unit to determine note group
		float mNoteUnitViewWidth = mWidthQuarterNote;

		Pair<String, Integer, Float> curNotePair;
		String curNoteStr;
		int curNoteType;

		List<Float> xPos = new ArrayList<Float>();
		List<Float> yPos = new ArrayList<Float>();
		List<Integer> notes = new ArrayList<Integer>();
		int continuType;

		continuType = -1;
		for (int i = 0; i < listScoreNotes.size(); i++) {
			curNoteIndex = listScoreNotes.get(i).getNote();
			curNoteLength = listScoreNotes.get(i).getYT();
			curNotePosX = listScoreNotes.get(i).getXdT() * mNoteWidthPerTick;
			// Indices above 120 are rests. They close any open group and draw a rest at their x,
			// but never enter the note lists, so scrolling skips over them.
			if (curNoteIndex > 120) { // Pause
				genNoteMulti(notePath, xPos, yPos, notes, curVoicePart, continuType);
				xPos.clear();
				yPos.clear();
				notes.clear();
				continuType = -1;
				genPausePath(notePath, curNotePosX, curNoteLength, curVoicePart);
			} else {
				// Get notetype, and position on score
				curNotePair = getNoteTypePosY(curNoteIndex, curNoteLength);
				curNotePosY = curNotePair.getYT();
				curNoteStr = curNotePair.getNote();
				curNoteType = curNotePair.getXdT();
				listScoreStrX.add(curNotePosX);
				listScoreNote.add(curNoteIndex);
				if (curNoteStr.contains("p")) {
					genNoteSharp(notePath, curNotePosX, curNotePosY);
				}
				if (curNoteStr.contains(".")) {
					genNoteDot(notePath, curNotePosX, curNotePosY);
				}
				if (curNoteStr.contains(">") | curNoteStr.contains("^")) {
					genNote8va(notePath, curNotePosX, curNotePosY);
				}
				if (curNoteStr.contains("<")) {
					genNote8vb(notePath, curNotePosX, curNotePosY);
				}
				// Group notes
				nNote = xPos.size();
				// A note within a quarter of a head width of the previous x joins the group as a
				// chord; only a note at a later x can close the group.
				if ((nNote > 0)
						&& (Math.abs(curNotePosX - xPos.get(nNote - 1)) > (mNoteHeadWidth / 4))) {
					// Quarter and longer notes never share a beam, so any open group is drawn
					// before the new note is buffered.
					if (curNoteType <= 2) {
						genNoteMulti(notePath, xPos, yPos, notes, curVoicePart, continuType);
						xPos.clear();
						yPos.clear();
						notes.clear();
						continuType = -1;
					} else {
						// A change of note type also closes the group.
						if (curNoteType != preNoteType) {
							genNoteMulti(notePath, xPos, yPos, notes, curVoicePart,
									continuType);
							xPos.clear();
							yPos.clear();
							notes.clear();
							continuType = -1;

						} else {
							// Notes of the same short type stay beamed while they span less than
							// the unit width minus a margin. Eighths (type 3) allow 2 per unit, so
							// the group closes once a new note is 0.9 quarter widths from its
							// first note; sixteenths allow 4 and close at 0.95.
							nNoteLimit = (int) Math.pow(2, curNoteType - mNoteUnit);
							float notesWidth = curNotePosX - xPos.get(0);
							if (notesWidth >= (nNoteLimit - 0.2f) * mNoteUnitViewWidth
									/ nNoteLimit) {
								genNoteMulti(notePath, xPos, yPos, notes, curVoicePart,
										continuType);
								xPos.clear();
								yPos.clear();
								notes.clear();
								continuType = -1;
							} else {
								// Marks the group as a beamed series of this type for
								// genNoteMulti.
								continuType = curNoteType;
							}
						}
					}
				}
				xPos.add(curNotePosX);
				yPos.add(curNotePosY);
				notes.add(curNoteType);
				preNoteType = curNoteType;

				// Start a new slice once the path is wider than the view
				RectF bound = new RectF();
				// Once the accumulated path is wider than the view, it is stored as a slice with
				// its left edge and drawing continues into a fresh path. Notes still buffered in
				// the group are drawn later, into the new path.
				notePath.computeBounds(bound, true);
				if (bound.width() > mScoreViewWidth) {
					pathSlices.add(notePath);
					slicesX.add(bound.left);
					notePath = new Path();
				}
			}
		}
		// Add last note
		genNoteMulti(notePath, xPos, yPos, notes, curVoicePart, continuType);
		// Computed after the last open group has been flushed into the path, so the final slice
		// includes it.
		RectF bound = new RectF();
		notePath.computeBounds(bound, true);
		pathSlices.add(notePath);
		slicesX.add(bound.left);
		// The view always draws two adjacent slices; a score narrower than the view gets an empty
		// second one.
		if (pathSlices.size() < 2) {
			pathSlices.add(new Path());
			// The padding slice's x is the right edge of the real one, which keeps the slice x
			// values in increasing order.
			slicesX.add(bound.right);
		}

		// The voice name decides which set of lists is replaced, and the current index of that
		// voice is reset.
		if (curVoicePart.equals("Treble")) {
			mListScoreNote.clear();
			mListScoreNote.addAll(listScoreNote);
			mListScoreStrX.clear();
			mListScoreStrX.addAll(listScoreStrX);
			nScoreNote = mListScoreNote.size();
			mCurrentNoteIndex = 0;
			mNotePathSlice.clear();
			mNotePathSlice.addAll(pathSlices);
			mNotePathSliceX.clear();
			mNotePathSliceX.addAll(slicesX);
		} else {
			mListScoreNote2.clear();
			mListScoreNote2.addAll(listScoreNote);
			mListScoreStrX2.clear();
			mListScoreStrX2.addAll(listScoreStrX);
			nScoreNote2 = mListScoreNote2.size();
			mCurrentNoteIndex2 = 0;
			mNotePathSlice2.clear();
			mNotePathSlice2.addAll(pathSlices);
			mNotePathSliceX2.clear();
			mNotePathSliceX2.addAll(slicesX);
		}
		// Positions reset to the start of the score. Measure lines are laid out up to the last
		// note of either voice, then the view is rebuilt.
		mCurrentAbsTicks = 0;
		getMeasureLinePosNum();
		genScorePathView();
	}

	/**
	 * Same duration rounding as getNoteTypePosY but without a key; it returns the rest string and
	 * type, and the y is always 0.
	 */
	private Pair<String, Integer, Float> getPauseType(float noteLength) {
		Pair<String, Integer, Float> keyNamePosY = new Pair<String, Integer, Float>("", 0, 0f);
		float vHeight = 0;
		String keyText = "";

		String curNoteName, nextNoteName;
		float minNoteLength = mMinNoteLength;
		float remainderLength, curCheckLength, nMinNote;
		String noteString = "";

		// Get minimum note
		nMinNote = Math.round(2 * noteLength / minNoteLength) / 2f;
		remainderLength = nMinNote * minNoteLength;
		if (remainderLength >= 4) {
			if (remainderLength > 6.8) {
				// 7= 2brake, 8= 2brake+full,
				int nCurNote = (int) Math.ceil(remainderLength / 4);
				for (int i = 0; i < nCurNote; i++) {
					noteString = noteString + "a";
				}
			} else if (remainderLength > 5.4) {
				// 6= brake+full, 5= brake+half, 4= full
				noteString = "a.";
			} else {
				noteString = "a";
			}
			remainderLength = 0;
		}

		// Get subdivisions
		curCheckLength = 2;
		curNoteName = "b";
		while (remainderLength >= minNoteLength) {
			nextNoteName = String.valueOf((char) (curNoteName.charAt(0) + 1));
			if (remainderLength >= Math.max(curCheckLength, minNoteLength)) {
				if (remainderLength > curCheckLength * 1.5) {
					noteString = curNoteName + ".";
				} else {
					noteString = curNoteName;
				}
				remainderLength = 0;

			}
			curCheckLength = curCheckLength / 2;
			curNoteName = nextNoteName;
		}

		// Fall back when no pause type was found
		if (noteString.equals("")) {
			noteString = "f";
		}
		int noteType = (noteString.charAt(0) - 'a');
		keyText = keyText + noteString;

		keyNamePosY.setNote(keyText);
		keyNamePosY.setYT(vHeight);
		keyNamePosY.setXdT(noteType);

		return keyNamePosY;
	}

	/**
	 * Treble rests are placed relative to the middle line, and rests of the other voice six line
	 * spaces lower.
	 */
	private void genPausePath(Path pathName, float x0, float length, String voice) {
		Pair<String, Integer, Float> keyNamePosY = getPauseType(length);
		String pauseString = keyNamePosY.getNote();
		int noteType = keyNamePosY.getXdT();

		float y0;
		if (voice.equals("Treble")) {
			y0 = mMidHeight;
		} else {
			y0 = mMidHeight + 6 * mLineSpace;
		}

		genPausePathBase(pathName, noteType, x0, y0);

		// A dot adds a second rest of the next shorter type one note length later. A dotted half
		// (type 1) adds a quarter rest 2 quarter widths to the right, and a dotted whole adds a
		// half rest 4 widths to the right.
		if (pauseString.contains(".")) {
			genPausePathBase(pathName, noteType + 1, (float) (x0 + mWidthQuarterNote
					* Math.pow(2, 2 - noteType)), y0);
		}
	}

	/**
	 * Types 0 and 1 are bars between 4 and 3.5, or 3.5 and 3, line spaces above y0, added straight
	 * to the target. Types 2 to 4 are outlines scaled by the stem height. Any other type adds only
	 * an empty path.
	 */
	private void genPausePathBase(Path pathName, int type, float x0, float y0) {
		Path tempPath = new Path();
		switch (type) {
		case 0: // full
			pathName.addRect(x0, y0 - 4 * mLineSpace, x0 + 1.5f * mLineSpace, y0
					- 3.5f * mLineSpace, Path.Direction.CW);
			break;
		case 1: // half
			pathName.addRect(x0, y0 - 3.5f * mLineSpace, x0 + 1.5f * mLineSpace, y0
					- 3 * mLineSpace, Path.Direction.CW);
			break;
		case 2: // 1/4
			float fshift = y0 - 4.5f * mLineSpace;
			float th = 0.25f * mNoteLineHeight;
			tempPath.moveTo(x0, 0 + fshift);
			tempPath.lineTo(0.3f * mNoteLineHeight + x0, th + fshift);
			tempPath.lineTo(0.15f * mNoteLineHeight + x0, 0.4f * mNoteLineHeight + fshift);
			tempPath.lineTo(0.3f * mNoteLineHeight + x0, 0.65f * mNoteLineHeight + fshift);
			tempPath.lineTo(0.1f * mNoteLineHeight + x0, 0.65f * mNoteLineHeight + fshift);
			tempPath.lineTo(0.2f * mNoteLineHeight + x0, 0.9f * mNoteLineHeight + fshift);
			tempPath.lineTo(0 * mNoteLineHeight + x0, 0.6f * mNoteLineHeight + fshift);
			tempPath.lineTo(0.2f * mNoteLineHeight + x0, 0.6f * mNoteLineHeight + fshift);
			tempPath.lineTo(0 * mNoteLineHeight + x0, 0.4f * mNoteLineHeight + fshift);
			tempPath.lineTo(0.15f * mNoteLineHeight + x0, th + fshift);
			tempPath.close();
			break;
		case 3: // 8th pause
			fshift = y0 - 4 * mLineSpace;
			tempPath.moveTo(0.17f * mNoteLineHeight + x0, 0.05f * mNoteLineHeight
					+ fshift);
			tempPath.lineTo(0.22f * mNoteLineHeight + x0, 0.05f * mNoteLineHeight
					+ fshift);
			tempPath.lineTo(0.05f * mNoteLineHeight + x0, 0.55f * mNoteLineHeight
					+ fshift);
			tempPath.lineTo(0 * mNoteLineHeight + x0, 0.55f * mNoteLineHeight + fshift);
			tempPath.close();
			tempPath.addCircle(0.075f * mNoteLineHeight + x0, 0.15f * mNoteLineHeight
					+ fshift, 0.075f * mNoteLineHeight, Direction.CW);
			break;
		case 4: // 16th
			fshift = y0 - 4 * mLineSpace;
			tempPath.moveTo(0.27f * mNoteLineHeight + x0, 0.05f * mNoteLineHeight
					+ fshift);
			tempPath.lineTo(0.32f * mNoteLineHeight + x0, 0.05f * mNoteLineHeight
					+ fshift);
			tempPath.lineTo(0.05f * mNoteLineHeight + x0, 0.75f * mNoteLineHeight
					+ fshift);
			tempPath.lineTo(0 * mNoteLineHeight + x0, 0.75f * mNoteLineHeight + fshift);
			tempPath.close();
			tempPath.addCircle(0.15f * mNoteLineHeight + x0, 0.15f * mNoteLineHeight
					+ fshift, 0.075f * mNoteLineHeight, Direction.CW);
			tempPath.addCircle(0.1f * mNoteLineHeight + x0, 0.4f * mNoteLineHeight + fshift,
					0.075f * mNoteLineHeight, Direction.CW);
			break;
		}
		pathName.addPath(tempPath);
	}

	/*
	 * direction= 1: stem up; -1: stem down; 0: chosen from the note position
	 */
	private void genNoteSingle(Path pathName, int noteType, float x0, float y0, int direction) {
		// The whole note has no stem, so it ignores the direction; the other types pass the
		// direction on to their shape builders.
		switch (noteType) {
		case 0:
			genNoteFull(pathName, x0, y0);
			break;
		case 1:
			genNoteHalf(pathName, x0, y0, direction);
			break;
		case 2:
			genNoteQuar(pathName, x0, y0, direction);
			break;
		case 3:
			genNote8th(pathName, x0, y0, direction);
			break;
		case 4:
			genNote16th(pathName, x0, y0, direction);
			break;
		case 5:
			genNote32nd(pathName, x0, y0, direction);
			break;
		case 6:
			genNote64th(pathName, x0, y0, direction);
			break;

		}
	}

	/**
	 * Draws one closed group. When the group is a beamed series (type 3 or more), it splits the
	 * notes into those of that type, joined by beams, and the rest, drawn as chord notes. -1 marks
	 * an empty side, and a y of 0 or less also counts as empty. When both sides exist, the side
	 * reaching lower on screen (larger y) gets stems down and the other gets stems up, so the
	 * stems point away from each other.
	 */
	private void genNoteMulti(Path pathName, List<Float> xPos, List<Float> yPos,
			List<Integer> notes, String voice, int continuType) {
		int nNotes = xPos.size();
		if (continuType >= 3) {
			List<Float> xPosSync = new ArrayList<Float>();
			List<Float> yPosSync = new ArrayList<Float>();
			List<Integer> notesSync = new ArrayList<Integer>();

			List<Float> xPosSeries = new ArrayList<Float>();
			List<Float> yPosSeries = new ArrayList<Float>();
			List<Integer> notesSeries = new ArrayList<Integer>();

			float maxSync = -1;
			float maxSeries = -1;

			for (int i = 0; i < nNotes; i++) {
				if (notes.get(i) == continuType) {
					xPosSeries.add(xPos.get(i));
					yPosSeries.add(yPos.get(i));
					notesSeries.add(notes.get(i));

					if (yPos.get(i) > maxSeries) {
						maxSeries = yPos.get(i);
					}
				} else {
					xPosSync.add(xPos.get(i));
					yPosSync.add(yPos.get(i));
					notesSync.add(notes.get(i));

					if (yPos.get(i) > maxSync) {
						maxSync = yPos.get(i);
					}
				}
			}

			// Deal with sync notes
			if (maxSync <= 0) {
				genNoteSeries(pathName, continuType, xPosSeries, yPosSeries, voice, 0);
				return;
			}
			if (maxSeries <= 0) {
				genNoteSync(pathName, xPosSync, yPosSync, notesSync, voice, 0);
				return;
			}
			if (maxSeries > maxSync) {
				genNoteSync(pathName, xPosSync, yPosSync, notesSync, voice, 1);
				genNoteSeries(pathName, continuType, xPosSeries, yPosSeries, voice, -1);
			} else {
				genNoteSync(pathName, xPosSync, yPosSync, notesSync, voice, -1);
				genNoteSeries(pathName, continuType, xPosSeries, yPosSeries, voice, 1);
			}
		} else { // Treat as sync notes
			genNoteSync(pathName, xPos, yPos, notes, voice, 0);
		}
	}

	/**
	 * Draws chord notes, each with its own stem. A forced direction applies to every note.
	 * Otherwise a single note takes its direction from its position. Several notes are split by
	 * whether they match the first note's type; if both kinds exist, the kind reaching lower gets
	 * stems down. If every note shares one type, all of them use the first note's direction.
	 */
	private void genNoteSync(Path pathName, List<Float> xPos, List<Float> yPos,
			List<Integer> notes, String voice, int direction) {
		int nNotes = xPos.size();
		int dir1, dir2;
		if (nNotes > 0) {
			if (direction != 0) {
				for (int i = 0; i < nNotes; i++) {
					genNoteSingle(pathName, notes.get(i), xPos.get(i), yPos.get(i),
							direction);
				}
			} else {
				dir1 = calcNoteDirection(yPos.get(0), voice);
				if (nNotes == 1) {
					genNoteSingle(pathName, notes.get(0), xPos.get(0), yPos.get(0), dir1);
				} else {
					List<Integer> notesGroup = new ArrayList<Integer>();
					int baseNote = notes.get(0);
					// -1 marks an empty group
					float max1 = -1f;
					float max2 = -1f;
					dir2 = 0;
					for (int i = 0; i < nNotes; i++) {
						if (notes.get(i) == baseNote) {
							notesGroup.add(1);
							if (max1 < yPos.get(i)) {
								max1 = yPos.get(i);
							}
						} else {
							notesGroup.add(2);
							if (max2 < yPos.get(i)) {
								max2 = yPos.get(i);
							}
						}
					}
					if (max2 <= 0) {// Only one group of notes
						// Not allowed, as this should be treated as sync
						// notes
					} else if (max1 > max2) {
						dir1 = -1;
						dir2 = 1;
					} else {
						dir1 = 1;
						dir2 = -1;
					}

					for (int i = 0; i < nNotes; i++) {
						if (notesGroup.get(i) == 1) {
							genNoteSingle(pathName, notes.get(i), xPos.get(i), yPos.get(i),
									dir1);
						} else {
							genNoteSingle(pathName, notes.get(i), xPos.get(i), yPos.get(i),
									dir2);
						}
					}
				}
			}
		}
	}

	/**
	 * Draws same-type notes as heads joined by beams. The beam starts one stem length from the
	 * first head and is then pushed at least one line space beyond the highest head (stems up) or
	 * the lowest head (stems down). Each stem runs from its head to the beam line at its own x.
	 */
	private void genNoteSeries(Path pathName, int noteType, List<Float> xPos,
			List<Float> yPos, String voice, int dir) {
		int direction = dir;
		int nNotes = xPos.size();
		if (direction == 0) {
			direction = calcNoteDirection(yPos.get(0), voice);
		}

		if (nNotes > 0) {
			if (nNotes == 1) {
				genNoteSingle(pathName, noteType, xPos.get(0), yPos.get(0), direction);
			} else {
				Path tempPath = new Path();
				// The beam tilts half a line space toward the last note. If the last note is lower
				// (larger y), aimY is -lineSpace/2, so the beam ends half a line space lower than
				// it starts; equal end heights give a flat beam.
				float aimY = Math.signum(yPos.get(nNotes - 1) - yPos.get(0))
						* (-mLineSpace / 2);
				float notesWidth = xPos.get(nNotes - 1) - xPos.get(0);
				// A span under 2 px becomes 1 so the interpolation below never divides by a
				// near-zero width; every stem then takes the beam's end height.
				if (notesWidth < 2) {
					notesWidth = 1;
				}
				/*
				 * Place the bar first: up--at least one line space above the
				 * top note; down--at least one line space below the lowest note.
				 */
				float ybar, ytop, ybot;
				float x0, y0, curNotePos;
				ybar = yPos.get(0) - direction * mNoteLineHeight;
				ybot = yPos.get(0);
				ytop = yPos.get(0);
				for (int i = 1; i < nNotes; i++) {
					if (yPos.get(i) > ybot) {
						ybot = yPos.get(i);
					}
					if (yPos.get(i) < ytop) {
						ytop = yPos.get(i);
					}
				}
				if (direction > 0) {
					if (ytop - mLineSpace < ybar) {
						ybar = ytop - mLineSpace;
					}
				} else {
					if (ybot + mLineSpace > ybar) {
						ybar = ybot + mLineSpace;
					}
				}
				for (int i = 0; i < nNotes; i++) {
					y0 = yPos.get(i);
					x0 = xPos.get(i);
					genNoteHead(tempPath, x0, y0);
					curNotePos = x0 - xPos.get(0);
					if (notesWidth < 2)
						curNotePos = notesWidth;
					// Stems up attach at the head's right edge, stems down at its left edge.
					if (direction > 0) {
						x0 = x0 + mNoteHeadWidth - mNoteLineWidth;
					}
					// Draw vertical line of note head
					if (direction > 0) {
						tempPath.addRect(x0, ybar - curNotePos / notesWidth * aimY, x0
								+ mNoteLineWidth, y0, Direction.CW);
					} else {
						tempPath.addRect(x0, ybar - curNotePos / notesWidth * aimY, x0
								+ mNoteLineWidth, y0, Direction.CCW);
					}
				}
				// Draw joining lines
				int nLine = noteType - 2;
				float x1, y1;
				x1 = xPos.get(nNotes - 1);
				x0 = xPos.get(0);
				if (direction > 0) {
					x0 = x0 + mNoteHeadWidth;
					x1 = x1 + mNoteHeadWidth;
				}
				if (direction > 0) {
					for (int i = 0; i < nLine; i++) {
						y0 = ybar + i * 4 * mNoteLineWidth * direction;
						tempPath.moveTo(x0, y0);
						tempPath.lineTo(x1, y0 - aimY);
						tempPath.lineTo(x1, y1 = y0 + 2.0f * mNoteLineWidth
								* direction - aimY);
						tempPath.lineTo(x0, y1 = y0 + 2.0f * mNoteLineWidth
								* direction);
						tempPath.close();
					}
				} else {
					for (int i = 0; i < nLine; i++) {
						y0 = ybar + i * 4 * mNoteLineWidth * direction;
						// In both branches the corners are visited top-left, top-right,
						// bottom-right, bottom-left, so every beam has the same winding.
						tempPath.moveTo(x0, y1 = y0 + 2.0f * mNoteLineWidth
								* direction);
						tempPath.lineTo(x1, y1 - aimY);
						tempPath.lineTo(x1, y0 - aimY);
						tempPath.lineTo(x0, y0);
						tempPath.close();
					}
				}
				pathName.addPath(tempPath);
			}
		}
	}

	/**
	 * 1 means stem up and -1 stem down. Treble notes at or above mMidHeight - 4 × (octaves - 3)
	 * line spaces, which is 8 line spaces above the middle with 5 octaves, point down; lower notes
	 * point up. For any other voice, notes at or below 4 line spaces under the middle point up and
	 * higher ones point down.
	 */
	private int calcNoteDirection(float y, String voicePart) {
		int direction;
		float yCup = mMidHeight - mLineSpace * 4 * (mNOctave - 3);
		float yCdown = mMidHeight + mLineSpace * 4;
		if (voicePart.equals("Treble")) {
			if (y <= yCup) {
				direction = -1; // Down
			} else {
				direction = 1;
			}
		} else {
			if (y >= yCdown) {
				direction = 1;
			} else {
				direction = -1;
			}
		}
		return direction;
	}

	/**
	 * Draws an open head. The inner oval, 60% as wide and 40% as tall, runs counter to the outer
	 * one so winding fill leaves it empty. Both ovals are rotated -20 degrees about the head
	 * centre; x0 is the head's left edge and y0 its centre.
	 */
	private void genNoteFull(Path pathName, float x0, float y0) {
		Path tempPath = new Path();

		// Draw the plain
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0 + mNoteHeadWidth, y0
				+ mNoteHeadHeightHalf);// Oval
		// constructor
		tempPath.addOval(mRectF, Path.Direction.CW);
		RectF mRectF1 = new RectF(x0 + 0.2f * mNoteHeadWidth, y0 - mNoteHeadHeightHalf
				* 0.4f, x0 + 0.8f * mNoteHeadWidth, y0 + 0.4f * mNoteHeadHeightHalf);
		tempPath.addOval(mRectF1, Path.Direction.CCW);

		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);
	}

	/**
	 * Like the whole note but with a rounder 50% by 50% hole, plus a stem. A direction of 0 is
	 * resolved with the Treble rule whatever the voice.
	 */
	private void genNoteHalf(Path pathName, float x0, float y0, int dir) {
		int direction = dir;
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}

		Path tempPath = new Path();

		// Draw the plain
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0 + mNoteHeadWidth, y0
				+ mNoteHeadHeightHalf);// Oval
		// constructor
		tempPath.addOval(mRectF, Path.Direction.CW);
		RectF mRectF1 = new RectF(x0 + 0.25f * mNoteHeadWidth, y0 - mNoteHeadHeightHalf
				* 0.5f, x0 + 0.75f * mNoteHeadWidth, y0 + 0.5f * mNoteHeadHeightHalf);
		tempPath.addOval(mRectF1, Path.Direction.CCW);

		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);

		// Draw vertical line
		switch (direction) {
		case -1:
			// A down stem hangs from the head's left edge; an up stem rises from its right edge.
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);
			break;
		case 1:
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,
					Path.Direction.CW);
			break;
		}
	}

	/**
	 * Filled head without a stem, for genNoteSeries, which draws its own stems up to the beam.
	 */
	private void genNoteHead(Path pathName, float x0, float y0) {
		Path tempPath = new Path();

		// Draw the plain
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0 + mNoteHeadWidth, y0
				+ mNoteHeadHeightHalf);// Oval
		// constructor

		tempPath.addOval(mRectF, Path.Direction.CW);

		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);
	}

	/**
	 * Filled head plus a stem, placed as in genNoteHalf.
	 */
	private void genNoteQuar(Path pathName, float x0, float y0, int dir) {
		int direction = dir;
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}

		Path tempPath = new Path();
		// Draw the plain
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0 + mNoteHeadWidth, y0
				+ mNoteHeadHeightHalf);// Oval
		// constructor
		tempPath.addOval(mRectF, Path.Direction.CW);
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);

		// Draw vertical line
		switch (direction) {
		case -1:
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);
			break;
		case 1:
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,
					Path.Direction.CW);
			break;
		}
	}

	/**
	 * Filled head, stem and one flag outline made from two cubic curves along the stem, mirrored
	 * for stems up. In each branch x0 moves to the stem for the flag and back afterwards, so the
	 * head is drawn from the original left edge.
	 */
	private void genNote8th(Path pathName, float x0, float y0, int dir) {
		int direction = dir;
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}

		// The head contour takes the same direction as the stem rectangle in each branch
		// (clockwise with the stem down, counter-clockwise with it up), so where they overlap
		// under winding fill the contours add instead of cancelling.
		Path.Direction rotDir = Path.Direction.CW;
		switch (direction) {
		case -1:
			// Draw vertical line
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);
			x0 = x0 + mNoteLineWidth;
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.7f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.28f, y0 + mNoteLineHeight * 0.66f, x0
					+ mNoteLineHeight * 0.28f, y0 + mNoteLineHeight * 0.35f, x0
					+ mNoteLineHeight * 0.17f, y0 + mNoteLineHeight * 0.17f);
			pathName.lineTo(x0 + mNoteLineHeight * 0.2f, y0 + mNoteLineHeight * 0.17f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.48f, y0 + mNoteLineHeight * 0.65f,
					x0 + 0, y0 + mNoteLineHeight * 0.7f, x0 + 0, y0 + mNoteLineHeight);
			pathName.lineTo(x0 + 0, y0 + mNoteLineHeight * 0.7f);
			rotDir = Path.Direction.CW;
			x0 = x0 - mNoteLineWidth;
			break;
		case 1:
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,
					Path.Direction.CCW);
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.7f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.28f, y0 - mNoteLineHeight * 0.66f, x0
					+ mNoteLineHeight * 0.28f, y0 - mNoteLineHeight * 0.35f, x0
					+ mNoteLineHeight * 0.17f, y0 - mNoteLineHeight * 0.17f);
			pathName.lineTo(x0 + mNoteLineHeight * 0.2f, y0 - mNoteLineHeight * 0.17f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.48f, y0 - mNoteLineHeight * 0.65f,
					x0 + 0, y0 - mNoteLineHeight * 0.7f, x0 + 0, y0 - mNoteLineHeight);
			pathName.lineTo(x0 + 0, y0 - mNoteLineHeight * 0.7f);

			rotDir = Path.Direction.CCW;
			x0 = x0 - mNoteHeadWidth;
			break;
		}

		Path tempPath = new Path();
		// Draw the plain
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0 + mNoteHeadWidth, y0
				+ mNoteHeadHeightHalf);// Oval
		// constructor
		tempPath.addOval(mRectF, rotDir);
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);
	}

	/**
	 * Same structure as genNote8th, with two flag outlines.
	 */
	private void genNote16th(Path pathName, float x0, float y0, int dir) {
		int direction = dir;
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}

		Path.Direction rotDir = Path.Direction.CW;
		switch (direction) {
		case -1:
			// Draw vertical line
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);
			x0 = x0 + mNoteLineWidth;
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.6f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.22f, y0 + mNoteLineHeight * 0.49f, x0
					+ mNoteLineHeight * 0.3f, y0 + mNoteLineHeight * 0.29f, x0
					+ mNoteLineHeight * 0.25f, y0 + mNoteLineHeight * 0.15f);
			pathName.lineTo(x0 + mNoteLineHeight * 0.28f, y0 + mNoteLineHeight * 0.15f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.31f, y0 + mNoteLineHeight * 0.18f, x0
					+ mNoteLineHeight * 0.34f, y0 + mNoteLineHeight * 0.3f, x0
					+ mNoteLineHeight * 0.3f, y0 + mNoteLineHeight * 0.34f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.38f, y0 + mNoteLineHeight * 0.67f,
					x0 + 0, y0 + mNoteLineHeight * 0.85f, x0 + 0, y0 + mNoteLineHeight
							* 1.0f);
			pathName.lineTo(x0 + 0, y0 + mNoteLineHeight * 0.6f);

			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.77f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17f, y0 + mNoteLineHeight * 0.7f, x0
					+ mNoteLineHeight * 0.28f, y0 + mNoteLineHeight * 0.51f, x0
					+ mNoteLineHeight * 0.27f, y0 + mNoteLineHeight * 0.43f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.18f, y0 + mNoteLineHeight * 0.60f,
					x0 + 0, y0 + mNoteLineHeight * 0.69f, x0 + 0, y0 + mNoteLineHeight
							* 0.77f);

			rotDir = Path.Direction.CW;
			x0 = x0 - mNoteLineWidth;
			break;
		case 1:
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,
					Path.Direction.CCW);
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.6f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.22f, y0 - mNoteLineHeight * 0.49f, x0
					+ mNoteLineHeight * 0.3f, y0 - mNoteLineHeight * 0.29f, x0
					+ mNoteLineHeight * 0.25f, y0 - mNoteLineHeight * 0.15f);
			pathName.lineTo(x0 + mNoteLineHeight * 0.28f, y0 - mNoteLineHeight * 0.15f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.31f, y0 - mNoteLineHeight * 0.18f, x0
					+ mNoteLineHeight * 0.34f, y0 - mNoteLineHeight * 0.3f, x0
					+ mNoteLineHeight * 0.3f, y0 - mNoteLineHeight * 0.34f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.38f, y0 - mNoteLineHeight * 0.67f,
					x0 + 0, y0 - mNoteLineHeight * 0.85f, x0 + 0, y0 - mNoteLineHeight
							* 1.0f);
			pathName.lineTo(x0, y0 - mNoteLineHeight * 0.6f);

			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.77f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17f, y0 - mNoteLineHeight * 0.7f,
					x0 + mNoteLineHeight * 0.28f, y0 - mNoteLineHeight * 0.51f, x0
							+ mNoteLineHeight * 0.27f, y0 - mNoteLineHeight * 0.43f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.18f, y0 - mNoteLineHeight * 0.60f,
					x0 + 0, y0 - mNoteLineHeight * 0.69f, x0 + 0, y0 - mNoteLineHeight
							* 0.77f);

			rotDir = Path.Direction.CCW;
			x0 = x0 - mNoteHeadWidth;
			break;
		}

		Path tempPath = new Path();

		// Draw the plain
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0 + mNoteHeadWidth, y0
				+ mNoteHeadHeightHalf);// Oval
		// constructor
		tempPath.addOval(mRectF, rotDir);
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);
	}

	/**
	 * Same structure as genNote8th, with three flag outlines.
	 */
	private void genNote32nd(Path pathName, float x0, float y0, int dir) {
		int direction = dir;
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}

		Path.Direction rotDir = Path.Direction.CW;
		switch (direction) {
		case -1:
			// Draw vertical line
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);
			x0 = x0 + mNoteLineWidth;
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.52f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.19f, y0 + mNoteLineHeight * 0.41f, x0
					+ mNoteLineHeight * 0.23f, y0 + mNoteLineHeight * 0.26f, x0
					+ mNoteLineHeight * 0.21f, y0 + mNoteLineHeight * 0.09f);
			pathName.lineTo(x0 + mNoteLineHeight * 0.23f, y0 + mNoteLineHeight * 0.09f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.26f, y0 + mNoteLineHeight * 0.14f, x0
					+ mNoteLineHeight * 0.28f, y0 + mNoteLineHeight * 0.23f, x0
					+ mNoteLineHeight * 0.25f, y0 + mNoteLineHeight * 0.28f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.28f, y0 + mNoteLineHeight * 0.31f, x0
					+ mNoteLineHeight * 0.28f, y0 + mNoteLineHeight * 0.40f, x0
					+ mNoteLineHeight * 0.25f, y0 + mNoteLineHeight * 0.45f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.37f, y0 + mNoteLineHeight * 0.78f,
					x0 + 0, y0 + mNoteLineHeight * 0.85f, x0 + 0, y0 + mNoteLineHeight
							* 1.0f);
			pathName.lineTo(x0, y0 + mNoteLineHeight * 0.52f);

			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.65f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.16f, y0 + mNoteLineHeight * 0.61f, x0
					+ mNoteLineHeight * 0.22f, y0 + mNoteLineHeight * 0.49f, x0
					+ mNoteLineHeight * 0.22f, y0 + mNoteLineHeight * 0.40f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17f, y0 + mNoteLineHeight * 0.48f,
					x0 + mNoteLineHeight * 0.05f, y0 + mNoteLineHeight * 0.60f, x0 + 0, y0
							+ mNoteLineHeight * 0.65f);

			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.83f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.14f, y0 + mNoteLineHeight * 0.79f, x0
					+ mNoteLineHeight * 0.24f, y0 + mNoteLineHeight * 0.65f, x0
					+ mNoteLineHeight * 0.23f, y0 + mNoteLineHeight * 0.56f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.14f, y0 + mNoteLineHeight * 0.68f,
					x0 + mNoteLineHeight * 0.03f, y0 + mNoteLineHeight * 0.75f, x0 + 0, y0
							+ mNoteLineHeight * 0.83f);
			rotDir = Path.Direction.CW;
			x0 = x0 - mNoteLineWidth;
			break;
		case 1:
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,
					Path.Direction.CCW);
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.52f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.19f, y0 - mNoteLineHeight * 0.41f, x0
					+ mNoteLineHeight * 0.23f, y0 - mNoteLineHeight * 0.26f, x0
					+ mNoteLineHeight * 0.21f, y0 - mNoteLineHeight * 0.09f);
			pathName.lineTo(x0 + mNoteLineHeight * 0.23f, y0 - mNoteLineHeight * 0.09f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.26f, y0 - mNoteLineHeight * 0.14f, x0
					+ mNoteLineHeight * 0.28f, y0 - mNoteLineHeight * 0.23f, x0
					+ mNoteLineHeight * 0.25f, y0 - mNoteLineHeight * 0.28f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.28f, y0 - mNoteLineHeight * 0.31f, x0
					+ mNoteLineHeight * 0.28f, y0 - mNoteLineHeight * 0.40f, x0
					+ mNoteLineHeight * 0.25f, y0 - mNoteLineHeight * 0.45f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.37f, y0 - mNoteLineHeight * 0.78f,
					x0 + 0, y0 - mNoteLineHeight * 0.85f, x0 + 0, y0 - mNoteLineHeight
							* 1.0f);
			pathName.lineTo(x0, y0 - mNoteLineHeight * 0.52f);

			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.65f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.16f, y0 - mNoteLineHeight * 0.61f, x0
					+ mNoteLineHeight * 0.22f, y0 - mNoteLineHeight * 0.49f, x0
					+ mNoteLineHeight * 0.22f, y0 - mNoteLineHeight * 0.40f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17f, y0 - mNoteLineHeight * 0.48f,
					x0 + mNoteLineHeight * 0.05f, y0 - mNoteLineHeight * 0.60f, x0 + 0, y0
							- mNoteLineHeight * 0.65f);

			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.83f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.14f, y0 - mNoteLineHeight * 0.79f,
					x0 + mNoteLineHeight * 0.24f, y0 - mNoteLineHeight * 0.65f, x0
							+ mNoteLineHeight * 0.23f, y0 - mNoteLineHeight * 0.56f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.14f, y0 - mNoteLineHeight * 0.68f,
					x0 + mNoteLineHeight * 0.03f, y0 - mNoteLineHeight * 0.75f, x0 + 0, y0
							- mNoteLineHeight * 0.83f);

			rotDir = Path.Direction.CCW;
			x0 = x0 - mNoteHeadWidth;
			break;
		}

		Path tempPath = new Path();
		// Draw the plain
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0 + mNoteHeadWidth, y0
				+ mNoteHeadHeightHalf);// Oval
		// constructor
		tempPath.addOval(mRectF, rotDir);
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);
	}

	/**
	 * Same structure as genNote8th, with four flag outlines.
	 */
	private void genNote64th(Path pathName, float x0, float y0, int dir) {
		int direction = dir;
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}

		Path.Direction rotDir = Path.Direction.CW;
		switch (direction) {
		case -1:
			// Draw vertical line
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);
			x0 = x0 + mNoteLineWidth;
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.35f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.08f, y0 + mNoteLineHeight * 0.35f,
					x0 + mNoteLineHeight * 0.23f, y0 + mNoteLineHeight * 0.27f, x0
							+ mNoteLineHeight * 0.23f, y0 + mNoteLineHeight * 0.09f);
			pathName.lineTo(x0 + mNoteLineHeight * 0.26f, y0 + mNoteLineHeight * 0.09f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27f, y0 + mNoteLineHeight * 0.13f,
					x0 + mNoteLineHeight * 0.27f, y0 + mNoteLineHeight * 0.16f, x0
							+ mNoteLineHeight * 0.26f, y0 + mNoteLineHeight * 0.20f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27f, y0 + mNoteLineHeight * 0.24f,
					x0 + mNoteLineHeight * 0.27f, y0 + mNoteLineHeight * 0.28f, x0
							+ mNoteLineHeight * 0.25f, y0 + mNoteLineHeight * 0.32f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27f, y0 + mNoteLineHeight * 0.38f,
					x0 + mNoteLineHeight * 0.27f, y0 + mNoteLineHeight * 0.42f, x0
							+ mNoteLineHeight * 0.25f, y0 + mNoteLineHeight * 0.48f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.35f, y0 + mNoteLineHeight * 0.81f,
					x0 + 0, y0 + mNoteLineHeight * 0.86f, x0 + 0, y0 + mNoteLineHeight
							* 1.0f);
			pathName.lineTo(x0, y0 + mNoteLineHeight * 0.35f);

			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.55f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.05f, y0 + mNoteLineHeight * 0.54f,
					x0 + mNoteLineHeight * 0.19f, y0 + mNoteLineHeight * 0.41f, x0
							+ mNoteLineHeight * 0.21f, y0 + mNoteLineHeight * 0.29f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.11f, y0 + mNoteLineHeight * 0.36f,
					x0 + 0, y0 + mNoteLineHeight * 0.49f, x0 + 0, y0 + mNoteLineHeight
							* 0.55f);

			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.71f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.15f, y0 + mNoteLineHeight * 0.65f,
					x0 + mNoteLineHeight * 0.23f, y0 + mNoteLineHeight * 0.49f, x0
							+ mNoteLineHeight * 0.22f, y0 + mNoteLineHeight * 0.39f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17f, y0 + mNoteLineHeight * 0.53f,
					x0 + 0, y0 + mNoteLineHeight * 0.63f, x0 + 0, y0 + mNoteLineHeight
							* 0.71f);

			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.84f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.18f, y0 + mNoteLineHeight * 0.81f,
					x0 + mNoteLineHeight * 0.24f, y0 + mNoteLineHeight * 0.63f, x0
							+ mNoteLineHeight * 0.23f, y0 + mNoteLineHeight * 0.58f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.15f, y0 + mNoteLineHeight * 0.70f,
					x0 + 0, y0 + mNoteLineHeight * 0.78f, x0 + 0, y0 + mNoteLineHeight
							* 0.84f);
			rotDir = Path.Direction.CW;
			x0 = x0 - mNoteLineWidth;
			break;
		case 1:
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,
					Path.Direction.CCW);
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.35f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.08f, y0 - mNoteLineHeight * 0.35f,
					x0 + mNoteLineHeight * 0.23f, y0 - mNoteLineHeight * 0.27f, x0
							+ mNoteLineHeight * 0.23f, y0 - mNoteLineHeight * 0.09f);
			pathName.lineTo(x0 + mNoteLineHeight * 0.26f, y0 - mNoteLineHeight * 0.09f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27f, y0 - mNoteLineHeight * 0.13f,
					x0 + mNoteLineHeight * 0.27f, y0 - mNoteLineHeight * 0.16f, x0
							+ mNoteLineHeight * 0.26f, y0 - mNoteLineHeight * 0.20f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27f, y0 - mNoteLineHeight * 0.24f,
					x0 + mNoteLineHeight * 0.27f, y0 - mNoteLineHeight * 0.28f, x0
							+ mNoteLineHeight * 0.25f, y0 - mNoteLineHeight * 0.32f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27f, y0 - mNoteLineHeight * 0.38f,
					x0 + mNoteLineHeight * 0.27f, y0 - mNoteLineHeight * 0.42f, x0
							+ mNoteLineHeight * 0.25f, y0 - mNoteLineHeight * 0.48f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.35f, y0 - mNoteLineHeight * 0.81f,
					x0 + 0, y0 - mNoteLineHeight * 0.86f, x0 + 0, y0 - mNoteLineHeight
							* 1.0f);
			pathName.lineTo(x0, y0 - mNoteLineHeight * 0.35f);

			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.55f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.05f, y0 - mNoteLineHeight * 0.54f,
					x0 + mNoteLineHeight * 0.19f, y0 - mNoteLineHeight * 0.41f, x0
							+ mNoteLineHeight * 0.21f, y0 - mNoteLineHeight * 0.29f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.11f, y0 - mNoteLineHeight * 0.36f,
					x0 + 0, y0 - mNoteLineHeight * 0.49f, x0 + 0, y0 - mNoteLineHeight
							* 0.55f);

			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.71f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.15f, y0 - mNoteLineHeight * 0.65f,
					x0 + mNoteLineHeight * 0.23f, y0 - mNoteLineHeight * 0.49f, x0
							+ mNoteLineHeight * 0.22f, y0 - mNoteLineHeight * 0.39f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17f, y0 - mNoteLineHeight * 0.53f,
					x0 + 0, y0 - mNoteLineHeight * 0.63f, x0 + 0, y0 - mNoteLineHeight
							* 0.71f);

			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.84f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.18f, y0 - mNoteLineHeight * 0.81f,
					x0 + mNoteLineHeight * 0.24f, y0 - mNoteLineHeight * 0.63f, x0
							+ mNoteLineHeight * 0.23f, y0 - mNoteLineHeight * 0.58f);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.15f, y0 - mNoteLineHeight * 0.70f,
					x0 + 0, y0 - mNoteLineHeight * 0.78f, x0 + 0, y0 - mNoteLineHeight
							* 0.84f);
			rotDir = Path.Direction.CCW;
			x0 = x0 - mNoteHeadWidth;
			break;
		}

		Path tempPath = new Path();
		// Draw the plain
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0 + mNoteHeadWidth, y0
				+ mNoteHeadHeightHalf);// Oval
		// constructor
		tempPath.addOval(mRectF, rotDir);
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);
	}

	/**
	 * Builds a sharp sign one line space wide that ends at the head's left edge. It has two
	 * horizontal bars 0.4 line spaces above and below y0 and two vertical bars two line spaces
	 * tall.
	 */
	private void genNoteSharp(Path pathName, float x0, float y0) {
		Path tempPath = new Path();

		tempPath.addRect(x0 - mLineSpace * 1, y0 - mLineSpace * 0.4f, x0, y0 - mLineSpace
				* 0.4f + mNoteLineWidth, Path.Direction.CW);
		tempPath.addRect(x0 - mLineSpace * 1, y0 + mLineSpace * 0.4f - mNoteLineWidth, x0,
				y0 + mLineSpace * 0.4f, Path.Direction.CW);
		tempPath.addRect(x0 - mLineSpace * 0.75f, y0 - mLineSpace * 1, x0 - mLineSpace
				* 0.75f + mNoteLineWidth, y0 + mLineSpace * 1, Path.Direction.CW);
		tempPath.addRect(x0 - mLineSpace * 0.25f, y0 - mLineSpace * 1, x0 - mLineSpace
				* 0.25f + mNoteLineWidth, y0 + mLineSpace * 1, Path.Direction.CW);

		// Skew slightly
		Matrix tranMat = new Matrix();
		// Vertical skew about the sign's centre. At a spacing of 10 the factor is -0.2, so a point
		// 5 px right of the centre rises 1 px.
		tranMat.setSkew(0, -0.02f * mLineSpace, x0 - mLineSpace * 0.5f, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);
	}

	/**
	 * The dot sits one head width right of x0 and 0.3 head widths below the centre.
	 */
	private void genNoteDot(Path pathName, float x0, float y0) {
		pathName.addCircle(x0 + mNoteHeadWidth, y0 + mNoteHeadWidth * 0.3f,
				0.2f * mLineSpace, Direction.CW);
	}

	/**
	 * Small upward arrow above the middle of the head, drawn for both ">" and "^" note strings.
	 */
	private void genNote8va(Path pathName, float x0, float y0) {
		x0 = x0 + mNoteHeadWidth * 0.5f;
		y0 = y0 - mNoteHeadHeightHalf * 1.2f;

		Path path = new Path();
		path.moveTo(x0 + -mNoteLineHeight * 0.05f, y0 + 0);
		path.lineTo(x0 + -mNoteLineHeight * 0.05f, y0 + -mNoteLineHeight * 0.1f);
		path.lineTo(x0 + -mNoteLineHeight * 0.1f, y0 + -mNoteLineHeight * 0.1f);
		path.lineTo(x0 + 0, y0 + -mNoteLineHeight * 0.2f);

		path.lineTo(x0 + mNoteLineHeight * 0.1f, y0 + -mNoteLineHeight * 0.1f);
		path.lineTo(x0 + mNoteLineHeight * 0.05f, y0 + -mNoteLineHeight * 0.1f);
		path.lineTo(x0 + mNoteLineHeight * 0.05f, y0 + 0);
		path.close();
		pathName.addPath(path);
	}

	/**
	 * Mirror of genNote8va: a downward arrow below the head.
	 */
	private void genNote8vb(Path pathName, float x0, float y0) {
		x0 = x0 + mNoteHeadWidth * 0.5f;
		y0 = y0 + mNoteHeadHeightHalf * 1.2f;

		Path path = new Path();
		path.moveTo(x0 + mNoteLineHeight * 0.05f, y0 + 0);
		path.lineTo(x0 + mNoteLineHeight * 0.05f, y0 + mNoteLineHeight * 0.1f);
		path.lineTo(x0 + mNoteLineHeight * 0.1f, y0 + mNoteLineHeight * 0.1f);
		path.lineTo(x0 + 0, y0 + mNoteLineHeight * 0.2f);

		path.lineTo(x0 + -mNoteLineHeight * 0.1f, y0 + mNoteLineHeight * 0.1f);
		path.lineTo(x0 + -mNoteLineHeight * 0.05f, y0 + mNoteLineHeight * 0.1f);
		path.lineTo(x0 + -mNoteLineHeight * 0.05f, y0 + mNoteLineHeight * 0.0f);
		path.close();
		pathName.addPath(path);
	}

	// Seekbar to indicate progress
	private ProgressBar mSeekBar;

	/**
	 * Must be set before genScorePathView or genScorePathViewByTicks runs, since both update the
	 * bar through setSeekBarProgress.
	 */
	public void setSeekBar(ProgressBar mySeekBar) {
		mSeekBar = mySeekBar;
	}

	/**
	 * Scales a ratio between 0 and 1 to the bar's maximum: with a maximum of 1000, 0.25 gives 250.
	 */
	public void setSeekBarProgress(float ratio) {
		int progress = Math.round(mSeekBar.getMax() * ratio);
		mSeekBar.setProgress(progress);
		mSeekBar.postInvalidate();
	}

	private void drawScoreScrollTouch(float distance) {
		// A drag back to the touch-down x gives no direction to step in.
		if ((nScoreNote > 0) & (distance != 0)) {
			// The sign of the distance chosen as a step of +1 or -1.
			int moveDirection = Math.round(distance / Math.abs(distance));
			boolean isNotEnd;

			float curNotePosX, movedPosX;
			curNotePosX = mListScoreStrX.get(mCurrentNoteIndex);
			movedPosX = 0;
			isNotEnd = true;
			// Steps until the notes passed span more than the distance or an end is reached, so it
			// lands one note past the distance. With notes at 0, 40, 80 and 120, index 0 and
			// distance 50, it stops at index 2 because 80 > 50.
			while ((Math.abs(movedPosX) <= Math.abs(distance)) & isNotEnd) {
				if (((mCurrentNoteIndex + moveDirection) >= 0)
						& (mCurrentNoteIndex + moveDirection < nScoreNote)) {
					isNotEnd = true;
					mCurrentNoteIndex = mCurrentNoteIndex + moveDirection;
					movedPosX = mListScoreStrX.get(mCurrentNoteIndex) - curNotePosX;
				} else {
					isNotEnd = false;
				}
			}

			// The second voice steps by the same distance on its own list, so both indices end up
			// near the same x.
			if (nScoreNote2 > 0) {
				curNotePosX = mListScoreStrX2.get(mCurrentNoteIndex2);
				movedPosX = 0;
				isNotEnd = true;
				while ((Math.abs(movedPosX) <= Math.abs(distance)) & isNotEnd) {
					if (((mCurrentNoteIndex2 + moveDirection) >= 0)
							& (mCurrentNoteIndex2 + moveDirection < nScoreNote2)) {
						isNotEnd = true;
						mCurrentNoteIndex2 = mCurrentNoteIndex2 + moveDirection;
						movedPosX = mListScoreStrX2.get(mCurrentNoteIndex2) - curNotePosX;
					} else {
						isNotEnd = false;
					}
				}
			}
			genScorePathView();
		}
	}

	// Generate mNotePathView based on current score position
	public void genScorePathView() {
		// Centres the view: the smaller x of the two voices' current notes is moved to mMidWidth,
		// and shiftX is how far score coordinates move left. A Treble voice must be loaded; with
		// nScoreNote at 0 the index becomes -1 and the list read fails.
		mNotePathView.reset();
		mNotePathView2.reset();

		int startNoteListIndex;
		int startNoteListIndex2;
		startNoteListIndex = mCurrentNoteIndex;
		startNoteListIndex2 = mCurrentNoteIndex2;
		// An index one past the end is pulled back to the last note.
		if (startNoteListIndex >= nScoreNote)
			startNoteListIndex = startNoteListIndex - 1;
		if (startNoteListIndex2 >= nScoreNote2)
			startNoteListIndex2 = startNoteListIndex2 - 1;

		float basePosX;
		if (nScoreNote2 > 0) {
			basePosX = Math.min(mListScoreStrX.get(startNoteListIndex),
					mListScoreStrX2.get(startNoteListIndex2));
		} else {
			basePosX = mListScoreStrX.get(startNoteListIndex);
		}
		float shiftX = basePosX - mMidWidth;
		boolean isContinue;
		int sliceIndex = 0;

		isContinue = true;
		while (isContinue) {
			sliceIndex += 1;
			// Finds the first slice starting right of the shift, then steps back one. The search
			// stops at the second-to-last slice, so sliceIndex + 1 is the last index it can reach.
			// Two adjacent slices are drawn so a view across a slice boundary is covered.
			if (sliceIndex >= mNotePathSliceX.size() - 1) {
				isContinue = false;
			} else if (mNotePathSliceX.get(sliceIndex) > shiftX) {
				isContinue = false;
			}
		}
		// With slice x values 0, 900, 1800 and 2700 and a shiftX of 1000, the search stops at
		// index 2 (1800 > 1000), steps back to 1, and draws slices 1 and 2. With only two slices
		// it stops at 1 and draws slices 0 and 1.
		if (sliceIndex > 0)
			sliceIndex = sliceIndex - 1;

		Matrix tranMat = new Matrix();
		// The same translation is used for both voices and for the measure lines, which keeps them
		// aligned.
		tranMat.setTranslate(-1 * shiftX, 0);
		Path tempPath = new Path();
		tempPath.addPath(mNotePathSlice.get(sliceIndex));
		tempPath.addPath(mNotePathSlice.get(sliceIndex + 1));
		tempPath.transform(tranMat);
		mNotePathView.addPath(tempPath);

		// A second voice is only drawn when it has notes; otherwise mNotePathView2 stays empty
		// after the reset.
		if (nScoreNote2 > 0) {
			sliceIndex = 0;
			isContinue = true;
			while (isContinue) {
				sliceIndex += 1;
				if (sliceIndex >= mNotePathSliceX2.size() - 1) {
					isContinue = false;
				} else if (mNotePathSliceX2.get(sliceIndex) > shiftX) {
					isContinue = false;
				}
			}
			if (sliceIndex > 0)
				sliceIndex = sliceIndex - 1;

			tempPath.reset();
			tempPath.addPath(mNotePathSlice2.get(sliceIndex));
			tempPath.addPath(mNotePathSlice2.get(sliceIndex + 1));
			tempPath.transform(tranMat);
			mNotePathView2.addPath(tempPath);
		}

		if (mListMeasureX.size() > 0) {
			for (int i = 0; i < mListMeasureX.size(); i++) {
				mListMeasureXView.set(i, mListMeasureX.get(i) - shiftX);
			}
		}

		// The progress line is always at the centre, where the current note now sits.
		genProgressbar(mMidWidth);

		// Draws straight through the surface only while the surface exists; postInvalidate also
		// schedules a framework redraw.
		if (isScoreViewTop) {
			mScoreViewThread.run();
		}
		postInvalidate();

		// The bar follows the Treble index only.
		float ratio = mCurrentNoteIndex / (float) nScoreNote;
		setSeekBarProgress(ratio);
	}

	/**
	 * Uses the same slicing as genScorePathView, but centres on the playback position
	 * mCurrentAbsTicks × mNoteWidthPerTick instead of a note's x. It repaints only through
	 * postInvalidate and leaves the progress line where genScorePathView last put it.
	 */
	public void genScorePathViewByTicks() {
		// Skips rebuilding while onDraw is running, and between draws closer than mDrawInterval,
		// keeping the last paths. mLastDrawTime is only advanced in ScoreThread.run().
		if (!isViewDrawing) {
			// update scoreView only when two draws are > 0.1s.
			long curTime = System.nanoTime();
			// If the last draw was 0.05 s ago, nothing is rebuilt and the previous paths stay on
			// screen.
			if ((curTime - mLastDrawTime) < mDrawInterval) {
				return;
			}
			mNotePathView.reset();
			mNotePathView2.reset();

			float curProgressLine = mNoteWidthPerTick * mCurrentAbsTicks;
			float shiftX = curProgressLine - mMidWidth;
			boolean isContinue;
			int sliceIndex = 0;

			isContinue = true;
			while (isContinue) {
				sliceIndex += 1;
				if (sliceIndex >= mNotePathSliceX.size() - 1) {
					isContinue = false;
				} else if (mNotePathSliceX.get(sliceIndex) > shiftX) {
					isContinue = false;
				}
			}
			if (sliceIndex > 0)
				sliceIndex = sliceIndex - 1;

			Matrix tranMat = new Matrix();
			tranMat.setTranslate(-1 * shiftX, 0);
			Path tempPath = new Path();
			tempPath.addPath(mNotePathSlice.get(sliceIndex));
			tempPath.addPath(mNotePathSlice.get(sliceIndex + 1));
			tempPath.transform(tranMat);
			mNotePathView.addPath(tempPath);

			if (nScoreNote2 > 0) {
				sliceIndex = 0;
				isContinue = true;
				while (isContinue) {
					sliceIndex += 1;
					if (sliceIndex >= mNotePathSliceX2.size() - 1) {
						isContinue = false;
					} else if (mNotePathSliceX2.get(sliceIndex) > shiftX) {
						isContinue = false;
					}
				}
				if (sliceIndex > 0)
					sliceIndex = sliceIndex - 1;

				tempPath.reset();
				tempPath.addPath(mNotePathSlice2.get(sliceIndex));
				tempPath.addPath(mNotePathSlice2.get(sliceIndex + 1));
				tempPath.transform(tranMat);
				mNotePathView2.addPath(tempPath);
			}

			if (mListMeasureX.size() > 0) {
				for (int i = 0; i < mListMeasureX.size(); i++) {
					mListMeasureXView.set(i, mListMeasureX.get(i) - shiftX);
				}
			}

			postInvalidate();
			float ratio = mCurrentNoteIndex / (float) nScoreNote;
			setSeekBarProgress(ratio);
		}
	}

	/**
	 * Lays out measure lines from mMeasureStart every mMeasureLength until one passes the last
	 * note of either voice, numbering them from 0. A start of 0, a length of 100 and a last note
	 * at 250 give lines at 0, 100, 200 and 300. mMeasureLength must be positive, or the loop never
	 * ends.
	 */
	private void getMeasureLinePosNum() {
		mListMeasureX.clear();
		mListMeasureXView.clear();
		mListMeasureNum.clear();
		float maxPosX = 0;
		// Uses the count minus 1 as the last index, which relies on nScoreNote matching the list's
		// size.
		if (mListScoreStrX.size() > 0)
			maxPosX = mListScoreStrX.get(nScoreNote - 1);
		if (mListScoreStrX2.size() > 0)
			maxPosX = Math.max(maxPosX, mListScoreStrX2.get(nScoreNote2 - 1));

		float curMeasurePosX = mMeasureStart;
		int i = 0;
		mListMeasureX.add(curMeasurePosX);
		mListMeasureXView.add(curMeasurePosX);
		mListMeasureNum.add(String.valueOf(i));

		while (curMeasurePosX <= maxPosX) {
			i += 1;
			curMeasurePosX += mMeasureLength;
			mListMeasureX.add(curMeasurePosX);
			mListMeasureXView.add(curMeasurePosX); // can not use the same
													// pointer
			mListMeasureNum.add(String.valueOf(i));
		}
	}

	/**
	 * Resets mCurrentAbsTicks to the tick at the current Treble note's x, truncated. With 2 px per
	 * tick, 100 ticks (x 200) and a note at x 150, it subtracts 50 / 2 = 25 and gives 75.
	 */
	public void alignTickSpeed() {
		float curProgressLine = mNoteWidthPerTick * mCurrentAbsTicks;
		curProgressLine = curProgressLine - mListScoreStrX.get(mCurrentNoteIndex);
		mCurrentAbsTicks = (int) (mCurrentAbsTicks - (curProgressLine / mNoteWidthPerTick));
	}

	/**
	 * Vertical line from six line spaces above to six below the middle line.
	 */
	private void genProgressbar(float xpos) {
		mPathProgressLine.reset();
		mPathProgressLine.moveTo(xpos, mMidHeight + mLineSpace * 6);
		mPathProgressLine.lineTo(xpos, mMidHeight - mLineSpace * 6);
	}

	private void genTrebleClef() {
		int nLine = 7;
		if (mNOctave == 5) {
			nLine = 11;
		}
		for (int i = 1; i <= nLine; i++) {
			if (i <= 5) {
				mPathScoreLine.moveTo(0, mMidHeight - mLineSpace * i);
				mPathScoreLine.lineTo(mScoreViewWidth, mMidHeight - mLineSpace * i);
			} else {
				mPathScoreLineGray.moveTo(0, mMidHeight - mLineSpace * i);
				mPathScoreLineGray.lineTo(mScoreViewWidth, mMidHeight - mLineSpace * i);
			}
		}

		mPathScoreLineGray.moveTo(0, mMidHeight);
		mPathScoreLineGray.lineTo(mScoreViewWidth, mMidHeight);
	}

	/**
	 * Five black lines and two gray ones below the middle, whatever the octave count.
	 */
	private void genBassClef() {
		int nLine = 7;
		for (int i = 1; i <= nLine; i++) {
			if (i <= 5) {
				mPathScoreLine.moveTo(0, mMidHeight + mLineSpace * i);
				mPathScoreLine.lineTo(mScoreViewWidth, mMidHeight + mLineSpace * i);
			} else {
				mPathScoreLineGray.moveTo(0, mMidHeight + mLineSpace * i);
				mPathScoreLineGray.lineTo(mScoreViewWidth, mMidHeight + mLineSpace * i);
			}
		}
	}

	/**
	 * Wraps one throttled surface draw in run(); it keeps only the holder it is given.
	 */
	class ScoreThread extends Thread {
		private SurfaceHolder mHolder;

		public ScoreThread(SurfaceHolder holder, Context context, Handler handler) {
			mHolder = holder;
		}

		@Override
		public void run() {
			// only when interval between two draws>0.1s
			long curTime = System.nanoTime();
			// mLastDrawTime advances only when a draw goes ahead, so skipped calls do not extend
			// the wait.
			if ((curTime - mLastDrawTime) < mDrawInterval) {
				return;
			}
			mLastDrawTime = curTime;

			Canvas c = mHolder.lockCanvas(null);
			// lockCanvas gives null while no surface exists.
			if (c != null) {
				// Locking on the holder keeps this draw from overlapping any other code
				// synchronized on the same holder.
				synchronized (mHolder) {
					onDraw(c);
				}
				// Posts the drawn canvas to the screen and releases the lock taken by lockCanvas.
				mHolder.unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * Recomputes the geometry at once; note paths built earlier keep their old sizes until
	 * genScoreNotePath runs again.
	 */
	public void setViewHeight(int viewHeight) {
		mScoreViewHeight = viewHeight;
		calcScoreGeometry();
	}

	/**
	 * Changes the staff height in line spaces and the 8va threshold in getNoteTypePosY; existing
	 * note paths are not rebuilt.
	 */
	public void setNOctave(int nOctave) {
		mNOctave = nOctave;
		calcScoreGeometry();
	}

	/**
	 * "Large" doubles the quarter-note width, and any value other than "Large" or "Medium" halves
	 * it. Call setTickScreenRatio again afterwards so the tick spacing follows.
	 */
	public void setNoteSpace(String size) {
		if (size.equals("Large")) {
			mNoteSpaceRatio = 2;
		} else if (size.equals("Medium")) {
			mNoteSpaceRatio = 1;
		} else {
			mNoteSpaceRatio = 0.5f;
		}
		calcScoreGeometry();
	}

	/**
	 * Fg is black and Bg gray; the Treble and Bass references each point at one of them, depending
	 * on the active voice.
	 */
	private Paint mPaintTextFg, mPaintTextBg, mPaintTextTreble, mPaintTextBass;
	private Typeface mTypeFace;

	/**
	 * Requests the parent's width and the stored score height, and sets matching LinearLayout
	 * params before the default measurement runs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.setMeasuredDimension(parentWidth, mScoreViewHeight);
		this.setLayoutParams(new LinearLayout.LayoutParams(parentWidth, mScoreViewHeight));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The surface's size replaces both stored sizes, and all geometry and staff lines are
	 * recomputed.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mScoreViewWidth = width;
		mScoreViewHeight = height;
		calcScoreGeometry();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread can be started only once, so start is skipped once it has left the NEW state;
		// the flag then turns direct surface drawing back on.
		if (mScoreViewThread.getState() == Thread.State.NEW) {
			mScoreViewThread.start();
		}
		isScoreViewTop = true;
	}

	/**
	 * From here on, genScorePathView no longer locks the canvas and relies on postInvalidate
	 * alone.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isScoreViewTop = false;
	}
}
