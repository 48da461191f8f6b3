/*
 * Sink that receives each written property as a key and a string.
 */
package org.zeroturnaround.auto.value.props;

public interface PropsWriter {

  void setProperty(String key, String value);
}
