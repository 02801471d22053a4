/*
 * Writes small Standard MIDI Files into a temporary folder with MidiFileBuilder and checks what
 * MidiObject reads from them. It covers timing, note events, score notes with rests, the measure
 * start, and which tracks become the two voices. Score notes are compared as strings, so one
 * assertion covers note, start tick and length together.
 */
package valdetia.liuxqsmile.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** MidiObject's reading rules; the paths start with "/", so it needs no context. */
public class MidiObjectTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MidiObject read(TestSupport.MidiFileBuilder builder) throws Exception {
		File file = builder.write(new File(folder.getRoot(), "test.mid"));
		return new MidiObject(null, file.getPath());
	}

	/** Each score note as note index, start tick and length in beats. */
	private static List<String> scoreNotes(List<Pair<Byte, Integer, Float>> notes) {
		List<String> list = new ArrayList<String>();
		for (Pair<Byte, Integer, Float> note : notes) {
			list.add(note.getNote() + "@" + note.getXdT() + ":" + note.getYT());
		}
		return list;
	}

	@Test
	public void ticksPerBeatTempoAndTimeSignatureComeFromTheFile() throws Exception {
		// 480 ticks a beat (0x01E0, whose low byte reads negative), 500000 us a beat, 3/4.
		MidiObject midi = read(new TestSupport.MidiFileBuilder(480).track()
				.event(0, 0xff, 0x51, 0x03, 0x07, 0xa1, 0x20)
				.event(0, 0xff, 0x58, 0x04, 0x03, 0x02, 0x18, 0x08)
				.notes(120, 60, 62, 64, 65));
		assertTrue(midi.mIsLoad);
		assertEquals(480, midi.mNTickPBeat);
		// 500000 us over 480 ticks is 1041.67, and the expected 1041 shows the fraction is
		// dropped; a tempo of 120 is 60000000 / 500000.
		assertEquals(1041f, midi.mTickMicS, 0);
		assertEquals(120, midi.mTempo);
		assertEquals(3 * 480f, midi.getTicksPerMeasure(), 0);

		// Without a tempo event: 120 beats a minute.
		midi = read(new TestSupport.MidiFileBuilder(96).track().notes(96, 60, 62, 64));
		assertEquals(500000 / 96, midi.mTickMicS, 0);
		assertEquals(120, midi.mTempo);
	}

	@Test
	public void runningStatusAndNoteOnOfVelocityZeroEndANote() throws Exception {
		MidiObject midi = read(new TestSupport.MidiFileBuilder(96).track()
				.event(0, 0x90, 60, 100).event(96, 60, 0)
				.event(0, 62, 90).event(48, 62, 0)
				.event(0, 64, 80).event(96, 0x80, 64, 0));
		assertTrue(midi.mIsLoad);
		assertEquals(Arrays.asList((byte) 39, (byte) 39, (byte) 41, (byte) 41, (byte) 43, (byte) 43),
				midi.mLFNoteIndex);
		assertEquals(Arrays.asList((byte) 2, (byte) 1, (byte) 2, (byte) 1, (byte) 2, (byte) 1),
				midi.mLFNoteEventType);
		assertEquals(Arrays.asList(0, 96, 96, 144, 144, 240), midi.mLFNoteTick);
		assertEquals(Arrays.asList("39@0:1.0", "41@96:0.5", "43@144:1.0"),
				scoreNotes(midi.mLFScoreNotes));
		assertEquals(0.5f, midi.mMinNoteLength, 0);
	}

	@Test
	public void gapOverAFifthOfABeatIsARest() throws Exception {
		// A gap of a quarter beat after C4, then one of an eighth beat after D4.
		MidiObject midi = read(new TestSupport.MidiFileBuilder(96).track()
				.event(0, 0x90, 60, 100).event(96, 0x80, 60, 0)
				.event(24, 0x90, 62, 100).event(96, 0x80, 62, 0)
				.event(12, 0x90, 64, 100).event(96, 0x80, 64, 0));
		// A fifth of 96 ticks is 19.2. The 24-tick gap after C4 becomes rest 121 of 0.25 beat,
		// while the 12-tick gap before E4 gets no rest, and E4 simply starts at 228.
		assertEquals(Arrays.asList("39@0:1.0", "121@96:0.25", "41@120:1.0", "43@228:1.0"),
				scoreNotes(midi.mLFScoreNotes));

		// A chord after a rest has one rest before it.
		midi = read(new TestSupport.MidiFileBuilder(96).track()
				.event(0, 0x90, 60, 100).event(96, 0x80, 60, 0)
				.event(48, 0x90, 64, 100).event(0, 0x90, 67, 100)
				.event(96, 0x80, 64, 0).event(0, 0x80, 67, 0));
		// The 48-tick gap yields one 0.5-beat rest at 96, and both chord notes start at 144.
		assertEquals(Arrays.asList("39@0:1.0", "121@96:0.5", "43@144:1.0", "46@144:1.0"),
				scoreNotes(midi.mLFScoreNotes));
	}

	@Test
	public void eventsThatAreNoNotesKeepTheTimeRight() throws Exception {
		// A system exclusive event, a controller while C4 is held and a text event after it.
		MidiObject midi = read(new TestSupport.MidiFileBuilder(96).track()
				.event(0, 0xf0, 0x05, 0x7e, 0x7f, 0x09, 0x01, 0xf7)
				.event(0, 0x90, 60, 100).event(48, 0xb0, 64, 127).event(48, 0x80, 60, 0)
				.event(48, 0xff, 0x01, 0x01, 'a')
				.notes(96, 62, 64));
		// The system exclusive event, the controller at tick 48 and the text event at 144 add
		// delta time but no note events, so D4 starts at 144 and E4 at 240.
		assertEquals(Arrays.asList(0, 96, 144, 240, 240, 336), midi.mLFNoteTick);
		assertEquals(Arrays.asList("39@0:1.0", "121@96:0.5", "41@144:1.0", "43@240:1.0"),
				scoreNotes(midi.mLFScoreNotes));
	}

	@Test
	public void measureStartOfAFileWithinOneMeasure() throws Exception {
		MidiObject midi = read(new TestSupport.MidiFileBuilder(96).track().notes(48, 60, 62, 64, 65));
		// Four half-beat notes start at ticks 0, 48, 96 and 144; the expected measure start is
		// that of the last one.
		assertEquals(144, midi.getMeasureStartTick());
	}

	@Test
	public void voicesComeFromTheFirstTracksWithMoreThanFourNoteEvents() throws Exception {
		MidiObject midi = read(new TestSupport.MidiFileBuilder(96).track()
				.event(0, 0xff, 0x51, 0x03, 0x01, 0x86, 0xa0)
				.track().notes(96, 50, 52)
				.track().notes(96, TestSupport.VOICE1)
				.track().notes(192, TestSupport.VOICE2));
		// Two tracks are passed over: the tempo-only track and the two-note track with its four
		// note events. VOICE1's and VOICE2's tracks, with six note events each, become the two
		// voices.
		assertEquals(2, midi.mNMusicTrack);
		assertEquals(Arrays.asList("39@0:1.0", "43@96:1.0", "46@192:1.0", "51@288:1.0",
				"55@384:1.0", "58@480:1.0"), scoreNotes(midi.mLFScoreNotes));
		assertEquals(Arrays.asList("27@0:2.0", "34@192:2.0", "27@384:2.0"),
				scoreNotes(midi.mL2FScoreNotes));
	}

	@Test
	public void fileWithoutTracksOrNotesIsNotLoaded() throws Exception {
		// A zero-byte file and a file whose single track holds only a tempo event both leave
		// mIsLoad false.
		assertFalse(new MidiObject(null, folder.newFile("empty.mid").getPath()).mIsLoad);
		assertFalse(read(new TestSupport.MidiFileBuilder(96).track()
				.event(0, 0xff, 0x51, 0x03, 0x01, 0x86, 0xa0)).mIsLoad);
	}
}
