/*
 * Lists clips read from the month's hot page and opens a tapped clip in the YouTube app. onCreate
 * wires the views and the shared image loader, then starts Task, which on a background thread
 * builds an HtmlHelper for Utils.LINK_HOT_IN_MONTH_PAGE and fills mListClip. The UI thread then
 * hands that list to AdapterList for the ListView. A tap starts OpenYoutube, which uses the same
 * mHtmlHelper to turn the clip page into a link, extracts the clip ID and launches a vnd.youtube
 * intent. A failed load shows a retry button, and leaving takes two back presses within three
 * seconds.
 */
package com.jaldazo.clip4v.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldazo.clip4v.adapter.AdapterList;
import com.jaldazo.clip4v.common.HtmlHelper;
import com.jaldazo.clip4v.common.Utils;
import com.jaldazo.clip4v.data.Clip;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class HotInMonth extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Empty until a Task succeeds and replaces it; a failed fetch leaves the old list in place.
	 */
	private ArrayList<Clip> mListClip;
	private AdapterList mAdapter;
	private ListView mLvHotInMonth;
	private ProgressBar mPbLoading;
	private TextView mLbConnectStatus;
	private Button mBtnRetry;
	private Context mContextApplication;
	/**
	 * Set on OpenYoutube's background thread and read by its onPostExecute on the UI thread.
	 */
	private String mRealLinkClip;
	/**
	 * Built only by Task and needed by OpenYoutube, so tapping before a Task has created it fails
	 * inside the try and shows the connection error.
	 */
	private HtmlHelper mHtmlHelper;
	private ImageLoader mLoader;
	private ImageLoaderConfiguration mConfig;
	private DisplayImageOptions mOption;
	/**
	 * The first back press sets it, and it clears after 3000 ms or on resume; a press while it is
	 * set leaves the activity.
	 */
	private boolean mIsDoubleBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_in_month_activity);
		
		configWidgetAndView();
		
		// These stay visible until Task.onPostExecute hides them.
		mPbLoading.setVisibility(View.VISIBLE);
		mLbConnectStatus.setVisibility(View.VISIBLE);
		mLbConnectStatus.setText(getResources().getString(R.string.connect_server));
		
		new Task().execute("");
		
		Log.d("AppDebug", "onCreate() - HotInMonth activity");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the YouTube app therefore always starts with no pending back press.
		mIsDoubleBack = false;
	}
	
	@Override
	public void onBackPressed() {
		if(mIsDoubleBack){
			super.onBackPressed();
		}else{
			mIsDoubleBack = true;
			Toast.makeText(mContextApplication, getResources().getString(R.string.toast_quit_app), Toast.LENGTH_SHORT).show();
			// Example: a second press at 1000 ms exits, but one at 4000 ms only shows the toast
			// again, because the runnable reset the flag at 3000 ms.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mIsDoubleBack = false;
				}
			}, 3000);
		}
	}
	
	private void configWidgetAndView(){
		mContextApplication = getApplicationContext();
		mLvHotInMonth = (ListView) findViewById(R.id.lvHotInMonth);
		mLvHotInMonth.setOnItemClickListener(this);
		mLvHotInMonth.setFastScrollEnabled(true);
		
		mBtnRetry = (Button) findViewById(R.id.btnRetryMonth);
		mBtnRetry.setOnClickListener(this);
		mBtnRetry.setVisibility(View.GONE);
		
		mPbLoading = (ProgressBar) findViewById(R.id.pbLoadingMonth);
		mLbConnectStatus = (TextView) findViewById(R.id.lbConnectStatusMonth);
		mListClip = new ArrayList<Clip>();
		
		// Images go to the disc cache, with the loading drawable as a placeholder and the empty
		// drawable for a missing URI.
		mOption = new DisplayImageOptions
				.Builder()
				.cacheOnDisc()
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.empty)
				.build();
		
		// All three hot lists point the shared loader at this same cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContextApplication, "Clip4V/Cache");
		// Loader threads get priority 4 (NORM_PRIORITY 5 minus 1), and the disc cache keeps at
		// most 96 files.
		mConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.threadPriority(Thread.NORM_PRIORITY - 1).defaultDisplayImageOptions(mOption)
			.discCache(new FileCountLimitedDiscCache(cacheDir, 96))
			.build();
		// getInstance yields the single process-wide loader used by all the lists.
		mLoader = ImageLoader.getInstance();
		mLoader.init(mConfig);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPbLoading.setVisibility(View.VISIBLE);
		mLbConnectStatus.setVisibility(View.VISIBLE);
		mLbConnectStatus.setText(getResources().getString(R.string.opening_clip));
		// The background task reads the clip from mListClip using this position.
		new OpenYoutube().execute(position);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This wipes the shared directory, including thumbnails cached by the other lists.
		mLoader.clearDiscCache(); //Clear cache image
		mLoader.stop();
		Log.d("AppDebug", "Clear cache image");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnRetryMonth:
			mPbLoading.setVisibility(View.VISIBLE);
			mLbConnectStatus.setVisibility(View.VISIBLE);
			mLbConnectStatus.setText(getResources().getString(R.string.connect_server));
			
			mBtnRetry.setVisibility(View.GONE);
			// An AsyncTask runs only once, so every retry creates a new Task.
			new Task().execute("");
			break;
		}
	}
	
	class OpenYoutube extends AsyncTask<Integer, String, Boolean>{

		@Override
		protected Boolean doInBackground(Integer... params) {
			Log.d("AppDebug", "position = " + params[0]);
			try{
				Log.d("AppDebug", "link page clip = " + mListClip.get(params[0]).getLinkOfClip());
				mRealLinkClip = mHtmlHelper.getLinkClip(mListClip.get(params[0]).getLinkOfClip());
				Log.d("AppDebug", "Open link youtube = " + mRealLinkClip);
			}catch(Exception ex){
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// isShown also requires every ancestor to be visible, so the status views are hidden
			// only when the bar is really on screen.
			if(mPbLoading.isShown()){
				mPbLoading.setVisibility(View.GONE);
				mLbConnectStatus.setVisibility(View.GONE);
			}
			if(result){
				//Get ID clip
				String id="";
				// The ID starts at index 26 and runs up to, but not including, the next
				// '?', or to the end of a link without one.
				int startPosition = 26;
				// Example: if '?' sits at index 33, indices 26 to 32 form a 7-character ID;
				// without any '?', the ID runs to the end of the link.
				while (startPosition < mRealLinkClip.length() && mRealLinkClip.charAt(startPosition) != '?') {
					id += mRealLinkClip.charAt(startPosition);
					startPosition += 1;
				}
				Log.d("AppDebug", "ID clip = " + id);
				Intent iYoutube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
				// Resolving first avoids ActivityNotFoundException when no app handles
				// vnd.youtube; the user gets the install prompt instead.
				if(getPackageManager().resolveActivity(iYoutube, 0) != null){
					startActivity(iYoutube);
				}else{
					Toast.makeText(mContextApplication, getResources().getString(R.string.install_youtube), Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(mContextApplication, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	class Task extends AsyncTask<String, String, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				mHtmlHelper = new HtmlHelper(new URL(Utils.LINK_HOT_IN_MONTH_PAGE));
				mListClip = mHtmlHelper.getListClip();
			}catch(Exception ex){
				ex.printStackTrace();
				Log.d("AppDebug", "Exception = " + ex.toString());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d("AppDebug", "Count list clip = " + mListClip.size());
			// A new adapter is built on every completion, even after a failure, so the list shows
			// whatever mListClip last held.
			mAdapter = new AdapterList(getApplicationContext(), mListClip, mLoader);
			mLvHotInMonth.setAdapter(mAdapter);
			mPbLoading.setVisibility(View.GONE);
			mLbConnectStatus.setVisibility(View.GONE);
			// The retry button appears only after a failed load.
			if(!result){
				mBtnRetry.setVisibility(View.VISIBLE);
				Toast.makeText(mContextApplication, getResources().getString(R.string.connection_error), Toast.LENGTH_LONG).show();
			}else{
				mBtnRetry.setVisibility(View.GONE);
			}
		}		
	}
}
