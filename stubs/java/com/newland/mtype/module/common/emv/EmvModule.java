// Stand-in for the Newland reader SDK (not available here): the reader's EMV module.
package com.newland.mtype.module.common.emv;

public interface EmvModule {
	void setOnlinePinConfig(OnlinePinConfig config);

	EmvTransController getEmvTransController(EmvControllerListener listener);
}
