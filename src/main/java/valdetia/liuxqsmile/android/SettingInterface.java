/*
 * Settings screen that shows six spinners for keyboard layout options and keeps their choices in a
 * small text file in the app's private storage. onCreate reads the file into the fields, whose
 * initializers supply defaults when a key or the file is missing. It then fills each spinner from
 * a string-array resource and selects the entry equal to the stored value. onStop reads the
 * selections back, rewrites the file in the same alternating key-line and value-line form, and
 * closes the activity.
 */
package valdetia.liuxqsmile.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingInterface extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// Spinners are looked up by id after setContentView, because findViewById finds them only
		// in the inflated settings layout.
		Spinner spinnerKeyboardHeight; 
		Spinner spinnerBlackkeyHeight; 
		Spinner spinnerNoteSpace; 
		Spinner spinnerVoicePart;

		Spinner spinnerNOctave; 
		Spinner spinnerNWhiteKey; 
		String itemName[];
		int itemIndex, i;
		
		//Load pre-config
		String fileName = "actpianoconfig.txt";
		String itemKey, buffer, itemValue;
		int curPos;
		// Reads at most 200 bytes. The file holds pairs of lines, each ended by CRLF, with the key
		// first and the value second.
		try (FileInputStream fis = openFileInput(fileName)) {
			byte abyte[] = new byte[200];
			fis.read(abyte,0,200);
			buffer = new String(abyte);
			curPos = buffer.indexOf("\r\n",0);
			// Each pass consumes one key line and one value line; for example, mNOctave CRLF 5
			// CRLF sets mNOctave to 5. The loop ends when no CRLF remains (-1) or the remaining
			// text starts with one (0).
			while(curPos > 0)
			{
				itemKey = buffer.substring(0, curPos);
				buffer = buffer.substring(curPos+2);
				curPos = buffer.indexOf("\r\n", 0);
				itemValue = buffer.substring(0, curPos);
				buffer = buffer.substring(curPos+2);
				// Unknown keys are ignored, and a matching key overwrites the default from the
				// field initializer.
				if(itemKey.equals("mKeyboardHeight"))
					mKeyboardHeight = itemValue;
				if(itemKey.equals("mBlackkeyHeight"))
					mBlackkeyHeight = itemValue;
				if(itemKey.equals("mNoteSpace"))
					mNoteSpace = itemValue;
				if(itemKey.equals("mVoicePart"))
					mVoicePart = itemValue;
				if(itemKey.equals("mNWhiteKey"))
					mNWhiteKey = Integer.valueOf(itemValue);
				if(itemKey.equals("mNOctave"))
					mNOctave = Integer.valueOf(itemValue);
				curPos = buffer.indexOf("\r\n",0);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		spinnerKeyboardHeight = (Spinner)findViewById(R.id.spinnerKeyBoardHeight);
		ArrayAdapter<CharSequence> adapterKeyBoardHeight = ArrayAdapter.createFromResource(this, R.array.SKeyboardHeightList, android.R.layout.simple_spinner_item);
		adapterKeyBoardHeight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerKeyboardHeight.setAdapter(adapterKeyBoardHeight);
		 itemName = getResources().getStringArray(R.array.SKeyboardHeightList);
		 itemIndex = 0;
		// The last entry equal to the stored text wins. With no match, the selection stays at
		// index 0, the first item.
		for (i = 0; i < itemName.length; i++) {
			if (itemName[i].equals(mKeyboardHeight)) {
				itemIndex = i;
			}
		}
		spinnerKeyboardHeight.setSelection(itemIndex); 
		spinnerBlackkeyHeight = (Spinner)findViewById(R.id.spinnerBlackkeyHeight);
		// Black-key height and note spacing reuse the keyboard height list, so they offer the same
		// choices.
		adapterKeyBoardHeight = ArrayAdapter.createFromResource(this, R.array.SKeyboardHeightList, android.R.layout.simple_spinner_item);
		adapterKeyBoardHeight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerBlackkeyHeight.setAdapter(adapterKeyBoardHeight);
		itemName = getResources().getStringArray(R.array.SKeyboardHeightList);
		itemIndex = 0;
		for (i = 0; i < itemName.length; i++) {
			if (itemName[i].equals(mBlackkeyHeight)) {
				itemIndex = i;
			}
		}
		spinnerBlackkeyHeight.setSelection(itemIndex); 
		
		spinnerNoteSpace = (Spinner)findViewById(R.id.spinnerNoteSpace);
		adapterKeyBoardHeight = ArrayAdapter.createFromResource(this, R.array.SKeyboardHeightList, android.R.layout.simple_spinner_item);
		adapterKeyBoardHeight.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerNoteSpace.setAdapter(adapterKeyBoardHeight);
		itemName = getResources().getStringArray(R.array.SKeyboardHeightList);
		itemIndex = 0;
		for (i = 0; i < itemName.length; i++) {
			if (itemName[i].equals(mNoteSpace)) {
				itemIndex = i;
			}
		}
		spinnerNoteSpace.setSelection(itemIndex); 
		
		spinnerNWhiteKey = (Spinner) findViewById(R.id.spinnerNWhiteKey);
		ArrayAdapter<CharSequence> adapterNWhiteKey = ArrayAdapter.createFromResource(this, R.array.NWhiteKeyList, android.R.layout.simple_spinner_item );
		adapterNWhiteKey.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerNWhiteKey.setAdapter(adapterNWhiteKey);
		 itemName = getResources().getStringArray(R.array.NWhiteKeyList);
		itemIndex = 0;
		for (i = 0; i < itemName.length; i++) {
			// Numeric settings are compared as text, so an entry matches only if it reads exactly
			// as String.valueOf writes it, e.g. "10" and not "010".
			if (itemName[i].equals(String.valueOf(mNWhiteKey))) {
				itemIndex = i;
			}
		}
		spinnerNWhiteKey.setSelection(itemIndex); 
		spinnerNOctave = (Spinner) findViewById(R.id.spinnerNOctave);
		ArrayAdapter<CharSequence> adapterNOctave = ArrayAdapter.createFromResource(this, R.array.NOctaveList, android.R.layout.simple_spinner_item);
		adapterNOctave.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerNOctave.setAdapter(adapterNOctave);
		 itemName = getResources().getStringArray(R.array.NOctaveList);
		
		itemIndex = 0;
		for (i = 0; i < itemName.length; i++) {
			if (itemName[i].equals(String.valueOf(mNOctave))) {
				itemIndex = i;
			}
		}
		spinnerNOctave.setSelection(itemIndex); 
		
		spinnerVoicePart = (Spinner) findViewById(R.id.spinnerVoicePart);
		ArrayAdapter<CharSequence> adapterVoicePart = ArrayAdapter.createFromResource(this, R.array.VoicePartList, android.R.layout.simple_spinner_item);
		adapterVoicePart.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerVoicePart.setAdapter(adapterVoicePart);
		 itemName = getResources().getStringArray(R.array.VoicePartList);
		itemIndex = 0;
		for (i = 0; i < itemName.length; i++) {
			if (itemName[i].equals(mVoicePart)) {
				itemIndex = i;
			}
		}
		spinnerVoicePart.setSelection(itemIndex); 
	}
	/**
	 * Defaults used until the saved file overrides them. Field initializers run before onCreate,
	 * so these values hold on a first run.
	 */
	String mKeyboardHeight = "Medium";
	int mNWhiteKey = 10;
	String mBlackkeyHeight = "Medium";
	int mNOctave = 4;
	String mNoteSpace = "Medium";
	String mVoicePart = "Treble";
	int mViewChange;

	@Override
	protected void onStop() {
		super.onStop();
		mKeyboardHeight = ((Spinner) findViewById(R.id.spinnerKeyBoardHeight)).getSelectedItem().toString();
		mBlackkeyHeight = ((Spinner) findViewById(R.id.spinnerBlackkeyHeight)).getSelectedItem().toString();
		mNoteSpace = ((Spinner) findViewById(R.id.spinnerNoteSpace)).getSelectedItem().toString();
		mVoicePart = ((Spinner) findViewById(R.id.spinnerVoicePart)).getSelectedItem().toString();
		// The white-key and octave lists must hold integer text, since Integer.valueOf parses the
		// selected item here and throws NumberFormatException otherwise.
		mNWhiteKey = Integer.valueOf(((Spinner) findViewById(R.id.spinnerNWhiteKey)).getSelectedItem().toString());
		mNOctave = Integer.valueOf(((Spinner) findViewById(R.id.spinnerNOctave)).getSelectedItem().toString());

		String fileName = "actpianoconfig.txt";
		File mFile = new File(fileName);
		if (mFile.exists())
			mFile.delete();
		// MODE_PRIVATE replaces any earlier content, so the file ends up holding only the six
		// pairs written below.
		try (FileOutputStream fos = openFileOutput(fileName, MODE_PRIVATE)) {
			// Keys are written in the exact spelling onCreate compares against, with each key and
			// value ended by CRLF. Changing either side alone loses that setting on the next load.
			fos.write("mKeyboardHeight".getBytes());
			fos.write("\r\n".getBytes());
			fos.write(mKeyboardHeight.getBytes());
			fos.write("\r\n".getBytes());
			fos.write("mBlackkeyHeight".getBytes());
			fos.write("\r\n".getBytes());
			fos.write(mBlackkeyHeight.getBytes());
			fos.write("\r\n".getBytes());
			fos.write("mNoteSpace".getBytes());
			fos.write("\r\n".getBytes());
			fos.write(mNoteSpace.getBytes());
			fos.write("\r\n".getBytes());
			fos.write("mVoicePart".getBytes());
			fos.write("\r\n".getBytes());
			fos.write(mVoicePart.getBytes());
			fos.write("\r\n".getBytes());
			fos.write("mNWhiteKey".getBytes());
			fos.write("\r\n".getBytes());
			fos.write(String.valueOf(mNWhiteKey).getBytes());
			fos.write("\r\n".getBytes());
			fos.write("mNOctave".getBytes());
			fos.write("\r\n".getBytes());
			fos.write(String.valueOf(mNOctave).getBytes());
			fos.write("\r\n".getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The activity finishes every time it stops, so leaving the screen both saves the settings
		// and closes it instead of keeping it in the back stack.
		finish();

	}

}
