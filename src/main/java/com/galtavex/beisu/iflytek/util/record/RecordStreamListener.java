package com.galtavex.beisu.iflytek.util.record;

/**
 * 流式录音接口
 * 
 */
public interface RecordStreamListener {

	/**
	 * 流式录音回调接口
	 * 
	 * @param data 录音数据
	 * @param offset 起始位置
	 * @param length 数据长度
	 */
	void recordOfByte(byte[] data, int offset, int length);

}
