package com.newland.mobjack.inner;

/**
 * 保存查找到前导码的结果
 */
class SyncResult {
	/**
	 * Index of the start of the preamble, or -1.
	 */
	int startIndex;  //前导码的起始索引
	/**
	 * Clock level 0..3 of the baud rate, or -1.
	 */
	int clock; //波特率的时钟级别
	int pulseCount;
}
