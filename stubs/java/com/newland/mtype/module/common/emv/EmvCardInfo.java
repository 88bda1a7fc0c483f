// Stand-in for the Newland reader SDK (not available here): a chip card's EMV info.
package com.newland.mtype.module.common.emv;

public class EmvCardInfo {
}
