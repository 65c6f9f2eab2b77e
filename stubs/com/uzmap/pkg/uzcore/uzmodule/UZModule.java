package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the APICloud engine's module base, which can't be had here: the engine creates one
 * module per page and lends it the page's window. fixedOn, a frame's name in the engine, is not
 * used: the stand-in's window has one frame.
 */
public class UZModule {

	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
	}

	public Context context() {
		return mWebView.getContext();
	}

	/** A fixed view goes into the page's window, the UZWebView's parent; any other scrolls with the page. */
	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		if (fixed) {
			((ViewGroup) mWebView.getParent()).addView(view, params);
		} else {
			mWebView.addView(view, new AbsoluteLayout.LayoutParams(params.width, params.height, params.leftMargin, params.topMargin));
		}
	}

	public void removeViewFromCurWindow(View view) {
		((ViewGroup) view.getParent()).removeView(view);
	}
}
