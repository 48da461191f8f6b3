/*
 * Supplies the objects each build needs, for a dependency-injection graph in which one object is
 * created per build scope. Project properties prefixed "com.zt.jra." become GradleArgs, and those
 * prefixed "android." become AndroidPluginArgs. GradleArgs then drives the version string, the
 * AAPT2 invoker and a REST client for a service on the local machine. That client backs the error
 * handler, which together with the optional build clock produces the clock rewinder. The build
 * clock may be null, so anything that consumes it must accept null.
 */
package com.zt.jra.gradle;

import com.talnolio.jrebel.android.gradle.AndroidPluginArgs;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.talnolio.jrebel.android.gradle.GradleProps;
import com.talnolio.jrebel.android.gradle.GradleToServiceEndpoint;
import com.talnolio.jrebel.android.util.layout.GradleApiGson;
import com.zt.jra.gradle.aapt2.Aapt2Invoker;
import com.zt.jra.gradle.aapt2.Aapt2Invokers;
import com.zt.jra.gradle.clock.BuildTimeRewinder;
import com.zt.jra.gradle.clock.Rewinders;
import com.zt.jra.gradle.dagger.BuildScope;
import com.zt.jra.gradle.dagger.JRebelVersion;
import com.zt.jrebel.android.error.ThrowableInfo;
import com.zt.shaded.com.squareup.okhttp.OkHttpClient;
import com.zt.shaded.dagger.Module;
import com.zt.shaded.dagger.Provides;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;
import com.zt.shaded.retrofit.RestAdapter;
import com.zt.shaded.retrofit.client.OkClient;
import com.zt.shaded.retrofit.converter.GsonConverter;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.gradle.api.Project;
import org.gradle.initialization.BuildRequestMetaData;
import org.gradle.invocation.DefaultGradle;
import org.gradle.util.Clock;

@Module
public class JRebelProjectModule {

	static final Logger log = LoggerFactory.getLogger(JRebelProjectModule.class);

	@Provides
	@BuildScope
	GradleArgs args(Project project) {
		// Checks hasProperty first because Gradle's Project.property throws for unknown names, so
		// a missing property reads as null instead.
		Function<String, String> propReader = key -> project.hasProperty(key) ? project.property(key).toString() : null;
		// compose runs the prefixing function before the lookup, so a requested key k is read from
		// the project property "com.zt.jra.k".
		propReader = propReader.compose(key -> "com.zt.jra." + key);

		GradleArgs args = GradleProps.PROPS.fromProperties(propReader::apply, GradleArgs.class);
		log.debug("Gradle args: {}", args);
		return args;
	}

	@Provides
	@BuildScope
	AndroidPluginArgs androidPluginArgs(Project project) {
		Function<String, String> propReader = key -> project.hasProperty(key) ? project.property(key).toString() : null;
		// Same reader as for GradleArgs, but the prefix is "android.", so key k is read from
		// "android.k".
		propReader = propReader.compose(key -> "android." + key);

		return GradleProps.PROPS.fromProperties(propReader::apply, AndroidPluginArgs.class);
	}

	@Provides
	@BuildScope
	@Nullable
	Clock buildTimeClock(Project project) {
		// Reaches into Gradle's internal service registry through DefaultGradle to get the clock
		// of the current build request.
		try {
			return ((DefaultGradle) project.getGradle()).getServices().get(BuildRequestMetaData.class).getBuildTimeClock();
		} catch (NoSuchMethodError err) {
			return null;
		}
	}

	@Provides
	@BuildScope
	@JRebelVersion
	String jrebelVersion(GradleArgs args) {
		// An explicit override from the project properties takes precedence over the jar manifest.
		if (args.overrideVersion() != null) {
			return args.overrideVersion();
		}
		// Joins the specification and implementation versions from the manifest of the package
		// holding Util, with one space between them.
		return Util.class.getPackage().getSpecificationVersion() + ' ' + Util.class.getPackage().getImplementationVersion();
	}

	@Provides
	@BuildScope
	GradleToServiceEndpoint serviceEndpoint(GradleArgs args) {
		OkHttpClient okHttpClient = new OkHttpClient();
		// Connects directly, so no JVM-wide proxy settings are applied to the loopback connection.
		okHttpClient.setProxy(Proxy.NO_PROXY);
		// A single read may wait up to two minutes for the service to answer.
		okHttpClient.setReadTimeout(2, TimeUnit.MINUTES);

		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setClient(new OkClient(okHttpClient));

		// The service is always reached on loopback; only the port comes from GradleArgs.
		builder.setEndpoint("http://127.0.0.1:" + args.servicePort());
		builder.setConverter(new GsonConverter(GradleApiGson.gson));

		return builder.build().create(GradleToServiceEndpoint.class);
	}

	@Provides
	@BuildScope
	ErrorHandler errorHandler(GradleToServiceEndpoint endpoint) {
		// Each reported failure is turned into ThrowableInfo and sent to the service as a fatal
		// Gradle failure.
		return failure -> endpoint.gradleFatalFailure(ThrowableInfo.toInfo(failure));
	}

	@Provides
	@BuildScope
	Aapt2Invoker aapt2Invoker(GradleArgs args) {
		return Aapt2Invokers.create(args);
	}

	@Provides
	@BuildScope
	BuildTimeRewinder clockRewinder(Project project, @Nullable Clock buildClock, ErrorHandler errorHandler) {
		return Rewinders.getRewinderFor(project, buildClock, errorHandler);
	}
}
