/*
 * A final class with no members, so it can't be subclassed and holds no values.
 */
package com.ixdevo.mach.android.yibaofu;

public final class AppConstants {
}
