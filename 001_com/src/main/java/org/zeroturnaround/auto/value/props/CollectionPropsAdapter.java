/*
 * Reads and writes a whole collection as one property value, splitting and joining element strings
 * on a separator character. The factory matches the collection's raw type to a CollectionBuilder
 * factory and asks Props for the element type's adapter. It takes part only when that adapter is a
 * single-string ValueAdapter. read() passes each token through the element adapter into a fresh
 * builder, and write() does the reverse.
 */
package org.zeroturnaround.auto.value.props;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.zt.shaded.org.apache.commons.lang3.StringUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CollectionPropsAdapter<C extends Collection<T>, T> extends ValueAdapter<C> {

  public static final PropsAdapter.Factory FACTORY = new PropsAdapter.Factory() {
    @Override
    public PropsAdapter<?> create(Type type, Set<? extends Annotation> annotations, Props props) {
      CollectionBuilder.Factory collectionFactory = getCollectionFactory(type);
      if (collectionFactory != null) {
        Type elementType = Types.collectionElementType(type, Collection.class);
        // The element adapter is looked up without the property's annotations, so qualifiers such
        // as IgnoreCase don't reach the elements.
        PropsAdapter<?> elementAdapter = props.adapter(elementType);
        if (elementAdapter instanceof ValueAdapter) {
          // This runs only after the type has matched, so a collection property with no Separator
          // annotation throws here instead of falling through to other factories.
          char separator = getSeparator(type, annotations);
          ValueAdapter<?> result = new CollectionPropsAdapter(collectionFactory,
                  (ValueAdapter) elementAdapter, separator);
          // Immutable kinds skip the null-safe wrapper, so a missing property reads as an empty
          // collection rather than null.
          if (!ImmutableCollection.class.isAssignableFrom(Types.getRawType(type))) {
            result = result.nullSafe();
          }
          return result;
        }
      }
      return null;
    }
  };

  private static CollectionBuilder.Factory getCollectionFactory(Type type)
  {
    Class<?> rawType = Types.getRawType(type);
    // Collection itself maps to a list, and the identity checks mean subtypes such as ArrayList
    // are not matched.
    if (rawType == List.class || rawType == Collection.class) {
      return CollectionBuilder.LIST;
    } else if (rawType == Set.class) {
      return CollectionBuilder.SET;
    } else if (rawType == ImmutableList.class || rawType == ImmutableCollection.class) {
      return CollectionBuilder.IMMUTABLE_LIST;
    } else if (rawType == ImmutableSet.class) {
      return CollectionBuilder.IMMUTABLE_SET;
    }
    return null;
  }

  private static char getSeparator(Type type, Set<? extends Annotation> annotations)
  {
    for (Annotation annotation : annotations) {
      if (annotation instanceof Separator) {
        return ((Separator) annotation).value();
      }
    }
    throw new IllegalStateException(type + " must define a separator character via " + Separator.class.getName() + " annotation.");
  }

  private final CollectionBuilder.Factory collectionFactory;
  private final ValueAdapter<T> elementAdapter;
  private final char separator;

  public CollectionPropsAdapter(CollectionBuilder.Factory collectionFactory,
                                ValueAdapter<T> elementAdapter,
                                char separator) {
    this.collectionFactory = collectionFactory;
    this.elementAdapter = elementAdapter;
    this.separator = separator;
  }

  @Override
  public C read(String value) {
    CollectionBuilder<C, T> builder = collectionFactory.create();
    if (value != null) {
      // StringUtils.split drops empty tokens and doesn't trim, so "a,,b, c" split on ',' yields
      // "a", "b" and " c".
      for (String token : StringUtils.split(value, separator)) {
        builder.add(elementAdapter.read(token));
      }
    }
    return builder.build();
  }

  @Override
  public String write(C value) {
    StringBuilder sb = new StringBuilder();
    // Elements aren't escaped: [1, 2] with ',' writes "1,2", and an element whose text contains
    // the separator reads back as two elements.
    Iterator<T> it = value.iterator();
    while (it.hasNext()) {
      sb.append(elementAdapter.write(it.next()));
      if (it.hasNext()) {
        sb.append(separator);
      }
    }
    return sb.toString();
  }
}
