/*
 * Parses a Standard MIDI file into per-hand note lists used to follow and score playback. A name
 * without a leading slash is read from the app assets with ".mid" appended; any other name is read
 * as a file path. The constructor calls loadMidiFile, which reads the 14-byte header and then
 * calls readChunk once per track. readChunk reopens the source, skips to mPosFileRead and fills
 * the shared mLEvent* lists. filterMidiData turns those events into note on/off records with
 * absolute ticks, and into score notes with lengths in beats, for the first or second hand, then
 * clears the shared lists.
 */
package valdetia.liuxqsmile.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MidiObject {
	/**
	 * Raw events of the chunk read last, as parallel lists of delta tick, status byte and two data
	 * bytes; readChunk fills them and filterMidiData consumes and clears them.
	 */
	private List<Integer> mLEventTick = new ArrayList<Integer>();
	private List<Byte> mLEventType = new ArrayList<Byte>();
	private List<Byte> mLEventData1 = new ArrayList<Byte>();
	private List<Byte> mLEventData2 = new ArrayList<Byte>();
	private int mNTrack = 0;
	/**
	 * Set to 1 once the first-hand loop has run, and to 2 if the second-hand lists are non-empty.
	 */
	public int mNMusicTrack = 0;
	/**
	 * Kept when the header division is SMPTE (top bit set) or zero.
	 */
	public int mNTickPBeat = 120;
	public float mTickMicS = 0.0f;
	public int mTempo = 0;
	/**
	 * Shortest finished note in beats. It starts at 1 so only shorter notes lower it, and after
	 * each filter pass it is rounded up to a multiple of 1/8.
	 */
	public float mMinNoteLength = 1.0f;
	/**
	 * Numerator divided by 2^denominator, so 3/4 gives 0.75; 1.0 means 4/4 until a time signature
	 * event is read.
	 */
	public float mTimeSignature = 1.0f;
	/**
	 * First-hand play events as parallel lists: kind (1 off, 2 on), key index (MIDI note minus 21,
	 * floored at 0), velocity and absolute tick.
	 */
	List<Byte> mLFNoteEventType =  new ArrayList<Byte>();
    List<Byte> mLFNoteIndex =  new ArrayList<Byte>();
    List<Byte> mLFNoteTouch =  new ArrayList<Byte>();
    List<Integer> mLFNoteTick =  new ArrayList<Integer>();
	List<Byte> mL2FNoteEventType =  new ArrayList<Byte>();
    List<Byte> mL2FNoteIndex =  new ArrayList<Byte>();
    List<Byte> mL2FNoteTouch =  new ArrayList<Byte>();
    List<Integer> mL2FNoteTick =  new ArrayList<Integer>();
    public boolean mIsLoad = false;
    String mMidiFileName;
    AssetManager mAssetManager;
    AssetFileDescriptor mInputFileAssets = null;
    /**
     * Each Pair holds key index (121 for a rest), start tick and length in beats.
     */
    public List<Pair<Byte, Integer, Float>> mLFScoreNotes = new ArrayList<Pair<Byte, Integer, Float>>();
    public List<Pair<Byte, Integer, Float>> mL2FScoreNotes = new ArrayList<Pair<Byte, Integer, Float>>();
    /**
     * For each first-hand play event, the index in mLFScoreNotes of the note it starts, or -1.
     */
    public List<Integer> mMapFPlay2ScoreNotes = new ArrayList<Integer>();
    public List<Integer> mMap2FPlay2ScoreNotes = new ArrayList<Integer>();
    public int currentPlayIndex;
    public int currentPlayIndex2;

    /**
     * Byte offset of the next chunk header; it is 14 after the file header and grows by 8 plus the
     * chunk length per chunk.
     */
    private long mPosFileRead=0;

    public MidiObject(Context context,String midiFileName) {
    	mNMusicTrack = 0;
    	mMidiFileName = midiFileName;
        // If openFd fails, mInputFileAssets stays null and loading falls back to a FileInputStream
        // on the bare name.
        if (!midiFileName.startsWith("/")){
            mAssetManager = context.getAssets();
            try {
                mInputFileAssets = mAssetManager.openFd(midiFileName + ".mid");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    	// True only when the first hand ended with at least four play events.
    	mIsLoad = loadMidiFile(midiFileName);
        currentPlayIndex=0;
        currentPlayIndex2=0;
    }
    
	public boolean loadMidiFile(String fileName) {
		byte[] byteIn = new byte[14];
		// Header
		try {
			InputStream fis;
			if (mInputFileAssets==null){
				fis = new FileInputStream(fileName);
			}else{
				// The descriptor is reopened so the header read gets a fresh stream.
				mInputFileAssets.close();
				mInputFileAssets = mAssetManager.openFd(fileName + ".mid");
				fis = mInputFileAssets.createInputStream();
			}
			fis.read(byteIn, 0, 14);
			fis.close();
			// Header bytes 10-11 hold the track count and 12-13 the ticks per quarter note. The
			// tick value is used unless the top bit is set (SMPTE) or it is zero.
			mNTrack = (byteIn[10] * 256) + byteIn[11];
			if ((byteIn[12] >= 0) & ((byteIn[12] | byteIn[13]) != 0)) {
				mNTickPBeat = (byteIn[12] * 256) + byteIn[13];
				// Bytes are signed, so a negative low byte gets 256 added back; 0x01E0 gives 256 +
				// (-32) + 256 = 480.
				if (byteIn[13] < 0)
					mNTickPBeat = mNTickPBeat + 256;
			}
			// Only the header has been consumed; the first chunk header starts at byte 14.
			mPosFileRead = 14;

			int i = 0;
			// filterMidiData replaces the first-hand lists on every call, so a track with four or
			// fewer play events is overwritten by the next one. An eventless track leaves them
			// untouched.
			while ((mLFNoteIndex.size()<=4) & (i < mNTrack)) {
				readChunk(fileName);
				filterMidiData(0);
				mNMusicTrack = 1;
				i = i + 1;
			}
			// the second hand continues with the tracks after the first hand
			while ((mL2FNoteIndex.size()<=4) & (i<mNTrack)) {
				readChunk(fileName);
				filterMidiData(1);
				i = i + 1;
			}

			if (mTempo == 0) {
				mTempo = 120; // default
				// 500000 microseconds per quarter (120 bpm); at 480 ticks per beat the integer
				// quotient is 1041.
				mTickMicS = 500000 / mNTickPBeat;
			}

			if (mL2FNoteIndex.size() > 0)
				mNMusicTrack = 2;
			
			return mLFNoteIndex.size() >= 4;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			return false;
		}

	}

	
	/**
	 * Reads one chunk: skips to mPosFileRead, takes the 8-byte header (type, then 32-bit length)
	 * and decodes events until end-of-track or the chunk length is reached.
	 */
	private void readChunk(String fileName) throws IOException {

		mLEventTick.clear();
		mLEventType.clear();
		mLEventData1.clear();
		mLEventData2.clear();

		int chunkSize = 0;
		byte[] byteIn = new byte[8];
		FileInputStream fis = null;
		try {
			if (mInputFileAssets==null){
				fis = new FileInputStream(fileName);
			}else{
				// Each chunk reopens the asset, so the skip below is counted from the file start.
				mInputFileAssets = mAssetManager.openFd(fileName + ".mid");
				fis = mInputFileAssets.createInputStream();
				
			}
			fis.skip(mPosFileRead);
			fis.read(byteIn, 0, 8);
			mPosFileRead = mPosFileRead + 8;

			// Big-endian length from bytes 4 to 7; 00 00 01 2C gives 300.
			for (int i = 4; i < 8; i++) {
				chunkSize = chunkSize * 256 + byteIn[i];
				if (byteIn[i] < 0)
					chunkSize = chunkSize + 256;
			}

			boolean isEnd = false;
			List<Byte> metaEventData = new ArrayList<Byte>();

			byte currentEventType = 0;
			// Status and data size persist across events to support running status.
			byte eventDataSize = 2;

			/* TODO: this part will assume no any other type of event occur */

			int nByteRead = 0;
			// Meta events are not stored, so their delta time is added to the next event's.
			int metaDeltaT = 0;

			while (!isEnd) {
				// read Delt time
				fis.read(byteIn, 0, 1);
				nByteRead++;
				boolean isDeltaT = true;
				int deltaT = 0;

				// Variable-length delta, 7 bits per byte, high bit meaning more: 0x81 0x40 gives 1
				// and then 1*128 + 64 = 192.
				while (isDeltaT) {
					if (byteIn[0] >= 0) {
						deltaT = deltaT * 128 + byteIn[0];
						isDeltaT = false;
					} else {
						deltaT = deltaT * 128 + byteIn[0] + 128;
						if (fis.read(byteIn, 0, 1) < 0)
							throw new EOFException();
						nByteRead++;
					}
				}
				// Adds the delta of a preceding meta or sysex event, which is not stored itself.
				deltaT = deltaT + metaDeltaT;
				metaDeltaT = 0;

				// read Event Type
				fis.read(byteIn, 0, 1);
				nByteRead++;

				// A data byte in the status position means running status: the previous status is
				// reused and this byte is the first data byte.
				if (byteIn[0] >= 0) {
					// Midi Note Event
					// Deltat-time and evenType existed
					mLEventTick.add(deltaT);
					mLEventType.add(currentEventType);
					mLEventData1.add(byteIn[0]);
					// With one data byte nothing more is read, so data2 repeats data1.
					if (eventDataSize == 2) {
						// read data
						fis.read(byteIn, 0, 1);
						nByteRead++;
					}
					mLEventData2.add(byteIn[0]);
				} else {
					// Event & Special Event

					currentEventType = byteIn[0];
					boolean isMetaEvent = false;
					// Meta (0xFF) and system exclusive (0xF0, 0xF7) events are read the same way.
					if ((currentEventType == -1) | (currentEventType == -16) | (currentEventType == -9)) {
						isMetaEvent = true;
						// The delta is carried to the next stored event so absolute ticks stay
						// right.
						metaDeltaT = deltaT;
					} else {
						mLEventTick.add(deltaT);
						mLEventType.add(currentEventType);

						// assume 0.8.f or 0.9.f
						if ((currentEventType >= -64)
								& (currentEventType <= -33))
							eventDataSize = 1;
						else
							eventDataSize = 2;

						// read data
						fis.read(byteIn, 0, eventDataSize);
						nByteRead = nByteRead + eventDataSize;
						mLEventData1.add(byteIn[0]);
						mLEventData2.add(byteIn[1]);
					}

					// Meta Event has very complicated ----
					if (isMetaEvent) {
						// Only a meta event has a type byte before its length.
						byte metaEventType = 0;
						// Sysex (0xF0, 0xF7) has no type byte, so metaEventType stays 0 and none
						// of the checks below match.
						if (currentEventType == -1) {
							fis.read(byteIn, 0, 1);
							nByteRead++;
							metaEventType = byteIn[0];
						}
						fis.read(byteIn, 0, 1);
						nByteRead++;

						int metaEventLength = 0;
						// The length is a variable-length quantity like the delta time.
						while (byteIn[0] < 0) {
							metaEventLength = metaEventLength * 128 + byteIn[0]
									+ 128;
							if (fis.read(byteIn, 0, 1) < 0)
								throw new EOFException();
							nByteRead++;
						}
						metaEventLength = metaEventLength * 128 + byteIn[0];

						// read Event Data
						metaEventData.clear();
						for (int i = 0; i < metaEventLength; i++) {
							fis.read(byteIn, 0, 1);
							nByteRead++;
							metaEventData.add(byteIn[0]);
						}

						if (metaEventType == 0x51)
							getTempoMs(metaEventData);
						if (metaEventType == 0x58)
							getTimeSignature(metaEventData);
						if (metaEventType == 0x2F)
							isEnd = true;
					}
				}

				// Also stops at the declared length if no end-of-track event appears.
				if (nByteRead >= chunkSize)
					isEnd = true;
			}
			// Advances by the declared length, not the bytes consumed, so the next chunk header is
			// found even if decoding drifted.
			mPosFileRead = mPosFileRead+chunkSize;
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so loadMidiFile returns false.
			throw e;
		} finally {
			if (fis != null)
				fis.close();
		}
	}

	private void getTimeSignature(List<Byte> metaEventData) {
		int numerator = metaEventData.get(0);
		int denominator = metaEventData.get(1);
		// The denominator is a power of two: bytes 6, 3 give 6/8 = 0.75.
		mTimeSignature = (float)(numerator / Math.pow(2.f, denominator));
	}
	public float getTicksPerMeasure() {
		// For example, 3/4 at 480 ticks per beat gives 0.75*4*480 = 1440 ticks.
		return mTimeSignature*4.0f*mNTickPBeat;
	}

	private void getTempoMs(List<Byte> metaEventData) {
		// Only the first tempo event counts, because mTempo is positive afterwards.
		if (mTempo<=0){
			int dataLength = metaEventData.size();
			mTempo = 0;
			int quarterMicS = 0;
			for (int i = 0; i < dataLength; i++) {
				// Big-endian microseconds per quarter: 07 A1 20 is 500000, giving 120 bpm.
				quarterMicS = quarterMicS * 256 + metaEventData.get(i);
				if (metaEventData.get(i) < 0)
					quarterMicS = quarterMicS + 256;
			}
			mTickMicS = quarterMicS / mNTickPBeat;
			mTempo = 60000000 / quarterMicS;
		}
	}

	/***********************************************************************************
	 * Filter --> Filter out first hand + second hand notes
	 * Filter new events, remove anything that isn't NOTEON or NOTEOFF
	 ***********************************************************************************/
	private void filterMidiData(int track) 
	{
		// An empty chunk leaves the previous lists for this hand in place.
		if (mLEventType.size()>0) {
			final byte NOTEOFF = (byte) 0x80;
			final byte NOTEON = (byte) 0x90;
			final byte POLY_AFTERTOUCH = (byte) 0xA0;
			List<Byte> fNoteEventType =  new ArrayList<Byte>();
			List<Byte> fNoteIndex =  new ArrayList<Byte>();
			List<Byte> fNoteTouch =  new ArrayList<Byte>();
			List<Integer> fNoteTick =  new ArrayList<Integer>();
			List<Pair<Byte,Integer,Float>> fScoreNotes = new ArrayList<Pair<Byte,Integer,Float>>();
			List<Integer> mapFPlay2ScoreNotes = new ArrayList<Integer>();
			int i, j, nEvent;
			nEvent = mLEventType.size();
			
			/* 
			 * currently playing note
			 */
			List<Byte> listPlayingNoteName = new ArrayList<Byte>();
			List<Integer> listPlayingNoteTick = new ArrayList<Integer>();
			List<Integer> listPlayingNoteStart = new ArrayList<Integer>();
			byte isNoteOn=0,curNote=0;
			Pair<Byte,Integer,Float> finishedNote = new Pair<Byte,Integer,Float>(isNoteOn,0,0.0f);
			int currentEventTick = 0;
			int curPauseStart = 1; /* note pause start tick*/
			List<Integer> listPlaying2Score = new ArrayList<Integer>();
			int curNoteIndex=0;

			for (i = 0; i < nEvent; i++) {
				// Deltas accumulate into ticks counted from the start of this chunk.
				currentEventTick=currentEventTick+mLEventTick.get(i);
				// Signed status bytes: 0x80 to 0x8F, or note-on with velocity 0, count as off (1);
				// 0x90 to 0x9F with velocity above 0 count as on (2); anything else is skipped
				// (-1).
				isNoteOn = -1;
				if ((mLEventType.get(i) >= NOTEOFF)
						& (mLEventType.get(i) < NOTEON))
					isNoteOn = 1;
				if ((mLEventType.get(i) >= NOTEON)
						& (mLEventType.get(i) < POLY_AFTERTOUCH)) {
					if (mLEventData2.get(i) == 0)
						isNoteOn = 1;
					else
						isNoteOn = 2;
				}

				if (isNoteOn > -1) {
					// Shifts so MIDI note 21, the lowest piano key, becomes index 0.
					curNote = (byte) (mLEventData1.get(i) - 21);
					if (curNote < 0)
						curNote = 0;
					
					fNoteEventType.add(isNoteOn);
					fNoteIndex.add(curNote);
					fNoteTouch.add(mLEventData2.get(i));
					fNoteTick.add(currentEventTick);
					// Stays -1 unless the note-on branch below links it to a score note.
					mapFPlay2ScoreNotes.add(-1);
						
					/*
					 * Update every note currently duration
					 */
					for (j=0; j<listPlayingNoteTick.size(); j++) {
						listPlayingNoteTick.set(j, currentEventTick - listPlayingNoteStart.get(j));
					}

					if (isNoteOn == 2) {
						/*
						 * Note on
						 */
						if (curPauseStart>0){
							float curPauseLength = (float)(currentEventTick-curPauseStart)/mNTickPBeat;
							if (curPauseLength > 0.2) { //tick pause
								finishedNote = new Pair<Byte,Integer,Float>(isNoteOn,0,0.0f);
								finishedNote.setNote((byte) 121);
								finishedNote.setXdT(curPauseStart);  /*tick*/
								finishedNote.setYT(curPauseLength);  /*in midi music beat*/
								fScoreNotes.add(finishedNote);
							}
							curPauseStart = -1;
						}
						listPlayingNoteName.add(curNote);
						listPlayingNoteTick.add(0);
						listPlayingNoteStart.add(currentEventTick);
						// Placeholder with length 0, replaced in place when its note-off arrives.
						finishedNote = new Pair<Byte,Integer,Float>(isNoteOn,0,0.0f);
						finishedNote.setNote(curNote);
						finishedNote.setXdT(currentEventTick);  /*start tick*/
						finishedNote.setYT(0.f);  /*pause=0*/
						fScoreNotes.add(finishedNote);
	                    mapFPlay2ScoreNotes.set(fNoteIndex.size()-1,fScoreNotes.size()-1);
	                    listPlaying2Score.add(fScoreNotes.size()-1);
					} else {
						/*
						 * Note off
						 */
						curNoteIndex = listPlayingNoteName.indexOf(curNote);
						if (curNoteIndex >= 0) {
							finishedNote = new Pair<Byte,Integer,Float>(isNoteOn,0,0.0f);
							finishedNote.setNote(curNote);
							finishedNote.setXdT(listPlayingNoteStart.get(curNoteIndex));  /*start tick*/
							finishedNote.setYT((float)listPlayingNoteTick.get(curNoteIndex)/mNTickPBeat);  /*in midi music beat*/
							if ((float)listPlayingNoteTick.get(curNoteIndex)/mNTickPBeat < mMinNoteLength){
								mMinNoteLength = (float)listPlayingNoteTick.get(curNoteIndex)/mNTickPBeat;
							}
							// The replacement carries kind 1, so notes never released keep kind 2
							// and length 0.
							fScoreNotes.set(listPlaying2Score.get(curNoteIndex), finishedNote);
							listPlayingNoteName.remove(curNoteIndex);
							listPlayingNoteTick.remove(curNoteIndex);
							listPlayingNoteStart.remove(curNoteIndex);
							listPlaying2Score.remove(curNoteIndex);
							// A rest is timed only from the moment no notes are held.
							if (listPlayingNoteName.size()<1)
								curPauseStart = currentEventTick;
							else
								curPauseStart = -1;
						}
					}
				}
				
			}
			// Rounds up to an eighth beat: 0.3 becomes ceil(2.4)*0.125 = 0.375.
			mMinNoteLength = (float)(Math.ceil(mMinNoteLength/0.125)*0.125);
			// Track 0 replaces the first-hand fields and 1 the second-hand ones; nothing is
			// appended.
			switch (track){
			case 0:{
				mLFNoteEventType =  fNoteEventType;
			    mLFNoteIndex =  fNoteIndex;
			    mLFNoteTouch =  fNoteTouch;
			    mLFNoteTick =  fNoteTick;
			    mLFScoreNotes = fScoreNotes;
			    mMapFPlay2ScoreNotes = mapFPlay2ScoreNotes;
			    break;
			}
			case 1:{
				mL2FNoteEventType =  fNoteEventType;
			    mL2FNoteIndex =  fNoteIndex;
			    mL2FNoteTouch =  fNoteTouch;
			    mL2FNoteTick =  fNoteTick;
			    mL2FScoreNotes = fScoreNotes;
			    mMap2FPlay2ScoreNotes = mapFPlay2ScoreNotes;
			    break;
			}
			}
			
		}
		mLEventTick.clear();
		mLEventType.clear();
		mLEventData1.clear();
		mLEventData2.clear();
	}
	
	/**
	 * append the notes of the current chunk to the second hand lists
	 */
	 private void filterMidiData2() {
			// Unlike filterMidiData, appends to the second-hand lists, adds no rests, and orders
			// score notes by note-off time.
			if (mLEventType.size()>0) {
				final byte NOTEOFF = (byte) 0x80;
				final byte NOTEON = (byte) 0x90;
				final byte POLY_AFTERTOUCH = (byte) 0xA0;
				int i, j, nEvent;
				nEvent = mLEventType.size();
				
				/* 
				 * currently playing note
				 */
				List<Byte> listPlayingNoteName = new ArrayList<Byte>();
				List<Integer> listPlayingNoteTick = new ArrayList<Integer>();
				List<Integer> listPlayingNoteStart = new ArrayList<Integer>();
				byte isNoteOn=0,curNote=0;
				Pair<Byte,Integer,Float> finishedNote = new Pair<Byte,Integer,Float>(isNoteOn,0,0.0f);
				int currentEventTick = 0;
				List<Integer> listScore2PlayPair = new ArrayList<Integer>();
				int curNoteIndex=0;

				for (i = 0; i < nEvent; i++) {
					currentEventTick=currentEventTick+mLEventTick.get(i);
					isNoteOn = -1;
					if ((mLEventType.get(i) >= NOTEOFF)
							& (mLEventType.get(i) < NOTEON))
						isNoteOn = 1;
					if ((mLEventType.get(i) >= NOTEON)
							& (mLEventType.get(i) < POLY_AFTERTOUCH)) {
						if (mLEventData2.get(i) == 0)
							isNoteOn = 1;
						else
							isNoteOn = 2;
					}

					if (isNoteOn > -1) {
						curNote = (byte) (mLEventData1.get(i) - 21);
						if (curNote < 0)
							curNote = 0;
						
						mL2FNoteEventType.add(isNoteOn);
						mL2FNoteIndex.add(curNote);
						mL2FNoteTouch.add(mLEventData2.get(i));
						mL2FNoteTick.add(currentEventTick);
						mMap2FPlay2ScoreNotes.add(-1);
							
						/*
						 * Update every note currently duration
						 */
						for (j=0; j<listPlayingNoteTick.size(); j++) {
							listPlayingNoteTick.set(j, currentEventTick - listPlayingNoteStart.get(j));
						}

						if (isNoteOn == 2) {
							/*
							 * Note on
							 */
							listPlayingNoteName.add(curNote);
							listPlayingNoteTick.add(0);
							listPlayingNoteStart.add(currentEventTick);
		                    // Remembers which play event started this note so its map entry can be
		                    // set at note-off.
		                    listScore2PlayPair.add(mL2FNoteIndex.size()-1);
						} else {
							/*
							 * Note off
							 */
							curNoteIndex = listPlayingNoteName.indexOf(curNote);
							if (curNoteIndex >= 0) {
								// The current size is the index the add below gives this note.
								mMap2FPlay2ScoreNotes.set(listScore2PlayPair.get(curNoteIndex),mL2FScoreNotes.size());
								listScore2PlayPair.remove(curNoteIndex);
								finishedNote = new Pair<Byte,Integer,Float>(isNoteOn,0,0.0f);
								finishedNote.setNote(curNote);
								finishedNote.setXdT(listPlayingNoteStart.get(curNoteIndex));  /*start tick*/
								finishedNote.setYT((float)listPlayingNoteTick.get(curNoteIndex)/mNTickPBeat);  /*in midi music beat*/
								listPlayingNoteName.remove(curNoteIndex);
								listPlayingNoteTick.remove(curNoteIndex);
								listPlayingNoteStart.remove(curNoteIndex);
								mL2FScoreNotes.add(finishedNote);
								}
						}
					}
					
				}
			}
			mLEventTick.clear();
			mLEventType.clear();
			mLEventData1.clear();
			mLEventData2.clear();
		}

	//find start point of measure
	 public int getMeasureStartTick(){
		// Needs at least two first-hand events. Scans first-hand events before one measure past
		// the earliest note of either hand, keeping the tick of the last event whose velocity is
		// at least that of the event before it.
		float measureLength = getTicksPerMeasure();
		int measureStart = mLFNoteTick.get(0);
		if (mL2FNoteTick.size()>0) measureStart = Math.min(measureStart, mL2FNoteTick.get(0));
		int i=1;
		int curTick = mLFNoteTick.get(i);
		int startTick = measureStart;
		while(curTick<measureStart+measureLength) {
			if (mLFNoteTouch.get(i)>= mLFNoteTouch.get(i-1)) startTick=curTick; 
			i=i+1;
			// Past the list end the tick becomes Integer.MAX_VALUE, which ends the loop.
			curTick = i < mLFNoteTick.size() ? mLFNoteTick.get(i) : Integer.MAX_VALUE;
		}
	    return startTick;			 
	 }
	 
	 /**
	  * Only the score lists are cleared; play events and maps remain.
	  */
	 public void setFreeMidiMemory(){
		 mLFScoreNotes.clear();
		 mL2FScoreNotes.clear();
	 }
}
