/*
 * Unchecked IllegalStateException that carries only a message and has no constructor for a cause.
 */
package com.talnolio.jrebel.android.util.layout;

public class InvalidLayoutException extends IllegalStateException {

  public InvalidLayoutException(String message) {
    super(message);
  }

  private static final long serialVersionUID = 1L;
}
