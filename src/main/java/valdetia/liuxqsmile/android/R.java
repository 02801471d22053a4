package valdetia.liuxqsmile.android;

public final class R {
    public static final class array {
        public static final int NOctaveList=0x7f070002;
        public static final int NWhiteKeyList=0x7f070000;
        public static final int NoteLimitList=0x7f070004;
        public static final int SKeyboardHeightList=0x7f070001;
        public static final int VoicePartList=0x7f070003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int Black=0x7f060001;
        public static final int Blue=0x7f060002;
        public static final int White=0x7f060000;
    }
    public static final class drawable {
        public static final int folder=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int midi=0x7f020002;
    }
    public static final class id {
        public static final int adView=0x7f090020;
        public static final int adView2=0x7f090001;
        public static final int icon=0x7f090002;
        public static final int label=0x7f090003;
        public static final int linearLayout1=0x7f090000;
        public static final int menuLoadMidi=0x7f090023;
        public static final int menuManualPlay=0x7f090025;
        public static final int menuPlayMidi=0x7f090024;
        public static final int menuSettings=0x7f090026;
        public static final int menuTempoDown=0x7f090021;
        public static final int menuTempoUp=0x7f090022;
        public static final int scroll=0x7f090004;
        public static final int spinnerBlackkeyHeight=0x7f090010;
        public static final int spinnerKeyBoardHeight=0x7f09000a;
        public static final int spinnerNOctave=0x7f090015;
        public static final int spinnerNWhiteKey=0x7f09000d;
        public static final int spinnerNoteSpace=0x7f090018;
        public static final int spinnerVoicePart=0x7f09001b;
        public static final int tableLayout1=0x7f090007;
        public static final int tableLayout2=0x7f090012;
        public static final int tableRow1=0x7f090008;
        public static final int tableRow2=0x7f09000b;
        public static final int tableRow3=0x7f09000e;
        public static final int tableRow5=0x7f090013;
        public static final int tableRow6=0x7f090016;
        public static final int tableRow7=0x7f090019;
        public static final int textView1=0x7f09001a;
        public static final int textView10=0x7f09001f;
        public static final int textView8=0x7f09001d;
        public static final int textView9=0x7f09001e;
        public static final int textViewBlackkeyHeight=0x7f09000f;
        public static final int textViewKeyboardHeight=0x7f090009;
        public static final int textViewKeyboardView=0x7f090006;
        public static final int textViewNOctave=0x7f090014;
        public static final int textViewNWhiteKey=0x7f09000c;
        public static final int textViewNoteSpace=0x7f090017;
        public static final int textViewRebootNotice=0x7f090005;
        public static final int textViewScoreView=0x7f090011;
        public static final int textViewVoiceInfo=0x7f09001c;
    }
    public static final class layout {
        public static final int browser=0x7f030000;
        public static final int main=0x7f030001;
        public static final int rowlayout=0x7f030002;
        public static final int settings=0x7f030003;
    }
    public static final class menu {
        public static final int myoptionmenu=0x7f080000;
    }
    public static final class raw {
        public static final int mymidiall=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int configFile=0x7f050010;
        public static final int hello=0x7f050000;
        public static final int keyboard_handler=0x7f050002;
        public static final int local_service_connected=0x7f050006;
        public static final int local_service_started=0x7f050003;
        public static final int local_service_stopped=0x7f050004;
        public static final int menu_LoadMidiFile=0x7f050007;
        public static final int menu_ManualPlay=0x7f05000d;
        public static final int menu_PauseMidiFile=0x7f05000c;
        public static final int menu_PlayMidiFile=0x7f050008;
        public static final int menu_Settings=0x7f05000b;
        public static final int menu_StopPlayMidi=0x7f050009;
        public static final int menu_TempoDown=0x7f05000e;
        public static final int menu_TempoUp=0x7f05000f;
        public static final int menu_UnloadMidiFile=0x7f05000a;
        public static final int service_name=0x7f050005;
    }
}
