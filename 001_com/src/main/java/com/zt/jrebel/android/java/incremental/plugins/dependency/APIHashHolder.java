/*
 * Holds a ClassNode, a string value and an APIHash.FingerPrintKind in final fields set once by the
 * constructor. The three accessors return them exactly as given, with no null checks.
 */
package com.zt.jrebel.android.java.incremental.plugins.dependency;

import com.zt.jrebel.android.java.incremental.APIHash;
import com.zt.jrebel.android.java.incremental.ClassNode;

public class APIHashHolder {

  private final ClassNode node;
  private final String value;
  private final APIHash.FingerPrintKind kind;

  public APIHashHolder(ClassNode node, String value, APIHash.FingerPrintKind kind) {
    this.node = node;
    this.value = value;
    this.kind = kind;
  }

  public ClassNode node() {
    return node;
  }

  public String value() {
    return value;
  }

  public APIHash.FingerPrintKind kind() {
    return kind;
  }
}
