/*
 * HTTP interface through which the Gradle side talks to a service. It polls preheat status with a
 * long poll keyed by preheatKey and reports, with PUT bodies, the evaluated layout, the
 * finished-tasks layout and fatal failures. The PUT calls return Void, so callers get no response
 * body.
 */
package com.talnolio.jrebel.android.gradle;

import com.talnolio.jrebel.android.util.json.PreheatCommand;
import com.talnolio.jrebel.android.util.layout.EvaluationAndBuildLayoutWrapper;
import com.talnolio.jrebel.android.util.layout.EvaluationLayout;
import com.zt.jrebel.android.error.ThrowableInfo;
import com.zt.jrebel.android.http.longpoll.LongPollReply;
import com.zt.shaded.retrofit.http.Body;
import com.zt.shaded.retrofit.http.GET;
import com.zt.shaded.retrofit.http.PUT;
import com.zt.shaded.retrofit.http.Query;

public interface GradleToServiceEndpoint {

  /**
   * Returns a long-poll reply wrapping a PreheatCommand; the key is sent as the preheatKey query
   * parameter.
   */
  @GET("/gradlePreheat")
  LongPollReply<PreheatCommand> preheatStatus(@Query("preheatKey") String preheatKey);

  @PUT("/gradleEvaluated")
  Void afterGradleEvaluated(@Body EvaluationLayout layout);

  @PUT("/gradleTasksFinished")
  Void gradleTasksFinished(@Body EvaluationAndBuildLayoutWrapper wrapper);

  @PUT("/gradleFatalFailure")
  Void gradleFatalFailure(@Body ThrowableInfo throwable);
}
