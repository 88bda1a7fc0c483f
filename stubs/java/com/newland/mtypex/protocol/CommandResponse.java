// Stand-in for the Newland reader SDK (not available here): a response from the reader.
package com.newland.mtypex.protocol;

public class CommandResponse {
}
