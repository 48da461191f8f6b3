/*
 * Chooses the property adapter for a requested type by testing, in a fixed order, whether it is
 * one of four argument classes or a subtype of one, and returns null for anything else.
 */
package com.talnolio.jrebel.android.gradle;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import org.zeroturnaround.auto.value.props.Props;
import org.zeroturnaround.auto.value.props.PropsAdapter;

public final class AutoValueProps_GradlePropsFactory extends GradlePropsFactory {
  @Override
  public PropsAdapter<?> create(
      Type type, Set<? extends Annotation> annotations, Props props) {

    // Only plain Class types qualify; a parameterized or other kind of Type falls through to null.
    if (type instanceof Class) {
      Class<?> clazz = (Class<?>) type;
      if (IncrementalJavacArgs.class.isAssignableFrom(clazz)) {
        return IncrementalJavacArgs.typeAdapter(props);
      } else if (GradleArgs.class.isAssignableFrom(clazz)) {
        return GradleArgs.typeAdapter(props);
      } else if (Aapt2Args.class.isAssignableFrom(clazz)) {
        return Aapt2Args.typeAdapter(props);
      } else if (AndroidPluginArgs.class.isAssignableFrom(clazz)) {
        return AndroidPluginArgs.typeAdapter(props);
      }
    }
    return null;
  }
}
