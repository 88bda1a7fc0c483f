// Stand-in for the Newland reader SDK (not available here): a reader process that timed out.
package com.newland.mtype;

public class ProcessTimeoutException extends RuntimeException {
}
