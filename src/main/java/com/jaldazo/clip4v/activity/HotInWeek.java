/*
 * Shows a weekly list of clips: on creation a background task downloads and parses a page into
 * Clip objects, and an AdapterList puts them in the list view with thumbnails loaded through the
 * ImageLoader. Tapping a row runs a second background task that resolves the row's page link into
 * a video link, cuts a clip ID from it and opens it with a vnd.youtube intent. Both tasks share
 * mHtmlHelper and mListClip, and the row task uses the helper that the list task created, so it
 * only works after a load has succeeded. A failed load shows a retry button that reruns the list
 * task.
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

public class HotInWeek extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private DisplayImageOptions mOption;
	private ImageLoaderConfiguration mConfig;
	private ImageLoader mLoader;
	private ListView mLvHotInWeek;
	private Button mBtnRetry;
	private ProgressBar mPbLoading;
	private TextView mLbConnectStatus;
	private HtmlHelper mHtmlHelper;
	private AdapterList mAdapter;
	/**
	 * Replaced wholesale by each successful list load; on a failed load it keeps its previous
	 * contents, which start as the empty list made in configWidgetAndView.
	 */
	private ArrayList<Clip> mListClip;	
	/**
	 * Written by OpenYoutube's background step and read in its onPostExecute, which runs after it.
	 */
	private String mRealLinkClip;
	/**
	 * True between a first back press and either the 3000 ms timer or the next onResume; while
	 * true, another back press exits.
	 */
	private boolean mIsDoubleBack;
	private Context mContextApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_in_week_activity);
		configWidgetAndView();

		mPbLoading.setVisibility(View.VISIBLE);
		mLbConnectStatus.setVisibility(View.VISIBLE);
		mLbConnectStatus.setText(getResources().getString(R.string.connect_server));
		new Task().execute("");

		Log.d("HotClips", "onCreate() - HotInWeek activity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back to the activity always starts a fresh two-press sequence.
		mIsDoubleBack = false;
	}
	
	@Override
	public void onBackPressed() {
		if (mIsDoubleBack) {
			super.onBackPressed();
		} else {
			mIsDoubleBack = true;
			Toast.makeText(mContextApplication,
					getResources().getString(R.string.toast_quit_app),
					Toast.LENGTH_SHORT).show();
			// Example: a press at 0 ms arms the flag; a second press before about 3000 ms closes
			// the activity, while a later one only shows the toast again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsDoubleBack = false;
				}
			}, 3000);
		}
	}
	
	private void configWidgetAndView() {
		mContextApplication = this.getApplicationContext();
		mLvHotInWeek = (ListView) findViewById(R.id.lvHotInWeek);
		mLvHotInWeek.setOnItemClickListener(this);
		mLvHotInWeek.setFastScrollEnabled(true);

		mBtnRetry = (Button) findViewById(R.id.btnRetryWeek);
		mBtnRetry.setOnClickListener(this);
		mBtnRetry.setVisibility(View.GONE);
		mPbLoading = (ProgressBar) findViewById(R.id.pbLoadingWeek);
		mLbConnectStatus = (TextView) findViewById(R.id.lbConnectStatusWeek);

		// Init image loader
		mListClip = new ArrayList<Clip>();
		// Thumbnails show the loading drawable until fetched and the empty drawable when a clip
		// has no image URI; fetched files are kept on disk.
		mOption = new DisplayImageOptions.Builder()
				.cacheOnDisc().showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.empty).build();
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContextApplication,
				"Clip4V/Cache");

		// Keeps at most 96 cached thumbnail files in the Clip4V/Cache directory.
		mConfig = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(
				Thread.NORM_PRIORITY - 1)
				.defaultDisplayImageOptions(mOption)
				.discCache(new FileCountLimitedDiscCache(cacheDir, 96))
				.build();

		mLoader = ImageLoader.getInstance();
		// Initializes the loader instance that the adapter receives in Task.onPostExecute.
		mLoader.init(mConfig);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mPbLoading.setVisibility(View.VISIBLE);
		mLbConnectStatus.setVisibility(View.VISIBLE);
		mLbConnectStatus.setText(getResources().getString(R.string.opening_clip));
		// The row position indexes mListClip, the same list the adapter was built from.
		new OpenYoutube().execute(position);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the disk thumbnail cache when this activity is destroyed.
		mLoader.clearDiscCache();
		mLoader.stop();
		Log.d("HotClips", "Clear cache image");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRetryWeek:
			mPbLoading.setVisibility(View.VISIBLE);
			mLbConnectStatus.setVisibility(View.VISIBLE);
			mLbConnectStatus.setText(getResources().getString(R.string.connect_server));
			mBtnRetry.setVisibility(View.GONE);
			new Task().execute("");
			break;

		default:
			break;
		}
	}

	/**
	 * Resolves the tapped clip's page link to a playable link off the main thread; returns false
	 * on any exception, including a position outside the list or a helper not yet created.
	 */
	class OpenYoutube extends AsyncTask<Integer, String, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... position) {
			Log.d("HotClips", "position = " + position[0]);
			try {
				Log.d("HotClips",
						"link page clip = " + mListClip.get(position[0]).getLinkOfClip());
				mRealLinkClip = mHtmlHelper.getLinkClip(mListClip.get(position[0]).getLinkOfClip());
				Log.d("HotClips", "Open link youtube = " + mRealLinkClip);
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (mPbLoading.isShown()) {
				mPbLoading.setVisibility(View.GONE);
				mLbConnectStatus.setVisibility(View.GONE);
			}
			if (result) {
				// Example: a resolved link of 30 characters with no '?' gives the four characters
				// at indices 26 to 29, and a link of 26 characters or fewer gives an empty ID.
				String idClip = "";
				// The clip ID is taken from index 26 of the resolved link up to, not including,
				// the first '?', or to the end of a link without one.
				for (int i = 26; i < mRealLinkClip.length() && mRealLinkClip.charAt(i) != '?'; i++) {
					idClip += mRealLinkClip.charAt(i);
				}
				Log.d("HotClips", "ID clip = " + idClip);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + idClip));
				// Checks that some activity can handle the vnd.youtube URI before starting it,
				// since startActivity would otherwise throw.
				if (getPackageManager().resolveActivity(intent, 0) != null) {
					// youtube is installed
					startActivity(intent);
				} else {
					Toast.makeText(mContextApplication,
							getResources().getString(R.string.install_youtube),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContextApplication,
						getResources().getString(R.string.connection_error),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Downloads and parses the weekly page off the main thread; returns false if building the URL,
	 * fetching or parsing throws.
	 */
	class Task extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				mHtmlHelper = new HtmlHelper(new URL(Utils.LINK_HOT_IN_WEEK_PAGE));
				mListClip = mHtmlHelper.getListClip();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("HotClips", "Exception = " + e.toString());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on both outcomes: the adapter is rebuilt from whatever mListClip holds, so a
			// failed load keeps showing the previous list.
			Log.d("HotClips", "Count list clip = " + mListClip.size());
			mAdapter = new AdapterList(getApplicationContext(), mListClip, mLoader);
			mLvHotInWeek.setAdapter(mAdapter);
			mPbLoading.setVisibility(View.GONE);
			mLbConnectStatus.setVisibility(View.GONE);
			if (!result) {
				mBtnRetry.setVisibility(View.VISIBLE);
				Toast.makeText(mContextApplication,
						getResources().getString(R.string.connection_error),
						Toast.LENGTH_LONG).show();
			} else {
				mBtnRetry.setVisibility(View.GONE);
			}
		}
	}
}
