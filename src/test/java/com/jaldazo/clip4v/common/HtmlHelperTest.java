/*
 * Parsing tests for HtmlHelper, fed local file: URLs, so no network or proxy is involved. Each
 * page wraps the given markup in html and body tags.
 */
package com.jaldazo.clip4v.common;

import static org.junit.Assert.assertEquals;

import com.jaldazo.clip4v.data.Clip;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtmlHelperTest {
	/**
	 * The format slots are the clip page id, the title, then the image markup or an empty string
	 * for a box without one; date, count and duration are fixed.
	 */
	private static final String BOX = "<div class=\"awesome clipbox\"><a class=\"clipbox_title\" href=\"clip/%s.html\">%s</a>%s"
			+ "<span>16/12/2026</span><span>10</span><span>01:00</span></div>";
	private static final String IMAGE = "<img alt=\"Video Clip \" src=\"http://media.example/thumb/a.png\">";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ArrayList<Clip> clipsOf(String body) throws Exception {
		File page = folder.newFile();
		Files.writeString(page.toPath(), "<html><body>" + body + "</body></html>");
		return new HtmlHelper(page.toURI().toURL()).getListClip();
	}

	@Test
	public void pageWithoutClipBoxGivesEmptyList() throws Exception {
		assertEquals(0, clipsOf("<p>nothing hot</p>").size());
	}

	@Test
	public void boxWithoutImageEndsTheScanKeepingEarlierClips() throws Exception {
		// The third box is well formed but missing from the result, so a box with no image stops
		// the scan rather than being skipped.
		ArrayList<Clip> clips = clipsOf(String.format(BOX, "a", "First", IMAGE) + String.format(BOX, "b", "No image", "")
				+ String.format(BOX, "c", "Third", IMAGE));
		assertEquals(1, clips.size());
		assertEquals("First", clips.get(0).getTitle());
	}
}
