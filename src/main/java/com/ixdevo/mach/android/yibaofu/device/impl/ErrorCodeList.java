/*
 * Builds the fixed integer list that EmvTransHandler keeps as tagList and hands to
 * setExternalInfoPackage when it packs ICC data.
 */
package com.ixdevo.mach.android.yibaofu.device.impl;

import java.util.ArrayList;

class ErrorCodeList extends ArrayList<Integer> {
    final EmvTransHandler owner;

    ErrorCodeList(EmvTransHandler emvTransHandler) {
        owner = emvTransHandler;
        // Entries keep this insertion order, and the octal char literals among them widen to int
        // before Integer.valueOf boxes them.
        add(Integer.valueOf(40742));
        add(Integer.valueOf(40743));
        add(Integer.valueOf(40720));
        add(Integer.valueOf(40759));
        add(Integer.valueOf(40758));
        add(Integer.valueOf('\225'));
        add(Integer.valueOf('\232'));
        add(Integer.valueOf('\234'));
        add(Integer.valueOf(40706));
        add(Integer.valueOf(24362));
        add(Integer.valueOf('\202'));
        add(Integer.valueOf(40730));
        add(Integer.valueOf(40707));
        add(Integer.valueOf(40755));
        add(Integer.valueOf(40756));
        add(Integer.valueOf(40757));
        add(Integer.valueOf(40734));
        add(Integer.valueOf('\204'));
        add(Integer.valueOf(40713));
        add(Integer.valueOf(40769));
        add(Integer.valueOf(40803));
    }
}
