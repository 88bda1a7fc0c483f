// Stand-in for the Newland reader SDK (not available here): the codec of a number field of a reader command.
package com.newland.me.instruction.codec;

public class NumberCodec {
}
