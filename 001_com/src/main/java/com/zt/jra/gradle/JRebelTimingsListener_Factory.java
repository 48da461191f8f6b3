/*
 * Dagger factory for JRebelTimingsListener: each get builds a new listener from whatever Clock the
 * provider returns at that moment, and the listener's constructor copes with a null clock.
 */
package com.zt.jra.gradle;

import com.zt.shaded.dagger.internal.Factory;

import javax.inject.Provider;

import org.gradle.util.Clock;

public final class JRebelTimingsListener_Factory implements Factory<JRebelTimingsListener> {
  private final Provider<Clock> buildClockProvider;

  public JRebelTimingsListener_Factory(Provider<Clock> buildClockProvider) {
    this.buildClockProvider = buildClockProvider;
  }

  @Override
  public JRebelTimingsListener get() {
    return new JRebelTimingsListener(buildClockProvider.get());
  }

  public static Factory<JRebelTimingsListener> create(Provider<Clock> buildClockProvider) {
    return new JRebelTimingsListener_Factory(buildClockProvider);
  }
}
