/*
 * Builds one Robolectric activity whose content is a RelativeLayout window holding a full-size
 * UZWebView, creates the XLPlayer on that page, and then feeds it call lines one after another.
 * start must run before call, because call uses the activity and the module that start sets. Every
 * answer from every call is appended to answers, which XLPlayerTest reads and clears.
 */
package com.dorrobex.XLPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the APICloud engine's part and no more. A window holds a page, the page gets an
 * XLPlayer, and each line of the file named by -Dcalls is one script call, "method {json}", or
 * "wait MS" to let MS of the player's time pass. Every answer is printed as "method -> {json}".
 * Run: mvn -q test -Dtest=XLPlayerHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class XLPlayerHost {

	Activity activity;
	RelativeLayout window;
	UZWebView webView;
	XLPlayer module;
	final List<String> answers = new ArrayList<>();

	void start() {
		// setup() takes the activity through its lifecycle to resumed and visible, so the views
		// added below belong to a shown window.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		window = new RelativeLayout(activity);
		webView = new UZWebView(activity);
		window.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activity.setContentView(window);
		// Created last, so the page already has the window as its parent, which is where UZModule
		// puts fixed views.
		module = new XLPlayer(webView);
	}

	/** Runs one line of a call file. */
	void call(String line) throws Exception {
		// The limit of 2 keeps the JSON whole with its spaces, so "open {...}" gives "open" and
		// the object; a blank line gives one empty word and is skipped below.
		String[] words = line.trim().split("\\s+", 2);
		final String method = words[0];
		// A call with no JSON gets an empty object; for "wait 300" the second word, 300, is the
		// time to pass.
		String json = words.length > 1 ? words[1] : "{}";
		if (method.isEmpty()) {
			return;
		}
		if (method.equals("wait")) {
			// the script's calls run first; the player's queued events arrive while its time passes
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(json)));
			return;
		}
		// Each answer is labelled with the method that was called, so a listener set by
		// addEventListener keeps answering under that name at later wait lines.
		UZModuleContext context = new UZModuleContext(json, activity, new ValueCallback<JSONObject>() {

			@Override
			public void onReceiveValue(JSONObject answer) {
				String text = method + " -> " + answer;
				answers.add(text);
				System.out.println(text);
			}
		});
		// The module must have a public jsmethod_ method of that name taking one UZModuleContext;
		// an unknown name throws NoSuchMethodException and ends the run, and an exception inside
		// the method comes wrapped in InvocationTargetException.
		XLPlayer.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
	}

	@Test
	public void run() throws Exception {
		String calls = System.getProperty("calls");
		// Without -Dcalls the test prints the usage and passes, so a plain test run does not fail
		// here.
		if (calls == null) {
			System.out.println("usage: mvn -q test -Dtest=XLPlayerHost -Dcalls=FILE");
			return;
		}
		start();
		// Lines run in file order with no player time passing between them except at wait lines.
		for (String line : Files.readAllLines(Paths.get(calls))) {
			call(line);
		}
	}
}
