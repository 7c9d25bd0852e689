/*
 * Robolectric tests of the start screens. The splash cycles eight logo frames on a 50 ms clock and
 * then opens Main. Each of the two delegate activities forwards straight to Main and finishes.
 */
package de.bellavo.pocketphotobooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import de.bellavo.pocketphotobooth.activities.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import mseo.fourShot.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsEightLogoFramesThenOpensMain() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ImageView logo = splash.findViewById(R.id.splashLogo);
		// The expected frames in display order.
		int[] frames = { R.drawable.logo01, R.drawable.logo02, R.drawable.logo03, R.drawable.logo04, R.drawable.logo05,
				R.drawable.logo06, R.drawable.logo07, R.drawable.logo08 };
		for (int frame : frames) {
			// Each 50 ms of main-looper time advances the logo by one frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			assertEquals(frame, shadowOf(logo.getDrawable()).getCreatedFromResId());
		}
		// Nothing is started while the animation runs.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// One more step after the last frame starts Main.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachDelegateOpensMainAndFinishes() {
		// Two Delegate classes from different packages, with the same expected behaviour.
		List<Class<? extends Activity>> delegates = Arrays.asList(mseo.fourShot.Delegate.class, mseo.pocketBooth.Delegate.class);
		for (Class<? extends Activity> delegate : delegates) {
			Activity activity = Robolectric.buildActivity(delegate).setup().get();
			assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}
}
