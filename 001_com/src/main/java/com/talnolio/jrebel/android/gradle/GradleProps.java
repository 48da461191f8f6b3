/*
 * Shared Props instance registering this package's adapter factory.
 */
package com.talnolio.jrebel.android.gradle;

import org.zeroturnaround.auto.value.props.Props;

public class GradleProps {

  public static final Props PROPS = new Props.Builder().add(GradlePropsFactory.create()).build();
}
