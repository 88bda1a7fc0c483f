package com.ixdevo.mach.android.util;

/**
 * 将字节流数据转换成java中常用的数据格式<br>
 * 目前只支持int类型<br>
 * java中的int由4个byte表示，此类将按照低位在前高位在后的顺序拼装<br>
 * 
 */
public class ByteReader {

	/** 开始读取数据的偏移量 */
	private int offset = 0;

	/** 即将读取的数据源 */
	private byte[] data = null;

	/**
	 * 构造方法，指定待读取的字节流
	 * 
	 * @param data 待读取的字节流
	 */
	public ByteReader(byte[] data) {
		this.data = data;
	}

	/**
	 * 从当前字节流中读取到一个int数值
	 * 
	 * @return 获取到的整数
	 */
	public int readInt() {
		// Little-endian: the first byte is lowest. Bytes 01 02 00 00 give 513. Each call advances
		// offset by 4 and throws if fewer than 4 bytes remain.
		return (int) (data[offset++] & 0x000000FF
				| (data[offset++] << 8) & 0x0000FF00
				| (data[offset++] << 16) & 0x00FF0000 | (data[offset++] << 24)
				& 0xFF000000);
	}

}
