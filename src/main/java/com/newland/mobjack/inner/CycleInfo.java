package com.newland.mobjack.inner;

/**
 * Timing of a preamble in samples, as SignalDecoder and ManchesterDecoder measure it.
 */
final class CycleInfo {
	/**
	 * This is a plain holder with no checks; every field starts at 0.
	 */
	int clockRange, startAt, cycleWidth, cycle, minWidth, maxWidth, minHalf, maxHalf;
	int rangeIndex, halfCycle, minCycle, maxCycle;
}
