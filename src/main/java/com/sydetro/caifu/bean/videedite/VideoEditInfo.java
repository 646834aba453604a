/*
 * Serializable pair of a video path and its duration, with a debug toString.
 */
package com.sydetro.caifu.bean.videedite;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {
	public String  path; //视频地址

	public long time;//视频持续时间

	@Override
	public String toString() {
		// Both values are printed in single quotes, even the numeric time.
		return "VideoEditInfo{" +
				"path='" + path + '\'' +
				", time='" + time + '\'' +
				'}';
	}
}
