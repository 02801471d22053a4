/*
 * Draws a scrolling two-staff score on a SurfaceView from note lists passed in by callers.
 * Geometry setters and surfaceChanged feed calcScoreGeometry, which sizes line spacing, glyphs and
 * note parts and bakes the staff background into mLinesBitmap. genScoreMeasurePath turns one
 * part's notes into one Path per measure, using getNoteTypePosY for height and duration glyph and
 * the gen* helpers for shapes. genScoreBitmapView and genScoreBitmapByTicks paste the visible
 * measure paths into mMeasuresBitmap and set mShiftXBitmap so the current position sits on the
 * middle line, and ScoreThread.run composites both bitmaps. setKeySequenceAll must precede any
 * pitch placement, and setTickScreenRatio must precede setMeasureLength, since each later step
 * reads the earlier result.
 */
package branoria.liuxqsmile.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class ScoreView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Each run() call draws one frame: it locks the whole surface, lets doDraw composite the
	 * cached bitmaps, then posts. The context and handler arguments are not kept. The class calls
	 * run() directly in most places, so those frames are drawn synchronously on the calling
	 * thread.
	 */
	class ScoreThread extends Thread {
		private SurfaceHolder mHolder;

		public ScoreThread(SurfaceHolder holder, Context context, Handler handler) {
			mHolder = holder;
		}

		@Override
		public void run() {
			// lockCanvas gives null when no valid surface exists, such as before surfaceCreated,
			// so redraw requests made then are dropped.
			Canvas c = mHolder.lockCanvas(null);
			if (c != null) {
				doDraw(c);
				mHolder.unlockCanvasAndPost(c);
			}
		}
	}

	ScoreThread mScoreViewThread = null; // 乐谱绘制线程
	/**
	 * setMeasureLength recomputes it as the number of whole measures that fit the view width, plus
	 * one, because the visible window can begin partway through a measure. The bitmaps are sized
	 * from it with 0.2 measure of slack.
	 */
	private int nViewSlice = 2; // 显示的小节个数

	private int mScoreViewHeight = 200; // 乐谱区域的高度
	private int mScoreViewWidth = 300; // 乐谱区域的宽度
	private int mNOctave = 5; // 乐谱的八度数量
	/**
	 * Set by calcScoreGeometry to mNSpaceParts + 18 for five octaves and to mNSpaceParts + 15
	 * otherwise. The view height is split into this many line spaces.
	 */
	private int mNSpace; // 一谱中空格的数量
	private int mNSpaceParts = 6; // 两个谱里之间的空格数量
	private float mLineSpace; // 线间距
	private float mMidHeight; // 中线高度
	private float mMidWidth; // 中间竖线位置
	private Path mPathScoreLine = new Path(); // 乐谱背景线的路径
	private Path mPathScoreLineGray = new Path(); // 乐谱背景灰线的路径
	/**
	 * Pixel width of one measure. The initial -1, which clearScoreView restores, marks that no
	 * measure length is known yet. In that case calcScoreGeometry builds the background without
	 * the key signature and the middle line.
	 */
	private float mMeasureLength = -1; // 每个小节的长度
	private float mMeasureStart = 0; // 小节起始的Ticks对应的长度
	private float mNoteHeadWidth = 50; // 音符头的宽度
	private float mNoteHeadHeightHalf = 20; // 音符头长度的一半
	private float mNoteLineHeight = 160; // 音符尾巴的高度
	private float mNoteLineWidth = 5; // 音符尾巴的宽度
	/**
	 * Element i is the path for measure i of that part. Its x values are measured from tick 0, not
	 * from the measure's start, and the bitmap builders translate by -start * mMeasureLength to
	 * lay the visible measures out from x = 0.
	 */
	private List<Path> mNotePathSlice = new ArrayList<Path>(); // 高音部音符Path
	private List<Path> mNotePathSlice2 = new ArrayList<Path>(); // 低音部音符Path
	/**
	 * Indexed by the byte key index. getNoteTypePosY reads each name as a letter at position 0, an
	 * 's' at position 1 for a sharp, and an octave digit at position 3, so every name needs at
	 * least four characters.
	 */
	private List<String> keySequenceAll = new ArrayList<String>(88); // 键名序列
	private float mCurrentScorePosX = 0f; // 当前乐谱的位置
	/**
	 * Largest x of the last pitched note in either part. setSeekBarProgress divides the current
	 * position by this value.
	 */
	private float mMaxScorePosX = 0f;
	private int nScoreNote = 0; // 旋律音符数
	private int nScoreNote2 = 0; // 伴奏音符数
	/**
	 * Pixels per tick, set by setTickScreenRatio. Every tick-based x position and the measure
	 * length are multiplied by it.
	 */
	float mNoteWidthPerTick = 0f; // 每个ticks对应屏幕长度
	float mWidthQuarterNote = 0f; // 每个4分音符的长度
	float mNoteSpaceRatio = 1f; // 音符间距大小比例，默认为1
	float mMinNoteLength = 1f; // 最小音符对应的四分音符个数

	private int[] mKeySignature = { 0, 0 }; // 调号
	/**
	 * Two slots per accidental, for up to seven accidentals. The even slot takes the first table
	 * entry of a pair and the odd slot the second, and genScorePartsBitmap draws the glyph at
	 * both.
	 */
	private int[] mSignX = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }; // 调号的X轴位置
	private int[] mSignY = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }; // 调号的Y轴位置
	String mSignText = ""; // 获取升降号字符
	/**
	 * Reset to 0 by genScoreMeasurePath. genScoreBitmapByTicks takes its ticks through a parameter
	 * of the same name and leaves this field unchanged.
	 */
	public int mCurrentAbsTicks = 0; // 当前显示的绝对位置

	private VoicePart mVoicePart = VoicePart.treble; // 活动部分轨道
	private Paint mPaintScoreLine; // 乐谱背景线画笔
	private Paint mPaintScoreLineGray; // 乐谱背景灰线画笔
	private Paint mPaintMeasureLine; // 小节线画笔
	private Paint mPaintTextFg; // 乐谱符号画笔
	private Paint mPaintTextBg; // 乐谱符号画笔背景色
	private Paint mPaintTextTreble; // 高音部
	private Paint mPaintTextBass; // 低音部
	private Typeface mTypeFace; // 自定义字库
	private long mLastDrawTime = 0;
	/**
	 * 30,000,000 ns is 30 ms, so genScoreBitmapByTicks accepts at most about 33 updates per
	 * second.
	 */
	private long mDrawInterval = 30000000; // 最小绘制间隔（纳秒）
	/**
	 * True only while doDraw runs. genScoreBitmapByTicks skips its update while it is set, so
	 * bitmaps are not rebuilt during compositing.
	 */
	private boolean isViewDrawing = false;
	private float keyPressedX = 0;
	private float keyMovedX = 0;
	

	// For drawing view slice
	int mCurScoreSliceIdx = 0;
	/**
	 * Screen x at which doDraw places mMeasuresBitmap. Negative values slide the image left so the
	 * current position lands on mMidWidth.
	 */
	int mShiftXBitmap = 0;
	
	/**
	 * Staff background sized to the view, rebuilt by genScorePartsBitmap whenever the geometry
	 * changes.
	 */
	private Bitmap mLinesBitmap;
	/**
	 * Notes and bar lines for the visible measures. Its left edge corresponds to measure
	 * mCurScoreSliceIdx.
	 */
	private Bitmap mMeasuresBitmap;
	/**
	 * Scratch bitmap of the same size. genScoreBitmapByTicks uses it to combine the shifted old
	 * image with the newly entering measures.
	 */
	private Bitmap mMeasuresSwap;
	SurfaceHolder mSurfaceHolder;
	boolean isScoreViewTop;
	private ProgressBar mSeekBar;

	/**
	 * The width comes from the whole display, through getWidth below API 13 and getSize from 13
	 * on. The height keeps its 200 default until setViewHeight or surfaceChanged. No geometry is
	 * computed here, so mLineSpace and mWidthQuarterNote stay zero until calcScoreGeometry runs.
	 */
	public ScoreView(Context context) {
		super(context);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mScoreViewThread = new ScoreThread(mSurfaceHolder, context, new Handler());
		this.isScoreViewTop = true;

		// 画笔初始化
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (Build.VERSION.SDK_INT < 13) {
			mScoreViewWidth = display.getWidth();
		} else {
			Point outSize = new Point();
			display.getSize(outSize);
			mScoreViewWidth = outSize.x;
		}
		mPaintScoreLine = new Paint();
		mPaintScoreLine.setColor(Color.BLACK);
		mPaintScoreLine.setStyle(Paint.Style.STROKE);
		mPaintScoreLine.setStrokeWidth(2);
		mPaintScoreLineGray = new Paint();
		mPaintScoreLineGray.setColor(Color.LTGRAY);
		mPaintScoreLineGray.setStyle(Paint.Style.STROKE);
		mPaintScoreLineGray.setStrokeWidth(1);
		mPaintMeasureLine = new Paint();
		mPaintMeasureLine.setColor(Color.DKGRAY);
		mPaintMeasureLine.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaintMeasureLine.setStrokeWidth(1);
		mPaintTextFg = new Paint();
		mPaintTextFg.setColor(Color.BLACK);
		mPaintTextFg.setStyle(Paint.Style.FILL);
		mPaintTextFg.setAntiAlias(true);
		// Both text paints use this typeface, so the single-letter strings drawn below are glyphs
		// of this font.
		this.mTypeFace = Typeface.createFromAsset(getContext().getAssets(), "ExampleNotation.otf");
		mPaintTextFg.setTypeface(mTypeFace);
		mPaintTextBg = new Paint();
		mPaintTextBg.setColor(Color.GRAY);
		mPaintTextBg.setStyle(Paint.Style.FILL);
		mPaintTextBg.setAntiAlias(true);
		mPaintTextBg.setTypeface(mTypeFace);
		// The active part is drawn with the black paint and the other part with the gray one.
		// setActVoicePart repeats this choice later.
		if (mVoicePart == VoicePart.treble) {
			mPaintTextTreble = mPaintTextFg;
			mPaintTextBass = mPaintTextBg;
		} else {
			mPaintTextTreble = mPaintTextBg;
			mPaintTextBass = mPaintTextFg;
		}
		// 路径初始化
		this.mNotePathSlice.clear();
		this.mNotePathSlice2.clear();
		mCurrentAbsTicks = 0;
	}

	/**
	 * Turns horizontal drags into score scrolling. Every action returns true, so the view keeps
	 * receiving the move events that follow a down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			keyPressedX = event.getX();
			break;
		// The distance is measured from the last point that caused a scroll. It is positive when
		// the finger moves left, which moves the score forward.
		case MotionEvent.ACTION_MOVE:
			// 拖动乐谱
			keyMovedX = keyPressedX - event.getX();
			drawScoreScrollTouch(keyMovedX);
			// A move too short to scroll keeps its start, so slow drags add up.
			if (!(Math.abs(keyMovedX) < mWidthQuarterNote * 0.5))
				keyPressedX = event.getX();
			break;
		default:
			break;
		}
		return true;
	}

	private void calcScoreGeometry() {
		if (mNOctave == 5) {
			// With the default 6 space parts this gives 24 for five octaves and 21 for any other
			// octave count.
			mNSpace = mNSpaceParts + 19 - 1;
		} else {
			mNSpace = mNSpaceParts + 16 - 1;
		}
		// Both operands are int, so the division truncates before widening. A 600-pixel view gives
		// 25, and a 610-pixel view also gives 25, leaving ten pixels unused.
		mLineSpace = mScoreViewHeight / mNSpace;
		// The reference height sits mNSpaceParts + 6 spaces above the bottom, so the example gives
		// 600 - 25 * 12 = 300. Treble pitches are measured from this height and bass pitches from
		// a point lower down.
		mMidHeight = mScoreViewHeight - mLineSpace * (mNSpaceParts + 6);
		mMidWidth = mScoreViewWidth / 2;
		// 计算音符头部大小
		mNoteHeadWidth = 1.2F * mLineSpace;
		// Every note-part size scales with the line space. At a line space of 25 the head is 30
		// wide and 22.5 high, the stem is 87.5 long and about 2.19 wide.
		mNoteHeadHeightHalf = 0.9F * mLineSpace / 2;
		mNoteLineHeight = mLineSpace / 2 * 7F;
		mNoteLineWidth = mNoteLineHeight * 0.025F;

		// 计算乐谱符号大小
		mPaintTextFg.setStrokeWidth(mLineSpace / 10);
		mPaintTextBg.setStrokeWidth(mLineSpace / 10);
		// 按自定义字库字符的高度换算符号字号
		mPaintTextFg.setTextSize(50);
		Rect bounds = new Rect();
		mPaintTextFg.getTextBounds("abc", 0, 2, bounds);
		float height = bounds.height();
		// The font is measured once at size 50, using the first two characters of "abc", and is
		// then rescaled in proportion to the line space. If that height is 36 pixels and the line
		// space is 25, the size becomes 50 * 25 / 10 = 125. The gray paint gets the same size so
		// both parts match.
		mPaintTextFg.setTextSize(50 * mLineSpace / (100f * height / 360f));
		mPaintTextBg.setTextSize(50 * mLineSpace / (100f * height / 360f));

		// 计算小节线字符大小
		mPaintMeasureLine.setTextSize(10);
		mPaintMeasureLine.getTextBounds("55", 0, 1, bounds);
		height = bounds.height();
		// Measure numbers use the same calibration. The height of "5" at size 10 is scaled so a
		// digit is about one line space tall; a 7-pixel digit with a line space of 25 gives a size
		// of about 35.7.
		mPaintMeasureLine.setTextSize(10 * mLineSpace / height);

		// 计算各种音符间距，这里用4分音符。音符间距为4个线间距
		// At "Medium" a quarter note gets four line spaces, 80 px at line space 20. "Large"
		// doubles this, and any other value halves it.
		mWidthQuarterNote = 4 * mLineSpace * mNoteSpaceRatio;

		// genClefes only appends to these paths. Clearing them first keeps repeated geometry
		// changes from stacking old lines.
		mPathScoreLine.reset();
		mPathScoreLineGray.reset();
		genClefes(); // 生成乐谱背景的Path
		// The key signature and the middle line are drawn only once a measure length has been set.
		if (mMeasureLength < 0){
			genScorePartsBitmap(false);
		}else{
			genScorePartsBitmap(true);
		}
	}

	/**
	 * Rebuilds mLinesBitmap from scratch at the current view size. It draws the staff paths and
	 * the two part glyphs at the left. When isLoaded is true it also draws the accidentals from
	 * genKeySignature and the middle vertical line that marks the current position.
	 * calcScoreGeometry must have run first so the paths and spacing are current.
	 */
	public void genScorePartsBitmap(boolean isLoaded){
		
		mLinesBitmap = Bitmap.createBitmap(mScoreViewWidth, mScoreViewHeight, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(mLinesBitmap);
		canvas.drawPath(mPathScoreLine, mPaintScoreLine);
		canvas.drawPath(mPathScoreLineGray, mPaintScoreLineGray);
		// The glyphs "x" and "y" sit at x = 5, one two spaces above the reference height and the
		// other mNSpaceParts spaces below it, both in the gray paint.
		canvas.drawText("x", 5, mMidHeight - mLineSpace * 2, mPaintTextBg);
		canvas.drawText("y", 5, mMidHeight + mLineSpace * mNSpaceParts, mPaintTextBg);
		
		if(isLoaded){
			// 绘制升降号
			for (int i = 0; i < mSignText.length(); i++) {
				// Each character of mSignText is drawn twice, at slots 2i and 2i + 1 filled by
				// genKeySignature, so one glyph appears per table entry of the pair.
				canvas.drawText(mSignText.substring(i, i + 1), mSignX[i * 2], mSignY[i * 2], mPaintTextBg);
				canvas.drawText(mSignText.substring(i, i + 1), mSignX[i * 2 + 1], mSignY[i * 2 + 1],mPaintTextBg);
			}
			
			// 绘制中间竖线
			canvas.drawLine(mMidWidth, mMidHeight + mLineSpace * (mNSpaceParts + 3), mMidWidth, mMidHeight - mLineSpace * 7, mPaintScoreLine);
		}
	}
	
	/**
	 * Paints the surface white, then draws the background at the origin and the measures at
	 * mShiftXBitmap. Either bitmap may still be null, and a null bitmap is skipped.
	 */
	void doDraw(Canvas canvas) {
		if (canvas != null) {
			isViewDrawing = true;
			canvas.drawColor(Color.WHITE);
			if (mLinesBitmap != null) {
				canvas.drawBitmap(mLinesBitmap, 0, 0, null);
			}
			if (mMeasuresBitmap != null) {
				canvas.drawBitmap(mMeasuresBitmap, mShiftXBitmap, 0, null);
			}
			isViewDrawing = false;
		}
	}

	/**
	 * Drops both parts' paths and counters, redraws the background without the key signature,
	 * discards the measure bitmaps and redraws at once, so only the staff shows. Because
	 * mMeasureLength is back at -1, later geometry changes also keep the key signature off until
	 * setMeasureLength is called again.
	 */
	public void clearScoreView() {
		this.mNotePathSlice.clear();
		this.mNotePathSlice2.clear();
		this.nScoreNote=0;
		this.nScoreNote2=0;
		this.mMaxScorePosX = 0f;
		this.mLinesBitmap = null;
		genScorePartsBitmap(false); // 生成乐谱背景图
		this.mMeasuresBitmap = null;
		this.mMeasuresSwap = null;
		this.mShiftXBitmap = 1;
		mMeasureLength = -1f;
		mScoreViewThread.run();
	}

	/**
	 * Derives the pixel width of one tick from the quarter-note width; an 80-pixel quarter over
	 * 480 ticks per beat gives 1/6 pixel per tick. Call it after the geometry and note spacing are
	 * set, since it reads mWidthQuarterNote. Call it before setMeasureLength, setMeasureStartTick
	 * or genScoreMeasurePath, which multiply by the result.
	 */
	public void setTickScreenRatio(int nTickPerBeat) {
		this.mNoteWidthPerTick = this.mWidthQuarterNote / nTickPerBeat;
	}

	public void setMinNoteLength(float minLength) {
		this.mMinNoteLength = minLength;
	}

	public void setKeySignature(int[] keySignature) {
		mKeySignature = keySignature;
		genKeySignature();
	}

	/**
	 * Converts ticks per measure to pixels and counts the visible measures. For example, 1920
	 * ticks at 1/6 pixel gives 320 pixels, and a 1080-pixel view holds 3 whole measures, plus one,
	 * so 4.
	 */
	public void setMeasureLength(float ticksPerMeasure) {
		mMeasureLength = mNoteWidthPerTick * ticksPerMeasure;
		nViewSlice = (int) (mScoreViewWidth / mMeasureLength)+1;
	}

	public void setMeasureStartTick(int startTick) {
		// Stores the start tick in pixels, using the tick ratio current at the time of the call.
		mMeasureStart = startTick * mNoteWidthPerTick;
	}

	/**
	 * Only changes which paint each part uses. Bitmaps already built keep their colours until
	 * genScoreBitmapView or genScoreBitmapByTicks draws new measures.
	 */
	public void setActVoicePart(VoicePart voicePart) {
		mVoicePart = voicePart;
		if (mVoicePart == VoicePart.treble) {
			mPaintTextTreble = mPaintTextFg;
			mPaintTextBass = mPaintTextBg;
		} else {
			mPaintTextTreble = mPaintTextBg;
			mPaintTextBass = mPaintTextFg;
		}
	}

	/**
	 * The list is kept by reference and is indexed by key index in getNoteTypePosY.
	 */
	public void setKeySequenceAll(List<String> keyNameAll) {
		keySequenceAll = keyNameAll;
	}

	/**
	 * Draws a chord of whole-note heads, all at the view's horizontal centre, into a fresh
	 * view-sized measures bitmap and shows it at once, replacing any score image. Each key gets
	 * its staff from its index. Its height and marks come from getNoteTypePosY with a length of 4,
	 * and its head comes from genNoteFull.
	 */
	public void drawSingleNote(List<Integer> keyIndex, float noteLength) {
		float xPosRatio = 0.5f;
		Pair<String, Integer, Float> curNotePair;
		String curNoteStr;
		Path notePath = new Path();

		for (int i = 0; i < keyIndex.size(); i++) {
			// 获取音符属性
			String curVoice;
			// Indexes below 39 go to the bass staff and the rest to treble. genKeySignature splits
			// its table at the same point.
			if (keyIndex.get(i) < 39) {
				curVoice = "Bass";
			} else {
				curVoice = "Treble";
			}
			// The cast keeps only the low eight bits, so indexes must stay within 0 to 127 to name
			// the intended entry of keySequenceAll.
			curNotePair = getNoteTypePosY((byte) (int) keyIndex.get(i), 4f,
					false, curVoice);
			curNoteStr = curNotePair.getNote();

			// Sharp and octave marks are added before the head. All shapes share one path and are
			// filled with one paint.
			if (curNoteStr.contains("p")) {
				genNoteSharp(notePath,  mScoreViewWidth* xPosRatio,
						curNotePair.getYT());
			}
			if (curNoteStr.contains(">") | curNoteStr.contains("^")) {
				genNote8va(notePath,  mScoreViewWidth * xPosRatio,
						curNotePair.getYT());
			}
			if (curNoteStr.contains("<")) {
				genNote8vb(notePath,  mScoreViewWidth* xPosRatio,
						curNotePair.getYT());
			}
			genNoteFull(notePath,  mScoreViewWidth * xPosRatio,
					curNotePair.getYT());
		}
		// doDraw places this bitmap at the current mShiftXBitmap, not at 0.
		mMeasuresBitmap = Bitmap.createBitmap(mScoreViewWidth, mScoreViewHeight, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(mMeasuresBitmap);
		bitmapCanvas.drawPath(notePath, mPaintTextFg);
		mScoreViewThread.run();
	}
	
	/**
	 * Fills mSignText with one glyph per accidental, "p" for sharps and "r" for flats, and fills
	 * the slot positions in mSignX and mSignY. The count and the sign come from mKeySignature[0].
	 * A value of 0 clears the text, and a magnitude above 7 leaves the previous text and slots
	 * unchanged. The y values come from the current geometry and key names, so both must be set
	 * first. They are not recomputed when the geometry changes later.
	 */
	private void genKeySignature() { // 根据调式符号生成调号图形
		int n = mKeySignature[0];
		if (n == 0) {
			mSignText = "";
		} else if (Math.abs(n) <= 7) {
			Rect bounds = new Rect();
			mPaintTextBg.getTextBounds("x", 0, 1, bounds);
			// Accidentals start 5 pixels to the right of the width of the "x" glyph and step by
			// one accidental glyph width each.
			int startx = bounds.width() + 5;
			mSignText = "";
			int signWidth;
			Pair<String, Integer, Float> tempPair;
			String voice;
			if (n > 0) {
				// 升号：f c g d a e b
				Byte[] signNotes = new Byte[] { 57, 33, 52, 28, 59, 35, 54, 30,
						49, 25, 56, 32, 51, 27 };
				mPaintTextBg.getTextBounds("p", 0, 1, bounds);
				signWidth = bounds.width();
				// Table entries come in pairs that give the two positions for accidental i. Each
				// entry's staff is chosen by comparing it with 38.
				for (int i = 0; i < n; i++) {
					mSignText = "p" + mSignText;
					mSignX[i * 2] = signWidth * i + startx;
					mSignX[i * 2 + 1] = signWidth * i + startx;
					if (signNotes[i * 2] > 38) {
						voice = "Treble";
					} else {
						voice = "Bass";
					}
					// With isSign set to true, getNoteTypePosY applies only the key-signature
					// shift and skips the natural check. The length 1 only shapes the glyph
					// string, and only the y value is kept here.
					tempPair = getNoteTypePosY(signNotes[i * 2], 1f, true,
							voice);
					mSignY[i * 2] = tempPair.getYT().intValue();
					if (signNotes[i * 2 + 1] > 38) {
						voice = "Treble";
					} else {
						voice = "Bass";
					}
					tempPair = getNoteTypePosY(signNotes[i * 2 + 1], 1f, true,
							voice);
					mSignY[i * 2 + 1] = tempPair.getYT().intValue();
				}
			} else {
				// 降号：b e a d g c f
				Byte[] signNotes = new Byte[] { 49, 25, 54, 30, 47, 23, 52, 28,
						45, 21, 50, 26, 43, 19 };
				mPaintTextBg.getTextBounds("r", 0, 1, bounds);
				signWidth = bounds.width();
				for (int i = 0; i < -n; i++) {
					mSignText = "r" + mSignText;
					mSignX[i * 2] = signWidth * i + startx;
					mSignX[i * 2 + 1] = signWidth * i + startx;
					if (signNotes[i * 2] > 38) {
						voice = "Treble";
					} else {
						voice = "Bass";
					}
					tempPair = getNoteTypePosY(signNotes[i * 2], 1f, true,
							voice);
					mSignY[i * 2] = tempPair.getYT().intValue();
					if (signNotes[i * 2 + 1] > 38) {
						voice = "Treble";
					} else {
						voice = "Bass";
					}
					tempPair = getNoteTypePosY(signNotes[i * 2 + 1], 1f, true,
							voice);
					mSignY[i * 2 + 1] = tempPair.getYT().intValue();
				}
			}
		}
	}

	/**
	 * Tells whether a pitch needs a natural sign under the current key by comparing pitch classes
	 * (value minus whole twelves). In sharp keys the key must sit one class below a signature
	 * entry; in flat keys it must sit one class above. For example, an entry leaving 9 and a key
	 * leaving 8 match in a sharp key. Only the first entry of each pair is read, and the loop
	 * stops after |n| pairs. With n = 0 the result is false.
	 */
	private boolean isReKeyAccordSignature(Byte keyIndex) {
		boolean isReKey = false;
		if (!isReKey) {
			int n = mKeySignature[0];
			boolean isGo;
			if (n == 0) {
			} else if (n > 0) {
				// 升号：f c g d a e b
				Byte[] signNotes = new Byte[] { 57, 33, 52, 28, 59, 35, 54, 30,
						49, 25, 56, 32, 51, 27 };
				isGo = true;
				int i = 0;
				while (isGo) {
					if (i >= n * 2) {
						isGo = false;
					} else {
						// For the non-negative values used here, this equals the remainder modulo
						// 12.
						int remainS = signNotes[i] - (signNotes[i] / 12) * 12;
						int remain = keyIndex - (keyIndex / 12) * 12;
						if (remainS - remain == 1) {
							isReKey = true;
							isGo = false;
						}
					}
					i = i + 2;
				}
			} else {
				Byte[] signNotes = new Byte[] { 49, 25, 54, 30, 47, 23, 52, 28,
						45, 21, 50, 26, 43, 19 };
				isGo = true;
				int i = 0;
				while (isGo) {
					if (i >= n * -2) {
						isGo = false;
					} else {
						int remainS = signNotes[i] - (signNotes[i] / 12) * 12;
						int remain = keyIndex - (keyIndex / 12) * 12;
						if (remain - remainS == 1) {
							isReKey = true;
							isGo = false;
						}
					}
					i = i + 2;
				}
			}
		}
		return isReKey;
	}

	/**
	 * Shifts a pitch one index down in sharp keys, or one up in flat keys, when it shares its
	 * pitch class with an active signature entry. Its staff position and any 's' flag then come
	 * from that neighbour's name in keySequenceAll. The method stops at the first match. It
	 * returns the input unchanged when nothing matches or when n is 0.
	 */
	private Byte editKeyAccordSignature(Byte keyIndex) {
		Byte newKeyIndex = keyIndex;
		int n = mKeySignature[0];
		boolean isGo;
		if (n == 0) {
		} else if (n > 0) {
			Byte[] signNotes = new Byte[] { 57, 33, 52, 28, 59, 35, 54, 30, 49,
					25, 56, 32, 51, 27 };
			isGo = true;
			int i = 0;
			while (isGo) {
				if (i >= n * 2) {
					isGo = false;
				} else {
					int remainS = signNotes[i] - (signNotes[i] / 12) * 12;
					int remain = keyIndex - (keyIndex / 12) * 12;
					if (remain == remainS) {
						newKeyIndex = (byte) (keyIndex - 1);
						isGo = false;
					}
				}
				i = i + 2;
			}
		} else {
			Byte[] signNotes = new Byte[] { 49, 25, 54, 30, 47, 23, 52, 28, 45,
					21, 50, 26, 43, 19 };
			isGo = true;
			int i = 0;
			while (isGo) {
				if (i >= n * -2) {
					isGo = false;
				} else {
					int remainS = signNotes[i] - (signNotes[i] / 12) * 12;
					int remain = keyIndex - (keyIndex / 12) * 12;
					if (remain == remainS) {
						newKeyIndex = (byte) (keyIndex + 1);
						isGo = false;
					}
				}
				i = i + 2;
			}
		}
		return newKeyIndex;
	}

	/**
	 * Maps a key index and a length to a Pair holding a glyph string, a note type and a y
	 * coordinate. The string holds any natural, octave or sharp marks followed by duration
	 * letters. The int is the first duration letter minus 'a', from 0 for whole up to 6, and it
	 * picks the shape in genNoteSingle. The float is the staff y.
	 */
	private Pair<String, Integer, Float> getNoteTypePosY(Byte keyIndex,
			float noteLength, boolean isSign, String curVoicePart) {
		String keyText = "";
		// The natural check runs on the raw index. Only a pitch that needs no natural is shifted
		// by the signature, so a natural is drawn at the pitch's own position.
		if (isSign) { // 调号符号只按调号进行升降
			keyIndex = editKeyAccordSignature(keyIndex);
		} else {
			boolean isReKey = isReKeyAccordSignature(keyIndex);
			if (isReKey) { // 如果有还原符号，则直接加入前缀
				keyText = "q";
			} else {
				keyIndex = editKeyAccordSignature(keyIndex);
			}
		}

		Pair<String, Integer, Float> keyNamePosY = new Pair<String, Integer, Float>(
				"", 0, 0f);
		// Throws if the index, after any shift, lies outside the list. A shift by one can push an
		// index at either end out of range.
		String keyName = keySequenceAll.get(keyIndex);
		float vHeight;
		int stepHeight;
		// Letters are counted from C and wrapped into 0..6: 'A' gives -2 and becomes 5, and 'B'
		// gives -1 and becomes 6.
		float baseStep = keyName.charAt(0) - 'C';
		if (baseStep < 0) {
			baseStep = baseStep + 7;
		}
		int groupStep = keyName.charAt(3) - '0';
		// Steps are diatonic positions relative to C with octave digit 4. A name with letter E and
		// digit 5 gives 2 + 7 = 9, drawn 9 half spaces above the reference, which is 112.5 pixels
		// at a line space of 25.
		stepHeight = (int) (baseStep + (groupStep - 4) * 7);
		float midCHeight = mMidHeight;
		int scoreTop; // 五线谱上线音符序号
		int scoreBot; // 五线谱下线音符序号
		// Treble pitches reach up to step (mNOctave - 2) * 7, which is 21 for five octaves, and
		// down to -7. Bass pitches span -14 to 7, measured from a point mNSpaceParts - 2 spaces
		// lower. With the genClefes layout and 6 parts, the treble staff lines fall on steps 2 to
		// 10 and the bass lines on -2 to -10.
		if (curVoicePart.equals("Treble")) { // 乐谱高低音谱
			scoreTop = (mNOctave - 2) * 7;
			scoreBot = -7;
		} else {
			scoreTop = 7;
			scoreBot = -14;
			midCHeight = midCHeight + (mNSpaceParts - 2) * mLineSpace;
		}
		// Out-of-range pitches are folded back by octaves. With a treble top of 21, step 25
		// becomes 18 and gets ">". Step 30 still exceeds 21 after one fold, so it becomes 16 and
		// gets "^". Downward folds use "<" for one octave and the same "^" for two.
		if (stepHeight > scoreTop) {
			stepHeight -= 7;
			if (stepHeight <= scoreTop) {
				keyText = ">"; // 小八度
			} else {
				keyText = "^"; // 大八度
				stepHeight -= 7;
			}
			vHeight = midCHeight - mLineSpace / 2 * stepHeight;
		} else if (stepHeight < scoreBot) {
			stepHeight += 7;
			if (stepHeight >= scoreBot) {
				keyText = "<"; // 小八度
			} else {
				keyText = "^"; // 大八度
				stepHeight += 7;
			}
			vHeight = midCHeight - mLineSpace / 2 * stepHeight;
		} else {
			vHeight = midCHeight - mLineSpace / 2 * stepHeight;
		}

		// 加入升号
		String signStr = keyName.substring(1, 2); // 获取升号标记字符
		// The sharp flag is appended after any natural or octave mark, giving strings such as ">p"
		// before the duration letters.
		if (signStr.equals("s")) {
			baseStep = baseStep + 0.5f;
			keyText = keyText + "p";
		}

		// 音符划分
		float minNoteLength = mMinNoteLength;
		String noteString = "";
		// The length in quarter notes is rounded to the nearest half of the minimum length. For
		// example, 1.3 with a minimum of 0.25 gives round(10.4) = 10, then 10 / 2 * 0.25 = 1.25.
		int nMinNote = Math.round(noteLength * 2 / minNoteLength);
		float nMinNote2 = (float) nMinNote / 2f;
		float f = nMinNote2 * minNoteLength;
		// Lengths of four quarters or more use whole notes only. Above 6.8 there is one "a" per
		// started four quarters, so 8 gives "aa". Above 5.4 the result is a dotted whole;
		// otherwise it is one whole.
		if (f >= 4) { // 全音符以上的情况,重复aaa.分解
			if (f > 6.8) {
				int nCurNote = (int) Math.ceil(f / 4.0);
				for (int k = 0; k < nCurNote; k++) {
					noteString = noteString + "a";
				}
			} else if (f > 5.4) {
				noteString = "a.";
			} else {
				noteString = "a";
			}
			f = 0f;
		}

		String curNoteName = "b"; // 二分音符
		String nextNoteName;
		// The check length starts at 1.7 for letter "b" and halves on each pass as the letter
		// advances. The thresholds therefore run 1.7, 0.85, 0.425 and so on, a little below the
		// nominal durations.
		float curCheckLength = 1.7f; // 需要检查的音符长度
		while (f >= minNoteLength) { // 全音符以下的情况，从大至小排列音符
			nextNoteName = String
					.valueOf((char) (curNoteName.charAt(0) + 1));
			// The first threshold reached decides the glyph, and zeroing f ends the loop. For
			// example, f = 1.25 fails 1.7, passes 0.85, and is not above 1.275, so it gives "c",
			// type 2. At thresholds of 0.5 and up, a length over 1.5 times the threshold gets a
			// dot. Below 0.5 it takes the next longer letter instead.
			if (f >= Math.max(curCheckLength, minNoteLength)) {
				if (curCheckLength >= 0.5) { // 超过1.5倍时加附点
					if (f > curCheckLength * 1.5) {
						noteString = curNoteName + ".";
					} else {
						noteString = curNoteName;
					}
				} else { // 较短音符超过1.5倍时取更长一级的音符
					if (f > curCheckLength * 1.5) {
						noteString = String.valueOf((char) (curNoteName
								.charAt(0) - 1));
					} else {
						noteString = curNoteName;
					}
				}
				f = 0f;
			}
			curNoteName = nextNoteName;
			curCheckLength = curCheckLength / 2; // 音符时长逐半
		}
		// A length below every threshold, or below the minimum from the start, falls back to "f",
		// which is type 5.
		if (noteString.equals("")) {
			noteString = "f";
		}

		int noteType = noteString.charAt(0) - 'a';
		keyText = keyText + noteString;
		keyNamePosY.setNote(keyText);
		keyNamePosY.setYT(vHeight);
		keyNamePosY.setXdT(noteType);
		return keyNamePosY;
	}

	/**
	 * Builds one part's measure paths from the note list and stores them as that part's slices.
	 * listMeasuresHeads holds cumulative end indexes, so [3, 5] makes notes 0 to 2 measure 0 and
	 * notes 3 to 4 measure 1; notes after the last head are ignored. Each pitched note gets its
	 * marks at once. Its head, stem and beams come from genOneMeasurePath when the measure is
	 * complete. The method ends by resetting the scroll position and rebuilding the measures
	 * bitmap, which needs a positive mMeasureLength.
	 */
	public void genScoreMeasurePath(
			List<Pair<Byte, Integer, Float>> listScoreNotes,
			String curVoicePart, List<Integer> listMeasuresHeads) {
		List<Byte> listScoreNote = new ArrayList<Byte>();
		List<Float> listScoreStrX = new ArrayList<Float>();
		Path measurePath = new Path();
		List<Path> pathSlices = new ArrayList<Path>();
		Byte curNoteIndex = 0;
		Float curNoteLength = 0f;
		float curNotePosX;
		float curNotePosY;
		String curNoteStr;
		int curNoteType;
		boolean isPrePause = false;
		Pair<String, Integer, Float> curNotePair;
		List<Float> xPos = new ArrayList<Float>();
		List<Float> yPos = new ArrayList<Float>();
		List<Integer> notes = new ArrayList<Integer>();
		int curMeasureStart;
		int curMeasureEnd = 0;
		int nMeasures = listMeasuresHeads.size();

		for (int j = 0; j < nMeasures; j++) {
			curMeasureStart = curMeasureEnd;
			curMeasureEnd = listMeasuresHeads.get(j);
			for (int i = curMeasureStart; i < curMeasureEnd; i++) {
				isPrePause = false;
				curNoteIndex = listScoreNotes.get(i).getNote();
				curNoteLength = listScoreNotes.get(i).getYT();
				// The x position comes from the start tick in the XdT slot. The YT slot holds the
				// length that getNoteTypePosY reads in quarter-note units, and the Note slot holds
				// the key index.
				curNotePosX = listScoreNotes.get(i).getXdT() * mNoteWidthPerTick;
				// Indexes above 120 mark rests. genPausePath draws them at the part's own rest
				// height, and they are left out of the note count and the beaming lists.
				if (curNoteIndex > 120) { // 为休止符情况
					if (!isPrePause) {
						genPausePath(measurePath, curNotePosX, curNoteLength,
								curVoicePart);
					}
				} else {
					curNotePair = getNoteTypePosY(curNoteIndex, curNoteLength,
							false, curVoicePart);
					curNotePosY = curNotePair.getYT();
					curNoteStr = curNotePair.getNote();
					curNoteType = curNotePair.getXdT();
					// Only pitched notes are recorded. Their count sets nScoreNote or nScoreNote2,
					// and the last recorded x feeds mMaxScorePosX. That x is the largest only when
					// notes arrive in time order.
					listScoreStrX.add(curNotePosX);
					listScoreNote.add(curNoteIndex);

					// 生成单个音符
					if (curNoteStr.contains("p")) {
						genNoteSharp(measurePath, curNotePosX, curNotePosY);
					}
					if (curNoteStr.contains(".")) {
						genNoteDot(measurePath, curNotePosX, curNotePosY);
					}
					if (curNoteStr.contains(">") | curNoteStr.contains("^")) {
						genNote8va(measurePath, curNotePosX, curNotePosY);
					}
					if (curNoteStr.contains("<")) {
						genNote8vb(measurePath, curNotePosX, curNotePosY);
					}

					isPrePause = false;
					xPos.add(curNotePosX);
					yPos.add(curNotePosY);
					notes.add(curNoteType);
				}
			}
			// The lists collect one measure at a time and are cleared afterwards, so beaming never
			// joins notes across a bar line.
			genOneMeasurePath(measurePath, xPos, yPos, notes, curVoicePart); // 以小节绘图
			xPos.clear();
			yPos.clear();
			notes.clear();
			RectF bound = new RectF();
			measurePath.computeBounds(bound, true);
			if ((pathSlices.size() > 0) & (bound.left < 1.0)) {
				// 该小节的音符超过前一个小节范围的情况
				pathSlices.add(measurePath);
			} else {
				pathSlices.add(measurePath);
			}
			// A fresh Path for each measure keeps every stored slice a separate object.
			measurePath = new Path();
		}

		// Any voice string other than "Treble" fills the second part's slices and counter. The
		// slice list is replaced wholesale, so calling again for the same part discards its
		// earlier measures. mMaxScorePosX only grows until clearScoreView resets it.
		if (curVoicePart.equals("Treble")) {
			nScoreNote = listScoreNote.size();
			if (nScoreNote > 0) {
				mMaxScorePosX = Math.max(mMaxScorePosX,
						listScoreStrX.get(nScoreNote - 1));
			}
			mNotePathSlice.clear(); // 切片段存Path
			mNotePathSlice.addAll(pathSlices);
		} else {
			nScoreNote2 = listScoreNote.size();
			if (nScoreNote2 > 0) {
				mMaxScorePosX = Math.max(mMaxScorePosX,
						listScoreStrX.get(nScoreNote2 - 1));
			}
			mNotePathSlice2.clear(); // 切片段存Path
			mNotePathSlice2.addAll(pathSlices);
		}
		mCurrentAbsTicks = 0;
		mCurrentScorePosX=0;
		this.genScoreBitmapView();
	}

	public void setSeekBar(ProgressBar mySeekBar) {
		mSeekBar = mySeekBar;
	}

	/**
	 * Caps the ratio at 1 and maps it onto the bar's maximum; setSeekBar must have been called
	 * first. When no note has been placed the ratio is 0/0, which is NaN, and Math.round turns it
	 * into progress 0.
	 */
	public void setSeekBarProgress(float ratio) {
		// 更新进度条
		float max=Math.min(1, ratio);
		int progress=Math.round(mSeekBar.getMax()*max);
		mSeekBar.setProgress(progress);
		mSeekBar.postInvalidate();
	}

	/**
	 * Scrolls only when the treble part has notes and the drag covers at least half a quarter
	 * note. The position is clamped at 0 on the left. The measures bitmap is then rebuilt from
	 * scratch and drawn on the calling thread.
	 */
	private void drawScoreScrollTouch(float distance){
		if (nScoreNote > 0) {
			if (!(Math.abs(distance) < mWidthQuarterNote * 0.5)) {
				mCurrentScorePosX = Math.max(mCurrentScorePosX + distance, 0);
				this.genScoreBitmapView();
				mScoreViewThread.run();
			}
		}
	}
	
	/**
	 * Rebuilds the measures bitmap around mCurrentScorePosX. The first measure shown is the one
	 * holding the point mMidWidth to the left of the position, never below 0. nViewSlice measures
	 * are drawn from there, with numbered bar lines. For example, a measure length of 400,
	 * mMidWidth 540 and position 1500 give slice 2 and a shift of 800 - 960 = -160, so x 1500
	 * lands on screen at 540. The method also creates the swap bitmap that genScoreBitmapByTicks
	 * needs.
	 */
	public void genScoreBitmapView() {
		int nSlice;
		// The width is nViewSlice measures plus 0.2 of a measure. mMeasureLength must be positive,
		// or createBitmap rejects the size.
		mMeasuresBitmap = Bitmap.createBitmap((int)(mMeasureLength*(nViewSlice+0.2)), mScoreViewHeight,
				Bitmap.Config.ARGB_8888);
		mMeasuresSwap = Bitmap.createBitmap((int)(mMeasureLength*(nViewSlice+0.2)), mScoreViewHeight,
				Bitmap.Config.ARGB_8888);		
		Canvas bitmapCanvas = new Canvas(mMeasuresBitmap);

		float curProgressLine = mCurrentScorePosX;
		float shiftX = curProgressLine - mMidWidth;
		int sliceIndex = (int) Math.floor(shiftX / mMeasureLength);
		if (sliceIndex < 0) {
			// 如果当前的位置在第一节图谱显示范围
			sliceIndex = 0;
		}
		Path tempPath = new Path();
		
		nSlice = mNotePathSlice.size();
		int start = sliceIndex;
		// Paths are added only for stored measures. The bar lines below run to start + nViewSlice
		// regardless of how many measures exist.
		int end = Math.min(nSlice, nViewSlice + sliceIndex);
		Matrix tranMat = new Matrix();
		tranMat.setTranslate(start*mMeasureLength*-1f, 0);
		for (int i = start; i < end; i++) {
			tempPath.addPath(mNotePathSlice.get(i), tranMat);
		}
		bitmapCanvas.drawPath(tempPath, this.mPaintTextTreble);

		Path tempPath1 = new Path();
		nSlice = mNotePathSlice2.size();
		end = Math.min(nSlice, nViewSlice + sliceIndex);
		for (int i = start; i < end; i++) {
			tempPath1.addPath(mNotePathSlice2.get(i),tranMat);
		}

		float lineDownY = mMidHeight + mLineSpace * (mNSpaceParts + 3);
		float lineUpY = mMidHeight - mLineSpace * 5;
		end=start+nViewSlice;
		for (int i = start; i < end; i++) {
			float startx= (i-start)*mMeasureLength;
			bitmapCanvas.drawLine(startx, lineUpY, startx,
					lineDownY, this.mPaintMeasureLine);
			bitmapCanvas.drawText(
					String.valueOf(i),
					startx, mLineSpace + lineDownY, this.mPaintMeasureLine);
		}
		// Treble is drawn before the bar lines and bass after them, each with the paint chosen by
		// setActVoicePart.
		bitmapCanvas.drawPath(tempPath1, this.mPaintTextBass);
		
		this.mShiftXBitmap = (int)(start*mMeasureLength-(curProgressLine-mMidWidth));
		mCurScoreSliceIdx = sliceIndex;
		float ratio = mCurrentScorePosX/mMaxScorePosX;
		this.setSeekBarProgress(ratio);
	}
	
	/**
	 * Updates the view for each tick position during playback. It converts ticks to a position.
	 * When the first visible measure changes, it builds the new image in mMeasuresSwap by copying
	 * the old image shifted by whole measures and drawing only what is missing. genScoreBitmapView
	 * must have run first to create the swap bitmap and set mCurScoreSliceIdx. Calls arriving
	 * while doDraw runs, or within mDrawInterval of the last accepted call, are dropped, not
	 * queued.
	 */
	public void genScoreBitmapByTicks(long mCurrentAbsTicks) {
		int nSlice;
		int start;
		if (!this.isViewDrawing) {
			long curTime = System.nanoTime();
			if (curTime - mLastDrawTime >= mDrawInterval) {
				mLastDrawTime = curTime;
				float curProgressLine = mNoteWidthPerTick * mCurrentAbsTicks;
				mCurrentScorePosX = curProgressLine;
				float shiftX = curProgressLine - mMidWidth;
				int sliceIndex = (int) Math.floor(shiftX / mMeasureLength);
				if (sliceIndex < 0) {
					// 如果当前的位置在第一节图谱显示范围
					sliceIndex = 0;
				}
				
				int shiftSlice = sliceIndex - mCurScoreSliceIdx;
				Path tempPath = new Path();

				if (Math.abs(shiftSlice) > 0) {
					// 绘制新数据
					mMeasuresSwap.eraseColor(Color.TRANSPARENT);
					Canvas bitmapCanvas = new Canvas(mMeasuresSwap);
					nSlice = mNotePathSlice.size();
					// When moving forward by one measure, the shifted old image still holds the
					// earlier visible measures, so drawing starts at old + nViewSlice. For
					// example, old index 2, new index 3 and 3 visible measures draw only measure
					// 5, at x = (5 - 3) * length. When moving back, every visible measure from
					// sliceIndex is drawn again over the copied image.
					if (shiftSlice > 0) {
						start = mCurScoreSliceIdx + nViewSlice;
					}else{
						start = sliceIndex;
					}
					int end = Math.min(nSlice, nViewSlice + sliceIndex);
					Matrix tranMat = new Matrix();
					// The translation uses the new first measure, which is the same origin the
					// copied old image has after its shift.
					tranMat.setTranslate(sliceIndex*mMeasureLength*-1f, 0);
					for (int i = start; i < end; i++) {
						tempPath.addPath(mNotePathSlice.get(i),tranMat);
					}
					// 绘制旧的数据片段
					bitmapCanvas.drawBitmap(mMeasuresBitmap, (int)((-shiftSlice)*mMeasureLength), 0, null);					
					// 绘制其余数据
					bitmapCanvas.drawPath(tempPath, this.mPaintTextTreble);

					Path tempPath1 = new Path();
					nSlice = mNotePathSlice2.size();
					end = Math.min(nSlice, nViewSlice + sliceIndex);
					for (int i = start; i < end; i++) {
						tempPath1.addPath(mNotePathSlice2.get(i),tranMat);
					}

					float lineDownY = mMidHeight + mLineSpace * (mNSpaceParts + 3);
					float lineUpY = mMidHeight - mLineSpace * 5;
					// Measure lines are added for the slices entering on the right or, moving
					// back, on the left.
					end= start + Math.abs(shiftSlice);
					// Bar lines are drawn only for the |shiftSlice| measures counted from start.
					// Measures already in the copied image keep their bar lines.
					for (int i = start; i < end; i++) {
						float startx= (i - sliceIndex)* mMeasureLength;
						bitmapCanvas.drawLine(startx , lineUpY, startx,lineDownY, this.mPaintMeasureLine);
						bitmapCanvas.drawText(String.valueOf(i), startx , mLineSpace + lineDownY, this.mPaintMeasureLine);
					}
					bitmapCanvas.drawPath(tempPath1, this.mPaintTextBass);
					// A copy becomes the displayed bitmap, so the next erase of mMeasuresSwap does
					// not clear what doDraw shows.
					mMeasuresBitmap = Bitmap.createBitmap(mMeasuresSwap);
					mCurScoreSliceIdx = sliceIndex;
				}
				// The offset is recomputed on every accepted call, even without a measure change,
				// so the image moves smoothly between rebuilds. The frame is then drawn on the
				// calling thread and the seek bar is updated.
				this.mShiftXBitmap = (int)(sliceIndex*mMeasureLength-(curProgressLine-mMidWidth));
				mScoreViewThread.run();
				float ratio = mCurrentScorePosX/mMaxScorePosX;
				this.setSeekBarProgress(ratio);
			}
		}
	}

	/**
	 * Appends the staff lines to the two background paths, counting in line spaces up from the
	 * bottom. With mNSpaceParts at 6, the black lines sit at 3 to 7 and 13 to 17 spaces. The gray
	 * lines sit at 1, 2 and 8 to 12, plus 18 and 19. For five octaves nLine is 13, which extends
	 * the last gray group to 18 through 23.
	 */
	private void genClefes() {

		int i, nLine;

		nLine = 4 + mNSpaceParts - 1;
		if (mNOctave == 5) {
			nLine = 4 + mNSpaceParts + 3;
		}
		for (i = 1; i <= 10; i++) {
			if (i <= 5) {
				mPathScoreLine.moveTo(0,
						mScoreViewHeight - mLineSpace * (i + 2));
				mPathScoreLine.lineTo(mScoreViewWidth,
						mScoreViewHeight - mLineSpace * (i + 2));
			} else {
				mPathScoreLine.moveTo(0, mScoreViewHeight
						- mLineSpace * (mNSpaceParts + i + 1));
				mPathScoreLine.lineTo(mScoreViewWidth, mScoreViewHeight
						- mLineSpace * (mNSpaceParts + i + 1));
			}
		}
		for (i = 1; i <= nLine; i++) {
			if (i <= 2) {
				mPathScoreLineGray.moveTo(0, mScoreViewHeight - mLineSpace * i);
				mPathScoreLineGray.lineTo(mScoreViewWidth, mScoreViewHeight
						- mLineSpace * i);
			} else if (i <= mNSpaceParts + 1) {
				mPathScoreLineGray.moveTo(0, mScoreViewHeight
						- mLineSpace * (i + 5));
				mPathScoreLineGray.lineTo(mScoreViewWidth, mScoreViewHeight
						- mLineSpace * (i + 5));
			} else {
				mPathScoreLineGray.moveTo(0, mScoreViewHeight
						- mLineSpace * (i + 10));
				mPathScoreLineGray.lineTo(mScoreViewWidth, mScoreViewHeight
						- mLineSpace * (i + 10));
			}
		}
		return;
	}

	/**
	 * Each geometry setter stores its value and reruns calcScoreGeometry, which replaces the
	 * background bitmap. Measure paths built earlier keep their old sizes until
	 * genScoreMeasurePath runs again.
	 */
	public void setViewHeight(int viewHeight) {
		mScoreViewHeight = viewHeight;
		calcScoreGeometry();
	}

	/**
	 * The value selects the space counts in calcScoreGeometry and genClefes and the treble range
	 * in getNoteTypePosY and calcNoteDirection.
	 */
	public void setNOctave(int nOctave) {
		mNOctave = nOctave;
		calcScoreGeometry();
	}

	/**
	 * Any string other than "Large" or "Medium" gives the 0.5 ratio.
	 */
	public void setNoteSpace(String size) {
		if (size.equals("Large")) {
			mNoteSpaceRatio = 2f;
		} else if (size.equals("Medium")) {
			mNoteSpaceRatio = 1f;
		} else {
			mNoteSpaceRatio = 0.5f;
		}
		calcScoreGeometry();
	}

	/**
	 * Passes the stored size as measure specs to setMeasuredDimension, with the height as at-most
	 * and the width as exact. super.onMeasure runs afterwards and sets the measured size again
	 * from the parent's specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int desiredHSpec = MeasureSpec.makeMeasureSpec(mScoreViewHeight,
				MeasureSpec.AT_MOST);
		int desiredWSpec = MeasureSpec.makeMeasureSpec(mScoreViewWidth,
				MeasureSpec.EXACTLY);
		setMeasuredDimension(desiredWSpec, desiredHSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Adopts the real surface size and recomputes the geometry, which rebuilds the background
	 * bitmap. Nothing is redrawn until the next run() call.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mScoreViewWidth = width;
		mScoreViewHeight = height;
		calcScoreGeometry();
	}

	/**
	 * A Thread can be started only once, so start() is called only while the thread is still NEW;
	 * otherwise Thread.start would throw. run() is also called directly, so this callback's thread
	 * draws a frame in both cases.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mScoreViewThread.getState () == Thread.State.NEW)
            {
				mScoreViewThread.start();
				mScoreViewThread.run();
            }
		else
        {
			mScoreViewThread.run();
        }
		this.isScoreViewTop = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag. The thread object is kept, so a later surfaceCreated redraws
		// through run() instead of starting it again.
		this.isScoreViewTop = false;
	}

	/**
	 * Picks a rest glyph with the same rounding and whole-note handling as getNoteTypePosY, but
	 * its thresholds start at 2 and halve exactly, and any hit over 1.5 times its threshold gets a
	 * dot. The y slot is always 0, since genPausePath uses only the type and the dot. For example,
	 * 1.5 fails 2, reaches 1, is not above 1.5, and gives "c", type 2.
	 */
	private Pair<String, Integer, Float> getPauseType(float noteLength) {
		Pair<String, Integer, Float> keyNamePosY = new Pair<String, Integer, Float>(
				"", 0, 0f);
		float vHeight = 0;
		String keyText = "";
		float minNoteLength = this.mMinNoteLength;
		float nMinNote2;
		float f;
		int nMinNote;
		String noteString = "";
		float curCheckLength = 2f;
		String curNoteName;
		String nextNoteName;
		int nCurNote;
		
		curNoteName = "b"; // 二分音符
		nMinNote = Math.round(noteLength * 2 / minNoteLength);
		nMinNote2 = (float) nMinNote / 2f;
		f = nMinNote2 * minNoteLength;
		if (f >= 4) { // 全音符以上的情况,重复aaa.分解
			if (f > 6.8) {
				nCurNote = (int) Math.ceil(f / 4.0);
				for (int i = 0; i < nCurNote; i++) {
					noteString = noteString + "a";
				}
			} else if (f > 5.4) {
				noteString = "a.";
			} else {
				noteString = "a";
			}
			f = 0;
		}
		while (f >= minNoteLength) { // 全音符以下的情况，从大至小排列音符
			nextNoteName = String
					.valueOf((char) (curNoteName.charAt(0) + 1));
			if (f >= Math.max(curCheckLength, minNoteLength)) {
				if (f > curCheckLength * 1.5) {
					noteString = curNoteName + ".";
				} else {
					noteString = curNoteName;
				}
				f = 0f;
			}
			curCheckLength = curCheckLength / 2; // 音符时长逐半
			curNoteName = nextNoteName;
		}
		if (noteString.equals("")) {
			noteString = "f";
		}

		// 加音符和位置
		int noteType = noteString.charAt(0) - 'a';
		keyText = keyText + noteString;

		keyNamePosY.setNote(keyText);
		keyNamePosY.setYT(vHeight);
		keyNamePosY.setXdT(noteType);
		return keyNamePosY;
	}

	/**
	 * Draws a rest for one part. Treble rests are placed from the reference height. Bass rests are
	 * placed mNSpaceParts + 4 spaces below it, which is 10 spaces, or 250 pixels, at a line space
	 * of 25 with 6 parts.
	 */
	private void genPausePath(Path pathName, float x0, float length, String voice) {
		Pair<String, Integer, Float> keyNamePosY = getPauseType(length);
		String pauseString = keyNamePosY.getNote();
		int noteType = keyNamePosY.getXdT();
		float y0;
		if (voice.equals("Treble")) {
			y0 = mMidHeight;
		} else {
			y0 = mMidHeight + mLineSpace * (mNSpaceParts + 4);
		}
		genPausePathBase(pathName, noteType, x0, y0);
		if (pauseString.contains(".")) {
			// A dotted rest is drawn as a second rest one type shorter, placed the first rest's
			// duration later. Type 2 adds a type 3 rest one quarter-note width to the right, and
			// type 1 adds one two widths to the right.
			genPausePathBase(pathName, noteType + 1, 
					(float)(x0 + mWidthQuarterNote * Math.pow(2,2- noteType)), y0);
		}		
	}
	
	/**
	 * Appends the rest shape for types 0 to 4; any other type adds an empty path. The type 0 and 1
	 * rests are short filled bars 4 and 3.5 spaces above y0. The other types are outlines scaled
	 * from the stem length, and types 3 and 4 are offset 4 spaces up.
	 */
	private void genPausePathBase(Path pathName, int type, float x0, float y0) {
		Path tempPath = new Path();
		switch (type) {
		case 0:
			// 绘制全休止符
			pathName.addRect(x0, y0 - mLineSpace * 4, x0 + mLineSpace * 1.5F, y0
					- mLineSpace * 3.5F, Path.Direction.CW);
			break;
		case 1:
			// 绘制2分休止符
			pathName.addRect(x0, y0 - mLineSpace * 3.5F, x0 + mLineSpace * 1.5F, y0
					- mLineSpace * 3F, Path.Direction.CW);
			break;
		case 2:
			// 绘制4分休止符
			y0 = y0 - mLineSpace * 1.5F;
			tempPath.moveTo(x0 + mNoteLineHeight * 0.13F, y0);
			tempPath.cubicTo(x0 - mNoteLineHeight * 0.04F, y0 - mNoteLineHeight
					* 0.09F, x0 - mNoteLineHeight * 0.09F, y0 - mNoteLineHeight
					* 0.35F, x0 + mNoteLineHeight * 0.17F, y0 - mNoteLineHeight
					* 0.22F);
			tempPath.lineTo(x0, y0 - mNoteLineHeight * 0.43F);
			tempPath.cubicTo(x0 + mNoteLineHeight * 0.13F, y0 - mNoteLineHeight
					* 0.52F, x0 + mNoteLineHeight * 0.17F, y0 - mNoteLineHeight
					* 0.61F, x0 + mNoteLineHeight * 0.04F, y0 - mNoteLineHeight
					* 0.74F);
			tempPath.lineTo(x0 + mNoteLineHeight * 0.08F, y0 - mNoteLineHeight
					* 0.74F);
			tempPath.lineTo(x0 + mNoteLineHeight * 0.26F, y0 - mNoteLineHeight
					* 0.57F);
			tempPath.cubicTo(x0 + mNoteLineHeight * 0.13F, y0 - mNoteLineHeight
					* 0.48F, x0 + mNoteLineHeight * 0.09F, y0 - mNoteLineHeight
					* 0.39F, x0 + mNoteLineHeight * 0.22F, y0 - mNoteLineHeight
					* 0.22F);
			tempPath.lineTo(x0 + mNoteLineHeight * 0.22F, y0 - mNoteLineHeight
					* 0.17F);
			tempPath.cubicTo(x0 + mNoteLineHeight * 0.09F, y0 - mNoteLineHeight
					* 0.22F, x0 + mNoteLineHeight * 0.04F, y0 - mNoteLineHeight
					* 0.13F, x0 + mNoteLineHeight * 0.13F, y0 - mNoteLineHeight
					* 0.04F);
			tempPath.close();
			break;
		case 3:
			// 绘制8分休止符
			y0 = y0 - mLineSpace * 4F;
			tempPath.moveTo(x0 + 0.17F * mNoteLineHeight, y0 + mNoteLineHeight
					* 0.05F);
			tempPath.lineTo(x0 + mNoteLineHeight * 0.22F, y0 + mNoteLineHeight
					* 0.05F);
			tempPath.lineTo(x0 + mNoteLineHeight * 0.05F, y0 + 0.55F
					* mNoteLineHeight);
			tempPath.lineTo(x0 + 0.0F * mNoteLineHeight, y0 + 0.55F
					* mNoteLineHeight);
			tempPath.close();
			tempPath.addCircle(x0 + mNoteLineHeight * 0.075F, y0 + 0.15F
					* mNoteLineHeight, mNoteLineHeight * 0.075F,
					Path.Direction.CW);
			break;
		case 4:
			// 绘制16分休止符
			y0 = y0 - mLineSpace * 4F;
			tempPath.moveTo(x0 + 0.27F * mNoteLineHeight, y0 + mNoteLineHeight
					* 0.05F);
			tempPath.lineTo(x0 + 0.32F * mNoteLineHeight, y0 + mNoteLineHeight
					* 0.05F);
			tempPath.lineTo(x0 + mNoteLineHeight * 0.05F, y0 + 0.75F
					* mNoteLineHeight);
			tempPath.lineTo(x0 + 0.0F * mNoteLineHeight, y0 + 0.75F
					* mNoteLineHeight);
			tempPath.close();
			tempPath.addCircle(x0 + 0.15F * mNoteLineHeight, y0 + 0.15F
					* mNoteLineHeight, mNoteLineHeight * 0.075F,
					Path.Direction.CW);
			tempPath.addCircle(x0 + 0.1F * mNoteLineHeight, y0 + 0.4F
					* mNoteLineHeight, mNoteLineHeight * 0.075F,
					Path.Direction.CW);
			break;
		default:
		}
		// Outlines built in tempPath are added at the end. The bars for types 0 and 1 go straight
		// into pathName.
		pathName.addPath(tempPath);
	}
	
	/**
	 * Dispatches a note type to its shape, from 0 for whole up to 6; other values draw nothing.
	 * Whole notes ignore the direction. For the stemmed shapes a direction of 0 is replaced by the
	 * treble rule in calcNoteDirection.
	 */
	private void genNoteSingle(Path pathName, int noteType, float x0, float y0,int direction) {
		switch (noteType) {
		case 0:
			// 绘制全音符
			genNoteFull(pathName,x0, y0);
			break;
		case 1:
			// 绘制2分音符
			genNoteHalf(pathName,x0, y0, direction);
			break;
		case 2:
			// 绘制4分音符
			genNoteQuar(pathName, x0, y0, direction);
			break;
		case 3:
			// 绘制8分音符
			genNote8th(pathName, x0, y0,
					 direction);
			break;
		case 4:
			// 绘制16分音符
			genNote16th(pathName, x0, y0,
					 direction);
			break;
		case 5:
			// 绘制32分音符
			genNote32nd(pathName, x0, y0,
					 direction);
			break;
		case 6:
			// 绘制64分音符
			genNote64th(pathName, x0, y0,
					 direction);
			break;			
		default:
		}
	}

/**
 * Draws one measure's pitched notes. A lone note goes straight to genNoteSeries2, which computes
 * its direction. Otherwise the notes are split into long ones (types 0 to 2), drawn as chords by
 * onset, and short ones, drawn in beamed groups. The two groups get opposite stem directions based
 * on their mean heights.
 */
private void genOneMeasurePath(Path pathName, List<Float> xPos,
			List<Float> yPos, List<Integer> notes, String voice) {
		int nNotes = xPos.size();
		if (nNotes < 2) {
			genNoteSeries2(pathName, notes, xPos, yPos, voice,0);
		} else {
			List<Integer> longNotes = new ArrayList<Integer>();
			List<Float> longxPos = new ArrayList<Float>();
			List<Float> longyPos = new ArrayList<Float>();
			List<Integer> shortNotes = new ArrayList<Integer>();
			List<Float> shortxPos = new ArrayList<Float>();
			List<Float> shortyPos = new ArrayList<Float>();
			float longMean = 0F;
			float shortMean = 0F;
			for (int i = 0; i < nNotes; i++) {
				if (notes.get(i) < 3) { // 长音符
					longNotes.add(notes.get(i));
					longxPos.add(xPos.get(i));
					longyPos.add(yPos.get(i));
					longMean = longMean + yPos.get(i);
				} else { // 短音符
					shortNotes.add(notes.get(i));
					shortxPos.add(xPos.get(i));
					shortyPos.add(yPos.get(i));
					shortMean = shortMean + yPos.get(i);
				}
			}
			int shortDirection;
			// A zero sum is treated as an empty group. The sentinels 10000 for long and 10001 for
			// short decide the comparison, so in either one-group case the notes present get stems
			// up.
			if (longMean > 0) {
				longMean = longMean / (float) longNotes.size();
			} else {
				longMean = 10000F;
			}
			if (shortMean > 0) {
				shortMean = shortMean / (float) shortNotes.size();
			} else {
				shortMean = 10001F; // 保证比longMean大。
			}
			// The group lower on screen on average gets stems down. For example, a long mean of
			// 300 and a short mean of 250 give short stems up (1) and long stems down (-1).
			if (shortMean >= longMean) {
				shortDirection = -1;
			} else {
				shortDirection = 1;
			}
			genNotesLong(pathName, longNotes, longxPos, longyPos, voice,-shortDirection);
			genNotesShort(pathName, shortNotes, shortxPos, shortyPos, voice,shortDirection);
		}
	}
	
	/**
	 * Splits short notes into beam groups in list order. A note joins the current group when its x
	 * is within 0.8 of a quarter-note width of the previous note. With an 80-pixel quarter, x = 0,
	 * 40, 80, 200 gives the groups {0, 40, 80} and {200}. Each group is drawn by genNoteSeries2
	 * with the shared direction.
	 */
	private void genNotesShort(Path pathName, List<Integer> notes,
			List<Float> xPos, List<Float> yPos, String voice,int direction) {
		int nNotes = xPos.size();
		if (nNotes < 1) {
		} else {
			int[] seriesId = new int[nNotes];
			int seriesIndex = -1;
			int seriesLast;
			double distance;
			for (int i = 0; i < nNotes; i++) {
				seriesId[i] = -1;
			}
			seriesIndex = seriesIndex + 1;
			seriesId[0] = seriesIndex;
			seriesLast = 0;
			for (int i = 1; i < nNotes; i++) {
				// 分在同一组的情况
				if (seriesLast < 0) { // 跨groupID
					seriesIndex = seriesIndex + 1;
					seriesId[i] = seriesIndex;
					seriesLast = i;
				} else {
					distance = this.mWidthQuarterNote * 0.8;
					if (Math.abs(xPos.get(i) - xPos.get(seriesLast)) > distance) {
						seriesIndex = seriesIndex + 1;
						seriesId[i] = seriesIndex;
						seriesLast = i;
					} else { // 同组
						seriesId[i] = seriesIndex;
						seriesLast = i;
					}
				}
			}
			
			List<Float> xPosSeries = new ArrayList<Float>();
			List<Float> yPosSeries = new ArrayList<Float>();
			List<Integer> notesSeries = new ArrayList<Integer>();
			if (seriesIndex >= 0) {
				for (int i = 0; i <= seriesIndex; i++) {
					for (int j = 0; j < nNotes; j++) {
						if (seriesId[j] == i) {
							notesSeries.add(notes.get(j));
							xPosSeries.add(xPos.get(j));
							yPosSeries.add(yPos.get(j));
						}
					}
					genNoteSeries2(pathName, notesSeries, xPosSeries, yPosSeries,
							voice,direction);
					notesSeries.clear();
					xPosSeries.clear();
					yPosSeries.clear();
				}
			}
		}
	}

	/**
	 * Groups long notes into chords. A note whose x is within a quarter of a head width of the
	 * previous note gets the same index, so simultaneous notes share one group. Each group is
	 * passed to genNoteSync.
	 */
	private void genNotesLong(Path pathName, List<Integer> notes,
			List<Float> xPos, List<Float> yPos, String voice,int direction) {
		int nNotes = xPos.size();
		if (nNotes < 1) {
		} else {
			int[] syncId = new int[nNotes];
			int syncIndex = -1;
			int syncLast = -1;
			for (int i = 0; i < nNotes; i++) {
				syncId[i] = -1;
			}
			if (notes.get(0) < 3) {
				syncIndex = syncIndex + 1;
				syncId[0] = syncIndex;
				syncLast = 0;
			} 
			for (int i = 0; i < nNotes; i++) {
				// 分在同一组的情况
				if (syncLast < 0) { // 跨groupID
					syncIndex = syncIndex + 1;
				} else {
					if (Math.abs(xPos.get(i) - xPos.get(syncLast)) > mNoteHeadWidth / 4) {
						syncIndex = syncIndex + 1;
					}
				}
				syncLast = i;
				syncId[i] = syncIndex;
			}

			List<Float> xPosSeries = new ArrayList<Float>();
			List<Float> yPosSeries = new ArrayList<Float>();
			List<Integer> notesSeries = new ArrayList<Integer>();
			if (syncIndex >= 0) {
				for (int i = 0; i <= syncIndex; i++) {
					for (int j = 0; j < nNotes; j++) {
						if (syncId[j] == i) {
							notesSeries.add(notes.get(j));
							xPosSeries.add(xPos.get(j));
							yPosSeries.add(yPos.get(j));
						}
					}
					genNoteSync(pathName, xPosSeries, yPosSeries, notesSeries,voice, direction);
					notesSeries.clear();
					xPosSeries.clear();
					yPosSeries.clear();
				}
			}
		}
	}
		
	/**
	 * Draws a chord of long notes. A non-zero direction is used for every note. With a direction
	 * of 0, the first note's height picks the direction. If other types are present, notes
	 * matching the first note's type and the rest form two groups whose stems point apart, and the
	 * group with the lower lowest note stems down.
	 */
	private void genNoteSync(Path pathName, List<Float> xPos,
			List<Float> yPos, List<Integer> notes, String voice, int direction) {
		int nNotes = xPos.size();
		int dir1,dir2;
		if (nNotes > 0) {
			if (direction != 0) {
				for (int i = 0; i < nNotes; i++) {
					genNoteSingle(pathName, notes.get(i), xPos.get(i), yPos.get(i), direction);
				}
			}else{
				dir1 = calcNoteDirection(yPos.get(0),voice); // 按首个音符计算方向
				if (nNotes == 1) { //如果只有一个音符
					genNoteSingle(pathName, notes.get(0), xPos.get(0), yPos.get(0), dir1);
				} else { //多个音符
					List<Integer> notesGroup = new ArrayList<Integer>();
					int baseNote = notes.get(0);
					float max1 = -1f;
					float max2 = -1f;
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
					// max2 stays -1 when every note has the first note's type, so the computed
					// dir1 applies to all notes. y values at or below 0 also count as absent here.
					if (max2 <= 0) {
						dir2 = 0;
					} else if (max1 > max2) {
						dir1 = -1;
						dir2 = 1;
					} else {
						dir1 = 1;
						dir2 = -1;
					}
					for (int i = 0; i < nNotes; i++) {
						if (notesGroup.get(i) == 1) {
							genNoteSingle(pathName, notes.get(i), xPos.get(i), yPos.get(i), dir1);
						} else {
							genNoteSingle(pathName, notes.get(i), xPos.get(i), yPos.get(i), dir2);
						}
					}
				}
			}
		}
	}
		
	/**
	 * Draws a beamed group. A direction of 0 is replaced by one computed from the first note, and
	 * a single note is drawn alone. Notes within a quarter head width of each other share a stem.
	 * The stems end on a beam line that starts at ybar and tilts by aimY, and shared and partial
	 * beams are drawn along that line.
	 */
	private void genNoteSeries2(Path pathName, List<Integer> noteType,
			List<Float> xPos, List<Float> yPos, String voice, int direction) {
		int nNotes = xPos.size();
		int i,j;
		float aimY,notesWidth;
		if (nNotes > 0) {
			if (direction == 0) {
				direction = calcNoteDirection(yPos.get(0), voice);
			}
			if (nNotes == 1) {
				genNoteSingle(pathName, noteType.get(0), xPos.get(0), yPos.get(0),direction);
			} else {
				Path tempPath = new Path();
				// Sets the beam slope to half a line space across the group. The beam slopes down
				// when the last note is lower than the first, up when it is higher, and stays flat
				// when they are level. At offset d from the first note the beam sits at ybar - (d
				// / notesWidth) * aimY.
				aimY = Math.signum(yPos.get(nNotes - 1) - yPos.get(0))* (-mLineSpace / 2);
				notesWidth = xPos.get(nNotes - 1) - xPos.get(0);

				// --横杠y坐标计算
				float ybar = yPos.get(0) - direction * mNoteLineHeight;
				// ybar starts one stem length beyond the first note. When the group spans more
				// than half a stem vertically, ybar is reset to half a stem beyond the outermost
				// note on the stem side, so every stem stays at least that long.
				float ybot = yPos.get(0);
				float ytop = yPos.get(0);
				for (i = 1; i < nNotes; i++) {
					if (yPos.get(i) > ybot) {
						ybot = yPos.get(i);
					}
					if (yPos.get(i) < ytop) {
						ytop = yPos.get(i);
					}
				}
				// 音符高低差较大时，横杠按最外侧音符定位
				if (direction > 0) {
					if (Math.abs(ytop - ybot) > 0.5 * mNoteLineHeight) {
						ybar = ytop - 0.5F * mNoteLineHeight;
					}
				} else if (Math.abs(ytop - ybot) > 0.5 * mNoteLineHeight) {
					ybar = ybot + 0.5F * mNoteLineHeight;
				}

				// 计算各个音符在区间的索引
				int curPos = 0;
				// Assigns a column index to each note. A new column starts when a note is more
				// than a quarter head width away from the previous one, so chords share a column,
				// and curPos ends as the last column index.
				int[] posId = new int[nNotes];
				posId[0] = 0;
				float x0 = xPos.get(0);
				for (i = 1; i < nNotes; i++) {
					if (Math.abs(xPos.get(i) - x0) > (mNoteHeadWidth / 4)) {
						curPos = curPos + 1;
					}
					posId[i] = curPos;
					x0 = xPos.get(i);
				}
				float y0;
				// In a single column, the note farthest toward the stem side (the top one for up
				// stems, the bottom one for down) is drawn as a full note and the rest as bare
				// heads. A stem-width bar joins the highest and lowest heads.
				if (curPos < 1) { // 所有音符在同一位置
					float y0Min = 10000f;
					float y0Max = -10000f;
					int minIdx = 0;
					int maxIdx = 0;
					float x01 = xPos.get(0);
					for (i = 0; i < nNotes; i++) {
						y0 = yPos.get(i);
						if (y0 > y0Max) {
							y0Max = y0;
							maxIdx = i;
						}
						if (y0 < y0Min) {
							y0Min = y0;
							minIdx = i;
						}
					}

					if (direction > 0) {
						genNoteSingle(tempPath, noteType.get(minIdx),xPos.get(minIdx), yPos.get(minIdx), direction);
						for (i = 0; i < nNotes; i++) {
							if (i != minIdx) {
								y0 = yPos.get(i);
								genNoteHead(tempPath, x01, y0);
							}
						}
						x0 = x01 + mNoteHeadWidth - mNoteLineWidth;
						tempPath.addRect(x0, y0Min, x0 + mNoteLineWidth,y0Max, Path.Direction.CW);
					} else {
						genNoteSingle(tempPath, noteType.get(maxIdx),xPos.get(maxIdx), yPos.get(maxIdx), direction);
						for (i = 0; i < nNotes; i++) {
							if (i != maxIdx) {
								y0 = yPos.get(i);
								genNoteHead(tempPath, x01, y0);
							}
						}
						tempPath.addRect(x01, y0Min, x01 + mNoteLineWidth,y0Max, Path.Direction.CW);
					}
					pathName.addPath(tempPath);
				} else { // 有两个及以上的位置
					// 绘制各位置的音符头及符干
					float y0Min,y0Max;
					// For each column, a head is drawn for every note. One stem then runs from the
					// beam line to the lowest head for up stems, or to the highest for down stems.
					// x0 is the column's last note.
					for (j = 0; j <= curPos; j++) {
						y0Min = 10000f;
						y0Max = -10000f;
						for (i = 0; i < nNotes; i++) {
							if (posId[i] == j) {
								x0 = xPos.get(i);
								y0 = yPos.get(i);
								genNoteHead(tempPath, x0, y0);
								y0Min = Math.min(y0Min,y0);
								y0Max = Math.max(y0Max,y0);
							}
						}
						float curNotePos = x0 - xPos.get(0);
						if (direction > 0) {
							x0 = x0 + mNoteHeadWidth - mNoteLineWidth;
						}
						if (direction > 0) { // 符干向上
							tempPath.addRect(x0, ybar - (curNotePos / notesWidth) * aimY,x0 + mNoteLineWidth, y0Max, Path.Direction.CW);
						} else { // 符干向下
							tempPath.addRect(x0, ybar - (curNotePos / notesWidth) * aimY,x0 + mNoteLineWidth, y0Min, Path.Direction.CCW);
						}
					}

					// 画各组长短线
					int nLine = 10; // 最长音符
					float xLeft,xRight;
					for (i = 0; i < nNotes; i++) {
						if (noteType.get(i) < nLine) {
							nLine = noteType.get(i);
						}
					}
					// The number of shared beams is the smallest type value present, which is the
					// longest note, minus 2. An all-eighth group (type 3) gets one beam, and a mix
					// of eighths and sixteenths also gets one.
					nLine = nLine - 2; // 计算共同横梁数量
					xLeft = xPos.get(0);
					xRight = xPos.get(nNotes - 1);

					// 长线转换成Path
					if (direction > 0) {
						xLeft = xLeft + mNoteHeadWidth;
						xRight = xRight + mNoteHeadWidth;
					}
					if (direction > 0) {
						for (i = 0; i < nLine; i++) {
							// Beams are stacked 6 stem widths apart toward the notes, each 2 stem
							// widths thick. They span from the first to the last stem x.
							y0 = ybar + i * 6F * mNoteLineWidth * direction;
							tempPath.moveTo(xLeft, y0);
							tempPath.lineTo(xRight, y0 - aimY);
							tempPath.lineTo(xRight, y0+ 2*mNoteLineWidth*direction-aimY);
							tempPath.lineTo(xLeft, y0+2*mNoteLineWidth*direction);
							tempPath.close();
						}
					} else {
						for (i = 0; i < nLine; i++) {
							y0 = ybar + i * 6F * mNoteLineWidth * direction;
							tempPath.moveTo(xLeft, y0+2*mNoteLineWidth*direction);
							tempPath.lineTo(xRight, y0+2*mNoteLineWidth*direction-aimY);
							tempPath.lineTo(xRight, y0-aimY);
							tempPath.lineTo(xLeft, y0);
							tempPath.close();
						}
					}

					// 画各音符与短线
					int curNoteLength[] = new int[curPos + 2]; // 每个位置需要的额外短线数
					// Holds the number of extra beams each column needs beyond the shared ones,
					// with a trailing -1 sentinel so the last column has no right neighbour. For
					// example, eighth, sixteenth, sixteenth give nLine 1 and extras 0, 1, 1, -1,
					// so one extra segment joins columns 1 and 2.
					int nextNoteLength;
					int curNote;
					float nextxLeft = 0F;
					float nextNotePos = 0F;
					for (j = 0; j <= curPos; j++) {
						curNote = 10;
						for (i = 0; i < nNotes; i++) {
							if (posId[i] == j) {
								curNote = Math.min(curNote, noteType.get(i));
							}
						}
						curNoteLength[j] = curNote - (nLine + 2);
					}
					curNoteLength[curPos + 1] = -1;
					for (j = 0; j <= curPos; j++) {
						if (curNoteLength[j] > 0) { // 只有大于beam线的才会画短线
							for (i = 0; i < nNotes; i++) {
								if (posId[i] == j) {
									x0 = xPos.get(i);
								}
							}
							float curNotePos = x0 - xPos.get(0);
							if (direction > 0) {
								x0 = x0 + mNoteHeadWidth;
							}
							nextNoteLength = curNoteLength[j + 1];
							if (nextNoteLength > 0) { // 只有大于beam线的才会画短线
								for (i = 0; i < nNotes; i++) {
									if (posId[i] == j + 1) {
										nextxLeft = xPos.get(i);
									}
								}
								nextNotePos = nextxLeft - xPos.get(0);
								if (direction > 0) {
									nextxLeft = nextxLeft + mNoteHeadWidth;
								}
							} else {
								nextxLeft = -1F;
							}
							// Only neighbouring columns that both need extra beams are joined, by
							// a single segment placed nLine beams deep. A column whose neighbours
							// need none gets no segment.
							if (nextxLeft > 0) { // 短线
								if (direction > 0) {
									float yL = ybar - (curNotePos / notesWidth)* aimY + nLine * 6F * mNoteLineWidth;
									float yR = ybar - (nextNotePos / notesWidth)* aimY + nLine * 6F * mNoteLineWidth;
									tempPath.moveTo(x0, yL);
									tempPath.lineTo(nextxLeft, yR);
									tempPath.lineTo(nextxLeft, yR
											+ mNoteLineWidth * 2);
									tempPath.lineTo(x0, yL + mNoteLineWidth * 2);
									tempPath.close();
								} else {
									float yL = ybar - (curNotePos / notesWidth)* aimY - nLine * 6F * mNoteLineWidth;
									float yR = ybar - (nextNotePos / notesWidth)* aimY - nLine * 6F * mNoteLineWidth;
									tempPath.moveTo(x0, yL);
									tempPath.lineTo(nextxLeft, yR);
									tempPath.lineTo(nextxLeft, yR
											- mNoteLineWidth * 2);
									tempPath.lineTo(x0, yL - mNoteLineWidth * 2);
									tempPath.close();
								}
							}
						}
					}
					pathName.addPath(tempPath);
				}
			}
		}
	}

	/**
	 * Picks the stem direction from height alone. In treble, notes at or above mMidHeight - 4 *
	 * (mNOctave - 3) spaces stem down and lower notes stem up; for five octaves that is 8 spaces,
	 * step 16. In bass, notes at or below 4 spaces under the reference stem up and higher notes
	 * stem down; with 6 parts those 4 spaces are the bass reference.
	 */
	private int calcNoteDirection(float y, String voicePart) {
		float yCup = mMidHeight - mLineSpace * 4 * (mNOctave - 3);
		float yCdown = mMidHeight + mLineSpace * 4;
		int direction;
		if (voicePart.equals("Treble")) {
			if (y <= yCup) {
				direction = -1;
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
	 * Whole-note head: an outer oval with a smaller inner oval wound the other way, so under
	 * Path's default winding fill the inner oval is a hole. Both are rotated -20 degrees about the
	 * head centre.
	 */
	private void genNoteFull(Path pathName, float x0, float y0) {
		Path tempPath = new Path();
		// 绘制音符头
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0
				+ mNoteHeadWidth, y0 + mNoteHeadHeightHalf);
		tempPath.addOval(mRectF, Path.Direction.CW);

		// 绘制音符内圆
		RectF mRectF1 = new RectF(x0 + mNoteHeadWidth * 0.2F, y0 - mNoteHeadHeightHalf* 0.4F, x0 + mNoteHeadWidth* 0.8F, y0 + mNoteHeadHeightHalf * 0.4F);
		tempPath.addOval(mRectF1, Path.Direction.CCW);

		// 旋转头部
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);

		pathName.addPath(tempPath);
	}

	/**
	 * Half note: a hollow head with a larger hole than the whole note, then a stem. A direction of
	 * -1 puts the stem on the left edge going down, and 1 puts it on the right edge going up. Any
	 * other value left after the 0 fallback gets no stem.
	 */
	private void genNoteHalf(Path pathName, float x0, float y0, int direction) {
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}
		Path tempPath = new Path();
		// 绘制音符头
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0
				+ mNoteHeadWidth, y0 + mNoteHeadHeightHalf);
		tempPath.addOval(mRectF, Path.Direction.CW);

		// 绘制音符内圆
		RectF mRectF1 = new RectF(x0 + mNoteHeadWidth / 4, y0 - mNoteHeadHeightHalf / 2, x0 + mNoteHeadWidth * 0.75F, y0 + mNoteHeadHeightHalf / 2);
		tempPath.addOval(mRectF1, Path.Direction.CCW);

		// 旋转头部
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);

		// 绘制尾巴
		pathName.addPath(tempPath);
		switch (direction) {
		case -1:
			// 向下
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,Path.Direction.CW);
			break;
		case 1:
			// 向上
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,Path.Direction.CW);
			break;
		}
	}

	/**
	 * Draws a filled head only. It is used for the extra notes of chords and beamed columns, whose
	 * stems are drawn separately.
	 */
	private void genNoteHead(Path pathName, float x0, float y0) {
		Path tempPath = new Path();
		// 绘制音符头
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0
				+ mNoteHeadWidth, y0 + mNoteHeadHeightHalf);
		tempPath.addOval(mRectF, Path.Direction.CW);

		// 旋转头部
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);

		pathName.addPath(tempPath);
	}

	/**
	 * Quarter note: a filled head with the same stem placement as genNoteHalf.
	 */
	private void genNoteQuar(Path pathName, float x0, float y0, int direction) {
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}
		Path tempPath = new Path();
		// 绘制音符头
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0
				+ mNoteHeadWidth, y0 + mNoteHeadHeightHalf);
		tempPath.addOval(mRectF, Path.Direction.CW);

		// 旋转头部
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);

		// 绘制尾巴
		pathName.addPath(tempPath);
		
		switch (direction) {
		case -1:
			// 向下
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0
					+ mNoteLineHeight,Path.Direction.CW);
			break;
		case 1:
			// 向上
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,Path.Direction.CW);
			break;
		}
	}

	/**
	 * Eighth note: the stem and flag go straight into pathName, and the head is built in tempPath
	 * and rotated on its own. The flag hangs from the stem end and curves back toward the head.
	 * For up stems it is mirrored vertically.
	 */
	private void genNote8th(Path pathName, float x0, float y0, int direction) {
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}
		Path tempPath = new Path();
		// The head oval takes the stem rectangle's winding, so their overlap stays filled under
		// the default winding rule instead of cancelling.
		Path.Direction rotDir = Path.Direction.CW;
		switch (direction) {
		case -1:
			// 向下
			// 绘制符干
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);

			// 绘制尾巴轮廓
			x0 = x0 + mNoteLineWidth;
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.7F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.28F, y0 + mNoteLineHeight
					* 0.66F, x0 + mNoteLineHeight * 0.28F, y0 + mNoteLineHeight
					* 0.35F, x0 + mNoteLineHeight * 0.17F, y0 + mNoteLineHeight
					* 0.17F);
			pathName.lineTo(x0 + mNoteLineHeight * 0.2F, y0 + mNoteLineHeight
					* 0.17F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.48F, y0 + mNoteLineHeight
					* 0.65F, x0 + 0, y0 + mNoteLineHeight * 0.7F, x0, y0
					+ mNoteLineHeight);
			pathName.lineTo(x0, y0 + mNoteLineHeight * 0.7F);
			// 绘制头部
			rotDir = Path.Direction.CW;
			x0 = x0 - mNoteLineWidth;
			break;
		case 1:
			// 向上
			// 绘制符干
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,Path.Direction.CCW);

			// 绘制尾巴轮廓
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.7F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.28F, y0 - mNoteLineHeight
					* 0.66F, x0 + mNoteLineHeight * 0.28F, y0 - mNoteLineHeight
					* 0.35F, x0 + mNoteLineHeight * 0.17F, y0 - mNoteLineHeight
					* 0.17F);
			pathName.lineTo(x0 + mNoteLineHeight * 0.2F, y0 - mNoteLineHeight
					* 0.17F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.48F, y0 - mNoteLineHeight
					* 0.65F, x0 + 0, y0 - mNoteLineHeight * 0.7F, x0, y0
					- mNoteLineHeight);
			pathName.lineTo(x0, y0 - mNoteLineHeight * 0.7F);
			// 绘制头部
			rotDir = Path.Direction.CCW;
			x0 = x0 - mNoteHeadWidth;
			break;
		}
		// 绘制音符头
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0 + mNoteHeadWidth, y0 + mNoteHeadHeightHalf);
		tempPath.addOval(mRectF, rotDir);

		// 旋转头部
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);
	}

	/**
	 * Sixteenth note: built like genNote8th, with one merged flag outline plus a separate second
	 * flag curve, all scaled from the stem length.
	 */
	private void genNote16th(Path pathName, float x0, float y0, int direction) {
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}
		Path tempPath = new Path();
		Path.Direction rotDir = Path.Direction.CW;
		switch (direction) {
		case -1:
			// 向下
			// 绘制符干
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);
			// 绘制尾巴轮廓
			x0 = x0 + mNoteLineWidth;
			// 合并尾巴
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.6F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.22F, y0 + mNoteLineHeight
					* 0.49F, x0 + mNoteLineHeight * 0.3F, y0 + mNoteLineHeight
					* 0.29F, x0 + mNoteLineHeight * 0.25F, y0 + mNoteLineHeight
					* 0.15F);
			pathName.lineTo(x0 + mNoteLineHeight * 0.28F, y0 + mNoteLineHeight
					* 0.15F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.31F, y0 + mNoteLineHeight
					* 0.18F, x0 + mNoteLineHeight * 0.34F, y0 + mNoteLineHeight
					* 0.3F, x0 + mNoteLineHeight * 0.3F, y0 + mNoteLineHeight
					* 0.34F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.38F, y0 + mNoteLineHeight
					* 0.67F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 0.85F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 1.0F);
			pathName.lineTo(x0, y0 + mNoteLineHeight * 0.6F);
			// 绘制尾巴独立部分
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.77F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17F, y0 + mNoteLineHeight
					* 0.7F, x0 + mNoteLineHeight * 0.28F, y0 + mNoteLineHeight
					* 0.51F, x0 + mNoteLineHeight * 0.27F, y0 + mNoteLineHeight
					* 0.43F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.18F, y0 + mNoteLineHeight
					* 0.6F, x0 + mNoteLineHeight * 0, y0 + mNoteLineHeight
					* 0.69F, x0 + mNoteLineHeight * 0, y0 + mNoteLineHeight
					* 0.77F);
			// 绘制头部
			rotDir = Path.Direction.CW;
			x0 = x0 - mNoteLineWidth;
			break;
		case 1:
			// 向上
			// 绘制符干
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,Path.Direction.CCW);
			// 绘制尾巴轮廓
			// 合并尾巴
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.6F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.22F, y0 - mNoteLineHeight
					* 0.49F, x0 + mNoteLineHeight * 0.3F, y0 - mNoteLineHeight
					* 0.29F, x0 + mNoteLineHeight * 0.25F, y0 - mNoteLineHeight
					* 0.15F);
			pathName.lineTo(x0 + mNoteLineHeight * 0.28F, y0 - mNoteLineHeight
					* 0.15F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.31F, y0 - mNoteLineHeight
					* 0.18F, x0 + mNoteLineHeight * 0.34F, y0 - mNoteLineHeight
					* 0.3F, x0 + mNoteLineHeight * 0.3F, y0 - mNoteLineHeight
					* 0.34F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.38F, y0 - mNoteLineHeight
					* 0.67F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 0.85F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 1.0F);
			pathName.lineTo(x0, y0 - mNoteLineHeight * 0.6F);
			// 绘制尾巴独立部分
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.77F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17F, y0 - mNoteLineHeight
					* 0.7F, x0 + mNoteLineHeight * 0.28F, y0 - mNoteLineHeight
					* 0.51F, x0 + mNoteLineHeight * 0.27F, y0 - mNoteLineHeight
					* 0.43F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.18F, y0 - mNoteLineHeight
					* 0.6F, x0 + mNoteLineHeight * 0, y0 - mNoteLineHeight
					* 0.69F, x0 + mNoteLineHeight * 0, y0 - mNoteLineHeight
					* 0.77F);
			// 绘制头部
			rotDir = Path.Direction.CCW;
			x0 = x0 - mNoteHeadWidth;
			break;
		}
		// 绘制音符头
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0
				+ mNoteHeadWidth, y0 + mNoteHeadHeightHalf);
		tempPath.addOval(mRectF, rotDir);

		// 旋转头部
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);

		pathName.addPath(tempPath);
	}
	
	/**
	 * Thirty-second note: built like genNote16th, with two separate flag curves below the merged
	 * outline.
	 */
	private void genNote32nd(Path pathName, float x0, float y0, int direction) {
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}
		Path tempPath = new Path();
		Path.Direction rotDir = Path.Direction.CW;
		switch (direction) {
		case -1:
			// 向下
			// 绘制符干
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);
			// 绘制尾巴轮廓
			x0 = x0 + mNoteLineWidth;
			// 合并尾巴
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.52F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.19F, y0 + mNoteLineHeight
					* 0.41F, x0 + mNoteLineHeight * 0.23F, y0 + mNoteLineHeight
					* 0.26F, x0 + mNoteLineHeight * 0.21F, y0 + mNoteLineHeight
					* 0.09F);
			pathName.lineTo(x0 + mNoteLineHeight * 0.23F, y0 + mNoteLineHeight
					* 0.09F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.26F, y0 + mNoteLineHeight
					* 0.14F, x0 + mNoteLineHeight * 0.28F, y0 + mNoteLineHeight
					* 0.23F, x0 + mNoteLineHeight * 0.25F, y0 + mNoteLineHeight
					* 0.28F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.28F, y0 + mNoteLineHeight
					* 0.31F, x0 + mNoteLineHeight * 0.28F, y0 + mNoteLineHeight
					* 0.4F, x0 + mNoteLineHeight * 0.25F, y0 + mNoteLineHeight
					* 0.45F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.37F, y0 + mNoteLineHeight
					* 0.78F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 0.85F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 1.0F);
			pathName.lineTo(x0, y0 + mNoteLineHeight * 0.52F);
			// 绘制尾巴独立部分
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.65F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.16F, y0 + mNoteLineHeight
					* 0.61F, x0 + mNoteLineHeight * 0.22F, y0 + mNoteLineHeight
					* 0.49F, x0 + mNoteLineHeight * 0.22F, y0 + mNoteLineHeight
					* 0.4F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17F, y0 + mNoteLineHeight
					* 0.48F, x0 + mNoteLineHeight * 0.05F, y0 + mNoteLineHeight
					* 0.6F, x0 + mNoteLineHeight * 0, y0 + mNoteLineHeight
					* 0.65F);
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.83F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.14F, y0 + mNoteLineHeight
					* 0.79F, x0 + mNoteLineHeight * 0.24F, y0 + mNoteLineHeight
					* 0.65F, x0 + mNoteLineHeight * 0.23F, y0 + mNoteLineHeight
					* 0.56F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.14F, y0 + mNoteLineHeight
					* 0.68F, x0 + mNoteLineHeight * 0.03F, y0 + mNoteLineHeight
					* 0.75F, x0 + mNoteLineHeight * 0, y0 + mNoteLineHeight
					* 0.83F);
			// 绘制头部
			rotDir = Path.Direction.CW;
			x0 = x0 - mNoteLineWidth;
			break;
		case 1:
			// 向上
			// 绘制符干
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,Path.Direction.CCW);
			// 绘制尾巴轮廓
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.52F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.19F, y0 - mNoteLineHeight
					* 0.41F, x0 + mNoteLineHeight * 0.23F, y0 - mNoteLineHeight
					* 0.26F, x0 + mNoteLineHeight * 0.21F, y0 - mNoteLineHeight
					* 0.09F);
			pathName.lineTo(x0 + mNoteLineHeight * 0.23F, y0 - mNoteLineHeight
					* 0.09F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.26F, y0 - mNoteLineHeight
					* 0.14F, x0 + mNoteLineHeight * 0.28F, y0 - mNoteLineHeight
					* 0.23F, x0 + mNoteLineHeight * 0.25F, y0 - mNoteLineHeight
					* 0.28F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.28F, y0 - mNoteLineHeight
					* 0.31F, x0 + mNoteLineHeight * 0.28F, y0 - mNoteLineHeight
					* 0.4F, x0 + mNoteLineHeight * 0.25F, y0 - mNoteLineHeight
					* 0.45F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.37F, y0 - mNoteLineHeight
					* 0.78F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 0.85F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 1.0F);
			pathName.lineTo(x0, y0 - mNoteLineHeight * 0.52F);
			// 绘制尾巴独立部分
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.65F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.16F, y0 - mNoteLineHeight
					* 0.61F, x0 + mNoteLineHeight * 0.22F, y0 - mNoteLineHeight
					* 0.49F, x0 + mNoteLineHeight * 0.22F, y0 - mNoteLineHeight
					* 0.4F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17F, y0 - mNoteLineHeight
					* 0.48F, x0 + mNoteLineHeight * 0.05F, y0 - mNoteLineHeight
					* 0.6F, x0 + mNoteLineHeight * 0, y0 - mNoteLineHeight
					* 0.65F);
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.83F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.14F, y0 - mNoteLineHeight
					* 0.79F, x0 + mNoteLineHeight * 0.24F, y0 - mNoteLineHeight
					* 0.65F, x0 + mNoteLineHeight * 0.23F, y0 - mNoteLineHeight
					* 0.56F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.14F, y0 - mNoteLineHeight
					* 0.68F, x0 + mNoteLineHeight * 0.03F, y0 - mNoteLineHeight
					* 0.75F, x0 + mNoteLineHeight * 0, y0 - mNoteLineHeight
					* 0.83F);
			// 绘制头部
			rotDir = Path.Direction.CCW;
			x0 = x0 - mNoteHeadWidth;
			break;
		}
		// 绘制音符头
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0
				+ mNoteHeadWidth, y0 + mNoteHeadHeightHalf);
		tempPath.addOval(mRectF, rotDir);

		// 旋转头部
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);

		pathName.addPath(tempPath);
	}

	/**
	 * Sixty-fourth note: built like genNote32nd, with three separate flag curves.
	 */
	private void genNote64th(Path pathName, float x0, float y0, int direction) {
		if (direction == 0) {
			direction = calcNoteDirection(y0, "Treble");
		}
		Path tempPath = new Path();
		Path.Direction rotDir = Path.Direction.CW;
		switch (direction) {
		case -1:
			// 向下
			// 绘制符干
			pathName.addRect(x0, y0, x0 + mNoteLineWidth, y0 + mNoteLineHeight,
					Path.Direction.CW);
			// 绘制尾巴轮廓
			x0 = x0 + mNoteLineWidth;
			// 合并尾巴
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.35F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.08F, y0 + mNoteLineHeight
					* 0.35F, x0 + mNoteLineHeight * 0.23F, y0 + mNoteLineHeight
					* 0.27F, x0 + mNoteLineHeight * 0.23F, y0 + mNoteLineHeight
					* 0.09F);
			pathName.lineTo(x0 + mNoteLineHeight * 0.26F, y0 + mNoteLineHeight
					* 0.09F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27F, y0 + mNoteLineHeight
					* 0.13F, x0 + mNoteLineHeight * 0.27F, y0 + mNoteLineHeight
					* 0.16F, x0 + mNoteLineHeight * 0.26F, y0 + mNoteLineHeight
					* 0.2F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27F, y0 + mNoteLineHeight
					* 0.24F, x0 + mNoteLineHeight * 0.27F, y0 + mNoteLineHeight
					* 0.28F, x0 + mNoteLineHeight * 0.25F, y0 + mNoteLineHeight
					* 0.32F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27F, y0 + mNoteLineHeight
					* 0.38F, x0 + mNoteLineHeight * 0.27F, y0 + mNoteLineHeight
					* 0.42F, x0 + mNoteLineHeight * 0.25F, y0 + mNoteLineHeight
					* 0.48F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.35F, y0 + mNoteLineHeight
					* 0.81F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 0.86F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 1.0F);
			pathName.lineTo(x0, y0 + mNoteLineHeight * 0.35F);
			// 绘制尾巴独立部分
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.55F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.05F, y0 + mNoteLineHeight
					* 0.54F, x0 + mNoteLineHeight * 0.19F, y0 + mNoteLineHeight
					* 0.41F, x0 + mNoteLineHeight * 0.21F, y0 + mNoteLineHeight
					* 0.29F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.11F, y0 + mNoteLineHeight
					* 0.36F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 0.49F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 0.55F);
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.71F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.15F, y0 + mNoteLineHeight
					* 0.65F, x0 + mNoteLineHeight * 0.23F, y0 + mNoteLineHeight
					* 0.49F, x0 + mNoteLineHeight * 0.22F, y0 + mNoteLineHeight
					* 0.39F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17F, y0 + mNoteLineHeight
					* 0.53F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 0.63F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 0.71F);
			pathName.moveTo(x0, y0 + mNoteLineHeight * 0.84F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.18F, y0 + mNoteLineHeight
					* 0.81F, x0 + mNoteLineHeight * 0.24F, y0 + mNoteLineHeight
					* 0.63F, x0 + mNoteLineHeight * 0.23F, y0 + mNoteLineHeight
					* 0.58F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.15F, y0 + mNoteLineHeight
					* 0.7F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 0.78F, x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight
					* 0.84F);
			// 绘制头部
			rotDir = Path.Direction.CW;
			x0 = x0 - mNoteLineWidth;
			break;
		case 1:
			// 向上
			// 绘制符干
			x0 = x0 + mNoteHeadWidth;
			pathName.addRect(x0 - mNoteLineWidth, y0 - mNoteLineHeight, x0, y0,Path.Direction.CCW);
			// 绘制尾巴轮廓
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.35F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.08F, y0 - mNoteLineHeight
					* 0.35F, x0 + mNoteLineHeight * 0.23F, y0 - mNoteLineHeight
					* 0.27F, x0 + mNoteLineHeight * 0.23F, y0 - mNoteLineHeight
					* 0.09F);
			pathName.lineTo(x0 + mNoteLineHeight * 0.26F, y0 - mNoteLineHeight
					* 0.09F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27F, y0 - mNoteLineHeight
					* 0.13F, x0 + mNoteLineHeight * 0.27F, y0 - mNoteLineHeight
					* 0.16F, x0 + mNoteLineHeight * 0.26F, y0 - mNoteLineHeight
					* 0.2F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27F, y0 - mNoteLineHeight
					* 0.24F, x0 + mNoteLineHeight * 0.27F, y0 - mNoteLineHeight
					* 0.28F, x0 + mNoteLineHeight * 0.25F, y0 - mNoteLineHeight
					* 0.32F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.27F, y0 - mNoteLineHeight
					* 0.38F, x0 + mNoteLineHeight * 0.27F, y0 - mNoteLineHeight
					* 0.42F, x0 + mNoteLineHeight * 0.25F, y0 - mNoteLineHeight
					* 0.48F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.35F, y0 - mNoteLineHeight
					* 0.81F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 0.86F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 1.0F);
			pathName.lineTo(x0, y0 - mNoteLineHeight * 0.35F);
			// 绘制尾巴独立部分
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.55F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.05F, y0 - mNoteLineHeight
					* 0.54F, x0 + mNoteLineHeight * 0.19F, y0 - mNoteLineHeight
					* 0.41F, x0 + mNoteLineHeight * 0.21F, y0 - mNoteLineHeight
					* 0.29F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.11F, y0 - mNoteLineHeight
					* 0.36F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 0.49F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 0.55F);
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.71F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.15F, y0 - mNoteLineHeight
					* 0.65F, x0 + mNoteLineHeight * 0.23F, y0 - mNoteLineHeight
					* 0.49F, x0 + mNoteLineHeight * 0.22F, y0 - mNoteLineHeight
					* 0.39F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.17F, y0 - mNoteLineHeight
					* 0.53F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 0.63F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 0.71F);
			pathName.moveTo(x0, y0 - mNoteLineHeight * 0.84F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.18F, y0 - mNoteLineHeight
					* 0.81F, x0 + mNoteLineHeight * 0.24F, y0 - mNoteLineHeight
					* 0.63F, x0 + mNoteLineHeight * 0.23F, y0 - mNoteLineHeight
					* 0.58F);
			pathName.cubicTo(x0 + mNoteLineHeight * 0.15F, y0 - mNoteLineHeight
					* 0.7F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 0.78F, x0 + mNoteLineHeight * 0.0F, y0 - mNoteLineHeight
					* 0.84F);
			// 绘制头部
			rotDir = Path.Direction.CCW;
			x0 = x0 - mNoteHeadWidth;
			break;
		}
		// 绘制音符头
		RectF mRectF = new RectF(x0, y0 - mNoteHeadHeightHalf, x0
				+ mNoteHeadWidth, y0 + mNoteHeadHeightHalf);
		tempPath.addOval(mRectF, rotDir);

		// 旋转头部
		Matrix tranMat = new Matrix();
		tranMat.setRotate(-20, x0 + mNoteHeadWidth / 2, y0);
		tempPath.transform(tranMat);

		pathName.addPath(tempPath);
	}
		
	/**
	 * Sharp sign drawn to the left of x0. Two horizontal bars, one space long, sit 0.4 space above
	 * and below y0. Two vertical bars, two spaces tall, sit 0.75 and 0.25 space left of x0. Every
	 * bar is one stem width thick.
	 */
	private void genNoteSharp(Path pathName, float x0, float y0) {
		Path tempPath = new Path();
		tempPath.addRect(x0 - mLineSpace * 1F, y0 - mLineSpace * 0.4F, x0,
				y0 - mLineSpace * 0.4F + mNoteLineWidth, Path.Direction.CW);
		tempPath.addRect(x0 - mLineSpace * 1F, y0 + mLineSpace * 0.4F - mNoteLineWidth, x0,
						 y0 + mLineSpace * 0.4F, Path.Direction.CW);
		tempPath.addRect(x0 - mLineSpace * 0.75F, y0 - mLineSpace
				* 1F, x0 - mLineSpace * 0.75F + mNoteLineWidth, y0 + mLineSpace
				* 1F, Path.Direction.CW);
		tempPath.addRect(x0 - mLineSpace * 0.25F, y0 - mLineSpace
				* 1F, x0 - mLineSpace * 0.25F + mNoteLineWidth, y0 + mLineSpace
				* 1F, Path.Direction.CW);
		Matrix tranMat = new Matrix();
		// Applies a vertical skew about (x0 - 0.5 space, y0): each point moves by -0.02 * space
		// times its distance to the right of the pivot. At a line space of 25 the factor is -0.5,
		// so the right end of a bar rises by half its offset.
		tranMat.setSkew(0, -0.02F * mLineSpace, x0 - mLineSpace * 0.5F, y0);
		tempPath.transform(tranMat);
		pathName.addPath(tempPath);
	}

	/**
	 * Places a dot at the right edge of the head, 0.3 head widths below its centre, with a radius
	 * of 0.2 space, which is 5 pixels at a line space of 25.
	 */
	private void genNoteDot(Path pathName, float x0, float y0) {
		x0 = x0 + mNoteHeadWidth;
		y0 = y0 + mNoteHeadWidth * 0.3F;
		pathName.addCircle(x0, y0, mLineSpace * 0.2F, Path.Direction.CW);
	}

	/**
	 * Draws an upward arrow above the head centre. Its base sits 1.2 half-heights above y0 and its
	 * tip 0.2 stem lengths higher. It is used for both ">" and "^".
	 */
	private void genNote8va(Path pathName, float x0, float y0) {
		x0 = x0 + mNoteHeadWidth * 0.5F;
		y0 = y0 - mNoteHeadHeightHalf * 1.2F;
		
		Path path = new Path();
		path.moveTo(x0 - mNoteLineHeight * 0.05F, y0);
		path.lineTo(x0 - mNoteLineHeight * 0.05F, y0 - mNoteLineHeight * 0.1F);
		path.lineTo(x0 - mNoteLineHeight * 0.1F, y0 - mNoteLineHeight * 0.1F);
		path.lineTo(x0 - mNoteLineHeight * 0.0F, y0 - mNoteLineHeight * 0.2F);
		path.lineTo(x0 + mNoteLineHeight * 0.1F, y0 - mNoteLineHeight * 0.1F);
		path.lineTo(x0 + mNoteLineHeight * 0.05F, y0 - mNoteLineHeight * 0.1F);
		path.lineTo(x0 + mNoteLineHeight * 0.05F, y0 - mNoteLineHeight * 0.0F);
		path.close();
		pathName.addPath(path);
	}

	/**
	 * Mirror image of genNote8va, drawn below the head and used for "<".
	 */
	private void genNote8vb(Path pathName, float x0, float y0) {
		x0 = x0 + mNoteHeadWidth * 0.5F;
		y0 = y0 + mNoteHeadHeightHalf * 1.2F;
		Path path = new Path();
		path.moveTo(x0 + mNoteLineHeight * 0.05F, y0);
		path.lineTo(x0 + mNoteLineHeight * 0.05F, y0 + mNoteLineHeight * 0.1F);
		path.lineTo(x0 + mNoteLineHeight * 0.1F, y0 + mNoteLineHeight * 0.1F);
		path.lineTo(x0 + mNoteLineHeight * 0.0F, y0 + mNoteLineHeight * 0.2F);
		path.lineTo(x0 - mNoteLineHeight * 0.1F, y0 + mNoteLineHeight * 0.1F);
		path.lineTo(x0 - mNoteLineHeight * 0.05F, y0 + mNoteLineHeight * 0.1F);
		path.lineTo(x0 - mNoteLineHeight * 0.05F, y0 + mNoteLineHeight * 0.0F);
		path.close();
		pathName.addPath(path);
	}
}
