/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenlalix.library.anaytics;

public class AnalyticsClass_v1 {
}
