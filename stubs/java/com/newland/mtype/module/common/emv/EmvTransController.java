// Stand-in for the Newland reader SDK (not available here): one EMV transaction on the reader.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

public interface EmvTransController {
	void startEmv(BigDecimal amount, BigDecimal otherAmount, boolean forceOnline);

	void secondIssuance(SecondIssuanceRequest request);

	void doEmvFinish(boolean success);

	void cancelEmv();
}
