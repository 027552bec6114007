/*
 * Declares an empty final class with no fields or methods.
 */
package com.galnodor.core;

public final class AppConstants {
}
