/*
 * Provides one static initialize method whose body does nothing when called.
 */
package com.galnodor.core;

public final class CoreUtils {

    public static void initialize() {
    }
}
