package valdetia.liuxqsmile.android;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the folder handed in under the extra Intent.ACTION_SEND: a way up, its folders and its
 * .mid files. Picking a folder lists it; picking a file ends with RESULT_OK and the file's plain
 * path as the result's data.
 */
public class FileBrowser extends ListActivity {
	private static final String UP = "..";
	private File mDir;
	private List<String> mNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showDir(new File(getIntent().getStringExtra(Intent.ACTION_SEND)));
	}

	private void showDir(File dir) {
		mDir = dir;
		List<String> folders = new ArrayList<String>();
		List<String> midiFiles = new ArrayList<String>();
		// listFiles gives null for a folder that can't be read, which then lists nothing.
		File[] entries = dir.listFiles();
		if (entries != null) {
			for (File entry : entries) {
				if (entry.isDirectory())
					folders.add(entry.getName() + "/");
				else if (entry.getName().toLowerCase().endsWith(".mid"))
					midiFiles.add(entry.getName());
			}
		}
		Collections.sort(folders);
		Collections.sort(midiFiles);
		mNames = new ArrayList<String>();
		if (dir.getParentFile() != null)
			mNames.add(UP);
		mNames.addAll(folders);
		mNames.addAll(midiFiles);
		setTitle(dir.getPath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String name = mNames.get(position);
		File picked = name.equals(UP) ? mDir.getParentFile() : new File(mDir, name);
		if (picked.isDirectory()) {
			showDir(picked);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.parse(picked.getPath())));
			finish();
		}
	}
}
