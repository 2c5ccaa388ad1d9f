package com.sylato.util;

/**
 * Metadata for the bytes in Frame.data. Codec values are not interpreted in this class.
 */
public class MediaInfo {
	public int codec;// 编码格式
	public int width;// 宽度
	public int height;// 高度
	public long timestamp;// 时间戳
}
