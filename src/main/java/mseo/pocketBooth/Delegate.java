/*
 * Hands each launch over to the Main activity and closes itself at once.
 */
package mseo.pocketBooth;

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
		// Calling finish after starting Main keeps Back from Main returning to this empty screen.
		finish();
	}
}
