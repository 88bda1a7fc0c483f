/*
 * A fixed, ordered list of EMV tag numbers, filled at construction, which packEmvInfo passes to
 * setExternalInfoPackage to choose which tags are packed.
 */
package com.ixdevo.mach.android.yibaofu.device.emv;

import java.util.ArrayList;

class ExternalInfoList extends ArrayList<Integer> {


    final EmvTransactionListener owner;

    ExternalInfoList(EmvTransactionListener owner) {
        this.owner = owner;
        add(0x9f26);
        add(0x9f27);
        add(0x9F10);
        add(0x9f37);//EMV交易随机数
        add(0x9f36);
        add(0x0095);
        add(0x9A);
        add(0x9c);
        add(0x9f02);
        add(0x5f2a);
        add(0x0082);
        add(0x9f1a);
        add(0x9f03);
        add(0x9f33);
        add(0x9F34);
        add(0x9f35);
        add(0x9f1e);
        add(0x0084);
        add(0x9f09);
        add(0x9f41);
        add(0x9f63);
    }

}
