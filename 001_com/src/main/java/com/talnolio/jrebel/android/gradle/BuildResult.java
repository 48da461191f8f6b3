/*
 * Outcome of a build that callers test through wasSuccess().
 */
package com.talnolio.jrebel.android.gradle;

public interface BuildResult {

  boolean wasSuccess();
}
