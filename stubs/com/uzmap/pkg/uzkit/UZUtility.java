package com.uzmap.pkg.uzkit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Stand-in for the APICloud engine's helpers, which can't be had here. */
public class UZUtility {

	/** The image file decoded, or null where there is none. */
	public static Bitmap getLocalImage(String path) {
		return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
	}

	public static int dipToPix(int dip) {
		return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
	}
}
