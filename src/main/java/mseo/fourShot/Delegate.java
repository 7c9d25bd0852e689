/*
 * Forwards each launch straight to the Main activity, then closes itself.
 */
package mseo.fourShot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.bellavo.pocketphotobooth.activities.Main;

public class Delegate extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		final Intent mainIntent = new Intent(this, Main.class);

		startActivity(mainIntent);
		// Finishing keeps this activity off the back stack, so Back from Main skips it.
		finish();
	}
}
