/*
 * Opens FileBrowser on a temporary folder and checks its sorted listing, moving into a folder and
 * back, the plain path returned for a picked file, and what a missing folder shows.
 */
package valdetia.liuxqsmile.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private FileBrowser open(File dir) {
		// File drops the trailing slash, so getParentFile still reaches the folder's parent.
		Intent intent = new Intent().putExtra(Intent.ACTION_SEND, dir.getPath() + "/");
		return Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
	}

	@Test
	public void listsFoldersAndMidiFilesEntersFolderAndReturnsPlainPath() throws Exception {
		File root = folder.getRoot();
		new File(root, "songs dir").mkdir();
		new File(root, "notes.txt").createNewFile();
		new File(root, "b.MID").createNewFile();
		new File(root, "a.mid").createNewFile();
		File song = new File(root, "songs dir/song.mid");
		song.createNewFile();

		FileBrowser browser = open(root);
		// The up entry comes first because the root has a parent. b.MID passes because the suffix
		// test ignores case, and notes.txt is left out.
		assertEquals(Arrays.asList("..", "songs dir/", "a.mid", "b.MID"), TestSupport.entries(browser));

		TestSupport.clickEntry(browser, "songs dir");
		assertEquals(Arrays.asList("..", "song.mid"), TestSupport.entries(browser));
		TestSupport.clickEntry(browser, "..");
		assertEquals(4, TestSupport.entries(browser).size());
		TestSupport.clickEntry(browser, "songs dir");
		TestSupport.clickEntry(browser, "song.mid");

		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		// The data is the bare path rather than a file URI, so it equals song.getPath().
		assertEquals(song.getPath(), shadowOf(browser).getResultIntent().getData().toString());
	}

	@Test
	public void unreadableFolderListsNothingAndBackReturnsNoFile() {
		// listFiles gives null for a missing folder, so only the up entry shows. Back leaves the
		// result unset, which gives canceled.
		FileBrowser browser = open(new File(folder.getRoot(), "missing"));
		assertEquals(Arrays.asList(".."), TestSupport.entries(browser));
		browser.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(browser).getResultCode());
	}
}
