/*
 * Source of property strings, where null means the key is absent.
 */
package org.zeroturnaround.auto.value.props;

public interface PropsReader {

  String getProperty(String key);

}
