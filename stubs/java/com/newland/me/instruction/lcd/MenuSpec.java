// Stand-in for the Newland reader SDK (not available here): the reader's reply to a menu command.
package com.newland.me.instruction.lcd;

import com.newland.mtypex.protocol.CommandResponse;

public class MenuSpec extends CommandResponse {
}
