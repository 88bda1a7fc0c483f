// Stand-in for the Newland reader SDK (not available here): the callbacks of an EMV transaction.
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {
	void onEmvFinished(boolean success, EmvTransInfo info);

	void onError(EmvTransController controller, Exception e);

	void onFallback(EmvTransInfo info);

	void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception;

	void onRequestPinEntry(EmvTransController controller, EmvTransInfo info);

	void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info);

	void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info);
}
