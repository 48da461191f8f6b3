package org.zeroturnaround.auto.value.props;

import java.util.Properties;

/**
 * Reads from the given Properties, including its defaults, which the caller keeps owning.
 */
public class PropertiesReader implements PropsReader {

  private final Properties properties;

  public PropertiesReader(Properties properties) {
    this.properties = properties;
  }

  @Override
  public String getProperty(String key) {
    // Returns null when the key is in neither the properties nor their defaults.
    return properties.getProperty(key);
  }
}
