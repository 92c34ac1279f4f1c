/*
 * Runs the app once as a single test: starts the stubs, marks the process foreground, launches the
 * launcher, plays the steps from the app.input system property against whichever activity is in
 * front, and finally prints and saves the screen. After every step the looper runs and follow()
 * picks up any activity the step started, so later steps address the new page. Each show writes
 * the next numbered PNG, counted in shots.
 */
package com.view.android.jingwangantaixianhuo;

import android.app.Activity;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stub servers, launches the manifest's MAIN/LAUNCHER activity under
 * Robolectric, prints the texts the screen shows and saves a PNG of the window under target/. Optional user input,
 * -Dapp.input="step; step; ...", with steps: swipe | click ID | type ID TEXT | item ID POSITION | key CODE |
 * wait SECONDS | show (prints and saves the screen at that point).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private int shots;

	@Test
	public void start() throws Exception {
		AppHost.servers();
		AppHost.foreground();
		AppHost.launchLauncher();
		Activity activity = AppHost.follow();
		// With no property set, the single empty step falls to default and does nothing.
		for (String step : System.getProperty("app.input", "").split(";")) {
			// Splitting into at most three parts keeps the rest of a type step, spaces included,
			// as its text: "type loginName a b" types "a b".
			String[] w = step.trim().split("\\s+", 3);
			switch (w[0]) {
			case "swipe":
				// Swipes the view named content, or the whole window when there is none.
				AppHost.swipeLeft(AppHost.view(activity, "content") != null ? AppHost.view(activity, "content")
						: activity.getWindow().getDecorView());
				break;
			case "click":
				AppHost.click(AppHost.view(activity, w[1]));
				break;
			case "type":
				((EditText) AppHost.view(activity, w[1])).setText(w.length > 2 ? w[2] : "");
				break;
			case "item":
				AppHost.clickItem(AppHost.view(activity, w[1]), Integer.parseInt(w[2]));
				break;
			case "key":
				AppHost.key(activity, Integer.parseInt(w[1]));
				break;
			case "wait":
				// A condition that never holds makes waitFor run the looper for the full time: 1.5
				// waits 1500 ms.
				AppHost.waitFor(() -> false, (long) (Double.parseDouble(w[1]) * 1000));
				break;
			case "show":
				show(activity);
				break;
			default:
			}
			AppHost.idle();
			activity = AppHost.follow();
		}
		show(activity);
	}

	private void show(Activity activity) throws Exception {
		// Numbered from 1 per run: start-1.png, start-2.png and so on.
		File png = new File("target/start-" + (++shots) + ".png");
		AppHost.screenshot(activity, png);
		System.out.println("== " + activity.getClass().getName() + " (" + png + ")");
		for (String text : AppHost.texts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
	}
}
