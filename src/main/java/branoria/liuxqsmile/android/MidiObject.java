/*
 * Parses a Standard MIDI file into per-track note lists and score notes, reading it from the app's
 * assets as name plus .mid or from an absolute path. The constructor calls loadMidiFile, which
 * reads the header and then calls readChunk once per track chunk. Each readChunk call reopens the
 * file, skips to mPosFileRead and decodes channel events into the shared mLEvent lists.
 * filterMidiData pairs those events into notes and then clears them. Chunks fill the first music
 * track until it has more than four notes, then the second. Afterwards getKeySignature may replace
 * an impossible key signature, and getMeasuresHeads splits the score notes into measures.
 */
package branoria.liuxqsmile.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MidiObject {
    /**
     * Parallel lists for one track chunk's channel events: delta ticks (with the delay of skipped
     * meta events folded in), status byte and two data bytes. readChunk fills them; filterMidiData
     * consumes and clears them.
     */
    private List<Integer> mLEventTick = new ArrayList<>();
    private List<Byte> mLEventType = new ArrayList<>();
    private List<Byte> mLEventData1 = new ArrayList<>();
    private List<Byte> mLEventData2 = new ArrayList<>();
    /**
     * Track count from the file header; loadMidiFile reads at most this many chunks.
     */
    private int mNTrack = 0;
    /**
     * 0 until a first music track is read, 1 after that, 2 when the second music track holds any
     * notes.
     */
    public int mNMusicTrack = 0;
    public int mNTickPBeat = 120;  // ticks per beat
    /**
     * Microseconds per tick, from integer division of the quarter-note length by ticks per beat.
     */
    public float mTickMicS = 0;
    /**
     * Beats per minute from the first tempo event. It stays 0 until set, and becomes 120 if the
     * first chunk read had no usable tempo.
     */
    public int mTempo = 0;
    /**
     * Shortest finished note over all filtered tracks, in beats. It is never above 1 and is
     * rounded up to a multiple of 0.125 after each track.
     */
    public float mMinNoteLength = 1;
    /**
     * Measure length in whole notes, numerator over denominator: 3/4 gives 0.75.
     */
    public float mTimeSignature = 1;  // 4/4 unless the file sets a time signature
    public int[] mKeySignature = {0, 0};  // sharp and mode
    /**
     * First music track's note-ons in order: key index (MIDI key minus 21, floored at 0), velocity
     * and absolute tick. The three lists share indexes.
     */
    List<Byte> mLFNoteIndex = new ArrayList<>();
    List<Byte> mLFNoteTouch = new ArrayList<>();
    List<Integer> mLFNoteTick = new ArrayList<>();
    /**
     * The same three lists for the second music track, empty if there is none.
     */
    List<Byte> mL2FNoteIndex = new ArrayList<>();
    List<Byte> mL2FNoteTouch = new ArrayList<>();
    List<Integer> mL2FNoteTick = new ArrayList<>();

    /**
     * True when the first music track has at least four notes.
     */
    public boolean mIsLoad = false;
    String mMidiFileName;
    AssetManager mAssetManager;
    /**
     * Null when the name starts with '/' so the file is read from disk; otherwise the asset
     * descriptor, which is reopened before each read.
     */
    AssetFileDescriptor mInputFileAssets = null;
    /**
     * Score notes in note-on order. Each holds a note byte (key index, or 121 for a rest), a start
     * tick and a length in beats (0 if the note is never released).
     */
    public List<Pair<Byte, Integer, Float>> mLFScoreNotes = new ArrayList<>();
    public List<Pair<Byte, Integer, Float>> mL2FScoreNotes = new ArrayList<>();
    /**
     * For each measure boundary, the index of the first score note starting at or after it; the
     * list ends with the note count.
     */
    public List<Integer> fMeasureNoteIndex = new ArrayList<>();
    public List<Integer> f2MeasureNoteIndex = new ArrayList<>();

    public MidiObject(Context context, String midiFileName) {
        mNMusicTrack = 0;
        mPosFileRead = 0;
        mMidiFileName = midiFileName;
        // Names without a leading slash are asset names; the .mid extension is added here and in
        // every reopen.
        if (!midiFileName.startsWith("/")) {

            mAssetManager = context.getAssets();
            try {
                mInputFileAssets = mAssetManager.openFd(midiFileName + ".mid");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The key and measure passes run after loading because they read the filled note and score
        // lists; they run even when loading failed.
        mIsLoad = this.loadMidiFile(midiFileName);
        getKeySignature();
        getMeasuresHeads();
    }

    /**
     * Returns true when the first music track ends with at least four notes, and false on a
     * missing file or a read failure.
     */
    public boolean loadMidiFile(String fileName) {
        FileInputStream fis;

        byte[] byteIn = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        try {
            if (mInputFileAssets == null) {
                fis = new FileInputStream(fileName);
            } else {
                // The descriptor opened by the constructor is closed and opened again so the
                // stream starts at the file's first byte.
                mInputFileAssets.close();
                mInputFileAssets = mAssetManager.openFd(fileName + ".mid");
                fis = mInputFileAssets.createInputStream();
            }
            fis.read(byteIn, 0, 14); //  File header
            fis.close();
            // read number of tracks
            mNTrack = byteIn[10] * 256 + byteIn[11];
            // read ticks per beat, skipping SMPTE and zero divisions
            if ((byteIn[12] >= 0) & ((byteIn[12] | byteIn[13]) != 0)) {
                // Big-endian unsigned division: bytes 0x01 0xE0 give 256 + (-32) = 224, plus 256
                // for the negative low byte, which is 480.
                mNTickPBeat = byteIn[12] * 256 + byteIn[13];
                if (byteIn[13] < 0)
                    mNTickPBeat += 256;
            }
            // Track chunks begin right after the 14-byte header.
            mPosFileRead = 14;
            // Shared by both loops, so the second-track search starts at the chunk after the one
            // that filled the first music track.
            int i = 0;
            // Each chunk that stored channel events replaces the first-track lists, so reading
            // stops at the first track with more than four note-ons. A chunk holding only meta
            // events leaves the lists as they were.
            for (; ((mLFNoteIndex.size() <= 4) & (i < mNTrack)); i++) {
                readChunk(fileName);  // read the next track

                // If the first chunk read had no tempo event, 120 bpm is assumed, which is 500000
                // microseconds per quarter: 480 ticks per beat gives 1041. Because mTempo is then
                // nonzero, getTempoMs ignores every later tempo event.
                if (mTempo == 0) {
                    mTempo = 120;
                    mTickMicS = 500000 / mNTickPBeat;
                }
                filterMidiData(0);
                mNMusicTrack = 1;
            }
            for (; ((mL2FNoteIndex.size() <= 4) & (i < mNTrack)); i++) {  // remaining tracks give the second music track
                readChunk(fileName);
                filterMidiData(1);
            }

            // The second track counts once it has any notes, even fewer than five.
            if (mL2FNoteIndex.size() > 0)
                mNMusicTrack = 2;
            return mLFNoteIndex.size() >= 4;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * Byte offset of the next chunk header. Each readChunk reopens the file, skips this many
     * bytes, then adds 8 plus the chunk size.
     */
    private long mPosFileRead;

    /**
     * Decodes one track chunk into the mLEvent lists, storing only channel events. Tempo, time
     * signature and key signature meta events update the fields as they are met. Decoding stops at
     * end of track or after chunkSize bytes.
     */
    private void readChunk(String fileName) throws IOException {
        int nByteRead;
        FileInputStream fis = null;
        mLEventTick.clear();
        mLEventType.clear();
        mLEventData1.clear();
        mLEventData2.clear();

        byte[] byteIn = {0, 0, 0, 0, 0, 0, 0, 0};
        boolean isEnd = false;
        byte metaEventType;
        int metaEventLength;
        boolean isDeltaT;

        List<Byte> metaEventData = new ArrayList<>();
        try {
            if (mInputFileAssets == null) {
                fis = new FileInputStream(fileName);
            } else {
                // A fresh descriptor stream starts at the file's first byte, hence the skip below.
                mInputFileAssets = mAssetManager.openFd(fileName + ".mid");
                fis = mInputFileAssets.createInputStream();
            }
            fis.skip(mPosFileRead);

            // A four-byte chunk type, which is not checked, followed by a four-byte big-endian
            // length.
            readFully(fis, byteIn, 8); //  chunk header
            mPosFileRead += 8;

            int chunkSize = 0;

            for (int i = 4; i < 8; i++) {
                // Unsigned big-endian: bytes 00 00 01 F4 give 1, then 256 + (-12) + 256 = 500.
                chunkSize = byteIn[i] + chunkSize * 256;
                if (byteIn[i] < 0)
                    chunkSize += 256;
            }
            int deltaT;
            // Meta and system exclusive events are not stored, so their delta time is added to
            // the next event's.
            int metaDeltaT = 0;
            // Counts bytes read after the header, so the loop can end at chunkSize.
            nByteRead = 0;
            // Last status byte, reused by running status; eventDataSize is its data length.
            byte currentEventType = 0x00;
            byte eventDataSize = 2;
            while (!isEnd) {  // read through a chunk and convert to an array
                readFully(fis, byteIn, 1);
                nByteRead++;
                isDeltaT = true;
                deltaT = 0;

                while (isDeltaT) {  // convert variable length to integer
                    if (byteIn[0] < 0) {
                        // A byte with the top bit set adds its low seven bits (128 plus the
                        // negative byte) and reading continues: 0x81 0x00 gives 1, then 1 * 128 +
                        // 0 = 128.
                        deltaT = 128 + byteIn[0] + deltaT * 128;
                        readFully(fis, byteIn, 1);
                        nByteRead++;
                    } else {
                        deltaT = byteIn[0] + deltaT * 128;
                        isDeltaT = false;
                    }
                }
                // Adding the delay of skipped meta events keeps absolute ticks right. Consecutive
                // meta events accumulate, because each takes the already summed value.
                deltaT += metaDeltaT;
                metaDeltaT = 0;

                readFully(fis, byteIn, 1);
                nByteRead++;
                if (byteIn[0] >= 0) {  // running status: reuse the last event type
                    mLEventTick.add(deltaT);
                    mLEventType.add(currentEventType);
                    mLEventData1.add(byteIn[0]);
                    // For a one-byte event, the single data byte is stored as both data values.
                    if (eventDataSize == 2) {
                        readFully(fis, byteIn, 1);
                        nByteRead++;
                    }
                    mLEventData2.add(byteIn[0]);
                } else {  // new event
                    currentEventType = byteIn[0];
                    if ((currentEventType == (byte) 0xFF) | (currentEventType == (byte) 0xF0)
                            | (currentEventType == (byte) 0xF7)) {  // meta or system exclusive event
                        // A meta event is a type byte, a variable-length size and then that many
                        // data bytes; a system exclusive event has no type byte. None of it is
                        // stored as an event.
                        metaDeltaT = deltaT;
                        // Stays 0 for system exclusive events, so none of the type checks below
                        // match them.
                        metaEventType = 0;
                        if (currentEventType == (byte) 0xFF) {
                            readFully(fis, byteIn, 1);
                            nByteRead++;
                            metaEventType = byteIn[0];
                        }
                        readFully(fis, byteIn, 1);
                        nByteRead++;
                        metaEventLength = 0;
                        // Variable-length size, decoded the same way as the delta time.
                        while (byteIn[0] < 0) {
                            metaEventLength = 128 + byteIn[0] + metaEventLength * 128;
                            readFully(fis, byteIn, 1);
                            nByteRead++;
                        }
                        metaEventLength = byteIn[0] + metaEventLength * 128;
                        metaEventData.clear();
                        for (int i = 0; i < metaEventLength; i++) {
                            readFully(fis, byteIn, 1);
                            nByteRead++;
                            metaEventData.add(byteIn[0]);
                        }

                        // Tempo and time signature are handled in any chunk, but a tempo only
                        // takes effect before mTempo is set.
                        if (metaEventType == 0x51)
                            getTempoMs(metaEventData);
                        if (metaEventType == 0x58)
                            getTimeSignature(metaEventData);
                        if (metaEventType == 0x2F) // End of track
                            isEnd = true;
                        if (metaEventType == 0x59)  // get key signature event
                            keySignature(metaEventData);
                    } else {
                        //  write into data array
                        mLEventTick.add(deltaT);
                        mLEventType.add(currentEventType);
                        // 0xC0~0xDF events carry a single data byte
                        if ((currentEventType <= (byte) 0xDF) & (currentEventType >= (byte) 0xC0))
                            eventDataSize = 1;
                        else
                            eventDataSize = 2;
                        readFully(fis, byteIn, eventDataSize);
                        nByteRead += eventDataSize;
                        mLEventData1.add(byteIn[0]);
                        mLEventData2.add(byteIn[1]);
                    }
                }

                // This also ends a chunk that has no end-of-track event, once its declared size is
                // consumed.
                if (nByteRead >= chunkSize)
                    isEnd = true;
            }

            fis.close();
            // Moves the offset to the next chunk header.
            mPosFileRead += chunkSize;

        } catch (EOFException e) {
            // the file ended inside this chunk: keep the events read so far
            if (fis != null)
                fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads exactly length bytes into the start of buffer, looping over short reads. It throws
     * EOFException if the stream ends first; readChunk catches that to end a truncated chunk.
     */
    private static void readFully(FileInputStream fis, byte[] buffer, int length) throws IOException {
        int offset = 0;
        while (offset < length) {
            int count = fis.read(buffer, offset, length - offset);
            if (count < 0)
                throw new EOFException();
            offset += count;
        }
    }

    /**
     * Copies the sharps/flats count (negative for flats, since the byte is signed) and the mode
     * byte of a key signature event. Events shorter than two bytes are ignored.
     */
    private void keySignature(List<Byte> metaEventData) {
        if (metaEventData.size() < 2)
            return;
        mKeySignature[0] = metaEventData.get(0);
        mKeySignature[1] = metaEventData.get(1);
        if (mKeySignature[0] > 128)
            mKeySignature[0] = mKeySignature[0] - 256;
    }

    /**
     * When the stored sharps count is 8 or more, guesses it from the first track. It counts notes
     * per pitch class, takes the seven most frequent classes and counts how many have sharp names.
     * A C major scale ranks its seven naturals first and gives 0; if F sharp outnumbers F, one
     * sharp name enters the top seven and gives 1. Only mKeySignature[0] changes.
     */
    private void getKeySignature() {
        if (mKeySignature[0] >= 8) {  // does not seem real
            // to find the notes in most commons
            int[] keyCount = new int[12];
            int noteClass;
            int i;
            for (i = 0; i < mLFNoteIndex.size(); i++) {
                // Key index modulo 12. Index 0 is MIDI key 21, an A, which matches position 0 of
                // initKeySequence.
                noteClass = mLFNoteIndex.get(i) - mLFNoteIndex.get(i) / 12 * 12;
                keyCount[noteClass]++;
            }
            int[] sortIndex = myArraySort(keyCount);
            List<String> keySequence = initKeySequence();
            int nSharp = 0;

            // With fewer than seven pitch classes used, the zero-count classes follow in index
            // order, so the result depends on that tie order.
            for (i = 0; i < 7; i++) {
                if (keySequence.get(sortIndex[i]).contains("s")) {
                    nSharp++;
                }
            }
            mKeySignature[0] = nSharp;
        }
    }

    /**
     * Returns the 12 indexes of array ordered by count, highest first, with ties going to the
     * lower index, by repeated maximum search. It overwrites picked entries with -1, so counts
     * must be non-negative and the array is spent afterwards. All zeros give 0, 1, ..., 11.
     */
    int[] myArraySort(int[] array) {
        int maxIndex;
        int maxCount;
        int[] sortIndex = new int[12];
        for (int j = 0; j < 12; j++) {

            maxCount = array[0];
            maxIndex = 0;
            for (int i = 1; i < 12; i++) {
                if (array[i] > maxCount) {
                    maxCount = array[i];
                    maxIndex = i;
                }
            }
            sortIndex[j] = maxIndex;
            array[maxIndex] = -1;
        }
        return sortIndex;
    }

    /**
     * Stores numerator / 2^denominator, the measure length in whole notes: bytes 6 and 3 give 6/8
     * = 0.75. Each event overwrites the value, so the last one read wins.
     */
    private void getTimeSignature(List<Byte> metaEventData) {
        if (metaEventData.size() < 2)
            return;
        int numerator = metaEventData.get(0);
        int denominator = metaEventData.get(1);
        mTimeSignature = (float) (numerator / Math.pow(2, denominator));
    }

    /**
     * Whole notes times four quarter beats times ticks per beat: 0.75 at 480 ticks per beat gives
     * 1440.
     */
    public float getTicksPerMeasure() {
        return mTimeSignature * 4 * mNTickPBeat;
    }

    /**
     * Decodes the unsigned big-endian microseconds per quarter note: 07 A1 20 is 500000. At 480
     * ticks per beat that gives mTempo 60000000 / 500000 = 120 and mTickMicS 500000 / 480 = 1041
     * (integer division). A zero value leaves both fields untouched.
     */
    private void getTempoMs(List<Byte> metaEventData) {
        if (mTempo <= 0) {  // only get the first tempo

            int dataLength = metaEventData.size();
            mTempo = 0;
            int quarterMicS = 0;
            for (int i = 0; i < dataLength; i++) {
                quarterMicS = quarterMicS * 256 + metaEventData.get(i);
                if (metaEventData.get(i) < 0)
                    quarterMicS += 256;
            }
            if (quarterMicS <= 0)
                return;
            mTickMicS = quarterMicS / mNTickPBeat;
            mTempo = 60000000 / quarterMicS;
        }
    }

    /**
     * Turns the current mLEvent lists into note lists and score notes for track 0 (first) or 1
     * (second), replacing that track's lists, then clears the events. Nothing happens when no
     * events were stored. A note-on with velocity 0 counts as a note-off. A note-off pairs with
     * the earliest still-playing note of the same key; one without a match is ignored.
     */
    private void filterMidiData(int track) {

        if (mLEventType.size() > 0) {
            List<Byte> fNoteEventType = new ArrayList<>(); // note event: 0=none, 2=note on, 1=note off
            List<Byte> fNoteIndex = new ArrayList<>(); // note index
            List<Byte> fNoteTouch = new ArrayList<>(); // note touch, 0~127
            List<Integer> fNoteTick = new ArrayList<>(); // time from beginning in ticks
            List<Pair<Byte, Integer, Float>> fScoreNotes = new ArrayList<>();
            int nEvent = mLEventType.size();
            List<Byte> listPlayingNoteName = new ArrayList<>();
            List<Integer> listPlayingNoteTick = new ArrayList<>();
            List<Integer> listPlayingNoteStart = new ArrayList<>();
            byte isNoteOn = 0; //  -1,  skip; 0, none;  1, note off; 2, note on
            Pair<Byte, Integer, Float> finishedNote = new Pair<>(isNoteOn, 0, 0f);


            // Tick where the current rest began, or -1 while notes sound. It starts at 1, so a
            // first note at tick 481 with 480 ticks per beat adds a rest of (481 - 1) / 480 = 1
            // beat.
            int curPauseStart = 1; // this pause can be written into the score
            float curPauseLength;
            // Score list position of each playing note's placeholder, so its note-off can
            // overwrite it.
            List<Integer> listPlaying2Score = new ArrayList<>();
            int i;
            int currentEventTick = 0;
            for (i = 0; i < nEvent; i++) {
                currentEventTick += mLEventTick.get(i);  // time from beginning in ticks
                isNoteOn = -1;
                // Status bytes are signed: -128 to -113 are note-off 0x80-0x8F and -112 to -97 are
                // note-on 0x90-0x9F. Any other event leaves isNoteOn at -1 and is skipped.
                if ((mLEventType.get(i) >= -128) & (mLEventType.get(i) < -112)) { // note off
                    isNoteOn = 1;
                }
                if ((mLEventType.get(i) >= -112) & (mLEventType.get(i) < -96)) { // note on
                    // some MIDI file use data2=0 as note off
                    if (mLEventData2.get(i) == 0)
                        isNoteOn = 1;
                    else
                        isNoteOn = 2;
                }
                if (isNoteOn > -1) {
                    byte curNote = (byte) (mLEventData1.get(i) - 21);
                    if (curNote < 0)
                        curNote = 0; // error handling , as only process 88 notes
                    // increase time for playing notes
                    for (int j = 0; j < listPlayingNoteTick.size(); j++) {
                        // Elapsed ticks since each playing note's start, read when that note's
                        // note-off arrives.
                        listPlayingNoteTick.set(j, currentEventTick - listPlayingNoteStart.get(j));
                    }

                    if (isNoteOn == 2) {
                        fNoteEventType.add(isNoteOn);
                        fNoteIndex.add(curNote);
                        fNoteTouch.add(mLEventData2.get(i));
                        fNoteTick.add(currentEventTick);
                        // get a pause this pause can be written into the score
                        if (curPauseStart > 0) {
                            curPauseLength = currentEventTick - curPauseStart; // pause length in beats
                            curPauseLength /= mNTickPBeat;
                            // Rests of 0.2 beat or less are dropped, but they still close the
                            // rest.
                            if (curPauseLength > 0.2) {
                                finishedNote = new Pair<>(isNoteOn, 0, 0f);
                                finishedNote.setNote((byte) 121); // A special pause note
                                finishedNote.setXdT(curPauseStart);
                                finishedNote.setYT(curPauseLength);
                                fScoreNotes.add(finishedNote);
                            }
                            curPauseStart = -1;
                        }

                        // keep this note on
                        listPlayingNoteName.add(curNote);
                        listPlayingNoteTick.add(0);
                        listPlayingNoteStart.add(currentEventTick);

                        // Placeholder with length 0, replaced on note-off; a note that is never
                        // released keeps it.
                        finishedNote = new Pair<>(isNoteOn, 0, 0f);
                        finishedNote.setNote(curNote);
                        finishedNote.setXdT(currentEventTick);
                        finishedNote.setYT(0f);
                        fScoreNotes.add(finishedNote);

                        listPlaying2Score.add(fScoreNotes.size() - 1);

                    } else {

                        // note off: find the on note
                        int curNoteIndex = listPlayingNoteName.indexOf(curNote);
                        if (curNoteIndex >= 0) {
                            // finish this note and add it to score notes
                            finishedNote = new Pair<>(isNoteOn, 0, 0f);
                            finishedNote.setNote(curNote);
                            finishedNote.setXdT(listPlayingNoteStart.get(curNoteIndex));
                            finishedNote
                                    .setYT((float) listPlayingNoteTick.get(curNoteIndex) / mNTickPBeat);
                            // Tracks the shortest note over all tracks read.
                            if ((float) listPlayingNoteTick.get(curNoteIndex) / mNTickPBeat < mMinNoteLength)
                                mMinNoteLength = (float) listPlayingNoteTick.get(curNoteIndex) / mNTickPBeat;
                            fScoreNotes.set(listPlaying2Score.get(curNoteIndex), finishedNote);
                            // remove this current note
                            listPlayingNoteName.remove(curNoteIndex);
                            listPlayingNoteTick.remove(curNoteIndex);
                            listPlayingNoteStart.remove(curNoteIndex);
                            listPlaying2Score.remove(curNoteIndex);
                            // A rest opens only when the last sounding note stops.
                            if (listPlayingNoteName.size() < 1) {
                                curPauseStart = currentEventTick;
                            } else {
                                curPauseStart = -1;
                            }
                        }
                    }
                }
            }

            // Rounds up to an eighth of a beat: 0.3 gives ceil(2.4) * 0.125 = 0.375.
            mMinNoteLength = (float) (Math.ceil(mMinNoteLength / 0.125) * 0.125);
            switch (track) {
                case 0:
                    // Assigns the fresh lists, so any earlier content for this track is dropped.
                    mLFNoteIndex = fNoteIndex;
                    mLFNoteTouch = fNoteTouch;
                    mLFNoteTick = fNoteTick;
                    mLFScoreNotes = fScoreNotes;
                    break;
                case 1:
                    mL2FNoteIndex = fNoteIndex;
                    mL2FNoteTouch = fNoteTouch;
                    mL2FNoteTick = fNoteTick;
                    mL2FScoreNotes = fScoreNotes;
                    break;

            }
            mLEventTick.clear();
            mLEventType.clear();
            mLEventData1.clear();
            mLEventData2.clear();
        }
    }

    /**
     * From the second first-track note on, returns the tick of the last note not softer than the
     * one before it that still starts within one measure of the earliest first note. If none
     * qualifies, returns that earliest tick. Needs at least two first-track notes.
     */
    public int getMeasureStartTick() {
        // With 480 ticks per beat in 4/4 (1920 ticks), take notes at ticks 0, 480 and 960 with
        // touch 80, 60 and 90. Tick 480 is skipped because 60 < 80, and tick 960 is taken because
        // 90 >= 60. The list then ends, so 960 is returned.
        float measureLength = getTicksPerMeasure();
        int i = 1;
        int measureStart = mLFNoteTick.get(0);
        // A second track that starts earlier moves the measure start, and the fallback result, to
        // its first tick.
        if (mL2FNoteTick.size()>0)
            measureStart = Math.min(measureStart, mL2FNoteTick.get(0));
        int curTick = mLFNoteTick.get(1);
        int startTick = measureStart;
        // Past the last note the tick becomes Integer.MAX_VALUE, which ends the loop.
        for (; curTick < measureStart + measureLength;
                curTick = i < mLFNoteTick.size() ? mLFNoteTick.get(i) : Integer.MAX_VALUE) {
            if (mLFNoteTouch.get(i) >= mLFNoteTouch.get(i - 1))
                startTick = curTick;
            i++;
        }
        return startTick;
    }

    /**
     * Fills fMeasureNoteIndex and f2MeasureNoteIndex from fixed-length measures starting at tick
     * 0. The score notes of measure k run from entry k-1 (0 for the first measure) up to entry k.
     * With 1920-tick measures and notes starting at 0, 960, 1920 and 5760, the result is 2, 3, 3,
     * 4: the empty third measure repeats index 3. Rests count as notes.
     */
    private void getMeasuresHeads() {
        // this assumes that every measure has the same length
        fMeasureNoteIndex.clear();
        f2MeasureNoteIndex.clear();
        int startTick = 0;
        int measureLengthTick = (int) getTicksPerMeasure();
        int nNote = mLFScoreNotes.size();
        int i;
        int endTick = startTick + measureLengthTick;
        for (i = 0; i < nNote; i++) {
            // A note after several measures without a note start closes each of them.
            while (mLFScoreNotes.get(i).getXdT() >= endTick) {
                fMeasureNoteIndex.add(i);
                endTick += measureLengthTick;
            }
        }
        fMeasureNoteIndex.add(nNote);

        nNote = mL2FScoreNotes.size();
        if (nNote > 0) {
            endTick = startTick + measureLengthTick;
            for (i = 0; i < nNote; i++) {
                // A note after several measures without a note start closes each of them.
                while (mL2FScoreNotes.get(i).getXdT() >= endTick) {
                    f2MeasureNoteIndex.add(i);
                    endTick += measureLengthTick;
                }
            }
        }
        // Always ends with the count, so an absent second track gives just 0.
        f2MeasureNoteIndex.add(nNote);
    }

    /**
     * Empties both score note lists; the note, touch, tick and measure index lists keep their
     * contents.
     */
    public void setFreeMidiMemory() {
        mLFScoreNotes.clear();
        mL2FScoreNotes.clear();
    }

    /**
     * Names from A0 upward, with s marking sharp pitch classes; getKeySignature reads only the
     * first 12.
     */
    private List<String> initKeySequence() {
        List<String> keySequenceAll = new ArrayList<>();
        keySequenceAll.add("An_0");
        keySequenceAll.add("As_0");
        keySequenceAll.add("Bn_0");

        keySequenceAll.add("Cn_1");
        keySequenceAll.add("Cs_1");
        keySequenceAll.add("Dn_1");
        keySequenceAll.add("Ds_1");
        keySequenceAll.add("En_1");
        keySequenceAll.add("Fn_1");
        keySequenceAll.add("Fs_1");
        keySequenceAll.add("Gn_1");
        keySequenceAll.add("Gs_1");

        keySequenceAll.add("An_1");
        keySequenceAll.add("As_1");
        keySequenceAll.add("Bn_1");
        return keySequenceAll;
    }
}
