/*
 * Looks up, caches and runs adapters that map objects to and from flat string properties. Builder
 * collects factories in call order, and build() appends the built-in enum, value and collection
 * factories after them, so user factories win. adapter() asks the factories in turn and caches the
 * first non-null answer for each type and annotation set. Factories receive this Props so they can
 * request adapters for nested types.
 */
package org.zeroturnaround.auto.value.props;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Converts values to and from Java properties using registered adapters.
 */
public class Props {

  public static class Builder {

    private final List<PropsAdapter.Factory> factories = new ArrayList<PropsAdapter.Factory>();

    public Builder add(PropsAdapter.Factory factory) {
      factories.add(factory);
      return this;
    }

    @SuppressWarnings("unchecked")
    public <T> Builder add(final Class<T> type, final PropsAdapter<T> adapter) {
      return add(new PropsAdapter.Factory() {
        @Override
        public PropsAdapter<?> create(Type aType, Set<? extends Annotation> annotations, Props props) {
          // Only plain classes match, by subtype, and annotations are ignored; parameterized types
          // fall through to later factories.
          if (aType instanceof Class && type.isAssignableFrom((Class<?>) aType)) {
            return adapter;
          } else {
            return null;
          }
        }
      });
    }

    public Props build() {
      // Built-ins go last, so any adapter registered earlier for the same type takes precedence.
      factories.add(IgnoreCaseEnumAdapter.FACTORY);
      factories.add(ValueAdapters.FACTORY);
      factories.add(CollectionPropsAdapter.FACTORY);
      return new Props(this);
    }
  }

  private final List<PropsAdapter.Factory> factories = new ArrayList<PropsAdapter.Factory>();
  private final Map<Object, PropsAdapter<?>> adapterCache = new HashMap<Object, PropsAdapter<?>>();

  private Props(Builder builder) {
    this.factories.addAll(builder.factories);
  }

  public <T> T fromProperties(Reader in, Class<T> classOfT) throws IOException {
    Properties props = new Properties();
    props.load(in);
    PropsReader reader = new PropertiesReader(props);
    return fromProperties(reader, classOfT);
  }

  public <T> T fromProperties(PropsReader reader, Class<T> classOfT) {
    PropsAdapter<T> adapter = adapter(classOfT);
    // The top-level name is null, and CompositeAdapter subclasses ignore it.
    return adapter.read(reader, null);
  }

  public <T> void toProperties(T src, Writer out) throws IOException {
    Properties props = new Properties();
    PropsWriter writer = new PropertiesWriter(props);
    toProperties(src, writer);
    props.store(out, null);
  }

  @SuppressWarnings("unchecked")
  public <T> void toProperties(T src, PropsWriter writer) {
    // Picks the adapter for the runtime class of src rather than a declared type, and a null src
    // fails at getClass().
    PropsAdapter<T> adapter = (PropsAdapter<T>) adapter(src.getClass());
    adapter.write(writer, null, src);
  }

  public <T> PropsAdapter<T> adapter(Class<T> type) {
    return adapter(type, Util.NO_ANNOTATIONS);
  }

  public <T> PropsAdapter<T> adapter(Type type) {
    return adapter(type, Util.NO_ANNOTATIONS);
  }

  @SuppressWarnings("unchecked")
  public <T> PropsAdapter<T> adapter(Type type, Set<? extends Annotation> annotations) {
    // A cache hit skips the factories; a failed lookup caches nothing, so it is retried and throws
    // again on every call.
    Object key = cacheKey(type, annotations);
    PropsAdapter<T> result = (PropsAdapter<T>) adapterCache.get(key);
    if (result == null) {
      result = newAdapter(type, annotations);
      if (result == null) {
        throw new IllegalStateException("No adapter found for " + key);
      }
      adapterCache.put(key, result);
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private <T> PropsAdapter<T> newAdapter(Type type, Set<? extends Annotation> annotations) {
    for (PropsAdapter.Factory factory : factories) {
      PropsAdapter<?> result = factory.create(type, annotations, this);
      if (result != null) {
        return (PropsAdapter<T>) result;
      }
    }
    return null;
  }

  private Object cacheKey(Type type, Set<? extends Annotation> annotations) {
    if (annotations.isEmpty()) {
      // An unannotated lookup is keyed on the type alone. Otherwise the list compares type and
      // annotation set element by element, so each distinct Separator character gets its own
      // entry.
      return type;
    }
    return Arrays.asList(type, annotations);
  }
}
