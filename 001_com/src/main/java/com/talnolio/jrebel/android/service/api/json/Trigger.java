/*
 * Immutable value sent as the JSON request body of the reload call, holding two timestamps and a
 * source string.
 */
package com.talnolio.jrebel.android.service.api.json;

public class Trigger {
  public final long eventAt;
  public final long triggerAt;
  public final String reloadedFrom;

  public Trigger(long eventAt, long triggerAt, String reloadedFrom) {
    this.eventAt = eventAt;
    this.triggerAt = triggerAt;
    this.reloadedFrom = reloadedFrom;
  }

  /**
   * Returns eventAt, not triggerAt, as the start.
   */
  public long getStart() {
    return eventAt;
  }

  @Override
  public String toString() {
    return "Trigger{" +
        "eventAt=" + eventAt +
        ", triggerAt=" + triggerAt +
        ", reloadedFrom='" + reloadedFrom + '\'' +
        '}';
  }
}
