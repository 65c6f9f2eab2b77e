/*
 * Exposes one APlayerAndroid video player to page script: each jsmethod_ method reads its
 * arguments from the UZModuleContext, acts on the shared player and SurfaceView, and answers with
 * a JSON object through success. open must run first; it builds the player and view, opens the
 * path, shows a placeholder image until the first frame, and inserts the view into the window.
 * Before open and after close the player is null, so most methods return without any callback,
 * while startRecord and endRecord report status false and resetView reports false when no view
 * exists. Player events and the first-frame event are sent to the context given to
 * addEventListener.
 */
package com.dorrobex.XLPlayer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.aplayer.APlayerAndroid;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class XLPlayer extends UZModule {
	
	/**
	 * player and surfaceView are set together by open and cleared together by close, which is what
	 * every null check below relies on.
	 */
	private APlayerAndroid player;
	private SurfaceView surfaceView;

	public XLPlayer(UZWebView webView) {
		super(webView);
	}
	
	// 打开播放控件
	public void jsmethod_open(UZModuleContext moduleContext){
		// A second open while a player exists is ignored, keeping the first view and path, so
		// close must come first to reopen.
		if (player != null) {
			return;
		}
		
		player = new APlayerAndroid();
		surfaceView = new SurfaceView(context());
		JSONObject rect = moduleContext.optJSONObject("rect");
		int x = 0;
		int y = 0;
		// The rect is in dip, as in resetView. With no rect, or a rect without w and h, the view is
		// 300 by 300 dip.
		int w = UZUtility.dipToPix(300);
		int h = UZUtility.dipToPix(300);
		// Missing x and y fall to 0 through optInt, while missing w and h fall to 300 before
		// conversion; for example rect {x:10, w:200} gives margins of dipToPix(10) and 0 and a 200
		// by 300 dip view.
		if(rect != null){
			x = UZUtility.dipToPix(rect.optInt("x"));
			y = UZUtility.dipToPix(rect.optInt("y"));
			w = UZUtility.dipToPix(rect.optInt("w", 300));
			h = UZUtility.dipToPix(rect.optInt("h", 300));	
		}
		
		String fixedOn = moduleContext.optString("fixedOn");
		// fixed defaults to true when absent; both values go unchanged to insertViewToCurWindow.
		boolean fixed = moduleContext.optBoolean("fixed", true);
		
		// Position is carried as margins here; resetView checks for AbsoluteLayout params too, so
		// it does not assume these params are the ones still in place.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h); 
		params.leftMargin = x;
		params.topMargin  = y;
		surfaceView.setLayoutParams(params);
		player.setView(surfaceView);
		String videoUrl = moduleContext.optString("path");
		if(!TextUtils.isEmpty(videoUrl)){
			if(videoUrl.startsWith("fs://")){
				videoUrl = moduleContext.makeRealPath(videoUrl);
			}
		}
		
		String imagePath = moduleContext.optString("imagePath");
		// Unlike the video path, the image path always goes through makeRealPath, even when empty,
		// and its bitmap is shown as the view background.
		imagePath = moduleContext.makeRealPath(imagePath);
		surfaceView.setBackground(new BitmapDrawable(UZUtility.getLocalImage(imagePath)));
		player.open(videoUrl);
		// Set after open; on the first frame it clears the placeholder background and, only if
		// addEventListener has already run, sends firstFrameRender with -1 so no progress field is
		// added.
		player.setOnFirstFrameRenderListener(new APlayerAndroid.OnFirstFrameRenderListener() {
			
			@Override
			public void onFirstFrameRender() {
				surfaceView.setBackground(null);
				if(mEventListener != null){
					callback(mEventListener, "firstFrameRender", -1);
				}
			}
		});
		// The view is attached last, after the player is bound to it and the source is opened.
		insertViewToCurWindow(surfaceView, params, fixedOn, fixed);
	}
	
	// 暂停
	public void jsmethod_pause(UZModuleContext moduleContext){
		if(player != null){
			player.pause();
		}
	}
	
	// 播放
	public void jsmethod_play(UZModuleContext moduleContext){
		if(player != null){
			player.play();
		}
	}
	
	// 关闭播放控件
	public void jsmethod_close(UZModuleContext moduleContext){
		if(player != null){
			// The player is closed before its view is removed and destroyed after, then both
			// references are cleared so a later open builds a fresh pair.
			player.close();
			removeViewFromCurWindow(surfaceView);
			surfaceView = null;
			
			player.destroy();
			player = null;
		}
	}
	
	/**
	 * Read by the first-frame listener set in open, so that event reaches the same context as the
	 * events registered below.
	 */
	private UZModuleContext mEventListener;
	public void jsmethod_addEventListener(final UZModuleContext uzContext){
		// Listeners attach to the current player only, so this must be called after open, and
		// again after each reopen, since a new player starts with none.
		if(player == null) return;
		mEventListener = uzContext;
		player.setOnOpenCompleteListener(new APlayerAndroid.OnOpenCompleteListener() {
			
			@Override
			public void onOpenComplete(boolean isSuccess) {
				callback(uzContext, "openComplete", -1);
			}
		});
		
		player.setOnPlayCompleteListener(new APlayerAndroid.OnPlayCompleteListener() {
			
			@Override
			public void onPlayComplete(String url) {
				callback(uzContext, "playComplete", -1);
			}
		});
		
		player.setOnSeekCompleteListener(new APlayerAndroid.OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete() {
				callback(uzContext, "seekComplete", -1);
			}
		});
		
		player.setOnOpenSuccessListener(new APlayerAndroid.OnOpenSuccessListener() {

			@Override
			public void onOpenSuccess() {
				callback(uzContext, "onOpenSuccess", -1);
			}
		});
		
		player.setOnBufferListener(new APlayerAndroid.OnBufferListener() {
			
			@Override
			public void onBuffer(int progress) {
				// Buffer is the only event that passes a progress value, which callback includes
				// when it is zero or more.
				callback(uzContext, "buffer", progress);
			}
		});
	}
	
	/**
	 * Sends {eventType} plus progress when progress is not negative; for example buffer at 40
	 * sends {eventType:"buffer", progress:40}, while the -1 used by every other event sends only
	 * eventType.
	 */
	public void callback(UZModuleContext uzContext, String eventType, int progress){
		JSONObject ret = new JSONObject();
		try {
			ret.put("eventType", eventType);
			if(progress >= 0){
				ret.put("progress", progress);
			}
			uzContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取播放器状态
	 * @param moduleContext
	 */
	public void jsmethod_getPlayerState(UZModuleContext moduleContext){
		// Answers exactly as getState does, including no callback when there is no player.
		jsmethod_getState(moduleContext);
	}
	
	
	/**
	 * 获取播放状态
	 * @param moduleContext
	 */
	public void jsmethod_getState(UZModuleContext moduleContext){
		if(player == null){
			return;
		}
		// The player's integer state is returned as is, with no mapping to names.
		int state = player.getState();
		JSONObject ret = new JSONObject();
		try {
			ret.put("state", state);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//获取视频时长
	public void jsmethod_getDuration(UZModuleContext moduleContext){
		if(player == null){
			return;
		}
		int duration = player.getDuration();
		JSONObject ret = new JSONObject();
		try {
			ret.put("duration", duration);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取视频当前播放位置
	 * @param moduleContext
	 */
	public void jsmethod_getPosition(UZModuleContext moduleContext){
		if(player == null){
			return;
		}
		int position = player.getPosition();
		JSONObject ret = new JSONObject();
		try {
			ret.put("position", position);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置播放位置
	 * @param moduleContext
	 */
	public void jsmethod_setPosition(UZModuleContext moduleContext){
		if(player == null){
			return;
		}
		
		// optInt gives 0 when position is missing, so such a call sets the position to 0.
		int position = moduleContext.optInt("position");
		player.setPosition(position);
	}
	
	/**
	 * 获取视频宽度
	 * @param moduleContext
	 */
	public void jsmethod_getVideoWidth(UZModuleContext moduleContext){
		if(player == null){
			return;
		}
		
		int width = player.getVideoWidth();
		JSONObject ret = new JSONObject();
		try {
			ret.put("width", width);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取视频高度
	 * @param moduleContext
	 */
	public void jsmethod_getVideoHeight(UZModuleContext moduleContext){
		if(player == null){
			return;
		}
		
		int height = player.getVideoHeight();
		JSONObject ret = new JSONObject();
		try {
			ret.put("height", height);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否支持录制播放的视频
	 * @param moduleContext
	 */
	public void jsmethod_isSupportRecord(UZModuleContext moduleContext){
		if(player == null){
			return;
		}
		boolean isSupport = player.isSupportRecord();
		JSONObject ret = new JSONObject();
		try {
			ret.put("isSupport", isSupport);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 开始录像
	 * @param moduleContext
	 */
	public void jsmethod_startRecord(UZModuleContext moduleContext){
		if(player != null){
			// status true only means startRecord was called after the path was mapped, not that
			// recording has begun.
			String path = moduleContext.optString("path");
			path = moduleContext.makeRealPath(path);
			player.startRecord(path);
			callback(moduleContext, true);
		}else{
			callback(moduleContext, false);
		}
	}
	
	/**
	 * 是否正在录像
	 * @param moduleContext
	 */
	public void jsmethod_isRecording(UZModuleContext moduleContext){
		if(player == null){
			return;
		}
		boolean isRecording = player.isRecording();
		JSONObject ret = new JSONObject();
		try {
			ret.put("isRecording", isRecording);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 结束录像
	 * @param moduleContext
	 */
	public void jsmethod_endRecord(UZModuleContext moduleContext){
		if(player != null){
			player.endRecord();
			callback(moduleContext, true);
		}else{
			callback(moduleContext, false);
		}
	}
	
	
	/**
	 * Overload used by the record, screenshot, thumbnail and resetView methods; it reports only a
	 * boolean status.
	 */
	public void callback(UZModuleContext moduleContext, boolean status){
		JSONObject ret = new JSONObject();
		try {
			ret.put("status", status);
			moduleContext.success(ret, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 截取当前画面
	 * @param moduleContext
	 */
	public void jsmethod_getCurrentScreenshot(UZModuleContext moduleContext){
		String path = moduleContext.optString("path");
		path = moduleContext.makeRealPath(path);
		File pathFile = new File(path);
		// The parent directory is made before the player check, so it is created even when no
		// screenshot is taken.
		if(!pathFile.getParentFile().exists()){
			pathFile.getParentFile().mkdirs();
		}
		
		// With no player there is no callback, and the only failure reported is a file that cannot
		// be written.
		if(player != null){
			Bitmap bitMap = player.getCurrentScreenshot();
			try (FileOutputStream out = new FileOutputStream(path)) {
				// Always written as JPEG at quality 100 whatever the path's extension, replacing
				// any existing file at that path.
				bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				callback(moduleContext, true);
			} catch (IOException e) {
				e.printStackTrace();
				callback(moduleContext, false);
			}
		}
	}
	
	public void callbackSuccess(UZModuleContext moduleContext){
		callback(moduleContext, true);
	}
	
	/**
	 * 获取指定时间的缩略图
	 * @param moduleContext
	 */
	public void jsmethod_parseThumbnail(UZModuleContext moduleContext){
		// Missing time, width or height become 0 through optLong and optInt and are passed to
		// parseThumbnail as they are.
		long time = moduleContext.optLong("time");
		int width = moduleContext.optInt("width");
		int height = moduleContext.optInt("height");
		String path = moduleContext.optString("path");
		path = moduleContext.makeRealPath(path);
		if(player != null){
			// The status says whether a thumbnail was written to the path.
			APlayerAndroid.MediaInfo info = player.parseThumbnail(time, width, height);
			if(info.bitMap != null){
				try (FileOutputStream out = new FileOutputStream(path)) {
					info.bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					callback(moduleContext, true);
				} catch (IOException e) {
					e.printStackTrace();
					callback(moduleContext, false);
				}
			}else{
				callback(moduleContext, false);
			}
		}
	}
	
	/**
	 * 重置SurfaceView位置
	 * @param moduleContext
	 */
	public void jsmethod_resetView(UZModuleContext moduleContext){
		// Before open or after close there is no view to move.
		if(surfaceView == null){
			callback(moduleContext, false);
			return;
		}
		JSONObject rect = moduleContext.optJSONObject("rect");
		int x = 0;
		int y = 0;
		// Same defaults and dip conversion as open, so omitting rect moves the view to 0,0 and
		// resizes it to 300 by 300 dip.
		int w = UZUtility.dipToPix(300);
		int h = UZUtility.dipToPix(300);
		if(rect != null){
			x = UZUtility.dipToPix(rect.optInt("x"));
			y = UZUtility.dipToPix(rect.optInt("y"));
			w = UZUtility.dipToPix(rect.optInt("w", 300));
			h = UZUtility.dipToPix(rect.optInt("h", 300));	
		}
		// Both branches apply the same position and size, as x and y for AbsoluteLayout params and
		// as margins otherwise; the other branch's cast needs params that extend
		// MarginLayoutParams, or it throws ClassCastException.
		if(surfaceView.getLayoutParams() instanceof AbsoluteLayout.LayoutParams){
			AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) surfaceView.getLayoutParams();
			params.x = x;
			params.y = y;
			params.width = w;
			params.height = h;
			surfaceView.setLayoutParams(params);
		}else{
		
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
			params.leftMargin = x;
			params.topMargin  = y;
			params.width = w;
			params.height = h;
			surfaceView.setLayoutParams(params);
		}
		callbackSuccess(moduleContext);
	}
}
