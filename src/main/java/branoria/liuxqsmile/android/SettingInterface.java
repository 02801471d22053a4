/*
 * Shows the app's settings as spinners and keeps them in a private text file of alternating tag
 * and value lines, each ended by CRLF. onCreate reads that file into the fields. On a first run
 * with no file, it sizes the keyboard from the screen's diagonal instead, then selects the
 * matching item in each spinner. On back, saveSetting compares every spinner with its field and
 * rewrites the whole file only when something differs; the result intent tells the caller through
 * the isChanged extra whether anything changed. The fields are the one state shared by loading,
 * the spinners and saving.
 */
package branoria.liuxqsmile.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingInterface extends Activity {
    /**
     * Number of white keys shown at once; the default 10 holds until the file or calcNWhiteKeys
     * replaces it, and it is matched against NWhiteKeyList as text.
     */
    int mNWhiteKey = 10;
    /**
     * Octave count, matched against NOctaveList as text; calcNWhiteKeys raises it to 5 on screens
     * of 6.5 inches or more.
     */
    int mNOctave = 4;

    /**
     * Each string setting is stored and compared as the exact spinner item text, so a value must
     * equal an entry of its resource array to be reselected when the screen opens.
     */
    String mKeyboardHeight = "Medium";
    String mBlackkeyHeight = "Medium";
	String mNoteSpace = "Medium";
	String mVoicePart = "Treble";
	String mSoundEngine = "Android";
	String mTimePrecision = "Normal";
	String mEnableKeyHighlight = "On";
	String mEnableKeyScroll = "On";

    /**
     * Set by saveSetting when any spinner differs from its field, then sent back to the caller as
     * the isChanged extra.
     */
    boolean isChanged = false;

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
       
        //read from configuration file
 		try {
 			String configFileName = "actpianoconfig.txt";
 			// Opens from the app's private files directory; a missing file throws
 			// FileNotFoundException, which leads to the screen-based defaults below.
 			FileInputStream fis = openFileInput(configFileName);
 			// Only the first 300 bytes are read, in one call; unused buffer bytes stay zero, so no
 			// CRLF is found past the real text and the loop stops there.
 			byte[] byteTmp = new byte[300];
 			fis.read(byteTmp, 0, 300);
 			fis.close();
 			String fileStr = new String(byteTmp);
 			String tag, value;
 	
 			// Parsing walks pairs: a tag line, then a value line, each cut off together with its
 			// CRLF. For example "mNOctave\r\n5\r\n" gives tag mNOctave and value 5, leaving the
 			// rest of the text for the next round.
 			int curPos = fileStr.indexOf("\r\n",0);
 			// The loop ends when no CRLF remains (-1) or the remaining text starts with CRLF (0),
 			// so an empty line also ends parsing.
 			while(curPos>0) {
 				tag = fileStr.substring(0, curPos);
 				fileStr = fileStr.substring(curPos+2);
 				curPos = fileStr.indexOf("\r\n",0);
 				value = fileStr.substring(0, curPos);
 				fileStr = fileStr.substring(curPos+2);
 				// Unknown tags are ignored, and a repeated tag leaves the last value read.
 				if( tag.equals("mKeyboardHeight")) mKeyboardHeight = value;
 				if( tag.equals("mBlackkeyHeight")) mBlackkeyHeight = value;
				if( tag.equals("mNoteSpace")) mNoteSpace = value;
	            if(tag.equals("mVoicePart")) mVoicePart = value;
	            // Numeric tags go through Integer.valueOf, so their stored text must be plain
	            // digits.
	            if(tag.equals("mNWhiteKey")) mNWhiteKey = Integer.valueOf(value);
	            if(tag.equals("mNOctave")) mNOctave = Integer.valueOf(value);
	            if(tag.equals("mTimePrecision")) mTimePrecision = value;
	            if(tag.equals("mEnableKeyHighlight")) mEnableKeyHighlight = value;
	            if(tag.equals("mEnableKeyScroll")) mEnableKeyScroll = value;
 				curPos = fileStr.indexOf("\r\n",0);
 			}
 		} catch (FileNotFoundException e1) {
 			e1.printStackTrace();
            // Only a missing file triggers screen-based sizing; any other IOException leaves the
            // built-in defaults plus whatever was parsed before it.
            calcNWhiteKeys();
 		} catch (IOException e) {
 			e.printStackTrace();
 		}
 		// this is done after the layout is built and the setting value is read
		Spinner spinner = (Spinner) findViewById(R.id.spinnerKeyBoardHeight);
        // Each spinner takes its items from a string-array resource; the keyboard-height list is
        // reused for black key height and note space.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
               this, R.array.SKeyboardHeightList, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
		// selected saved spinner value
		String[] itemNames = getResources().getStringArray(R.array.SKeyboardHeightList);
		int i, index = 0;
		for (i=0; i<itemNames.length; i++){
		    if (itemNames[i].equals(mKeyboardHeight)){
		        index = i;
		    }
		}
        spinner.setSelection(index);
        
		spinner = (Spinner) findViewById(R.id.spinnerBlackkeyHeight);
        adapter = ArrayAdapter.createFromResource(
                this, R.array.SKeyboardHeightList, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        
		// selected saved spinner value
		itemNames = getResources().getStringArray(R.array.SKeyboardHeightList);
		index = 0;
		for (i=0; i<itemNames.length; i++){
		    if (itemNames[i].equals(mBlackkeyHeight)){
		        index = i;
		    }
		}
        spinner.setSelection(index);

        // initialize spinner for the key highlight
        spinner = (Spinner) findViewById(R.id.spinnerEnableHighlight);
        adapter = ArrayAdapter.createFromResource(
               this, R.array.OnOff, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
		// selected saved spinner value
		itemNames = getResources().getStringArray(R.array.OnOff);
		index = 0;
		for (i=0; i<itemNames.length; i++){
		    if (itemNames[i].equals(mEnableKeyHighlight)){
		        index = i;
		    }
		}
        spinner.setSelection(index);

        // initialize spinner for the key scroll
        spinner = (Spinner) findViewById(R.id.spinnerEnableKeyScroll);
        adapter = ArrayAdapter.createFromResource(
               this, R.array.OnOff, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
		// selected saved spinner value
		itemNames = getResources().getStringArray(R.array.OnOff);
		index = 0;
		for (i=0; i<itemNames.length; i++){
		    if (itemNames[i].equals(mEnableKeyScroll)){
		        index = i;
		    }
		}
        spinner.setSelection(index);

        // load for the Notespace choice
        spinner = (Spinner) findViewById(R.id.spinnerNoteSpace);
        adapter = ArrayAdapter.createFromResource(this, R.array.SKeyboardHeightList, 
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
		// selected saved spinner value
		itemNames = getResources().getStringArray(R.array.SKeyboardHeightList);
		index = 0;
		for (i=0; i<itemNames.length; i++){
		    if (itemNames[i].equals(mNoteSpace)){
		        index = i;
		    }
		}
		spinner.setSelection(index);

        //load for the displayed white keys
		spinner = (Spinner) findViewById(R.id.spinnerNWhiteKey);
        adapter = ArrayAdapter.createFromResource(
               this, R.array.NWhiteKeyList, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
		itemNames = getResources().getStringArray(R.array.NWhiteKeyList);
		index = 0;
		for (i=0; i<itemNames.length; i++){
		    // The int is turned back into text because the resource items are strings, e.g. 12
		    // becomes "12" before comparing.
		    if (itemNames[i].equals(String.valueOf(mNWhiteKey))){
		        index = i;
		    }
		}
	    spinner.setSelection(index);
	
        //load for the displayed octave
		spinner = (Spinner) findViewById(R.id.spinnerNOctave);
        adapter = ArrayAdapter.createFromResource(
               this, R.array.NOctaveList, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
		// selected spinner value, the saved value
		itemNames = getResources().getStringArray(R.array.NOctaveList);
		index = 0;
		for (i=0; i<itemNames.length; i++){
		    if (itemNames[i].equals(String.valueOf(mNOctave))){
		        index = i;
		    }
		}
	    spinner.setSelection(index);
	
	    //load for the starting voice part
		spinner = (Spinner) findViewById(R.id.spinnerVoicePart);
        adapter = ArrayAdapter.createFromResource(
               this, R.array.VoicePartList, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
		// selected saved spinner value
		itemNames = getResources().getStringArray(R.array.VoicePartList);
		index = 0;
		for (i=0; i<itemNames.length; i++){
		    if (itemNames[i].equals(String.valueOf(mVoicePart))){
		        index = i;
		    }
		}
		spinner.setSelection(index);

	    //load for the time precision
		spinner = (Spinner) findViewById(R.id.spinnerTimePrecision);
        adapter = ArrayAdapter.createFromResource(
               this, R.array.ValueTimePrecision, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
		// selected saved spinner value
		itemNames = getResources().getStringArray(R.array.ValueTimePrecision);
		index = 0;
		for (i=0; i<itemNames.length; i++){
		    if (itemNames[i].equals(String.valueOf(mTimePrecision))){
		        index = i;
		    }
		}
		spinner.setSelection(index);
	}

	/**
	 * Both overrides only defer to Activity; settings are saved from onBackPressed, not when the
	 * screen pauses or stops.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Copies each spinner's current item into its field and writes all nine tags only if at least
	 * one of them changed. On a first run with no edits nothing is written, so the screen-based
	 * defaults are recomputed the next time the screen opens.
	 */
	private void saveSetting() {

    	// Reset first so the flag reflects only this call's comparisons.
    	isChanged = false;
        String temp = ((Spinner) findViewById(R.id.spinnerKeyBoardHeight)).getSelectedItem().toString(); 
 		if (!mKeyboardHeight.equals(temp)) {
 			isChanged = true;
        	mKeyboardHeight = temp;
 		}
        temp = ((Spinner) findViewById(R.id.spinnerBlackkeyHeight)).getSelectedItem().toString(); 
 		if (!mBlackkeyHeight.equals(temp)) {
 			isChanged = true;
        	mBlackkeyHeight = temp;
 		}
 		temp = ((Spinner) findViewById(R.id.spinnerNoteSpace)).getSelectedItem().toString(); 
 		if (!mNoteSpace.equals(temp)) {
        	isChanged = true;
        	mNoteSpace = temp;
 		}
 		temp = ((Spinner) findViewById(R.id.spinnerVoicePart)).getSelectedItem().toString(); 
 		if (!mVoicePart.equals(temp)) {
        	isChanged = true;
        	mVoicePart = temp;
 		}
 		
 		// Spinner items are text, so the white key and octave choices are parsed back to int
 		// before comparing with the int fields.
 		int temp2 = Integer.valueOf(((Spinner) findViewById(R.id.spinnerNWhiteKey)).getSelectedItem().toString()); 
 		if (mNWhiteKey != temp2) {
 			isChanged = true;
        	mNWhiteKey = temp2;
 		}
        temp2 = Integer.valueOf(((Spinner) findViewById(R.id.spinnerNOctave)).getSelectedItem().toString()); 
 		if (mNOctave != temp2) {
        	isChanged = true;
        	mNOctave = temp2;
 		}

 		temp = ((Spinner) findViewById(R.id.spinnerTimePrecision)).getSelectedItem().toString(); 
 		if (!mTimePrecision.equals(temp)) {
        	isChanged = true;
        	mTimePrecision = temp;
 		}
        
 		temp = ((Spinner) findViewById(R.id.spinnerEnableHighlight)).getSelectedItem().toString(); 
 		if (!mEnableKeyHighlight.equals(temp)) {
        	isChanged = true;
        	mEnableKeyHighlight = temp;
 		}
 		
 		temp = ((Spinner) findViewById(R.id.spinnerEnableKeyScroll)).getSelectedItem().toString(); 
 		if (!mEnableKeyScroll.equals(temp)) {
        	isChanged = true;
        	mEnableKeyScroll = temp;
 		}
 		       
 		if ( isChanged ) {
 			String configFileName = "actpianoconfig.txt";
 			// save to the setting file
 			File mFile = new File(configFileName);
 			if (mFile.exists()) {
 				mFile.delete();
 			}

 			try {
 				// MODE_PRIVATE replaces any earlier contents. The order written here need not
 				// match the reader, because onCreate matches each value by its tag name.
 				FileOutputStream fos = openFileOutput(configFileName, Context.MODE_PRIVATE);
 				// Each setting is written as its tag, CRLF, its value, CRLF, which is the exact
 				// layout that onCreate's loop splits on.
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

				fos.write("mTimePrecision".getBytes());
 				fos.write("\r\n".getBytes());
 				fos.write(mTimePrecision.getBytes());
 				fos.write("\r\n".getBytes());

 				fos.write("mEnableKeyHighlight".getBytes());
 				fos.write("\r\n".getBytes());
 				fos.write(mEnableKeyHighlight.getBytes());
 				fos.write("\r\n".getBytes());

 				fos.write("mEnableKeyScroll".getBytes());
 				fos.write("\r\n".getBytes());
 				fos.write(mEnableKeyScroll.getBytes());
 				fos.write("\r\n".getBytes());
 				fos.close();
 			} catch (IOException e) {
 				// Errors are only printed, so the caller still receives isChanged true even if the
 				// file was not fully written.
 				e.printStackTrace();
 			}
 			
 		}	
    }

    /**
     * Saves before building the result, so the extra carries the isChanged value from this save.
     */
    @Override
	public void onBackPressed() {
		// call the saving of the setting
    	saveSetting();

    	//send the result and flag of needing to re-initialize, back to the display mode
    	Intent data = new Intent();
    	data.putExtra("isChanged", isChanged);
    	// The later setResult call replaces this code, so the caller receives RESULT_OK together
    	// with the same intent.
    	setResult(1, data);

        //send the result via intent
    	setResult(RESULT_OK, data);
   	
    	//back to the previous activity
    	finish();
		super.onBackPressed();
	}
    
    /**
     * Picks a white key count, and for large screens 5 octaves, from the display's physical
     * diagonal; it is called only when no settings file exists.
     */
    private void calcNWhiteKeys() {
        // Also switches this activity's window to full screen as a side effect.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int vScreenHeight, vScreenWidth;

        // Below API 13 Display.getSize is unavailable, so the older width and height getters are
        // used.
        if (Build.VERSION.SDK_INT < 13) {
            vScreenHeight = display.getHeight();
            vScreenWidth = display.getWidth();
        } else {
            Point outSize = new Point();
            display.getSize(outSize);
            vScreenHeight = outSize.y;
            vScreenWidth = outSize.x;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // xdpi and ydpi are floats, so pixels divided by dpi gives inches without integer
        // truncation. For 1080 by 1920 pixels at 480 dpi: 2.25 squared plus 4 squared is 21.06, a
        // diagonal of about 4.59 inches.
        double x = Math.pow(vScreenWidth/dm.xdpi,2);
        double y = Math.pow(vScreenHeight/dm.ydpi,2);
        double screenInches = Math.sqrt(x+y);
        
        // Bands are checked in rising order: below 4.3 gives 10, below 5.5 gives 12 (so the
        // 4.59-inch example gets 12), below 6.5 gives 14, below 9.5 gives 16, and anything larger
        // gives 20.
        if( screenInches < 4.3 ) {
        	//smaller screen size, cannot hold more than 10 keys
        	mNWhiteKey = 10;
        } else if ( screenInches < 5.5 ) {
        	//normal size phone. Show 12 keys
        	mNWhiteKey = 12;
        } else if ( screenInches < 6.5 ) {
        	//big screen size, 14 keys
        	mNWhiteKey = 14;
        } else if ( screenInches < 9.5 ) {
        	//most likely tablet, 16 white keys
        	mNWhiteKey = 16;
        	mNOctave = 5; //also set keyboard to 5 octave
        } else {
        	//larger tablet, 20 white keys
        	mNWhiteKey = 20;
        	mNOctave = 5;
        }
        
    }
}
