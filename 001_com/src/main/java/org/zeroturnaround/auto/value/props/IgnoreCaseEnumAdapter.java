/*
 * Reads enum properties case-insensitively by upper-casing both the constant names and the input
 * before a map lookup, and writes constants by name. Its factory only fires for plain enum classes
 * that carry IgnoreCase, and it wraps the adapter to be null-safe.
 */
package org.zeroturnaround.auto.value.props;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class IgnoreCaseEnumAdapter<T extends Enum<T>> extends ValueAdapter<T> {

  public static final PropsAdapter.Factory FACTORY = new PropsAdapter.Factory() {
    @Override
    public PropsAdapter<?> create(Type type, Set<? extends Annotation> annotations, Props props) {
      if (type instanceof Class) {
        Class klass = (Class) type;
        if (klass.isEnum() && Util.isAnnotationPresent(annotations, IgnoreCase.class)) {
          return new IgnoreCaseEnumAdapter(klass, getValues(klass)).nullSafe();
        }
      }
      return null;
    }
  };

  private static <T extends Enum> Map<String, T> getValues(Class<T> enumType) {
    Map<String, T> result = new HashMap<String, T>();
    for (T value : enumType.getEnumConstants()) {
      // Constants whose names differ only in case map to one key, and the later-declared constant
      // wins.
      result.put(convert(value.name()), value);
    }
    return result;
  }

  private static String convert(String value) {
    // A fixed locale keeps the mapping the same whatever the default locale is, avoiding, for
    // example, Turkish dotted-i rules.
    return value.toUpperCase(Locale.ENGLISH);
  }

  private final Class<T> enumType;
  private final Map<String, T> values;

  public IgnoreCaseEnumAdapter(Class<T> enumType, Map<String, T> values) {
    this.enumType = enumType;
    this.values = values;
  }

  @Override
  public String write(T value) {
    // Uses name(), so the written text always reads back through read().
    return value.name();
  }

  @Override
  public T read(String value) {
    Enum<T> result = values.get(convert(value));
    // Example: "debug" becomes "DEBUG" and matches, while "verbose" with no such constant throws
    // with the original text in the message.
    if (result == null) {
      throw new PropsDataException("No enum constant " + enumType.getCanonicalName() + "." + value);
    }
    return (T) result;
  }
}
