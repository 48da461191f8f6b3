/*
 * Unchecked error for property text that can't be converted, optionally wrapping the cause.
 */
package org.zeroturnaround.auto.value.props;

public class PropsDataException extends RuntimeException {

  public PropsDataException(String message) {
    super(message);
  }

  public PropsDataException(String message, Throwable cause) {
    super(message, cause);
  }
}
