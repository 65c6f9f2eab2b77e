package com.dorrobex.XLPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** XLPlayer as the host joins it, on a 160 by 120 clip of 2 s: red for the first second, then blue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class XLPlayerTest {

	/**
	 * A relative path, read from the directory the tests run in.
	 */
	private static final String CLIP = "src/test/resources/clip.mp4";
	private static final String OPEN = "open {\"path\":\"fs://clip.mp4\"}";

	/**
	 * JUnit makes a new instance for each test, so each test starts with a new activity and an
	 * empty answer list.
	 */
	private final XLPlayerHost host = new XLPlayerHost();
	private File files;

	@Before
	public void setUp() throws Exception {
		host.start();
		files = host.activity.getFilesDir();
		Files.copy(Paths.get(CLIP), new File(files, "clip.mp4").toPath());
	}

	private void calls(String... lines) throws Exception {
		for (String line : lines) {
			host.call(line);
		}
	}

	private void assertAnswers(String... expected) {
		// The whole list is compared in order, and then cleared, so a later check sees only
		// answers that arrived after this one.
		assertEquals(Arrays.asList(expected), host.answers);
		host.answers.clear();
	}

	/**
	 * Returns the first direct child that is a SurfaceView, or null when there is none; a null
	 * result is how the tests check that close took the view out.
	 */
	private static SurfaceView surface(ViewGroup parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof SurfaceView) {
				return (SurfaceView) parent.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * place is x, y, width and height in pixels; a fixed view carries RelativeLayout margins,
	 * while a view in the page carries the AbsoluteLayout params that UZModule builds from them.
	 */
	private static void assertPlace(ViewGroup parent, Integer... place) {
		ViewGroup.LayoutParams params = surface(parent).getLayoutParams();
		if (params instanceof AbsoluteLayout.LayoutParams) {
			AbsoluteLayout.LayoutParams at = (AbsoluteLayout.LayoutParams) params;
			assertEquals(Arrays.asList(place), Arrays.asList(at.x, at.y, at.width, at.height));
		} else {
			RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) params;
			assertEquals(Arrays.asList(place), Arrays.asList(at.leftMargin, at.topMargin, at.width, at.height));
		}
	}

	@Test
	public void openPlacesTheViewFixedOrWithThePageAndCloseRemovesIt() throws Exception {
		calls("open {\"path\":\"fs://clip.mp4\",\"rect\":{\"x\":10,\"y\":20,\"w\":160,\"h\":120}}");
		// xhdpi makes the density 2, so a rect of 10, 20, 160, 120 dip becomes 20, 40, 320, 240
		// px.
		assertPlace(host.window, 20, 40, 320, 240);
		calls("close");
		assertNull(surface(host.window));
		calls("open {\"path\":\"fs://clip.mp4\",\"fixed\":false}", "getDuration");
		// With fixed false and no rect, the test expects the view in the page at 0, 0 and 600 by
		// 600 px.
		assertPlace(host.webView, 0, 0, 600, 600);
		assertAnswers("getDuration -> {\"duration\":2000}");
	}

	@Test
	public void resetViewMovesTheViewInDipInEitherContainerAndFailsWithoutOne() throws Exception {
		String reset = "resetView {\"rect\":{\"x\":5,\"y\":6,\"w\":70,\"h\":80}}";
		calls(reset, OPEN, reset);
		// Before open, resetView has no view and answers false; after open, 5, 6, 70, 80 dip
		// becomes 10, 12, 140, 160 px.
		assertPlace(host.window, 10, 12, 140, 160);
		calls("close", "open {\"path\":\"fs://clip.mp4\",\"fixed\":false}", reset);
		assertPlace(host.webView, 10, 12, 140, 160);
		assertAnswers("resetView -> {\"status\":false}", "resetView -> {\"status\":true}", "resetView -> {\"status\":true}");
	}

	@Test
	public void eventsReachTheLastListenerAndTheFirstFrameClearsTheCover() throws Exception {
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(files, "cover.png")));
		calls("open {\"path\":\"fs://clip.mp4\",\"imagePath\":\"fs://cover.png\"}");
		List<JSONObject> replaced = new ArrayList<>();
		// Sets a listener directly, and then the host's addEventListener replaces it; replaced
		// staying empty shows that events reach only the last listener.
		host.module.jsmethod_addEventListener(new UZModuleContext("{}", host.activity, replaced::add));
		calls("addEventListener");
		assertTrue(((BitmapDrawable) surface(host.window).getBackground()).getBitmap() != null);
		// 2100 ms covers the queued open events and the 2000 ms of play that ends in playComplete.
		calls("wait 2100");
		assertNull(surface(host.window).getBackground());
		assertTrue(replaced.isEmpty());
		// The order follows APlayerAndroid's posted open runnable: success, complete, buffer 100,
		// then play starts and the first frame renders; playComplete follows 2000 ms later.
		assertAnswers("addEventListener -> {\"eventType\":\"onOpenSuccess\"}", "addEventListener -> {\"eventType\":\"openComplete\"}",
				"addEventListener -> {\"eventType\":\"buffer\",\"progress\":100}", "addEventListener -> {\"eventType\":\"firstFrameRender\"}",
				"addEventListener -> {\"eventType\":\"playComplete\"}");
	}

	@Test
	public void stateFollowsOpenPlayPauseTheEndAndClose() throws Exception {
		// Trace: open is still queued, so state 1; wait 300 runs open and plays to 300; pause
		// holds 300 through the next wait; the state is 2 while paused and 3 after play; wait 2000
		// passes the remaining 1700 ms, giving state 4 at 2000; getState after close gives no
		// answer.
		calls(OPEN, "getState", "wait 300", "getPosition", "pause", "wait 300", "getPosition", "getPlayerState", "play", "getState",
				"wait 2000", "getState", "getPosition", "close", "getState");
		assertAnswers("getState -> {\"state\":1}", "getPosition -> {\"position\":300}", "getPosition -> {\"position\":300}",
				"getPlayerState -> {\"state\":2}", "getState -> {\"state\":3}", "getState -> {\"state\":4}", "getPosition -> {\"position\":2000}");
	}

	@Test
	public void durationAndSizeComeFromTheFile() throws Exception {
		calls(OPEN, "getDuration", "getVideoWidth", "getVideoHeight");
		// All three come from the file's own track data: 2 s, and 160 by 120.
		assertAnswers("getDuration -> {\"duration\":2000}", "getVideoWidth -> {\"width\":160}", "getVideoHeight -> {\"height\":120}");
	}

	@Test
	public void setPositionSeeksAndReportsSeekComplete() throws Exception {
		// wait 100 lets the open events run and play start, pause stops the clock, and the clear
		// drops the open events' answers.
		calls(OPEN, "addEventListener", "wait 100", "pause");
		host.answers.clear();
		// The position is set at once, but seekComplete is posted, so it arrives only when wait 0
		// runs the looper.
		calls("setPosition {\"position\":1500}", "getPosition", "wait 0");
		assertAnswers("getPosition -> {\"position\":1500}", "addEventListener -> {\"eventType\":\"seekComplete\"}");
	}

	@Test
	public void screenshotAndThumbnailShowTheFrameAtThatTime() throws Exception {
		// wait 0 runs the open events so that the clip is open and playing at 0; pausing and
		// seeking to 1500 lands in the blue second, 500 ms is red, and 2500 is past the 2000 ms
		// end, so no frame is made and no file is written.
		calls(OPEN, "wait 0", "pause", "setPosition {\"position\":1500}", "getCurrentScreenshot {\"path\":\"fs://shots/now.jpg\"}",
				"parseThumbnail {\"time\":500,\"width\":80,\"height\":60,\"path\":\"fs://thumb.jpg\"}",
				"parseThumbnail {\"time\":2500,\"width\":80,\"height\":60,\"path\":\"fs://past.jpg\"}");
		assertAnswers("getCurrentScreenshot -> {\"status\":true}", "parseThumbnail -> {\"status\":true}", "parseThumbnail -> {\"status\":false}");
		assertFrame("shots/now.jpg", 160, 120, Color.BLUE);
		assertFrame("thumb.jpg", 80, 60, Color.RED);
		assertFalse(new File(files, "past.jpg").exists());
	}

	private void assertFrame(String name, int width, int height, int colour) {
		Bitmap frame = BitmapFactory.decodeFile(new File(files, name).getPath());
		assertEquals(Arrays.asList(width, height), Arrays.asList(frame.getWidth(), frame.getHeight()));
		int pixel = frame.getPixel(width / 2, height / 2);
		// The summed channel distance allows for JPEG loss: a decoded 10, 5, 240 against pure blue
		// gives 10 + 5 + 15 = 30, under 60.
		int off = Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
				+ Math.abs(Color.blue(pixel) - Color.blue(colour));
		assertTrue(name + " is " + Integer.toHexString(pixel), off < 60);
	}

	@Test
	public void recordCallsAnswerFalseWithoutAPlayerAndEndRecordWritesTheRecording() throws Exception {
		// Before open, startRecord and endRecord answer false and isRecording gives no answer;
		// after open, recording is supported, runs until endRecord, and then reports false.
		calls("startRecord {\"path\":\"fs://rec.mp4\"}", "isRecording", "endRecord", OPEN, "isSupportRecord",
				"startRecord {\"path\":\"fs://rec.mp4\"}", "isRecording", "endRecord", "isRecording");
		assertAnswers("startRecord -> {\"status\":false}", "endRecord -> {\"status\":false}", "isSupportRecord -> {\"isSupport\":true}",
				"startRecord -> {\"status\":true}", "isRecording -> {\"isRecording\":true}", "endRecord -> {\"status\":true}",
				"isRecording -> {\"isRecording\":false}");
		// Ending the recording copies the opened clip, so the two files have the same length.
		assertEquals(new File(CLIP).length(), new File(files, "rec.mp4").length());
	}

	@Test
	public void gettersStaySilentBeforeOpenAndAnUnreadablePathOnlyFailsToOpen() throws Exception {
		// Before open, every getter and addEventListener stays silent; the empty path gives only
		// openComplete, and after 3000 ms nothing more has come, recording is unsupported and the
		// state is 0.
		calls("getState", "getPlayerState", "getDuration", "getPosition", "getVideoWidth", "getVideoHeight", "isSupportRecord",
				"isRecording", "addEventListener", "open {\"path\":\"\"}", "addEventListener", "wait 3000", "isSupportRecord", "getState");
		assertAnswers("addEventListener -> {\"eventType\":\"openComplete\"}", "isSupportRecord -> {\"isSupport\":false}",
				"getState -> {\"state\":0}");
	}
}
