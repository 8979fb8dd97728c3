/*
 * Test helpers shared by the Robolectric tests and Start. pointProxyAtFreePort is called first, so
 * the app's HTTP requests go to a local port where VideoSite.start is bound afterwards. startTab
 * builds a tab's activity from that tab's intent. waitFor, together with thumbnailShown, polls
 * until the app's background loading has shown its results.
 */
package com.jaldazo.clip4v;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jaldazo.clip4v.activity.MainActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric: starts a tab's activity from that tab's own intent, points
 * the JVM's HTTP proxy at this machine and waits for the app's background work.
 */
public final class Host {
	private Host() {
	}

	/** Points http.proxyHost/http.proxyPort at a free port of this machine and returns it. */
	public static int pointProxyAtFreePort() throws IOException {
		int port;
		// Port 0 asks the system for a free port; the socket is closed at once so that VideoSite
		// can bind the same port afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	@SuppressWarnings("unchecked")
	public static Activity startTab(MainActivity main, String tag) throws ClassNotFoundException {
		// The tab spec's content intent names the activity class, which Class.forName loads so the
		// activity can be built with that same intent.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until done holds, for at most 20 seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling the main looper for 50 ms each round runs posted callbacks and moves its
			// clock, so delayed main-thread work runs as well; the sleep below gives real
			// background threads time to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			// The deadline is wall-clock time, not the looper's clock, so it bounds real waiting
			// to about 20000 ms plus one round.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Whether the image view shows a downloaded thumbnail rather than the stub image. */
	public static boolean thumbnailShown(ImageView image) {
		Drawable drawable = image.getDrawable();
		// A downloaded image is a BitmapDrawable not built from a resource, which Robolectric
		// reports as resource id -1; an image set from a drawable resource carries that resource's
		// id.
		return drawable instanceof BitmapDrawable && shadowOf(drawable).getCreatedFromResId() == -1;
	}
}
