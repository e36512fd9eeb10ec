/*
 * Stand-in for the Alibaba auth SDK's KernelContext (not served): the app package, set at start-up
 * as the SDK's init does.
 */
package com.ali.auth.third.core.context;

public class KernelContext {
    public static String packageName;
}
