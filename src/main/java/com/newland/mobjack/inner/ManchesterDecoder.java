/*
 * Decodes Manchester-coded sample arrays into checked byte frames. decode tries two edge-threshold
 * modes. decodeFrom makes up to three passes: each one finds a preamble of regular half-waves with
 * findPreamble, turns its timing into windows with makeCycleInfo, reads later edges as bits by
 * their direction and spacing, and hands the bits to parseFrame. parseFrame packs 9-bit groups
 * into bytes, checks header, length, trailer, parity and checksum, and adds valid frames to one
 * shared DecodeResult. Amplitude thresholds are static and set once from the device model.
 */
package com.newland.mobjack.inner;

import android.os.Build;

/**
 * 
 * 处理 Manchester调制的核心类
 */
final class ManchesterDecoder {

	/**
	 * Minimum sample magnitude that counts as a real peak or edge; the static block below raises
	 * it to ±10000 for some device models.
	 */
	static short highThreshold = 2000;
	static short lowThreshold = -2000;

	// 前导波形宽度范围
	private static final int[][] waveWidthRanges = { { 3, 7 }, { 14, 22 } };

	static String modelName = null;
	
	static boolean debug = false;

	static {
		// Thresholds are picked by model-name prefix or suffix; models that match none keep ±2000.
		String device_model = Build.MODEL;
		if (device_model != null) {
			if (device_model.startsWith("GT-S5830")) {
				highThreshold = 10000;
				lowThreshold = -10000;
			}
			else if (device_model.startsWith("MI-ONE")) {
				highThreshold = 2000;
				lowThreshold = -2000;
			}
			else if (device_model.endsWith("V760")) {
				highThreshold = 10000;
				lowThreshold = -10000;
			}
		}
	}

	/**
	 * 阈值计算
	 */
	private static int getThreshold(short peak, int mode) {
		// Level a sample must cross to count as an edge. Mode 0 uses the zero crossing. Mode 1
		// uses a quarter of the current peak on the opposite side, so a peak of 8000 puts the edge
		// at -2000.
		switch (mode) {
		case 1:
			return ((-peak) / 4);
		default:
			return 0;
		}
	}

	/**
	 * Turns the summed width of waveCount preamble half-waves into bit timing windows. The integer
	 * divisions truncate before Math.round. For example, a total of 100 over 20 half-waves gives
	 * halfCycle 5, cycle 10, a cycle window of 8..13 and a half window of 3..7.
	 */
	private static CycleInfo makeCycleInfo(int startAt, int waveWidth, int waveCount, int index) {
		CycleInfo cycle = new CycleInfo();
		cycle.rangeIndex = index;
		cycle.startAt = startAt;
		cycle.cycle = Math.round((waveWidth * 2) / waveCount);
		cycle.halfCycle = Math.round(waveWidth / waveCount);
		cycle.minCycle = (int) Math.ceil(0.75 * waveWidth * 2 / waveCount);
		cycle.maxCycle = (int) Math.ceil(1.3 * waveWidth * 2 / waveCount);
		cycle.minHalf = (int) Math.floor(0.7 * waveWidth / waveCount);
		cycle.maxHalf = (int) Math.floor(1.4 * waveWidth / waveCount);

		if (debug)
			System.out.printf("cycle=%d, min=%d, max=%d, minHalf=%d, maxHalf=%d\n", cycle.cycle, cycle.minCycle, cycle.maxCycle, cycle.minHalf, cycle.maxHalf);

		return cycle;
	}

	/**
	 * 找前序(预置)
	 */
	private static CycleInfo findPreamble(short[] signal, int startAt, int endAt, int mode, int lengthIndex) {
		// Skips quiet samples until one passes a threshold, then measures alternating half-waves
		// from it. Each half-wave must last 3..7 samples (range 0) or 14..22 (range 1), pass the
		// threshold, and peak above half the previous same-sign peak. The preamble ends at the
		// first over-long strong half-wave after at least 20 valid ones. Null means no preamble
		// was found before endAt.
		int i = startAt;

		while (i < endAt) {
			if (signal[i] > highThreshold || signal[i] < lowThreshold) {
				int preambleAt = i;
				short peak = signal[i];
				int waveWidth = 0;
				int waveCount = 0;
				int totalWidth = 0;
				int highPeak = 0;
				int lowPeak = 0;
				for (; i < endAt; i++) {
					if (peak > 0) {
						// Falling edge: waveWidth now holds the samples since the last edge.
						if (signal[i] < getThreshold(peak, mode)) {
							if (debug)
								System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, i, peak);
							if (waveWidth < waveWidthRanges[lengthIndex][0] || (waveWidth > waveWidthRanges[lengthIndex][1])
									|| peak <= highThreshold || peak <= highPeak) {

								// An over-long but strong half-wave after 20 or more regular ones
								// marks where data begins, not noise.
								if (!(waveWidth > waveWidthRanges[lengthIndex][1] && waveCount >= 20 && peak > highThreshold)) {
									if (debug)
										System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", i, waveWidth, peak);
									break;
								}
								else {
									// 起始有效转换边沿
									int dataStartAt = i - (waveWidth >> 1);
									if (debug)
										System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", preambleAt, dataStartAt, waveCount);
									// Data starts half the long half-wave back from its closing
									// edge. Timing comes from the counted regular half-waves only.
									return makeCycleInfo(dataStartAt, totalWidth, waveCount, lengthIndex);
								}
							}
							else {
								waveCount++;
								totalWidth += waveWidth;
								// The next positive half-wave must peak above half of this one.
								highPeak = peak / 2;
								// More than 8000 half-waves abandons this run.
								if (waveCount > 8000) {
									if (debug)
										System.out.println("Too Long Pre cycles!");
									break;
								}
								waveWidth = 0;
								// Restarting peak at the edge sample switches to the
								// opposite-polarity branch on the next sample.
								peak = signal[i];
							}
						}
						else if (peak < signal[i]) {
							peak = signal[i];
						}
					}
					else {
						// Mirrors the positive branch with rising edges and lowPeak.
						if (signal[i] > getThreshold(peak, mode)) {
							if (debug)
								System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, i, peak);
							if (waveWidth < waveWidthRanges[lengthIndex][0] || waveWidth > waveWidthRanges[lengthIndex][1]
									|| peak >= lowThreshold || peak >= lowPeak) {
								if (!(waveWidth > waveWidthRanges[lengthIndex][1] && waveCount >= 20 && peak < lowThreshold)) {
									if (debug)
										System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", i, waveWidth, peak);
									break;
								}
								else {
									// 起始有效转换边沿
									int dataStartAt = i - (waveWidth >> 1);
									if (debug)
										System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", preambleAt, dataStartAt, waveCount);
									return makeCycleInfo(dataStartAt, totalWidth, waveCount, lengthIndex);
								}
							}
							else {
								waveCount++;
								totalWidth += waveWidth;
								lowPeak = peak / 2;
								if (waveCount > 8000) {
									if (debug)
										System.out.println("Too Long Pre cycles!");
									break;
								}
								waveWidth = 0;
								peak = signal[i];
							}
						}
						else if (peak > signal[i]) {
							peak = signal[i];
						}
					}
					waveWidth += 1;
				}
			}
			// Also reached after a rejected run, so scanning resumes just past the failing edge.
			i++;
		}
		return null;
	}

	/**
	 * Mode 0 runs first. Only when it yields no frame (status not 0) is the whole signal decoded
	 * again in mode 1, and that second result is returned.
	 */
	public static DecodeResult decode(short[] signal, int maxLength) {
		DecodeResult result = decodeFrom(signal, maxLength, 0);
		if ((result == null) || result.getStatus() != 0x0) {
			result = decodeFrom(signal, maxLength, 1);
		}
		return result;
	}

	/**
	 * 译码开始
	 * @param signal	 - 信号
	 * @param maxLength  - 最大长度
	 * @param mode       - 模式对应查找PRE引导头
	 */

	private static DecodeResult decodeFrom(short[] signal, int maxLength, int mode) {
		int startAt = 0;
		CycleInfo cycle = null;
		int loop = 0;
		int delayTime = 100;
		boolean success = false;
		int rangeIndex = 0;
		// One result gathers frames from all passes; later errors cannot overwrite it once a frame
		// was added.
		DecodeResult result = new DecodeResult(0);
		do {
			if (debug)
				System.out.printf("Loop=%d, start At %d and end at %d\n", loop, startAt, maxLength);
			loop++;
			cycle = findPreamble(signal, startAt, maxLength, mode, rangeIndex);
			// Range 1 is tried as a fallback only while no frame exists and the current range is
			// 0. Once range 1 matched, later passes start with it directly.
			if ((cycle == null) && (result.getStatus() != 0) && (rangeIndex == 0)) {
				// 换用较长的波形宽度范围重新查找
				cycle = findPreamble(signal, startAt, maxLength, mode, 1);
			}
			if (cycle == null) {
				break;
			}
			rangeIndex = cycle.rangeIndex;
			startAt = cycle.startAt;
			int pos = startAt;
			int cycleLength = cycle.cycle;
			int halfLength = cycle.halfCycle;
			int minHalf = cycle.minHalf;
			int maxHalf = cycle.maxHalf;
			int minCycle = cycle.minCycle;
			int maxCycle = cycle.maxCycle;
			if (debug)
				System.out.printf("startAt=%d, cycle=%d(%d~%d), half=%d(%d~%d)\n", startAt, cycleLength, minCycle, maxCycle, halfLength, minHalf,
					maxHalf);
			// One entry per decoded bit; filling all 1600 ends the pass.
			byte[] data = new byte[1600];
			int dataBits = 0;
			// The sign of the sample at the data start decides which edge direction is awaited
			// first.
			short peak = signal[startAt];
			int waveWidth = 0;
			// success is reset each pass. The first edge is exempt from the peak-strength test.
			boolean firstEdge = success = true;
			int status = 1;
			// 起始有效转换边沿
			for (; pos < maxLength; pos++) {
				// A falling edge from a positive peak encodes 1; the negative branch below encodes
				// 0 on rising edges. An edge closer than minHalf, farther than maxCycle, or from a
				// weak peak ends the pass, keeping the bits read so far.
				if (peak >= 0) {
					if (signal[pos] < getThreshold(peak, mode)) {
						// 下降边沿
						if ((waveWidth < minHalf) || waveWidth > maxCycle || peak < highThreshold && !firstEdge) {
							if (debug)
								System.out.printf("无效下降边沿, index=%d, waveWidth=%d\n", pos, waveWidth);
							break;
						} 
						if (debug)
							System.out.printf("status=%d, waveWidth=%d, index=%d\n", status, waveWidth, pos);
						// Status 1 means the last edge was a bit boundary, so this edge must
						// arrive about half a cycle later and records a bit. In status 2 a bit was
						// just recorded: an edge nearer halfLength is a boundary and returns to 1
						// with no bit, while one nearer cycleLength is the next bit. With half 5
						// and cycle 10, width 6 is a boundary and width 9 records a bit.
						switch (status) {
						case 1: //等待半周期转换
							if ((waveWidth < minHalf) || waveWidth > maxHalf + 1) {
								if (debug)
									System.out.printf("WAITING_HALF, index=%d, waveWidth=%d\n", pos, waveWidth);
								success = false;
								break;
							} 
							else {
								data[dataBits] = 0x1;
								dataBits++;
								if (dataBits >= data.length) {
									if (debug)
										System.out.printf("Buffer Overflow\n");
									success = false;
									break;
								}
								else {
									status = 2;
									break;
								}
							}
						case 2: //等待整周期转换
							boolean byItself = Math.abs(((int) waveWidth) - halfLength) < Math.abs(((int) waveWidth) - cycleLength);
							if (waveWidth < minHalf || waveWidth > maxCycle + 2) {
								if (debug)
									System.out.printf("WAITING_CYCLE, index=%d, waveWidth=%d\n", pos, waveWidth);
								success = false;
								break;
							} 
							else {
								if (byItself) {
									status = 1;
									break;
								}
								else {
									data[dataBits] = 0x1;
									dataBits++;
									if (dataBits >= data.length) {
										if (debug)
											System.out.printf("Buffer Overflow\n");
										success = false;
										break;
									}
									else {
										status = 2;
										break;
									}
								}
							}
						}
						// The edge is accepted, so width restarts and peak takes this sample,
						// flipping the polarity branch.
						waveWidth = 0;
						peak = signal[pos];
						firstEdge = false;
					}
					else {
						// 信号稳定在上方
						if (peak < signal[pos])
							peak = signal[pos];
					}
				}
				else
				// negative peak
				{
					if (signal[pos] > getThreshold(peak, mode)) {
						// 上升边沿
						if (waveWidth < minHalf || waveWidth > maxCycle || peak > lowThreshold && !firstEdge) {
							if (debug)
								System.out.printf("无效上升边沿, index=%d, waveWidth=%d\n", pos, waveWidth);
							break;
						}
						if (debug)
							System.out.printf("status=%d, waveWidth=%d, index=%d\n", status, waveWidth, pos);
						switch (status) {
						case 1: //等待半周期转换
							if (waveWidth < minHalf || waveWidth > maxHalf + 1) {
								if (debug)
									System.out.printf("WAITING_HALF, index=%d, waveWidth=%d\n", pos, waveWidth);
								success = false;
								break;
							} 
							else {
								data[dataBits] = 0;
								dataBits++;
								if (dataBits >= data.length) {
									if (debug)
										System.out.printf("Buffer Overflow\n");
									success = false;
									break;
								}
								else {
									status = 2;
									break;
								}
							}
						case 2: //等待整周期转换
							boolean byItself = Math.abs(waveWidth - halfLength) < Math.abs(waveWidth - cycleLength);
							if (waveWidth < minHalf || waveWidth > maxCycle + 2) {
								if (debug)
									System.out.printf("WAITING_CYCLE, index=%d, waveWidth=%d\n", pos, waveWidth);
								success = false;
								break;
							} 
							else {
								if (byItself) {
									status = 1;
									break;
								}
								else {
									data[dataBits] = 0;
									dataBits++;
									if (dataBits >= data.length) {
										if (debug)
											System.out.printf("Buffer Overflow\n");
										success = false;
										break;
									}
									else {
										status = 2;
										break;
									}
								}
							}
						}

						waveWidth = 0;
						peak = signal[pos];
						firstEdge = false;
					}
					else {
						if (peak > signal[pos])
							peak = signal[pos];
					}
				}
				waveWidth = waveWidth + 1;

				// The breaks inside the switch leave only the switch. A timing or overflow failure
				// ends the pass here, after the width was counted.
				if (!success) {
					break;
				}
			}

			if (debug) {
				System.out.printf("end at %d\n", pos);
				for (int i = 0; i < dataBits; i++)
					System.out.printf("%d", data[i]);
				System.out.println();
			}

			// Bits are framed even when the pass stopped early; short or broken runs just fail the
			// frame checks. The range index is passed as parseFrame's mode.
			parseFrame(result, data, dataBits, cycle.rangeIndex);

			if (debug)
				System.out.printf("ProcessManchesterResult %s\n", result.getStatus() == 0 ? "Success" : "Error");

			// The next pass starts 100 samples past the stop point. There are at most three
			// passes, and none starts within 1000 samples of maxLength.
			startAt = pos + delayTime;
		} while (loop < 3 && startAt > 0 && startAt < maxLength - 1000);
		return result;
	}

	/**
	 * 解帧过程
	 * @param result  - 结果
	 * @param data    - 字节数据
	 * @param dataLen - 数据长度
	 * @param mode    - 模式
	 */
	private static void parseFrame(DecodeResult result, byte[] data, int dataLen, int mode) {
		int i = 0;
		int j = 0;
		int n = 0;
		int ones = 0;
		int errBytes = 0;
		int expectedLen = 0;

		// A frame needs more than 32 bits.
		if (dataLen <= 32) {
			result.setError(-4);
			return;
		}
		i = 0;
		j = 0;
		n = 0x80;
		// Each byte is 8 data bits, most significant first, then a parity bit. For example, 95
		// bits give (95-5)/9 = 10 bytes, and leftover bits are ignored.
		int frameLen = (dataLen - 5) / 9;
		byte[] mframe = new byte[frameLen];
		boolean neg = false;
		while ((i < dataLen) && (j < mframe.length)) {
			// n reaching 0 means all 8 data bits are in and data[i] is the parity bit. If byte 0
			// reads 0x5A with wrong parity, the whole frame is taken as inverted.
			if (n == 0) {
				// 首字节为0x5A且校验位不符时, 判定整帧反相
				if ((j == 0) && (mframe[0] == 0x5A) && (data[i] != (ones % 2))) {
					neg = true;
				}
				// Even parity: the parity bit must equal the count of ones mod 2. In an inverted
				// frame the parity bit is inverted too, so the expected value flips and each byte
				// is complemented, turning 0x5A into the 0xA5 header.
				int parity = ones % 2;
				if (neg) {
					parity ^= 1;
					mframe[j] = (byte) ~mframe[j];
				}
				// 偶数校验
				if (data[i] != parity) {
					errBytes += 1;
				}
				// Payload length is big-endian from bytes 1 and 2 (0x00 0x10 gives 16). It is
				// taken only if bytes 0..2 passed parity; otherwise it stays 0.
				if (j == 2 && errBytes == 0) {
					expectedLen = (mframe[1] & 0xff) << 8 | (mframe[2] & 0xff);
				}
				n = 0x80;
				j++;
				ones = 0;
			}
			else {

				if (data[i] == 1) {
					mframe[j] = (byte) (mframe[j] | n);
					ones += 1;
				}

				n >>= 1;
			}
			i++;
		}

		if (debug) {
			for (i = 0; i < mframe.length; i++)
				System.out.printf("%02X", mframe[i]);
			System.out.println();
		}
		if (debug) {
			System.out.printf("\nCheck Error Bytes:%d\n", errBytes);
		}
		// Checks in order. Fewer than 3 bytes, or a header other than 0xA5 (the byte sign-extends
		// to 0xffffffa5), gives -4. Too few bytes for expectedLen+5 (header, two length bytes,
		// payload, checksum, trailer), or no 0x5A trailer, gives -5. Any parity error, or a
		// computed checksum that differs from the byte at 3+expectedLen, gives -3.
		if (mframe.length < 3) {
			result.setError(-4);
		} 
		else if ((mframe[0]) != 0xffffffa5) {
			result.setError(-4);
		} 
		else if (mframe.length - 5 < expectedLen) {
			result.setError(-5);
		} 
		else if ((mframe[4 + expectedLen]) != 0x5A) {
			result.setError(-5);
		}
		else if(errBytes > 0) {
			result.setError(-3);
		} 
		else if (Checksum.compute(mframe, 1, expectedLen + 3) != mframe[3 + expectedLen]) {
			result.setError(-3);
		} 
		else {
			// The range index of the first valid frame becomes result.mode; later frames are
			// appended without changing it.
			if (result.getFrameCount() == 0)
				result.mode = mode;
			result.addFrame(mframe);
		}
	}
}
