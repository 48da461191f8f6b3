/*
 * Provides collection builders that gather elements and then produce the result, for four kinds of
 * collection. Each kind is handed out through a shared Factory constant, which
 * CollectionPropsAdapter picks by declared type. A caller gets a fresh builder from
 * Factory.create(), calls add once per element in order, and then calls build(). Mutable kinds add
 * straight into an ArrayList or LinkedHashSet. Immutable kinds hold elements in a Guava builder
 * until build().
 */
package org.zeroturnaround.auto.value.props;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public interface CollectionBuilder<C extends Collection<T>, T> {

  /**
   * These Factory constants are shared, so create() must return a new builder on every call; two
   * reads sharing one builder would mix their elements.
   */
  public static final Factory LIST = new Factory<List<Object>, Object>() {
    @Override
    public CollectionBuilder<List<Object>, Object> create() {
      return new MutableCollectionBuilder<List<Object>, Object>(new ArrayList<Object>());
    }
  };

  public static final Factory SET = new Factory<Set<Object>, Object>() {
    @Override
    public CollectionBuilder<Set<Object>, Object> create() {
      // LinkedHashSet keeps first-seen order and drops duplicates, so reading "a,b,a" gives [a,
      // b].
      return new MutableCollectionBuilder<Set<Object>, Object>(new LinkedHashSet<Object>());
    }
  };

  public static final Factory IMMUTABLE_LIST =
      new Factory<ImmutableList<Object>, Object>() {
        @Override
        public CollectionBuilder<ImmutableList<Object>, Object> create() {
          final ImmutableList.Builder<Object> builder = ImmutableList.builder();
          return new CollectionBuilder<ImmutableList<Object>, Object>() {
            @Override
            public void add(Object element) {
              // Guava's immutable builders reject null elements with NullPointerException.
              builder.add(element);
            }

            @Override
            public ImmutableList<Object> build() {
              return builder.build();
            }
          };
        }
      };

  public static final Factory IMMUTABLE_SET =
      new Factory<ImmutableSet<Object>, Object>() {
        @Override
        public CollectionBuilder<ImmutableSet<Object>, Object> create() {
          final ImmutableSet.Builder<Object> builder = ImmutableSet.builder();
          return new CollectionBuilder<ImmutableSet<Object>, Object>() {
            @Override
            public void add(Object element) {
              builder.add(element);
            }

            @Override
            public ImmutableSet<Object> build() {
              return builder.build();
            }
          };
        }
      };

  void add(T element);

  C build();

  public static class MutableCollectionBuilder<C extends Collection<T>, T>
      implements CollectionBuilder<C, T> {
    private final C result;

    public MutableCollectionBuilder(C result) {
      this.result = result;
    }

    @Override
    public void add(T element) {
      result.add(element);
    }

    @Override
    public C build() {
      // Returns the same collection it filled, not a copy, so elements added after build() show up
      // in the returned collection.
      return result;
    }
  }

  interface Factory<C extends Collection<T>, T> {
    CollectionBuilder<C, T> create();
  }
}
