/*
 * Robolectric test of TabActivity's per-tab fragment stacks. The test activity adds a "home" and a
 * "more" tab, each with a TabListener, and restores their saved tag lists and the selected tab
 * after recreation. Fragments are tagged with the tab name plus their depth in that tab's stack.
 * The test pushes, pops, switches tabs, saves state and recreates, checking after each step which
 * tag is visible.
 */
package de.bellavo.pocketphotobooth.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

	/** A caller's screen: two tabs, each restored from the saved stacks after recreation. */
	public static class Tabs extends TabActivity {
		@Override
		protected void onCreate(Bundle saved) {
			super.onCreate(saved);
			ActionBar bar = getSupportActionBar();
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// Fills the inherited tabListeners map, keyed by tab tag.
			tabListeners = new HashMap<String, TabListener>();
			for (String tag : new String[] { "home", "more" }) {
				// After recreation each listener gets the fragment tags saved under its own tab
				// tag.
				TabListener listener = saved == null ? new TabListener(this, tag, Page.class)
						: new TabListener(this, tag, Page.class, saved.getStringArrayList(tag));
				tabListeners.put(tag, listener);
				bar.addTab(bar.newTab().setText(tag).setTabListener(listener));
			}
			if (saved != null) {
				// Reselects the tab whose index was saved under "selectedNavigationIndex".
				bar.setSelectedNavigationItem(saved.getInt("selectedNavigationIndex"));
			}
		}

		String shown() {
			// Idling first lets pending fragment transactions run.
			shadowOf(Looper.getMainLooper()).idle();
			for (String tag : new String[] { "home0", "home1", "home2", "more0" }) {
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
				// A fragment counts as shown only while attached and with its view in a parent,
				// which skips the other tab's fragments.
				if (fragment != null && !fragment.isDetached() && fragment.getView().getParent() != null) {
					return tag;
				}
			}
			return null;
		}
	}

	public static class Page extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
			return new View(getActivity());
		}
	}

	@Test
	public void eachTabKeepsItsOwnBackStack() {
		ActivityController<Tabs> controller = Robolectric.buildActivity(Tabs.class).setup();
		Tabs tabs = controller.get();
		ActionBar bar = tabs.getSupportActionBar();
		assertEquals("home0", tabs.shown());

		tabs.pushFragment(Page.class);
		assertEquals("home1", tabs.shown());
		// Back pops the top fragment of the current tab.
		tabs.onBackPressed();
		assertEquals("home0", tabs.shown());

		tabs.pushFragment(Page.class, new Bundle());
		assertEquals("home1", tabs.shown());
		bar.selectTab(bar.getTabAt(1));
		assertEquals("more0", tabs.shown());
		bar.selectTab(bar.getTabAt(0));
		// Returning to home restores its stack at home1 rather than starting over.
		assertEquals("home1", tabs.shown());
		tabs.pushFragment(Page.class);
		assertEquals("home2", tabs.shown());
		// Reselecting the tab that is already selected returns it to its first page.
		bar.selectTab(bar.getTabAt(0));
		assertEquals("home0", tabs.shown());

		tabs.pushFragment(Page.class);
		assertEquals("home1", tabs.shown());
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// State holds each tab's stack of tags, bottom first.
		assertEquals(Arrays.asList("home0", "home1"), state.getStringArrayList("home"));
		assertEquals(Arrays.asList("more0"), state.getStringArrayList("more"));
		assertEquals(0, state.getInt("selectedNavigationIndex"));

		tabs = controller.recreate().get();
		// The recreated activity shows the top of the restored home stack.
		assertEquals("home1", tabs.shown());
		tabs.popFragment();
		assertEquals("home0", tabs.shown());
		tabs.onBackPressed();
		// Back at the first page of the stack finishes the activity.
		assertTrue(tabs.isFinishing());
	}
}
