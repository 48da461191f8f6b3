/*
 * Names the two constants BUILD and STOP as an enum.
 */
package com.talnolio.jrebel.android.util.json;

public enum PreheatCommand {
  BUILD, STOP
}
