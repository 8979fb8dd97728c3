/*
 * Holds one clip's fields with no setters, all kept as the text the page gave, so the view count,
 * date and duration are never parsed here.
 */
package com.jaldazo.clip4v.data;

/**
 * One clip of a hot list, as read from the site's page.
 */
public class Clip {
	private String title;
	private String linkOfClip;
	private String linkOfImage;
	private String viewCount;
	private String time;
	private String date;
	
	/**
	 * Argument order is title, clip link, image link, view count, time, date. The last three are
	 * all strings, so a swapped order still compiles.
	 */
	public Clip(String title, String linkOfClip, String linkOfImage, String viewCount, String time, String date) {
		this.title = title;
		this.linkOfClip = linkOfClip;
		this.linkOfImage = linkOfImage;
		this.viewCount = viewCount;
		this.time = time;
		this.date = date;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getLinkOfClip() {
		return linkOfClip;
	}
	
	public String getLinkOfImage() {
		return linkOfImage;
	}
	
	public String getViewCount() {
		return viewCount;
	}
	
	public String getTime() {
		return time;
	}
	
	public String getDate() {
		return date;
	}
}
