/*
 * Status text shown when a preheated Gradle build is stopped.
 */
package com.talnolio.jrebel.android.gradle;

public class PreheatMessages {
  public static final String PREHEAT_STOPPING_MSG = "Stopping preheated Gradle build";
}
