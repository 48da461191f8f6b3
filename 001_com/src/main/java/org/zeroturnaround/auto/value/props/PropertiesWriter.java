/*
 * Stores each written property in a java.util.Properties, which throws NullPointerException on a
 * null key or value.
 */
package org.zeroturnaround.auto.value.props;

import java.util.Properties;

public class PropertiesWriter implements PropsWriter {

  private final Properties properties;

  public PropertiesWriter(Properties properties) {
    this.properties = properties;
  }

  @Override
  public void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }
}
