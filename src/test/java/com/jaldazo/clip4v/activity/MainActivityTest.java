/*
 * Robolectric tests of MainActivity alone, with no site running. One test checks the three tab
 * specs, the default tab and the ad view's type. The other checks the About menu's dialog, built
 * from an info page copied into the app's databases folder.
 */
package com.jaldazo.clip4v.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsThreeTabsWithTheirActivitiesTheDayTabOpenAndTheAd() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		TabHost tabHost = main.getTabHost();
		Object[][] tabs = { { "hot_in_day", R.string.tab_indicator_hot_in_day, HotInDay.class },
				{ "hot_in_week", R.string.tab_indicator_hot_in_week, HotInWeek.class },
				{ "hot_in_month", R.string.tab_indicator_hot_in_month, HotInMonth.class } };
		for (Object[] tab : tabs) {
			TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag((String) tab[0]);
			assertEquals(main.getString((Integer) tab[1]), shadowOf(spec).getIndicatorLabel());
			// Only checks that an icon is set, not which one.
			assertNotNull(shadowOf(spec).getIndicatorIcon());
			assertEquals(((Class<?>) tab[2]).getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("hot_in_day", tabHost.getCurrentTabTag());
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void aboutMenuShowsTheInfoPageParagraphsEachTime() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// A copy that holds no paragraphs, as an earlier failed copy leaves, shows no dialog.
		File copy = main.getDatabasePath("info.html");
		// createNewFile leaves an empty file there; it is deleted after the click so that the next
		// click has to copy the page again.
		copy.createNewFile();
		shadowOf(main).clickMenuItem(R.id.menu_about);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		copy.delete();
		// Two rounds: in the second, the copy made by the first is already in place, so the dialog
		// is checked both right after copying and on reuse.
		for (int i = 0; i < 2; i++) {
			shadowOf(main).clickMenuItem(R.id.menu_about);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("About", shadowOf(dialog).getTitle());
			assertEquals("Clip4V 1.0\nHot video clips of the day, the week and the month.",
					((TextView) dialog.findViewById(R.id.textx)).getText().toString());
			// Clicking the button posts the dismissal, so the looper is idled before isShowing is
			// checked.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			// The copy is kept after each showing.
			assertTrue(main.getDatabasePath("info.html").exists());
		}
	}
}
