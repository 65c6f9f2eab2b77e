package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.webkit.WebView;

/**
 * Stand-in for the APICloud engine's page, which can't be had here: a plain WebView that the host
 * puts in its window, and that holds the views a module inserts with fixed:false.
 */
public class UZWebView extends WebView {

	public UZWebView(Context context) {
		super(context);
	}
}
