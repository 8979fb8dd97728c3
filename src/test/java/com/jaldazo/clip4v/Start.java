/*
 * Drives one run of the app for a person to read. It starts VideoSite on the proxied port and
 * builds MainActivity. It prints each tab's label, icon, target activity and which tab is open. It
 * then starts the open tab, waits for its list and thumbnails, and prints every laid-out row and
 * the screen's status views. The finally block stops the site and destroys the ImageLoader
 * singleton, so a failed run leaves neither behind.
 */
package com.jaldazo.clip4v;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaldazo.clip4v.activity.MainActivity;
import com.jaldazo.clip4v.activity.R;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import videosite.VideoSite;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric with the stand-in video site up, and prints what the screen
 * shows. Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static final String[] TAGS = { "hot_in_day", "hot_in_week", "hot_in_month" };

	@Test
	public void run() throws Exception {
		// Passing -Dclips=path serves another clips file; without it, the file under stubs/site is
		// read.
		Path clips = Path.of(System.getProperty("clips", "stubs/site/clips.txt"));
		HttpServer site = VideoSite.start(Host.pointProxyAtFreePort(), clips);
		try {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			TabHost tabHost = main.getTabHost();
			ShadowTabHost shadowTabHost = shadowOf(tabHost);
			System.out.println("== " + main.getTitle() + " (clips from " + clips + ")");
			for (String tag : TAGS) {
				TabHost.TabSpec spec = shadowTabHost.getSpecByTag(tag);
				System.out.println("tab " + shadowOf(spec).getIndicatorLabel()
						+ (shadowOf(spec).getIndicatorIcon() != null ? " [icon]" : "")
						+ " -> " + shadowOf(spec).getContentAsIntent().getComponent().getShortClassName()
						+ (tag.equals(tabHost.getCurrentTabTag()) ? "  (open)" : ""));
			}
			System.out.println("ad view: " + main.findViewById(R.id.adView).getClass().getName());

			Activity tab = Host.startTab(main, tabHost.getCurrentTabTag());
			ViewGroup root = (ViewGroup) tab.findViewById(android.R.id.content);
			// The tab's views are taken by position, not by id. As this code reads them, child 0
			// is the list, 1 the retry button, 2 the progress view and 3 the status text.
			// Reordering that layout breaks these casts.
			ViewGroup screen = (ViewGroup) root.getChildAt(0);
			final ListView list = (ListView) screen.getChildAt(0);
			final View progress = screen.getChildAt(2);
			// The progress view going GONE marks the end of loading, whether loading succeeded or
			// failed.
			Host.waitFor(() -> progress.getVisibility() == View.GONE);
			try {
				Host.waitFor(() -> {
					// Only rows the ListView has laid out are checked and printed; clips beyond
					// them count in getCount below but are never listed.
					for (int i = 0; i < list.getChildCount(); i++) {
						if (!Host.thumbnailShown((ImageView) list.getChildAt(i).findViewById(R.id.itemImage))) {
							return false;
						}
					}
					return true;
				});
			} catch (AssertionError timedOut) {
				// Thumbnails that never arrive are reported row by row below.
			}
			System.out.println("== " + tab.getClass().getSimpleName() + ": " + list.getCount() + " clips");
			for (int i = 0; i < list.getChildCount(); i++) {
				View row = list.getChildAt(i);
				System.out.println("  " + text(row, R.id.itemTitle) + " | " + text(row, R.id.itemCount) + " views | "
						+ text(row, R.id.itemDate) + " | " + text(row, R.id.itemTime) + " | thumbnail "
						+ (Host.thumbnailShown((ImageView) row.findViewById(R.id.itemImage)) ? "shown" : "not shown"));
			}
			TextView status = (TextView) screen.getChildAt(3);
			// Visibility, not the text, decides whether the status is reported as shown.
			System.out.println("status text: " + (status.getVisibility() == View.VISIBLE ? status.getText() : "hidden"));
			System.out.println("retry button: " + (screen.getChildAt(1).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		} finally {
			site.stop(0);
			// ImageLoader is a process-wide singleton; destroying it lets a later run initialise
			// it afresh.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
		}
	}

	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
