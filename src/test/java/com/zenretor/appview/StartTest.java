/*
 * Checks the first-start flow: the launcher opens the guide, whose ScrollViewGroup holds four
 * pages. Three left swipes must keep the guide current, and the fourth must open JMain, finish the
 * guide and show the login form's fields. A second launch must finish at once and go straight to
 * JMain, so the guide appears only on the first start.
 */
package com.zenretor.appview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.view.android.jingwangantaixianhuo.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheGuideThenTheLoginScreenAndLaterStartsGoStraightToLogin() throws Exception {
		AppHost.started.clear();
		Activity guide = AppHost.launchLauncher();
		assertTrue(guide instanceof ViewGroupTestActivity);
		ScrollViewGroup pager = (ScrollViewGroup) AppHost.view(guide, "scrollview");
		assertEquals(4, pager.getChildCount());
		for (int page = 0; page < 3; page++) {
			AppHost.swipeLeft(pager);
			assertTrue(AppHost.follow() == guide);
		}
		AppHost.swipeLeft(pager);
		Activity login = AppHost.follow();
		assertTrue(login instanceof JMain);
		assertTrue(guide.isFinishing());
		for (String id : new String[] { "loginName", "loginPwd", "btnLogin", "btnsetup", "btnabout", "cb_autosave" }) {
			assertEquals(id, View.VISIBLE, AppHost.view(login, id).getVisibility());
		}

		Activity second = AppHost.launchLauncher();
		assertTrue(second.isFinishing());
		assertTrue(AppHost.follow() instanceof JMain);
	}
}
