// Stand-in for the Newland reader SDK (not available here): marks a reader response type.
package com.newland.mtypex.protocol;

public @interface ResponseEntity {
}
