/*
 * Declares Retrofit HTTP calls to a local service: a PUT that sends a Trigger body with an
 * uninstallFirst query flag, a bodiless GET, and a PUT that sends a plain string body.
 */
package com.talnolio.jrebel.android.service.api;

import com.talnolio.jrebel.android.service.api.json.Trigger;
import com.zt.shaded.retrofit.http.Body;
import com.zt.shaded.retrofit.http.GET;
import com.zt.shaded.retrofit.http.PUT;
import com.zt.shaded.retrofit.http.Query;
import com.zt.shaded.retrofit.mime.TypedString;

public interface ServiceEndPoint {

	@PUT("/triggerReload")
	Void triggerReload(@Query("uninstallFirst") boolean uninstall, @Body Trigger trigger);


	@GET("/uninstallAndStart")
	Void uninstallAndStart();

	@PUT("/stop")
	Void stop(@Body TypedString notUsed);
}
