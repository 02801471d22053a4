package valdetia.liuxqsmile.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's main screen, valdetia_2, under Robolectric and draws it into
 * target/screen.png. Not part of the test run: README names the command that starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
	@Test
	public void start() throws Exception {
		valdetia_2 activity = Robolectric.setupActivity(valdetia_2.class);
		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		root.draw(canvas);
		// A SurfaceView leaves a hole in the window: the score is drawn into it by hand.
		int[] at = new int[2];
		activity.myScoreView2.getLocationInWindow(at);
		canvas.translate(at[0], at[1]);
		canvas.clipRect(0, 0, activity.myScoreView2.getWidth(), activity.myScoreView2.getHeight());
		activity.myScoreView2.onDraw(canvas);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("valdetia_2 started; its screen is in target/screen.png");
	}
}
