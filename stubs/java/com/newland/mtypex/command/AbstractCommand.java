// Stand-in for the Newland reader SDK (not available here): a command sent to the reader.
package com.newland.mtypex.command;

public abstract class AbstractCommand {
}
