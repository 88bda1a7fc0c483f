// Stand-in for the Newland reader SDK (not available here): a working key index on the reader (the stand-in's data is plain, so no key is used).
package com.newland.mtype.module.common.pin;

public class WorkingKey {
	public WorkingKey(int index) {
	}
}
