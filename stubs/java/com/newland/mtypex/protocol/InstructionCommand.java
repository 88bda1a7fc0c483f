// Stand-in for the Newland reader SDK (not available here): marks a reader command with its code and response type.
package com.newland.mtypex.protocol;

public @interface InstructionCommand {
	byte[] code();

	Class<?> responseClass();
}
