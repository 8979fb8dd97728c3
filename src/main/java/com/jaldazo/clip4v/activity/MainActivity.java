/*
 * Hosts three tabs, each showing a separate activity started from an intent, with the day tab
 * selected first and an ad banner loaded below. The options menu's about item copies info.html
 * from the app's assets into the database directory, parses it with HtmlHelper through a file URL
 * and shows its first two entries in a dialog.
 */
package com.jaldazo.clip4v.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaldazo.clip4v.common.HtmlHelper;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends TabActivity {
	private final String TAB_SPEC_DAY = "hot_in_day";
	private final String TAB_SPEC_WEEK = "hot_in_week";
	private final String TAB_SPEC_MONTH = "hot_in_month";
	
	private AdView mAdView;
	private TabHost mTabhost;
	private TabHost.TabSpec mSpecDay;
	private Intent mIntentHotInDay;
	private TabHost.TabSpec mSpecWeek;
	private Intent mIntentHotInWeek;
	private TabHost.TabSpec mSpecMonth;
	private Intent mIntentHotInMonth;
	private Context mContextApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main_activity);
		mContextApplication = getApplicationContext();
		
		mTabhost = getTabHost();
		
		//create Hot In Day tab
		mSpecDay = mTabhost.newTabSpec(TAB_SPEC_DAY);
		mSpecDay.setIndicator(getResources().getString(R.string.tab_indicator_hot_in_day), getResources().getDrawable(R.drawable.tab_hot_in_day_icon));
		mIntentHotInDay = new Intent(mContextApplication, HotInDay.class);
		// Giving the tab an intent makes the tab host start that activity as the tab's content.
		mSpecDay.setContent(mIntentHotInDay);
		
		//create Hot In Week tab
		mSpecWeek = mTabhost.newTabSpec(TAB_SPEC_WEEK);
		mSpecWeek.setIndicator(getResources().getString(R.string.tab_indicator_hot_in_week), getResources().getDrawable(R.drawable.tab_hot_in_week_icon));
		mIntentHotInWeek = new Intent(mContextApplication, HotInWeek.class);
		mSpecWeek.setContent(mIntentHotInWeek);
		
		//create Hot In Month tab
		mSpecMonth = mTabhost.newTabSpec(TAB_SPEC_MONTH);
		mSpecMonth.setIndicator(getResources().getString(R.string.tab_indicator_hot_in_month), getResources().getDrawable(R.drawable.tab_hot_in_month_icon));
		mIntentHotInMonth = new Intent(mContextApplication, HotInMonth.class);
		mSpecMonth.setContent(mIntentHotInMonth);
		
		// Tabs take indices in the order they are added, so index 0 below is the day tab.
		mTabhost.addTab(mSpecDay);
		mTabhost.addTab(mSpecWeek);
		mTabhost.addTab(mSpecMonth);
		mTabhost.setCurrentTab(0);
		
		//ads
	    mAdView = (AdView)findViewById(R.id.adView);
	    // Initiate a generic request to load it with an ad
	    mAdView.loadAd(new AdRequest());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.layout_main_activity, menu);
		return true;
	}
	
	/**
	 * Returns true for every item, so no item falls through to default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_about:
			showAbout();
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Copies, parses and displays in that order; the copy must come first because the parser reads
	 * the file from the database directory.
	 */
	private void showAbout() {
		// copy file from assets folder used to read the about info
		this.copyFile("info.html");
		
		// read the about info
		ArrayList<String> arrayString = new ArrayList<String>();
		try {
			// Any failure to open or parse leaves arrayString empty, which the size check below
			// turns into no dialog.
			HtmlHelper hh = new HtmlHelper(new URL("file://" + getDatabasePath("info.html").getPath()));
			arrayString = hh.getInfo();
		} catch (Exception e) {
			Log.e("tag", e.toString());
		}
		// Without the two paragraphs that the dialog shows, no dialog is shown.
		if (arrayString.size() < 2) {
			return;
		}
		
		// show dialog
	    LayoutInflater factory = (LayoutInflater) mContextApplication
	    							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View view = factory.inflate(R.layout.dialog_about, null);
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("About");
		builder1.setView(view);
		
		TextView txt = (TextView)view.findViewById(R.id.textx);
		// Joins the first two entries with a newline; entries past index 1 are not shown.
		txt.setText(arrayString.get(0) + "\n" + arrayString.get(1));
		
		// Add the buttons
		builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// Empty listener: pressing OK only dismisses the dialog.
			public void onClick(DialogInterface dialog, int id) {
				// User clicked OK button
			}
		});

		builder1.create();
		builder1.show();
	}
	
	/**
	 * Copies an asset to the same name under the database directory, only when no file exists
	 * there yet, so a later change to the asset leaves an existing copy untouched.
	 */
	private void copyFile(String nameFile) {
		AssetManager assetManager = getAssets();

		InputStream in = null;
		OutputStream out = null;
		String newFileName = getDatabasePath(nameFile).getPath();
		File mfile = new File(newFileName);
		if(!mfile.exists()) {
			try {
				// Creates the database directory, which may not exist when no database has been
				// created yet.
				mfile.getParentFile().mkdirs();
				in = assetManager.open(nameFile);
				out = new FileOutputStream(newFileName);

				// Copies 1024 bytes at a time; read returns -1 at end of stream, and only the
				// bytes actually read are written.
				byte[] buffer = new byte[1024];
				int read;
				while((read = in.read(buffer)) != -1){
					out.write(buffer, 0, read);
				}
				in.close();
				out.flush();
				out.close();
			}
			catch (Exception e) {
				Log.e("tag", e.getMessage());
			}
			finally {
				// Closes both streams again on any path, including after an exception; failures
				// while closing are ignored.
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
