/*
 * Builds a screen that stacks a score view, a horizontal progress bar and a piano keyboard view,
 * sized from the display height and from settings read from a small private config file. onCreate
 * reads the settings, derives the heights and ratios, creates the three views, and links the
 * keyboard to the score and the score to the bar. The options menu reads and writes public state
 * on the keyboard view: tempo ratio, loaded-file flag, pause flag and app state.
 * onPrepareOptionsMenu enables and retitles menu items from that state. A MIDI file is picked
 * through FileBrowser and comes back in onActivityResult, which hands the chosen URI string to the
 * keyboard view.
 */
package valdetia.liuxqsmile.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class valdetia_2 extends Activity  {
	PianoView myKeyboardView2;
    /**
     * Request codes tell the two sub-activity results apart; only the MIDI pick is acted on in
     * onActivityResult.
     */
    private static final int PICK_MIDI_REQUEST = 0;
    private static final int PICK_SETTING_REQUEST = 1;
    ScoreView myScoreView2;
    ProgressBar mySeekBar2;
    /**
     * Holds the last picked file string and stays empty until the first pick; it is reused to open
     * the browser in that file's directory.
     */
    String     mFileName = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// These defaults stay in effect when the config file is missing or lacks a key.
		String mKeyboardHeight = "Medium";
		int mNWhiteKey = 10;
		String mBlackkeyHeight = "Medium";
		int mNOctave = 4;
		String mNoteSpace      = "Medium";
		String mVoicePart = "Treble";
		
		// The 56 reserved for the action bar on API 11 and later is taken off the display height;
		// older devices get no title bar and lose nothing.
		int vActionBarHeight = 0;
		if (android.os.Build.VERSION.SDK_INT < 11){
			vActionBarHeight = 0;
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		else{
			vActionBarHeight = 56;
			this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		}
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display d = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int vScreenHeight = d.getHeight() - vActionBarHeight;

        LinearLayout myLayout = new LinearLayout(this);
        myLayout.setOrientation(LinearLayout.VERTICAL);
        
        // read the setting
		try {
			byte[] configBytes;
			int    curPos;
			// The file is read as alternating name and value lines, each ending in CRLF, and only
			// its first 200 bytes are read. For example "mNOctave\r\n5\r\n" sets mNOctave to 5.
			String configFileName = "actpianoconfig.txt";
	        FileInputStream fis = this.openFileInput(configFileName);
            configBytes = new byte[200];
	        fis.read(configBytes, 0, 200);
	        fis.close();
	        String allConfigOptions = new String(configBytes);
	        curPos = allConfigOptions.indexOf("\r\n", 0);
	        // Parsing stops when no CRLF remains or when a name line is empty, because indexOf
	        // then returns 0.
	        while (curPos > 0) {
	        	String varName = allConfigOptions.substring(0, curPos);
	        	allConfigOptions = allConfigOptions.substring(curPos+2);
	        	curPos = allConfigOptions.indexOf("\r\n", 0);
	        	String varValue= allConfigOptions.substring(0, curPos);
	        	allConfigOptions = allConfigOptions.substring(curPos+2);	        	
	        	// Names that match none of these checks are skipped, and a later duplicate
	        	// overrides an earlier one.
	        	if( varName.equals("mKeyboardHeight") )
	        		mKeyboardHeight     = varValue; 
	        	if( varName.equals("mBlackkeyHeight") )
	        		mBlackkeyHeight     = varValue; 
	        	if( varName.equals("mNoteSpace") )
	        		mNoteSpace          = varValue; 
	        	if( varName.equals("mVoicePart") )
	        		mVoicePart          = varValue;
	        	if( varName.equals("mNWhiteKey") )
	        		mNWhiteKey          = Integer.valueOf(varValue);
	        	if( varName.equals("mNOctave") )
	        		mNOctave            = Integer.valueOf(varValue);
	        	curPos = allConfigOptions.indexOf("\r\n", 0);
	        	
	        }
		} catch (FileNotFoundException e) {
        	e.printStackTrace();
		} catch (IOException e) {
        	e.printStackTrace();
		}

		// "Large" gives 0.6, "Medium" gives 0.5, and any other value gives 0.4; the black-key
		// ratio below uses the same mapping.
		float pianoViewHeightRatio = 0.5f;
		 if( mKeyboardHeight.equals("Large") )    
		    {pianoViewHeightRatio = 0.6f;    }else 
		 if( mKeyboardHeight.equals("Medium") ) 
		    {pianoViewHeightRatio = 0.5f;    }
		 else
		    {pianoViewHeightRatio = 0.4f;    }
		
		// The bar takes a thirtieth of the height, with a minimum of 20 px. With 744 px this gives
		// 24, the Medium keyboard gets (744-24)*0.5 = 360, and the score gets the remaining 360.
		int vSeekBarHeight = vScreenHeight/30;
		if (vSeekBarHeight<20) vSeekBarHeight=20;
		
		int vKeyboardViewHeight = 
				(int)((vScreenHeight - vSeekBarHeight)*pianoViewHeightRatio);
    	// The score view takes the remainder, so the three heights add up to vScreenHeight exactly
    	// despite the int truncation above.
    	int vScoreViewHeight = vScreenHeight 
   			      - vKeyboardViewHeight - vSeekBarHeight;
    	
		float blackkeyHeightRatio = 0.5f;
		 if( mBlackkeyHeight.equals("Large") )    
		    {blackkeyHeightRatio = 0.6f;    }else 
		 if( mBlackkeyHeight.equals("Medium") ) 
		    {blackkeyHeightRatio = 0.5f;    }
		 else
		    {blackkeyHeightRatio = 0.4f;    }
   		    
		myScoreView2 = new ScoreView(this);
		LinearLayout.LayoutParams mScoreParams = 
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,vScoreViewHeight);
		mScoreParams.gravity = Gravity.TOP;
		myScoreView2.setViewHeight(vScoreViewHeight);
		myScoreView2.setNOctave(mNOctave);
		myScoreView2.setNoteSpace(mNoteSpace);
        myLayout.addView(myScoreView2, mScoreParams);       	
        
        mySeekBar2 = new ProgressBar
        		(this, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams mSeekParams = 
        		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,vSeekBarHeight);
        myLayout.addView(
        		mySeekBar2,mSeekParams);
        // The score view gets the bar so it can report its own position on it.
        myScoreView2.setSeekBar(mySeekBar2);
        
        myKeyboardView2 = new PianoView(this);
    	myKeyboardView2.setViewHeight(vKeyboardViewHeight);
    	myKeyboardView2.setBlackKeyHeight(blackkeyHeightRatio);
        myKeyboardView2.setNWhiteKey(mNWhiteKey);
        myKeyboardView2.setVoicePart(mVoicePart);
        LinearLayout.LayoutParams mKeyParams = 
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,vKeyboardViewHeight);
        mKeyParams.gravity = Gravity.BOTTOM;
        myLayout.addView(myKeyboardView2, mKeyParams);
    	
        setContentView(myLayout);
        // The keyboard is linked to the score only after all views are placed in the content.
        myKeyboardView2.setScoreView(myScoreView2);
        myKeyboardView2.postInvalidate();
        mySeekBar2.setMax(100);
        // The bar runs from 0 to 100, so a start key position of 0.25 shows as 25.
        mySeekBar2.setProgress((int)(myKeyboardView2.getStartKeyPosition()*100.0f));
        mySeekBar2.invalidate();

    }
       
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
    {
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.myoptionmenu, menu);        
    
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean isHandled = false;
    	Intent intent;
    	switch (item.getItemId()) 
    	{
           // Tempo moves in steps of 10 percent; lowering needs a value above 15 and raising needs
           // a value below 95, and onPrepareOptionsMenu clamps the ends to 10 and 100.
           case R.id.menuTempoDown:
        	   // down the temporatio
        	   if (myKeyboardView2.mTempoRatio>15)
        	   {
        		   myKeyboardView2.mTempoRatio -= 10;
        		   Toast.makeText(this, 
        			String.valueOf(myKeyboardView2.mTempoRatio) + " Percents of Original Tempo", 
        				Toast.LENGTH_SHORT).show();
        	   }
               break;
           case R.id.menuTempoUp:
        	   // or raise the temporatio
        	   if (myKeyboardView2.mTempoRatio<95)
        	   {
        		   myKeyboardView2.mTempoRatio += 10;
        		   Toast.makeText(this, 
        			String.valueOf(myKeyboardView2.mTempoRatio) + " Percents of Original Tempo", 
        				Toast.LENGTH_SHORT).show();
        	   }
               break;
           case R.id.menuLoadMidi:
        	   // unload the midi file
        	   if(myKeyboardView2.mIsLoadMidiFile)
        	   {
        		   myKeyboardView2.mIsLoadMidiFile = false;
        		   myScoreView2.clearScoreView();
        	   }
        	   // load the midi file
        	   else
        	   {
        		   // Without an earlier pick, the path starts at the external storage root plus a
        		   // trailing slash, so the lastIndexOf below finds a separator.
        		   if(mFileName.length()==0)
        		   {
        			   File mPath =	Environment.getExternalStorageDirectory();
        			   mFileName = mPath.getPath();
        			   mFileName += "/";
        		   }
        		   int indexPoint = mFileName.lastIndexOf("/");
        		   String mFileDir = mFileName.substring(0, indexPoint+1);
        		   // let the file browser pick a midi file, starting in the last directory
        		   intent = new Intent(this, FileBrowser.class);
        		   // FileBrowser receives the start directory as an extra stored under the
        		   // ACTION_SEND key.
        		   intent.putExtra(Intent.ACTION_SEND, mFileDir);
        		   startActivityForResult(intent, PICK_MIDI_REQUEST);
        	   }
        	   isHandled = true;
               break;
           case R.id.menuPlayMidi:
        	   // toggle pause while auto playing
        	   if(myKeyboardView2.mAppState==AppState.auto) 
        		   myKeyboardView2.mIsPauseMidi = !myKeyboardView2.mIsPauseMidi;
        	   // otherwise start auto play
        	   else 
        		   myKeyboardView2.playMidiData();
        	   isHandled = true;
               break;
           case R.id.menuManualPlay:
        	   // start manual play unless already in it
        	   if (myKeyboardView2.mAppState != AppState.manual)
        		   myKeyboardView2.fingerMidi();
        	   isHandled = true;
               break;
           case R.id.menuSettings:
               // start the settings activity
        	   intent = new Intent(this, SettingInterface.class);
        	   startActivityForResult(intent, PICK_SETTING_REQUEST);
        	   isHandled = true;
               break;        	   
           default:
        	   isHandled = super.onOptionsItemSelected(item);
               break;
        }
    	
        // From API 11 on, items can show in the action bar, so the menu is rebuilt here to reflect
        // the new state; older versions call onPrepareOptionsMenu each time the menu opens.
        if (android.os.Build.VERSION.SDK_INT >= 11) 
        	invalidateOptionsMenu();
        return isHandled;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// Play, manual play and tempo items work only while a file is loaded; otherwise they are
    	// disabled.
    	if (myKeyboardView2.mIsLoadMidiFile)
    		{
    		menu.findItem(R.id.menuPlayMidi).setEnabled(true);
    		menu.findItem(R.id.menuManualPlay).setEnabled(true);
    		if (myKeyboardView2.mTempoRatio>15)
    		   menu.findItem(R.id.menuTempoDown).setEnabled(true);
    		else
    		{
    		   // A ratio at or below 15 is clamped to 10 before lowering is disabled.
    		   myKeyboardView2.mTempoRatio = 10;
    		   menu.findItem(R.id.menuTempoDown).setEnabled(false);
    		}
    		
    		if (myKeyboardView2.mTempoRatio<95)
              menu.findItem(R.id.menuTempoUp).setEnabled(true);
    		else
    		{
    		  // A ratio at or above 95 is clamped to 100 before raising is disabled.
    		  myKeyboardView2.mTempoRatio = 100;
              menu.findItem(R.id.menuTempoUp).setEnabled(false);
    		}
           menu.findItem(R.id.menuLoadMidi).setTitle(R.string.menu_UnloadMidiFile);
        }
        else
        {
           menu.findItem(R.id.menuPlayMidi).setEnabled(false);
           menu.findItem(R.id.menuManualPlay).setEnabled(false);
           menu.findItem(R.id.menuTempoDown).setEnabled(false);
           menu.findItem(R.id.menuTempoUp).setEnabled(false);
           menu.findItem(R.id.menuLoadMidi).setTitle(R.string.menu_LoadMidiFile);
        }
        // The play item reads "Pause" only during auto play, matching the toggle in
        // onOptionsItemSelected.
        switch (myKeyboardView2.mAppState){
           case free:
        	   menu.findItem(R.id.menuPlayMidi).setTitle(R.string.menu_PlayMidiFile);
        	   break;
           case auto: 
        	   menu.findItem(R.id.menuPlayMidi).setTitle(R.string.menu_PauseMidiFile);
        	   break;
           case manual:
        	   menu.findItem(R.id.menuPlayMidi).setTitle(R.string.menu_PlayMidiFile);
        	   break;
        }
        
    	return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {        
        // A settings result is ignored; the config file is read only in onCreate, so new settings
        // apply the next time the activity is created.
        if (resultCode == RESULT_OK && requestCode == PICK_MIDI_REQUEST) 
        {                                    
            // The chosen URI string also becomes mFileName, so the next browse starts in that
            // file's directory.
            mFileName = data.getData().toString();
            myKeyboardView2.setMidiData(mFileName);
            if (android.os.Build.VERSION.SDK_INT >= 11)
                invalidateOptionsMenu();
        }     
    }
}
