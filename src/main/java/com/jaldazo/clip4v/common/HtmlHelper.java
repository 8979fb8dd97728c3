/*
 * Fetches an HTML page once when constructed, parses it with HtmlCleaner into a tag tree, and
 * reads clip listings or paragraph text from that tree. getListClip turns each clip box into a
 * Clip, using the instance fields as scratch for the current box, so after a call they hold the
 * last box read. getLinkClip fetches and parses a separate player page instead.
 */
package com.jaldazo.clip4v.common;

import android.util.Log;

import com.jaldazo.clip4v.data.Clip;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class HtmlHelper {
	
	private TagNode					rootNode;
	private String					url;
	private String					title;
	private String					viewCount;
	private String					time;
	private String					date;
	private String					linkOfClip;
	private String					linkOfImage;
	
	/**
	 * Parses the page at url at once; any parse or network failure is logged and rethrown, so no
	 * helper is built from a failed fetch.
	 */
	public HtmlHelper(URL url) throws Exception {
		this.url = url.toString();
		try {
			HtmlCleaner htmlCleaner = new HtmlCleaner();
			rootNode = htmlCleaner.clean(url);
			
			Log.d(Utils.TAG_DEBUG, "URL = " + this.url);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(Utils.TAG_DEBUG, "Clean HTML exception = " + e.toString());
			throw e;
		}
	}
	
	// get List information of clip
	public ArrayList<Clip> getListClip () {
		ArrayList<Clip>		listClip = null;
		if (rootNode != null) {
			listClip = new ArrayList<Clip>();
			// Matches elements whose class attribute equals this whole string, case-insensitively,
			// across the full tree.
			TagNode[]	nodeClipBox = rootNode.getElementsByAttValue("class", "awesome clipbox", true, false);
			if (nodeClipBox != null && nodeClipBox.length > 0) {
				// One try wraps the whole loop, so a box without a title, image or three spans
				// ends the loop, and clips read before it are still returned.
				try {
					for (TagNode clipInBox : nodeClipBox) {
						TagNode[]	nodeInfoclip = clipInBox.getElementsByName("span", true);
						TagNode		nodeTitle = clipInBox.findElementByAttValue("class", "clipbox_title", true, false);
						this.title = nodeTitle.getText().toString();
						this.linkOfClip = nodeTitle.getAttributeByName("href").toString();
						this.linkOfImage = clipInBox.findElementByAttValue("alt", "Video Clip ", true, false).getAttributeByName("src").toString();
						// Spans are read by position: the first is the date, the second the view
						// count, the third the time.
						this.viewCount = nodeInfoclip[1].getText().toString();
						this.time = nodeInfoclip[2].getText().toString();
						this.date = nodeInfoclip[0].getText().toString();
						
						Clip clip = new Clip(title, linkOfClip, linkOfImage, viewCount, time, date);
						listClip.add(clip);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(Utils.TAG_DEBUG, "Read Tag HTML exception = " + e.toString());
				}
				
			} else {
				Log.d(Utils.TAG_DEBUG, "Clip Box = null");
			}
		}
		
		return listClip;
	}
	
	// get link of clip to play
	public String getLinkClip(String link) throws Exception {
		HtmlCleaner htmlCleaner = new HtmlCleaner();
		try {
			// The link is appended to a fixed site base, so it must be relative.
			URL url = new URL("http://media.example/" + link);
			TagNode clipNode = htmlCleaner.clean(url).findElementByAttValue("id", "playingClip", true, false);
			// get link of clip
			String link_string = clipNode.getAttributeByName("src");
			
			Log.d(Utils.TAG_DEBUG, "link clip in helper = " + link_string);
			
			return link_string;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	// get text of all paragraphs in the body
	public ArrayList<String> getInfo() {
		ArrayList<String>		listInfo = new ArrayList<String>();
		// Assumes the page has a body element, since its lookup result is used directly.
		TagNode[] nodeP = rootNode.findElementByName("body", true).getElementsByName("p", true);
		for(int i = 0 ; i < nodeP.length ; i++) {
			listInfo.add(nodeP[i].getText().toString());
		}
		return listInfo;
	}
}
