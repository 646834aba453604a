package com.sydetro.caifu.showpager.touchgallery;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A buffered stream that reports how much of the expected size has been read. */
public class InputStreamWrapper extends BufferedInputStream {

	private final long mExpectedSize;
	private long mTotalRead;
	private InputStreamProgressListener mListener;

	public InputStreamWrapper(InputStream in, int size, long expectedSize) {
		super(in, size);
		mExpectedSize = expectedSize;
	}

	public void setProgressListener(InputStreamProgressListener listener) {
		mListener = listener;
	}

	@Override
	public synchronized int read() throws IOException {
		int b = super.read();
		if (b >= 0) {
			report(1);
		}
		return b;
	}

	@Override
	public synchronized int read(byte[] buffer, int offset, int count) throws IOException {
		int n = super.read(buffer, offset, count);
		if (n > 0) {
			report(n);
		}
		return n;
	}

	private void report(long read) {
		mTotalRead += read;
		if (mListener != null && mExpectedSize > 0) {
			mListener.onProgress(Math.min(1f, mTotalRead / (float) mExpectedSize), mTotalRead,
					mExpectedSize);
		}
	}

	/** Told of the part read so far (0..1). */
	public interface InputStreamProgressListener {
		void onProgress(float progress, long totalRead, long expectedSize);
	}
}
