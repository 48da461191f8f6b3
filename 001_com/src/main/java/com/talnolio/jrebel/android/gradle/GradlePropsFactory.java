/*
 * Adapter factory registered with Props; create() returns its concrete subclass.
 */
package com.talnolio.jrebel.android.gradle;

import org.zeroturnaround.auto.value.props.PropsAdapter;

public abstract class GradlePropsFactory implements PropsAdapter.Factory {

  public static GradlePropsFactory create() {
    return new AutoValueProps_GradlePropsFactory();
  }
}
