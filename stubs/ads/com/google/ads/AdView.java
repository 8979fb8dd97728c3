// Stand-in for the ad SDK's banner view (no registry serves that SDK): an empty view that the
// layout holds; loadAd fetches nothing.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/**
	 * The ad attributes from the layout only reach View here; the SDK's banner reads its ad size
	 * and unit id from them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
