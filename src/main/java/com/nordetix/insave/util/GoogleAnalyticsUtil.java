/*
 * Declares an empty class with no fields or methods.
 */
package com.nordetix.insave.util;

public class GoogleAnalyticsUtil {
}
