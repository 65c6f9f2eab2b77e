package com.aplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;

/**
 * Stand-in for the APlayer SDK, a native renderer that can't be had here. It draws nothing into its
 * SurfaceView, but reads a local MP4 (a path or file://) through JCodec: duration, size and frames
 * come from the file, the position runs on the main looper's clock while playing, and every event
 * comes on the main looper after the call that causes it has returned. Recording copies the opened
 * file to the target when it ends.
 */
public class APlayerAndroid {

	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPENING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_PLAYING = 3;
	public static final int STATE_COMPLETED = 4;

	public static class MediaInfo {
		public Bitmap bitMap;
	}

	public interface OnOpenCompleteListener {
		void onOpenComplete(boolean isSuccess);
	}

	public interface OnOpenSuccessListener {
		void onOpenSuccess();
	}

	public interface OnBufferListener {
		void onBuffer(int progress);
	}

	public interface OnFirstFrameRenderListener {
		void onFirstFrameRender();
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}

	public interface OnPlayCompleteListener {
		void onPlayComplete(String url);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mComplete = new Runnable() {

		@Override
		public void run() {
			mPosition = mDuration;
			mState = STATE_COMPLETED;
			if (mPlayCompleteListener != null) {
				mPlayCompleteListener.onPlayComplete(mUrl);
			}
		}
	};
	private OnOpenCompleteListener mOpenCompleteListener;
	private OnOpenSuccessListener mOpenSuccessListener;
	private OnBufferListener mBufferListener;
	private OnFirstFrameRenderListener mFirstFrameRenderListener;
	private OnSeekCompleteListener mSeekCompleteListener;
	private OnPlayCompleteListener mPlayCompleteListener;
	private String mUrl;
	// the opened media, null while none is open
	private File mFile;
	private int mState = STATE_CLOSED;
	private int mDuration;
	private int mWidth;
	private int mHeight;
	// the position in ms at mStartTime, the main looper's uptime when playing last (re)started
	private int mPosition;
	private long mStartTime;
	// the recording's target, null while not recording
	private String mRecordPath;

	public void setView(SurfaceView view) {
		// the stand-in draws nothing, so it keeps no view
	}

	public void open(String url) {
		mUrl = url;
		File file = new File(url.replaceFirst("^file://", ""));
		try (FileChannelWrapper channel = NIOUtils.readableChannel(file)) {
			DemuxerTrackMeta meta = FrameGrab.createFrameGrab(channel).getVideoTrack().getMeta();
			mDuration = (int) Math.round(meta.getTotalDuration() * 1000);
			Size size = meta.getVideoCodecMeta().getSize();
			mWidth = size.getWidth();
			mHeight = size.getHeight();
		} catch (Exception e) {
			// missing, empty or not a video
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mOpenCompleteListener != null) {
						mOpenCompleteListener.onOpenComplete(false);
					}
				}
			});
			return;
		}
		mFile = file;
		mPosition = 0;
		mState = STATE_OPENING;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mOpenSuccessListener != null) {
					mOpenSuccessListener.onOpenSuccess();
				}
				if (mOpenCompleteListener != null) {
					mOpenCompleteListener.onOpenComplete(true);
				}
				// a local file is all there at once
				if (mBufferListener != null) {
					mBufferListener.onBuffer(100);
				}
				play();
				if (mFirstFrameRenderListener != null) {
					mFirstFrameRenderListener.onFirstFrameRender();
				}
			}
		});
	}

	public void play() {
		if (mFile == null || mState == STATE_PLAYING) {
			return;
		}
		if (mPosition >= mDuration) {
			mPosition = 0;
		}
		mState = STATE_PLAYING;
		startClock();
	}

	private void startClock() {
		mStartTime = SystemClock.uptimeMillis();
		mHandler.removeCallbacks(mComplete);
		mHandler.postDelayed(mComplete, mDuration - mPosition);
	}

	public void pause() {
		if (mState == STATE_PLAYING) {
			mPosition = getPosition();
			mState = STATE_PAUSED;
			mHandler.removeCallbacks(mComplete);
		}
	}

	public void close() {
		mHandler.removeCallbacksAndMessages(null);
		mFile = null;
		mRecordPath = null;
		mPosition = 0;
		mState = STATE_CLOSED;
	}

	public void destroy() {
		close();
	}

	public int getState() {
		return mState;
	}

	public int getDuration() {
		return mDuration;
	}

	public int getPosition() {
		if (mState == STATE_PLAYING) {
			return (int) Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartTime);
		}
		return mPosition;
	}

	public void setPosition(int position) {
		if (mFile == null) {
			return;
		}
		mPosition = Math.max(0, Math.min(mDuration, position));
		if (mState == STATE_PLAYING) {
			startClock();
		} else if (mState == STATE_COMPLETED) {
			mState = STATE_PAUSED;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mSeekCompleteListener != null) {
					mSeekCompleteListener.onSeekComplete();
				}
			}
		});
	}

	public int getVideoWidth() {
		return mWidth;
	}

	public int getVideoHeight() {
		return mHeight;
	}

	public boolean isSupportRecord() {
		return mFile != null;
	}

	public void startRecord(String path) {
		if (mFile != null) {
			mRecordPath = path;
		}
	}

	public boolean isRecording() {
		return mRecordPath != null;
	}

	public void endRecord() {
		if (mRecordPath == null) {
			return;
		}
		try {
			Files.copy(mFile.toPath(), Paths.get(mRecordPath), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mRecordPath = null;
	}

	/** The frame at the position, the last one once play has completed; null with no media open. */
	public Bitmap getCurrentScreenshot() {
		return frameAt(Math.min(getPosition(), mDuration - 1));
	}

	/** The frame at time ms scaled to width by height; bitMap is null past the end. */
	public MediaInfo parseThumbnail(long time, int width, int height) {
		MediaInfo info = new MediaInfo();
		Bitmap frame = frameAt(time);
		if (frame != null) {
			info.bitMap = Bitmap.createScaledBitmap(frame, width, height, true);
		}
		return info;
	}

	private Bitmap frameAt(long ms) {
		if (mFile == null || ms < 0 || ms >= mDuration) {
			return null;
		}
		Picture yuv;
		try {
			yuv = FrameGrab.getFrameAtSec(mFile, ms / 1000.0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
		ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
		Rect crop = yuv.getCrop();
		int left = crop == null ? 0 : crop.getX();
		int top = crop == null ? 0 : crop.getY();
		int width = yuv.getCroppedWidth();
		int height = yuv.getCroppedHeight();
		// JCodec keeps each colour byte as its value less 128
		byte[] data = rgb.getPlaneData(0);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = 3 * ((top + y) * rgb.getWidth() + left + x);
				pixels[y * width + x] = Color.rgb(data[i] + 128, data[i + 1] + 128, data[i + 2] + 128);
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	public void setOnOpenCompleteListener(OnOpenCompleteListener listener) {
		mOpenCompleteListener = listener;
	}

	public void setOnOpenSuccessListener(OnOpenSuccessListener listener) {
		mOpenSuccessListener = listener;
	}

	public void setOnBufferListener(OnBufferListener listener) {
		mBufferListener = listener;
	}

	public void setOnFirstFrameRenderListener(OnFirstFrameRenderListener listener) {
		mFirstFrameRenderListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mSeekCompleteListener = listener;
	}

	public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
		mPlayCompleteListener = listener;
	}
}
