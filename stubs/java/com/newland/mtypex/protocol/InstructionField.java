// Stand-in for the Newland reader SDK (not available here): marks a field of a reader command or response.
package com.newland.mtypex.protocol;

public @interface InstructionField {
	String name();

	int index();

	int maxLen();

	int fixedLen() default -1;

	Class<?> codec();
}
