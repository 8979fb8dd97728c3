/*
 * Robolectric tests of the three hot-list tabs against VideoSite. setUp reserves a port for the
 * proxy and builds MainActivity. Each test then starts a tab activity and waits for its progress
 * bar to go GONE before checking rows, the retry button, toasts or started intents. Each test
 * starts the site itself, so one can first see a load fail and start the site later. tearDown
 * stops the site when it was started and destroys the ImageLoader singleton, so the next test
 * begins afresh.
 */
package com.jaldazo.clip4v.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldazo.clip4v.Host;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import videosite.VideoSite;

@RunWith(RobolectricTestRunner.class)
public class HotListTest {
	/**
	 * Resolved against the working directory, which must hold the stubs folder.
	 */
	private static final Path SAMPLE = Path.of("stubs/site/clips.txt");
	/** Each tab: its tag, its period, its list and its progress bar. */
	private static final Object[][] TABS = { { "hot_in_day", "day", R.id.lvHotInDay, R.id.pbLoadingDay },
			{ "hot_in_week", "week", R.id.lvHotInWeek, R.id.pbLoadingWeek },
			{ "hot_in_month", "month", R.id.lvHotInMonth, R.id.pbLoadingMonth } };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private int port;
	private HttpServer site;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Only the port is reserved here; each test decides whether and when the site listens on
		// it, and requests made before that fail to connect.
		port = Host.pointProxyAtFreePort();
		main = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void tearDown() {
		if (site != null) {
			site.stop(0);
		}
		// Destroyed after every test so that the loader's singleton state does not carry over into
		// the next test's activities.
		ImageLoader.getInstance().destroy();
	}

	/** Starts the tab's activity and waits until its list has loaded or failed. */
	private Activity open(String tag, int progressId) throws Exception {
		Activity activity = Host.startTab(main, tag);
		View progress = activity.findViewById(progressId);
		// GONE means loading has ended, either with rows or in the retry state; a hang trips
		// waitFor's 20-second limit.
		Host.waitFor(() -> progress.getVisibility() == View.GONE);
		return activity;
	}

	@Test
	public void eachListShowsItsPeriodsClipsWithThumbnails() throws Exception {
		site = VideoSite.start(port, SAMPLE);
		for (Object[] tab : TABS) {
			// The expected rows come straight from the clips file. Each line is split on '|' and
			// kept when its first field is this tab's period, in file order, which is the order
			// the rows must show.
			List<String[]> clips = Files.readAllLines(SAMPLE).stream().map(line -> line.split("\\|"))
					.filter(clip -> clip[0].equals(tab[1])).collect(Collectors.toList());
			ListView list = (ListView) open((String) tab[0], (Integer) tab[3]).findViewById((Integer) tab[2]);
			// This compares laid-out rows, not adapter items, so every clip of the period has to
			// fit on the screen for the count to match.
			Host.waitFor(() -> list.getChildCount() == clips.size());
			for (int i = 0; i < clips.size(); i++) {
				View row = list.getChildAt(i);
				// Each row must end up showing a downloaded image rather than the placeholder;
				// waiting row by row allows the images to arrive in any order.
				Host.waitFor(() -> Host.thumbnailShown((ImageView) row.findViewById(R.id.itemImage)));
				String[] clip = clips.get(i);
				// Fields 2 to 5 are title, view count, date and duration. The page lists date,
				// count and duration in that order, so any mix-up in reading those spans shows up
				// here.
				assertEquals(clip[2], text(row, R.id.itemTitle));
				assertEquals(clip[3], text(row, R.id.itemCount));
				assertEquals(clip[4], text(row, R.id.itemDate));
				assertEquals(clip[5], text(row, R.id.itemTime));
			}
		}
	}

	@Test
	public void failedLoadShowsRetryWhichLoadsTheListOnceTheSiteIsUp() throws Exception {
		// No site is listening yet, so this first load fails: the list stays empty, the retry
		// button shows and a connection-error toast appears.
		Activity day = open("hot_in_day", R.id.pbLoadingDay);
		ListView list = (ListView) day.findViewById(R.id.lvHotInDay);
		View retry = day.findViewById(R.id.btnRetryDay);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, retry.getVisibility());
		assertEquals(day.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());

		// Starting the site on the reserved port makes the retried request succeed.
		site = VideoSite.start(port, SAMPLE);
		retry.performClick();
		// Expects the sample's three day clips, with the retry button hidden again.
		Host.waitFor(() -> list.getCount() == 3 && retry.getVisibility() == View.GONE);
	}

	@Test
	public void tappedClipOpensInYoutubeHandlerOrExplainsWhyNot() throws Exception {
		// A file of its own lets this test rewrite the clips between taps, because the site reads
		// the file again on every request.
		Path clips = folder.newFile().toPath();
		Files.writeString(clips, "day|Qm7Lr2xTa0c|First|1|16/12/2026|01:00\nday|Vb4Nf8kHs1e|Second|2|16/12/2026|02:00\n");
		site = VideoSite.start(port, clips);
		Activity day = open("hot_in_day", R.id.pbLoadingDay);
		ListView list = (ListView) day.findViewById(R.id.lvHotInDay);

		// No activity handles vnd.youtube yet, so the tap ends in the install-YouTube toast and no
		// activity starts.
		tap(list, 0, R.id.pbLoadingDay);
		assertEquals(day.getString(R.string.install_youtube), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(day).getNextStartedActivity());

		ComponentName player = new ComponentName("com.example.player", "com.example.player.Play");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("vnd.youtube");
		// Registering a player activity for ACTION_VIEW on the vnd.youtube scheme lets the same
		// tap resolve, so the player is started with the clip's id.
		shadowOf(day.getPackageManager()).addActivityIfNotPresent(player);
		shadowOf(day.getPackageManager()).addIntentFilterForActivity(player, filter);
		tap(list, 0, R.id.pbLoadingDay);
		Intent started = shadowOf(day).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// The site's embed link is the id followed by '?version=3'; only the part before '?'
		// reaches the intent.
		assertEquals("vnd.youtube:Qm7Lr2xTa0c", started.getDataString());

		// With the second clip gone from the file, its page is now 404 although the list still
		// shows it. Tapping it gives the connection-error toast and starts nothing, and the status
		// label stays hidden.
		Files.writeString(clips, "day|Qm7Lr2xTa0c|First|1|16/12/2026|01:00\n");
		tap(list, 1, R.id.pbLoadingDay);
		assertEquals(day.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(day).getNextStartedActivity());
		assertEquals(View.GONE, day.findViewById(R.id.lbConnectStatusDay).getVisibility());

		// A resolved link without '?' gives the id up to its end, in each list; each clip's id is
		// its period.
		Files.writeString(clips, "day|day|D|1|16/12/2026|01:00\nweek|week|W|1|16/12/2026|01:00\nmonth|month|M|1|16/12/2026|01:00\n");
		// Each handler added to the running server answers /clip/day.html, /clip/week.html or
		// /clip/month.html with an embed link that has no '?'. The JDK server picks the context
		// with the longest matching path, so these handlers win over the site's '/' handler.
		for (Object[] tab : TABS) {
			byte[] page = ("<html><body><embed id=\"playingClip\" src=\"https://www.youtube.com/v/" + tab[1] + "\"></body></html>").getBytes();
			site.createContext("/clip/" + tab[1] + ".html", exchange -> {
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			});
			Activity activity = open((String) tab[0], (Integer) tab[3]);
			tap((ListView) activity.findViewById((Integer) tab[2]), 0, (Integer) tab[3]);
			// With no '?' in the link, the whole id up to the link's end reaches the intent.
			assertEquals("vnd.youtube:" + tab[1], shadowOf(activity).getNextStartedActivity().getDataString());
		}
	}

	/**
	 * performItemClick runs the list's click listener at once, with the position passed as the id
	 * to match AdapterList.getItemId. The progress view is asserted VISIBLE right after the click,
	 * so the click must show it before any background work, and the helper then waits until that
	 * work ends.
	 */
	private static void tap(ListView list, int position, int progressId) throws Exception {
		list.performItemClick(list.getChildAt(position), position, position);
		// The progress view is looked up from the list's parent, so it must share that parent with
		// the list.
		View progress = ((View) list.getParent()).findViewById(progressId);
		assertEquals(View.VISIBLE, progress.getVisibility());
		Host.waitFor(() -> progress.getVisibility() == View.GONE);
	}

	@Test
	public void leavingTakesTwoBackPressesWithin3000Ms() throws Exception {
		Activity day = open("hot_in_day", R.id.pbLoadingDay);
		String quit = day.getString(R.string.toast_quit_app);
		day.onBackPressed();
		assertEquals(quit, ShadowToast.getTextOfLatestToast());
		assertFalse(day.isFinishing());
		// After 3000 ms the first press no longer counts, so the next press shows the toast again
		// instead of quitting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		int toasts = ShadowToast.shownToastCount();
		day.onBackPressed();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(day.isFinishing());
		// 2999 ms keeps the third press inside the window opened by the second press, so that
		// press finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		day.onBackPressed();
		assertTrue(day.isFinishing());
	}

	private static String text(View row, int id) {
		// Turned into a String so that assertEquals compares the text and not a CharSequence
		// object, whose equals may differ from String's.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
