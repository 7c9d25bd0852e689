/*
 * Plays a short fullscreen logo animation and then opens Main. next increments step and posts a 50
 * ms callback on a Handler. Each callback shows drawable "logo0" plus step and calls next again,
 * until step reaches 9; then it starts Main and finishes this activity.
 */
package de.bellavo.pocketphotobooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import de.bellavo.pocketphotobooth.activities.Main;

import mseo.fourShot.R;

public class Splash extends Activity {
	private final int SPLASH_DISPLAY_LENGTH = 50; // milliseconds
	private ImageView splashLogo;
	int step = 0;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splash);

		splashLogo = (ImageView) findViewById(R.id.splashLogo);
		next();
	}

	private void next() {
		step++;
		// Drawables logo01 to logo08 are shown 50 ms apart, so Main opens about 450 ms after
		// creation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (step == 9) {
					Intent mainIntent = new Intent(Splash.this, Main.class);
					Splash.this.startActivity(mainIntent);
					Splash.this.finish();
				} else {
					// Load next step
					int id = getResources().getIdentifier("logo0" + step, "drawable", getPackageName());
					splashLogo.setImageResource(id);
					next();
				}
			}
		}, SPLASH_DISPLAY_LENGTH);
	}
}
