/*
 * Turns raw audio samples into framed bytes. findStart hunts for a preamble of more than 20
 * similar half-waves and sorts them into one of four clock levels. findCycle measures that
 * preamble at one level and marks where data begins. decodePulses reads full-wave widths after
 * that point as bits, and parseBits groups them into parity-checked bytes and validates the frame.
 * findEnd tells a caller whether waves still reach the end of a chunk, and the amplitude
 * thresholds are set once per device model.
 */
package com.newland.mobjack.inner;

import android.os.Build;

final class SignalDecoder {
	/**
	 * Samples inside [lowThreshold, highThreshold] count as silence; a half-wave's peak must lie
	 * outside this band to count.
	 */
	private static short highThreshold = 2000;
	private static short lowThreshold = -2000;
	/**
	 * Allowed half-wave widths in samples, one row per clock level 0 to 3; a width takes the first
	 * row whose upper bound covers it, e.g. 11 samples is level 1.
	 */
	private final static int waveWidthRanges[][] = new int[][] { new int[] { 3, 8 }, new int[] { 9, 13 }, new int[] { 14, 21 },
			new int[] { 22, 28 } };

	static boolean debugEnabled = false;

	static {
		final String model = Build.MODEL;
		if (model != null) {
			if (model.startsWith("GT-S5830")) {
				highThreshold = 10000; // S5830
				lowThreshold = -10000; // S5830
			} else if (model.startsWith("MI-ONE")) {
				highThreshold = 2000; // MI_ONE
				lowThreshold = -2000; // MI_ONE
			}
		}
	}

	/**
	 * cycleWidth is the summed width of cycles preamble half-waves. Example: 240 samples over 24
	 * half-waves gives cycleWidth 20 (one full wave), cycle 10, minWidth 15, maxWidth 26, minHalf
	 * 7, maxHalf 14.
	 */
	private static CycleInfo newCycleInfo(int startAt, int cycleWidth, int cycles, int clockRange) {
		final CycleInfo cycleInfo = new CycleInfo();
		cycleInfo.clockRange = clockRange;
		cycleInfo.startAt = startAt;
		cycleInfo.cycleWidth = (int) Math.round(cycleWidth * 2.0 / cycles);
		cycleInfo.cycle = Math.round(cycleWidth / cycles);

		cycleInfo.minWidth = (int) Math.ceil(cycleWidth * 2 * 0.75 / cycles);
		cycleInfo.maxWidth = (int) Math.ceil(cycleWidth * 2 * 1.3 / cycles);

		cycleInfo.minHalf = (int) Math.floor(cycleWidth * 0.7 / cycles);
		cycleInfo.maxHalf = (int) Math.floor(cycleWidth * 1.4 / cycles);
		if (debugEnabled) {
			System.out.printf("cycle=%d, min=%d, max=%d, minHalf=%d, maxHalf=%d\n", cycleInfo.cycleWidth, cycleInfo.minWidth,
					cycleInfo.maxWidth, cycleInfo.minHalf, cycleInfo.maxHalf);
		}

		return cycleInfo;
	}

	/**
	 * Returns null when findStart finds no preamble, or when no run at the level ends in a narrow
	 * half-wave after at least 20 good ones; a negative clockSection takes the level from
	 * findStart.
	 */
	private static CycleInfo findCycle(short[] samples, int startAt, int length, int clockSection, int errBytes) {
		CycleInfo cycleInfo = null;
		int waveWidth = 0, cycleWidth = 0, index, cycles = 0, dataStartAt;
		short peak = 0, newPeak;
		int minWidth, maxWidth, halfPeak = 0, negHalfPeak = 0;
		if (clockSection < 0) {
			SyncResult syncResult = findStart(samples, startAt, length);
			if (syncResult.startIndex < 0) {
				return cycleInfo;
			}
			clockSection = syncResult.clock;
		}
		for (index = startAt; index < length; index++) {
			if (samples[index] <= highThreshold && samples[index] >= lowThreshold) {
				continue;
			}
			// start of the current run of waves
			startAt = index;
			peak = samples[index];
			halfPeak = 0;
			negHalfPeak = 0;
			cycles = 0;
			cycleWidth = 0;
			waveWidth = 0;
			for (; index < length; index++) {
				if (peak == 0) {
					if (samples[index] != 0) {
						peak = samples[index];
						waveWidth++;
					}
				} else if (peak > 0) {
					if (samples[index] > 0) {
						newPeak = samples[index];
						if (peak < newPeak) {
							peak = newPeak;
						}
						waveWidth++;
					} else {
						if (debugEnabled) {
							System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, cycles, index, peak);
						}
						minWidth = waveWidthRanges[clockSection][0];
						maxWidth = waveWidthRanges[clockSection][1];

						// A half-wave ends the run if its width is outside this level's range, its
						// peak is inside the silence band, or the peak is not above half the
						// previous positive peak.
						if (waveWidth < minWidth || waveWidth > maxWidth || peak <= highThreshold || peak <= halfPeak) {
							// A too-narrow but loud half-wave after at least 20 preamble
							// half-waves is taken as the first data pulse, so its first sample,
							// index - waveWidth, becomes the data start.
							if (waveWidth < waveWidthRanges[clockSection][0] && cycles >= 20 && peak > highThreshold) {
								dataStartAt = index - waveWidth;
								if (debugEnabled) {
									System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", startAt, dataStartAt, cycles);
								}
								cycleInfo = newCycleInfo(dataStartAt, cycleWidth, cycles, clockSection);
							} else {
								if (debugEnabled) {
									System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", index, waveWidth, peak);
								}
							}
							break;
						}
						cycleWidth += waveWidth;
						cycles++;
						halfPeak = peak / 2;
						if (cycles > 240) {
							if (debugEnabled) {
								System.out.println("Too Long Pre cycles!");
							}
							break;
						}
						waveWidth = 1;
						peak = samples[index];
					}
				} else {
					if (samples[index] < 0) {
						newPeak = samples[index];
						if (peak > newPeak) {
							peak = newPeak;
						}
						waveWidth++;
					} else {
						if (debugEnabled) {
							System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, cycles, index, peak);
						}
						minWidth = waveWidthRanges[clockSection][0];
						maxWidth = waveWidthRanges[clockSection][1];
						if (waveWidth < minWidth || waveWidth > maxWidth || peak >= lowThreshold || peak >= negHalfPeak) {
							if (waveWidth < waveWidthRanges[clockSection][0] && cycles >= 20 && peak < lowThreshold) {
								dataStartAt = index - waveWidth;
								if (debugEnabled) {
									System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", startAt, dataStartAt, cycles);
								}
								cycleInfo = newCycleInfo(dataStartAt, cycleWidth, cycles, clockSection);
							} else {
								if (debugEnabled) {
									System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", index, waveWidth, peak);
								}
							}
							break;
						}
						cycleWidth += waveWidth;
						cycles++;

						negHalfPeak = peak / 2;
						if (cycles > 240) {
							if (debugEnabled) {
								System.out.println("Too Long Pre cycles!");
							}
							break;
						}
						waveWidth = 1;
						peak = samples[index];
					}
				}
			}
			if (cycleInfo != null) {
				break;
			}
		}
		return cycleInfo;
	}

	/**
	 * Levels 0 and 2 go to ManchesterDecoder; level 1 is read as pulse widths at level 1, and any
	 * other value, including 3 or a negative one, at level 3.
	 */
	public static DecodeResult decode(int clockRange, short[] samples, int length) {

		switch(clockRange) {
		case 0:
		case 2:
			return ManchesterDecoder.decode(samples, length);
			case 1:
				return SignalDecoder.decodePulses(samples, 0, length, 1);
				default:
				return SignalDecoder.decodePulses(samples, 0, length, 3);
		}
		
	}

	/**
	 * Repeatedly locates a preamble with findCycle, which chooses its own clock level, then reads
	 * bits up to the first bad wave and parses them. The first frame that parses is kept. A later
	 * one replaces it only with a higher checkNum, or the same checkNum at a lower level. Scanning
	 * resumes where each frame stopped until no preamble remains, and clockRange is overwritten
	 * with the kept frame's level.
	 */
	private static DecodeResult decodePulses(short[] samples, int startAt, int length, int clockRange) {
		DecodeResult result = new DecodeResult(-1);
		int index = startAt, idx;
		// pulsewidthZ: check count of the best frame so far, -1 until one parses
		int pulseWidth, checkNum, pulsewidthZ = -1;
		short peak;

		byte[] bits = new byte[1600];

		final int bufferSize = 1600;

		CycleInfo cycleInfo;
		while (index < length) {
			// null means no further preamble, so the best frame so far, or the initial -1 result,
			// is returned.
			cycleInfo = findCycle(samples, index, length, -1, 0);
			if (cycleInfo == null) {
				if (debugEnabled)
					System.out.println("2");
				return result;
			}
			if (debugEnabled)
				System.out.println("cycleWidth = " + cycleInfo.cycleWidth);
			index = cycleInfo.startAt;
			idx = 0;
			pulseWidth = 0;
			checkNum = 0;
			// pulseWidth is only reset after each even waveCount, so it spans two half-waves and
			// measures a full wave.
			peak = samples[index];
			int waveCount = 0;
			DecodeResult result2 = new DecodeResult(-1);
			for (; index < length; index++) {
				if (peak == 0) {
					if (samples[index] != 0) {
						peak = samples[index];
						pulseWidth++;
					}
				} else {
					if (peak > 0) {
						if (samples[index] > 0) {
							if (peak < samples[index]) {
								peak = samples[index];
							}
							pulseWidth++;
							continue;
						} else {
							if (peak <= highThreshold) {
								if(debugEnabled)
								System.out.println("pulse err = " + peak);
								break;
							}
							waveCount++;
							if (debugEnabled) {
								System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", pulseWidth, waveCount, index, peak);
							}

						}
					} else {
						if (samples[index] < 0) {
							if (peak > samples[index]) {
								peak = samples[index];
							}
							pulseWidth++;
							continue;
						} else {
							if (peak >= lowThreshold) {
								if(debugEnabled)
								System.out.println("pulse err = " + peak);
								break;
							}
							waveCount++;
							if (debugEnabled) {
								System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", pulseWidth, waveCount, index, peak);
							}
						}
					}
					if (waveCount % 2 == 0) {
						if (debugEnabled) {
							System.out.println("waveCount = " + waveCount + " clockRange = " + cycleInfo.clockRange + " waveWidth = " + pulseWidth);
						}
						// Level 1: a full wave within 3 samples of cycleWidth is a 0, and one
						// within 2 of cycleWidth - 6 is a 1; anything else ends the frame.
						// checkNum counts waves within one sample of cycleWidth. Example:
						// cycleWidth 22 gives 0 for 19..25 and 1 for 14..18.
						if (cycleInfo.clockRange == 1) {
							if (pulseWidth < cycleInfo.cycleWidth - 3 || pulseWidth > cycleInfo.cycleWidth + 3) {
								if (pulseWidth < cycleInfo.cycleWidth - 6 - 2 || pulseWidth > cycleInfo.cycleWidth - 6 + 2) {
									if(debugEnabled)
									System.out.println("waveWidth err = " + pulseWidth);
									break;
								} else {
									bits[idx] = 1;
									++idx;
									if (pulseWidth >= cycleInfo.cycleWidth - 1 && pulseWidth <= cycleInfo.cycleWidth + 1) {
										++checkNum;
									}
									if (debugEnabled)
										System.out.println("1");
								}
							} else {
								bits[idx] = 0;
								++idx;
								if (pulseWidth >= cycleInfo.cycleWidth - 1 && pulseWidth <= cycleInfo.cycleWidth + 1) {
									++checkNum;
								}
								if (debugEnabled)
									System.out.println("0");
							}
							pulseWidth = 1;
							if (idx >= bufferSize) {
								if (debugEnabled) {
									System.out.printf("Buffer Overflow\n");
								}
								break;
							}
						} else if (cycleInfo.clockRange == 3) {
							// Level 3 uses wider tolerances: ±7 around cycleWidth for 0 and ±6
							// around cycleWidth - 14 for 1. Levels 0 and 2 match neither branch,
							// so idx stays 0 and parseBits rejects the frame.
							if (pulseWidth < cycleInfo.cycleWidth - 7 || pulseWidth > cycleInfo.cycleWidth + 7) {
								if (pulseWidth < cycleInfo.cycleWidth - 14 - 6 || pulseWidth > cycleInfo.cycleWidth - 14 + 6) {
									if(debugEnabled)
									System.out.println("waveWidth err = " + pulseWidth);
									break;
								} else {
									bits[idx] = 1;
									++idx;
									if (pulseWidth >= cycleInfo.cycleWidth - 1 && pulseWidth <= cycleInfo.cycleWidth + 1) {
										++checkNum;
									}
									if (debugEnabled)
										System.out.println("1");
								}
							} else {
								bits[idx] = 0;
								++idx;
								if (pulseWidth >= cycleInfo.cycleWidth - 1 && pulseWidth <= cycleInfo.cycleWidth + 1) {
									++checkNum;
								}
								if (debugEnabled)
									System.out.println("0");
							}
							pulseWidth = 1;
							if (idx >= bufferSize) {
								if (debugEnabled) {
									System.out.printf("Buffer Overflow\n");
								}
								break;
							}
						}
					}
					peak = samples[index];
				}
			}
			// After the first success, later frames go into a fresh result2, so a failed parse
			// cannot overwrite the kept frame.
			if (pulsewidthZ >= 0) {
				parseBits(result2, bits, idx, cycleInfo.clockRange);
				if (result2.getStatus() == 0) {
					if (checkNum > pulsewidthZ) {
						clockRange = cycleInfo.clockRange;
						result = result2;
						pulsewidthZ = checkNum;
					} else if (checkNum == pulsewidthZ && cycleInfo.clockRange < clockRange) {
						clockRange = cycleInfo.clockRange;
						result = result2;
						pulsewidthZ = checkNum;
					}
					System.out.println("last_checkNum = " + pulsewidthZ);
				}
			} else {
				// Before any success result itself is parsed into, and on failure it just carries
				// the latest error code.
				parseBits(result, bits, idx, cycleInfo.clockRange);
				if (result.getStatus() == 0) {
					pulsewidthZ = checkNum;
					clockRange = cycleInfo.clockRange;
					System.out.println("last_checkNum = " + pulsewidthZ);
				}
			}
		}
		if (debugEnabled)
			System.out.println("last_checkNum = " + pulsewidthZ);

		return result;
	}

	/**
	 * Returns startIndex and clock as -1 when no preamble is found; otherwise startIndex is the
	 * first loud sample of the run and clock its level. pulseCount stays 0.
	 */
	public static SyncResult findStart(short bytes[], int from, int to) {
		final SyncResult result = new SyncResult();

		result.startIndex = -1;
		result.clock = -1;
		result.pulseCount = 0;
		short peak = bytes[0], newPeak;
		int halfPeak = 0, negHalfPeak = 0;
		int cycles = 0, waveWidth = 0, new_cycle = -1, last_cycle = -1, last_waveWidth = 0;
		int minWidth, maxWidth;

		int index = from;
		while (index < to) {
			if (bytes[index] > highThreshold || bytes[index] < lowThreshold) {
				peak = bytes[index];
				halfPeak = 0;
				negHalfPeak = 0;
				cycles = 0;
				new_cycle = -1;
				last_cycle = -1;
				last_waveWidth = 0;
				waveWidth = 0;
				int i;
				for (i = index; i < to; ++i) {
					if (peak == 0) {
						if (bytes[i] != 0) {
							peak = bytes[i];
							waveWidth++;
						}
					} else if (peak > 0) {
						if (bytes[i] > 0) {
							newPeak = bytes[i];
							if (newPeak > peak) {
								peak = newPeak;
							}
							waveWidth++;
						} else {
							minWidth = waveWidthRanges[0][0];
							maxWidth = waveWidthRanges[waveWidthRanges.length - 1][1];
							if (waveWidth < minWidth || waveWidth > maxWidth || peak <= highThreshold || peak <= halfPeak) {
								break;
							}
							if (waveWidth <= waveWidthRanges[0][1]) {
								new_cycle = 0;
							} else if (waveWidth <= waveWidthRanges[1][1]) {
								new_cycle = 1;
							} else if (waveWidth <= waveWidthRanges[2][1]) {
								new_cycle = 2;
							} else {
								new_cycle = 3;
							}
							// A half-wave continues the run only with the same level as the
							// previous one and a width differing by at most 2; otherwise the count
							// restarts at 1. Example: 10 then 12 continues, 10 then 13 restarts.
							if (last_cycle < 0) {
								++cycles;
							} else if (new_cycle != last_cycle || Math.abs(last_waveWidth - waveWidth) > 2) {
								cycles = 1;
							} else {
								++cycles;
							}
							halfPeak = peak / 2;
							peak = bytes[i];
							last_cycle = new_cycle;
							last_waveWidth = waveWidth;
							waveWidth = 1;
						}
						// This is checked after every sample, so the result returns as soon as the
						// 21st matching half-wave closes.
						if (cycles > 20) {
							result.startIndex = index;
							result.clock = new_cycle;
							if (debugEnabled)
								System.out.println("startIndex = " + result.startIndex + " clock = " + result.clock);
							return result;
						}
					} else {
						if (bytes[i] < 0) {
							newPeak = bytes[i];
							if (newPeak < peak) {
								peak = newPeak;
							}
							waveWidth++;
						} else {
							minWidth = waveWidthRanges[0][0];
							maxWidth = waveWidthRanges[waveWidthRanges.length - 1][1];
							if (waveWidth < minWidth || waveWidth > maxWidth || peak >= lowThreshold || peak >= negHalfPeak) {
								break;
							}
							if (waveWidth <= waveWidthRanges[0][1]) {
								new_cycle = 0;
							} else if (waveWidth <= waveWidthRanges[1][1]) {
								new_cycle = 1;
							} else if (waveWidth <= waveWidthRanges[2][1]) {
								new_cycle = 2;
							} else {
								new_cycle = 3;
							}

							if (last_cycle < 0) {
								++cycles;
							} else if (new_cycle != last_cycle || Math.abs(last_waveWidth - waveWidth) > 2) {
								cycles = 1;
							} else {
								++cycles;
							}
							negHalfPeak = peak / 2;
							peak = bytes[i];
							last_cycle = new_cycle;
							last_waveWidth = waveWidth;
							waveWidth = 1;
						}
						if (cycles > 20) {
							result.startIndex = index;
							result.clock = new_cycle;
							if (debugEnabled)
								System.out.println("startIndex = " + result.startIndex + " clock = " + result.clock);
							return result;
						}
					}
				}
				// continue scanning after the point where the run of waves broke off
				index = i;
			}

			++index;
		}

		return result;
	}

	/**
	 * Reads bits in 9-bit groups: 8 data bits, most significant first, then a parity bit that must
	 * equal the count of ones mod 2. bytesLen = (bits_lens - 5) / 9, so 320 bits give 35 bytes. A
	 * valid frame is 0xA5, a two-byte big-endian length n, n bytes, a checksum byte, then 0x5A.
	 * Each failure sets an error code and returns without adding a frame.
	 */
	private static void parseBits(DecodeResult result, byte bits[], int bits_lens, int clockRange) {
		int bByte = 0;
		int bit = 128;
		int one = 0;
		int bytesLen = 0;
		int dataLens = 0;
		int i = 0;
		int j = 0;
		bytesLen = (bits_lens - 5) / 9;
		int checkNum = 0;
		byte[] bytes = new byte[bytesLen];
		boolean skip = false;
		if (bits_lens <= 32) {
			result.setError(-4); // decode error
			return;
		}

		while (i < bits_lens) {
			if (bytesLen > j) {
				if (bit > 0) {
					if (bits[i] == 1) {
						bByte |= bit;
						++one;
					}
					bit >>= 1;
					++i;
				} else {
					// a first byte of 0x5A with a wrong parity bit means the signal is inverted
					if(j == 0 && bByte == 90) {
						if(bits[i] != (1&one)){
							skip = true;
						}
					}
					// When inverted, each byte is complemented, turning the 0x5A read first into
					// the 0xA5 header; the expected parity bit flips too, since 1 & ~one is the
					// opposite of one's low bit.
					if(skip){
						bByte ^= 0xFF;
						if(bits[i] != (1 & ~one)){
							checkNum++;
						}
					} else {
						if (bits[i] != (1 & one)) {
							checkNum++;
						}
					}
					bytes[j] = (byte) bByte;
					// The length is taken only if the first three bytes all passed parity.
					// Otherwise dataLens stays 0, and the parity failure surfaces as -3 unless a
					// length check rejects the frame first.
					if (j == 2 && checkNum == 0) {
						dataLens = ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
					}
					bit = 128;
					bByte = 0;
					++j;
					one = 0;
					++i;

				}
			} else {
				break;
			}
		}
		if (debugEnabled) {
			for (int k = 0; k < bytes.length; ++k) {
				System.out.printf("%02X", bytes[k]);
			}
			System.out.println();
			System.out.printf("\nCheck Error Bytes:%d\n", checkNum);
		}
		if (bytes.length < 3) {
			result.setError(-4); // decode error
			return;
		}
		if (bytes[0] != -91) {
			result.setError(-4); // decode error
			return;
		}
		// Needs dataLens + 5 bytes, which also keeps the index below in range; a length of 10
		// needs 15 bytes, that is 140 bits.
		if (bytesLen - 5 < dataLens) {
			result.setError(-5); // datagram length error
			return;
		}

		if (bytes[dataLens + 4] != 90) {
			result.setError(-5); // datagram length error
			return;
		}
		if (checkNum > 0) {
			result.setError(-3); // check error
			return;
		} else {
			// The byte after the n bytes must equal Checksum.compute taken from the length field
			// onward.
			if (Checksum.compute(bytes, 1, dataLens + 3) != bytes[dataLens + 3]) {
				result.setError(-3); // check error
				return;
			}
		}

		if (result.getFrameCount() == 0) {
			result.mode = clockRange;
		}
		result.addFrame(bytes);

	}

	/**
	 * Walks back from the last sample over at most 500 samples, counting consecutive half-waves 3
	 * to 28 samples wide with a peak outside the silence band; any other half-wave resets the
	 * count. Four in a row return -1, otherwise to comes back unchanged.
	 */
	public static int findEnd(short bytes[], int from, int to) {
		short peak = bytes[to - 1], newPeak;
		int waveWidth = 0;
		int i = to - 1;
		int myCount = 0;
		int allCount = 500;
		while (i >= from && allCount > 0) {
			--allCount;
			if (peak == 0) {
				if (bytes[i] != 0) {
					peak = bytes[i];
					waveWidth++;
				}
			} else {
				if (peak > 0) {
					if (bytes[i] > 0) {
						newPeak = bytes[i];
						if (peak < newPeak) {
							peak = newPeak;
						}
						waveWidth++;
					} else {
						if (waveWidth < 3 || waveWidth > 28 || peak <= highThreshold) {
							myCount = 0;
						} else {
							myCount++;
						}
						peak = bytes[i];
						waveWidth = 1;
					}
				} else {
					if (bytes[i] < 0) {
						newPeak = bytes[i];
						if (peak > newPeak) {
							peak = newPeak;
						}
						waveWidth++;
					} else {
						if (waveWidth < 3 || waveWidth > 28 || peak >= lowThreshold) {
							myCount = 0;
						} else {
							myCount++;
						}
						peak = bytes[i];
						waveWidth = 1;
					}
				}
			}
			if (myCount > 3) {
				to = -1;
				return to;
			}
			--i;
		}

		return to;
	}
}
