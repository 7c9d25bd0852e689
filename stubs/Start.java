/*
 * Stand-in for the phone's home screen, the app's host: run by
 * `mvn test -Dtest=Start -Dshots=<folder of JPEGs>`, it starts the launcher activity as a home
 * screen does, starts each activity that the app asks for, presses Main's button as a person
 * would, waits for Pic's strip, then writes Pic's screen and the strip that Pic saved into target/.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import de.bellavo.pocketphotobooth.Splash;
import de.bellavo.pocketphotobooth.util.FileUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import mseo.fourShot.R;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = open(home.setClassName("mseo.fourShot", Splash.class.getName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Activity main = open(shadowOf(splash).getNextStartedActivity());
		main.findViewById(R.id.fourShot).performClick();
		Activity pic = open(shadowOf(main).getNextStartedActivity());
		while (ShadowDialog.getLatestDialog().isShowing()) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		View screen = pic.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(shot));
		File screenFile = new File("target", "pic-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(screenFile)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Pic's screen: " + screenFile);
		for (File file : FileUtilities.getImageDirectory().listFiles()) {
			if (file.getName().startsWith("_")) {
				System.out.println("shot: " + file.getName());
			} else {
				File strip = new File("target", file.getName()).getAbsoluteFile();
				Files.copy(file.toPath(), strip.toPath(), StandardCopyOption.REPLACE_EXISTING);
				System.out.println("saved strip: " + strip);
			}
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}
}
