/*
 * Abstract base activity that keeps a separate fragment back stack for each action-bar tab. Each
 * TabListener holds a stack of fragment tags (the tab tag plus its stack position). Selecting a
 * tab adds or reattaches the fragment on top of its stack, and unselecting detaches it.
 * pushFragment and popFragment act on the tab named by currentTabTag. Stacks are saved into the
 * bundle as string lists keyed by tab tag, and the restoring constructor rebuilds them from those
 * lists. Back pops the current tab and falls back to the default behaviour once only the root
 * fragment remains.
 */
package de.bellavo.pocketphotobooth.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import mseo.fourShot.R;

public abstract class TabActivity  extends SherlockFragmentActivity
{
	protected HashMap<String,TabListener> tabListeners;
	/**
	 * Tag of the most recently selected tab; only onTabSelected sets it, so push and pop need a
	 * tab to have been selected first.
	 */
	protected String currentTabTag;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(tabListeners != null)
		{
			Iterator<String> iter = tabListeners.keySet().iterator();
			while(iter.hasNext())
			{
				String key = iter.next();
				TabListener t = tabListeners.get(key);
				// Each stack is stored with its tab tag as the bundle key, so a tab tag must not
				// equal "selectedNavigationIndex".
				outState.putStringArrayList(key, t.getBackStackArray());
			}
			outState.putInt("selectedNavigationIndex", getSupportActionBar().getSelectedNavigationIndex());
		}
		super.onSaveInstanceState(outState);
	}

	public void popFragment()
	{
		tabListeners.get(currentTabTag).pop();
	}

	public void pushFragment(Class clazz)
	{
		tabListeners.get(currentTabTag).push(clazz);
	}

	public void pushFragment(Class clazz,Bundle arguments)
	{
		TabListener t = tabListeners.get(currentTabTag);
		t.push(clazz,arguments);
	}

	@Override
	public void onBackPressed() {
		// The activity only handles Back itself when the current tab is at its root fragment;
		// otherwise pop commits its own transaction.
		if(tabListeners != null && currentTabTag != null && 
				!tabListeners.get(currentTabTag).pop()) //Handle cases where this tab can't pop
			super.onBackPressed();
	}
	
	protected class TabListener implements ActionBar.TabListener {
		Activity activity;
		String tag;
		Class clazz;
		/**
		 * Set by the restoring constructor so that the next onTabReselected does nothing instead
		 * of popping to the root.
		 */
		boolean isConfigurationChange = false;
		/**
		 * The bottom entry is the root fragment; with tab tag "home" the entries read "home0",
		 * "home1" and so on.
		 */
		Stack<String> backStack;

		/**
		 * Keeps a stack of fragment tags for one tab so the Back Button
		 * can return to the previous fragment of that tab.
		 * @param hostActivity Activity hosting the fragments
		 * @param tag Unique name for this tab
		 * @param clz Fragment class shown first in this tab
		 */
		public TabListener(Activity hostActivity, String tag, Class clz) {
			activity = hostActivity;
			this.tag = tag;
			this.clazz = clz;
			backStack = new Stack<String>();
		}

		public TabListener(Activity hostActivity, String tag, Class clz, ArrayList<String> backStackArray) {
			activity = hostActivity;
			this.tag = tag;
			this.clazz = clz;
			backStack = new Stack<String>();
			backStack.addAll(backStackArray);
			isConfigurationChange = true;
		}
		
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// The stack is empty only on first selection: the root fragment is created with an
			// empty argument bundle and the tag "<tag>0".
			if(backStack.empty())
			{
				Fragment f = Fragment.instantiate(activity,clazz.getName());
				Bundle args = new Bundle();
				f.setArguments(args);
				String fragmentTag = tag+String.valueOf(backStack.size());
				backStack.add(fragmentTag);

				ft.add(android.R.id.content, f, fragmentTag);
			}else{
				// Reattaching the top entry returns the user to the fragment last shown in this
				// tab.
				ft.attach(getSupportFragmentManager().findFragmentByTag(backStack.lastElement()));
			}
			currentTabTag = tag;
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if(!backStack.empty())
			{
				// Detaching rather than removing keeps the fragment in the manager so it can be
				// reattached by its tag.
				ft.detach(getSupportFragmentManager().findFragmentByTag(backStack.lastElement()));
			}
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
		{	
			if(isConfigurationChange)
			{
				//Clear this flag and do nothing
				isConfigurationChange = false;
			}else
			{
				while(pop());
			}
		}
		
		public void push(Class clz)
		{
		   push(clz,null);	
		}
		
		public void push(Class clz,Bundle arguments)
		{
			FragmentTransaction ft = ((SherlockFragmentActivity) activity).getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
			//Hide Existing Fragment
			ft.detach(getSupportFragmentManager().findFragmentByTag(backStack.lastElement()));

			Fragment fragment = Fragment.instantiate(activity,clz.getName());
			if(arguments != null)
			{
				fragment.setArguments(arguments);
			}
			

			// The index is the stack size before adding, so one entry "home0" leads to the new tag
			// "home1".
			String fragmentTag = tag+String.valueOf(backStack.size());
			backStack.add(fragmentTag);
			ft.add(android.R.id.content, fragment,fragmentTag);
			ft.commit();
		}
		
		public boolean pop()
		{
			boolean popped = false;
			// The root fragment is never popped; returning false lets onBackPressed hand Back to
			// the default behaviour.
			if(backStack.size() > 1)
			{
				Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(backStack.pop());
				popped = true;
				FragmentTransaction ft = ((SherlockFragmentActivity) activity).getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);
				ft.remove(oldFragment);
				// After the old top is removed, the new top entry is reattached so it becomes
				// visible again.
				ft.attach(getSupportFragmentManager().findFragmentByTag(backStack.lastElement()));
				ft.commit();
			}
			return popped;
		}
		
		public ArrayList<String> getBackStackArray()
		{
			ArrayList<String> backStackList = new ArrayList<String>();
			// The copy is ordered from bottom to top, which the restoring constructor relies on
			// when it adds the entries back in order.
			backStackList.addAll(backStack);
			return backStackList;
		}
	}
}
