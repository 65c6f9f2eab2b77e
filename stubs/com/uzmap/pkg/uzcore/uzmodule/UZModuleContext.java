package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.webkit.ValueCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the APICloud engine's call context, which can't be had here: one script call's JSON
 * parameters, and the callback that the host gave for its answers.
 */
public class UZModuleContext {

	private final JSONObject mParams;
	private final Context mContext;
	private final ValueCallback<JSONObject> mCallback;

	public UZModuleContext(String params, Context context, ValueCallback<JSONObject> callback) throws JSONException {
		mParams = new JSONObject(params);
		mContext = context;
		mCallback = callback;
	}

	public JSONObject optJSONObject(String name) {
		return mParams.optJSONObject(name);
	}

	public String optString(String name) {
		return mParams.optString(name);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return mParams.optBoolean(name, fallback);
	}

	public int optInt(String name) {
		return mParams.optInt(name);
	}

	public long optLong(String name) {
		return mParams.optLong(name);
	}

	/** fs:// names the app's files folder; any other path stays as it is. */
	public String makeRealPath(String path) {
		if (path.startsWith("fs://")) {
			return mContext.getFilesDir() + "/" + path.substring("fs://".length());
		}
		return path;
	}

	/** Hands the answer to the script's callback; the flag that would delete it after one call is not kept. */
	public void success(JSONObject json, boolean delete) {
		mCallback.onReceiveValue(json);
	}
}
