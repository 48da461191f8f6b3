/*
 * Concrete GradleArgs value with eighteen properties, plus the adapter that maps them to and from
 * properties. The adapter's constructor fetches one adapter per property from Props, using a
 * reflective helper for the generic list of device ABIs. read() pulls each key, replaces a missing
 * value for the three boolean flags with false, and passes everything to the constructor in
 * declaration order; write() emits each property under the same key, skipping some when null.
 * Nested javac and aapt2 values go through whatever adapters Props returns for
 * IncrementalJavacArgs and Aapt2Args.
 */
package com.talnolio.jrebel.android.gradle;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.zeroturnaround.auto.value.props.CompositeAdapter;
import org.zeroturnaround.auto.value.props.Props;
import org.zeroturnaround.auto.value.props.PropsAdapter;
import org.zeroturnaround.auto.value.props.PropsQualifier;
import org.zeroturnaround.auto.value.props.PropsReader;
import org.zeroturnaround.auto.value.props.PropsWriter;
import org.zeroturnaround.auto.value.props.Types;

final class AutoValue_GradleArgs extends $AutoValue_GradleArgs {

  /**
   * Parameter order must match both the superclass constructor and the call in read(). Several
   * neighbours share a type (String, Path, Integer, boolean), so a misordered argument would still
   * compile.
   */
  AutoValue_GradleArgs(
      IncrementalJavacArgs javac,
      Aapt2Args aapt2, boolean incrementalDesugar,
      Path desugarJar,
      String appLogsDir,
      boolean traceLogging,
      String modulePath,
      String applicationVariantName,
      boolean sendSplitLayout,
      Path jrebelDataDir,
      Path isolatedCacheDir,
      Path isolatedBuildDir,
      String preheatTriggerKey,
      Integer servicePort,
      Integer deviceDensity,
      List<String> deviceAbis,
      String deviceVersion,
      String overrideVersion) {
    super(
        javac,
        aapt2,
        incrementalDesugar,
        desugarJar,
        appLogsDir,
        traceLogging,
        modulePath,
        applicationVariantName,
        sendSplitLayout,
        jrebelDataDir,
        isolatedCacheDir,
        isolatedBuildDir,
        preheatTriggerKey,
        servicePort,
        deviceDensity,
        deviceAbis,
        deviceVersion,
        overrideVersion);
  }

  public static final class AutoPropsAdapter extends CompositeAdapter<GradleArgs> {

    /**
     * One adapter per property, all fixed at construction so that read() and write() do no
     * lookups.
     */
    private final PropsAdapter<IncrementalJavacArgs> javacAdapter;
    private final PropsAdapter<Aapt2Args> aapt2Adapter;
    private final PropsAdapter<Boolean> incrementalDesugarAdapter;
    private final PropsAdapter<Path> desugarJarAdapter;
    private final PropsAdapter<String> appLogsDirAdapter;
    private final PropsAdapter<Boolean> traceLoggingAdapter;
    private final PropsAdapter<String> modulePathAdapter;
    private final PropsAdapter<String> applicationVariantNameAdapter;
    private final PropsAdapter<Boolean> sendSplitLayoutAdapter;
    private final PropsAdapter<Path> jrebelDataDirAdapter;
    private final PropsAdapter<Path> isolatedCacheDirAdapter;
    private final PropsAdapter<Path> isolatedBuildDirAdapter;
    private final PropsAdapter<String> preheatTriggerKeyAdapter;
    private final PropsAdapter<Integer> servicePortAdapter;
    private final PropsAdapter<Integer> deviceDensityAdapter;
    private final PropsAdapter<List<String>> deviceAbisAdapter;
    private final PropsAdapter<String> deviceVersionAdapter;
    private final PropsAdapter<String> overrideVersionAdapter;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AutoPropsAdapter(Props props) {
      this.javacAdapter = props.adapter(IncrementalJavacArgs.class);
      this.aapt2Adapter = props.adapter(Aapt2Args.class);
      // The three flags use the primitive boolean adapter, yet read() still receives a Boolean,
      // checks it for null and defaults it to false.
      this.incrementalDesugarAdapter = props.adapter(boolean.class);
      this.desugarJarAdapter = props.adapter(Path.class);
      this.appLogsDirAdapter = props.adapter(String.class);
      this.traceLoggingAdapter = props.adapter(boolean.class);
      this.modulePathAdapter = props.adapter(String.class);
      this.applicationVariantNameAdapter = props.adapter(String.class);
      this.sendSplitLayoutAdapter = props.adapter(boolean.class);
      this.jrebelDataDirAdapter = props.adapter(Path.class);
      this.isolatedCacheDirAdapter = props.adapter(Path.class);
      this.isolatedBuildDirAdapter = props.adapter(Path.class);
      this.preheatTriggerKeyAdapter = props.adapter(String.class);
      this.servicePortAdapter = props.adapter(Integer.class);
      this.deviceDensityAdapter = props.adapter(Integer.class);
      // List<String> cannot be named by a class literal, so this adapter is resolved from the
      // declared return type of GradleArgs.deviceAbis() together with its qualifier annotations;
      // passing null keeps that declared type unchanged.
      this.deviceAbisAdapter = this.adapter(props, "deviceAbis", null);
      this.deviceVersionAdapter = props.adapter(String.class);
      this.overrideVersionAdapter = props.adapter(String.class);
    }

    @Override
    public GradleArgs read(PropsReader reader) {
      IncrementalJavacArgs javac = javacAdapter.read(reader, "javac");
      Aapt2Args aapt2 = aapt2Adapter.read(reader, "aapt2");
      Boolean incrementalDesugar = incrementalDesugarAdapter.read(reader, "incrementalDesugar");
      // incrementalDesugar is a primitive boolean in the value, so an absent key becomes false
      // here instead of failing on unboxing in the constructor call.
      if (incrementalDesugar == null) {
        incrementalDesugar = false;
      }
      Path desugarJar = desugarJarAdapter.read(reader, "desugarJar");
      String appLogsDir = appLogsDirAdapter.read(reader, "appLogsDir");
      Boolean traceLogging = traceLoggingAdapter.read(reader, "traceLogging");
      // Same default as incrementalDesugar: an absent key means false.
      if (traceLogging == null) {
        traceLogging = false;
      }
      String modulePath = modulePathAdapter.read(reader, "modulePath");
      String applicationVariantName = applicationVariantNameAdapter.read(reader, "applicationVariantName");
      Boolean sendSplitLayout = sendSplitLayoutAdapter.read(reader, "sendSplitLayout");
      // An absent key means false, as for the other two flags.
      if (sendSplitLayout == null) {
        sendSplitLayout = false;
      }
      Path jrebelDataDir = jrebelDataDirAdapter.read(reader, "jrebelDataDir");
      Path isolatedCacheDir = isolatedCacheDirAdapter.read(reader, "isolatedCacheDir");
      Path isolatedBuildDir = isolatedBuildDirAdapter.read(reader, "isolatedBuildDir");
      String preheatTriggerKey = preheatTriggerKeyAdapter.read(reader, "preheatTriggerKey");
      Integer servicePort = servicePortAdapter.read(reader, "servicePort");
      Integer deviceDensity = deviceDensityAdapter.read(reader, "deviceDensity");
      // Uses the adapter resolved in adapter(); this key matches the method name used there.
      List<String> deviceAbis = deviceAbisAdapter.read(reader, "deviceAbis");
      String deviceVersion = deviceVersionAdapter.read(reader, "deviceVersion");
      String overrideVersion = overrideVersionAdapter.read(reader, "overrideVersion");
      return new AutoValue_GradleArgs(
          javac,
          aapt2,
          incrementalDesugar,
          desugarJar,
          appLogsDir,
          traceLogging,
          modulePath,
          applicationVariantName, sendSplitLayout, jrebelDataDir,
          isolatedCacheDir,
          isolatedBuildDir,
          preheatTriggerKey,
          servicePort,
          deviceDensity,
          deviceAbis,
          deviceVersion,
          overrideVersion);
    }

    @Override
    public void write(PropsWriter writer, GradleArgs value) {
      // The first ten properties are written unconditionally; the object-valued ones reach their
      // adapters even when null, so how a null is written depends on each adapter.
      javacAdapter.write(writer, "javac", value.javac());
      aapt2Adapter.write(writer, "aapt2", value.aapt2());
      incrementalDesugarAdapter.write(writer, "incrementalDesugar", value.incrementalDesugar());
      desugarJarAdapter.write(writer, "desugarJar", value.desugarJar());
      appLogsDirAdapter.write(writer, "appLogsDir", value.appLogsDir());
      traceLoggingAdapter.write(writer, "traceLogging", value.traceLogging());
      modulePathAdapter.write(writer, "modulePath", value.modulePath());
      applicationVariantNameAdapter.write(writer, "applicationVariantName", value.applicationVariantName());
      sendSplitLayoutAdapter.write(writer, "sendSplitLayout", value.sendSplitLayout());
      jrebelDataDirAdapter.write(writer, "jrebelDataDir", value.jrebelDataDir());
      // From here on, each property except deviceAbis is written only when non-null, leaving no
      // entry for an unset value.
      Path isolatedCacheDir = value.isolatedCacheDir();
      if (isolatedCacheDir != null) {
        isolatedCacheDirAdapter.write(writer, "isolatedCacheDir", isolatedCacheDir);
      }
      Path isolatedBuildDir = value.isolatedBuildDir();
      if (isolatedBuildDir != null) {
        isolatedBuildDirAdapter.write(writer, "isolatedBuildDir", isolatedBuildDir);
      }
      String preheatTriggerKey = value.preheatTriggerKey();
      if (preheatTriggerKey != null) {
        preheatTriggerKeyAdapter.write(writer, "preheatTriggerKey", preheatTriggerKey);
      }
      Integer servicePort = value.servicePort();
      if (servicePort != null) {
        servicePortAdapter.write(writer, "servicePort", servicePort);
      }
      Integer deviceDensity = value.deviceDensity();
      if (deviceDensity != null) {
        deviceDensityAdapter.write(writer, "deviceDensity", deviceDensity);
      }
      // deviceAbis is written unconditionally, like the first ten properties.
      deviceAbisAdapter.write(writer, "deviceAbis", value.deviceAbis());
      String deviceVersion = value.deviceVersion();
      if (deviceVersion != null) {
        deviceVersionAdapter.write(writer, "deviceVersion", deviceVersion);
      }
      String overrideVersion = value.overrideVersion();
      if (overrideVersion != null) {
        overrideVersionAdapter.write(writer, "overrideVersion", overrideVersion);
      }
    }

    private PropsAdapter adapter(Props props, String methodName, Type declaredGenericType) {
      try {
        // getDeclaredMethod sees only methods declared on GradleArgs itself, not inherited ones,
        // and the name must match the accessor exactly, for example "deviceAbis".
        Method method = GradleArgs.class.getDeclaredMethod(methodName);
        Set<Annotation> annotations = new LinkedHashSet<>();
        for (Annotation annotation : method.getAnnotations()) {
          if (annotation.annotationType().isAnnotationPresent(PropsQualifier.class)) {
            annotations.add(annotation);
          }
        }

        Type adapterType = method.getGenericReturnType();
        // When a concrete type argument is given, it replaces the declared one. A parameterized
        // return type is rebuilt with the same raw type and the given argument, a bare type
        // variable is replaced outright, and any other return type is kept. With null, as for
        // deviceAbis, the declared return type is used unchanged.
        if (declaredGenericType != null) {
          if (adapterType instanceof ParameterizedType) {
            adapterType = Types.newParameterizedType(
                ((ParameterizedType) adapterType).getRawType(), declaredGenericType);
          } else if (adapterType instanceof TypeVariable) {
            adapterType = declaredGenericType;
          }
        }
        return props.adapter(adapterType, annotations);
      } catch (NoSuchMethodException e) {
        throw new RuntimeException("No method named " + methodName, e);
      }
    }
  }
}
