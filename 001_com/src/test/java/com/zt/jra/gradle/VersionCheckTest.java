/*
 * Drives JRebelAndroidPlugin.apply against proxied Gradle objects to check its two version gates.
 * The Gradle version comes from a proxied Gradle that a proxied root Project hands out. The
 * Android plugin version is varied by loading the plugin in a class loader that defines BasePlugin
 * and the plugin's own classes afresh and resolves resources against a generated jar first.
 * Acceptance shows as a withId call recorded in pluginIds, and refusal as an IllegalStateException
 * with a fixed message tail.
 */
package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.build.gradle.BasePlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.invocation.Gradle;
import org.gradle.api.plugins.PluginContainer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The app plugin's refusal of Gradle below 2.4 and of the Android Gradle plugin below 2.0, through
 * JRebelAndroidPlugin.apply with the versions it reads: Gradle's from the project, the Android
 * plugin's from the manifest of the jar that holds BasePlugin.
 */
public class VersionCheckTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** The ids the plugin waits for through project.getPlugins().withId. */
  private final List<String> pluginIds = new ArrayList<>();

  @Test
  public void refusesGradleBelow2_4() throws Exception {
    // System.err is swapped so the Android Studio error line can be captured, and finally restores
    // it even when an assertion fails.
    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // Uses autoflush and UTF-8 here and in toString below, so the captured bytes decode as
    // written.
    System.setErr(new PrintStream(captured, true, "UTF-8"));
    try {
      new JRebelAndroidPlugin().apply(project("2.3"));
      fail("Gradle 2.3 accepted");
    } catch (IllegalStateException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith(" does not support Gradle version 2.3. Please upgrade to Gradle 2.4 or later."));
    } finally {
      System.setErr(err);
    }
    // The same message for Android Studio, pointing at the wrapper properties.
    String agpbi = captured.toString("UTF-8");
    // The file is gradle/wrapper/gradle-wrapper.properties under the project's root dir, which the
    // proxy reports as the temporary folder.
    assertTrue(agpbi, agpbi.startsWith("AGPBI: {\"kind\":\"error\",\"text\":\"")
        && agpbi.contains("does not support Gradle version 2.3.")
        && agpbi.contains("\"file\":\"" + tmp.getRoot().toPath().resolve("gradle/wrapper/gradle-wrapper.properties") + "\""));

    // 2.4 is the lowest accepted version. No exception and a single withId show that apply went on
    // past the check.
    new JRebelAndroidPlugin().apply(project("2.4"));
    assertEquals(Collections.singletonList("com.android.application"), pluginIds);
  }

  @Test
  public void refusesAndroidPluginBelow2_0() throws Exception {
    try {
      // apply fixes the Gradle version at 4.4.1, so only the jar's Plugin-Version decides here.
      apply(androidPluginJar("1.5.0"));
      fail("Android Gradle plugin 1.5.0 accepted");
    } catch (IllegalStateException e) {
      assertTrue(e.getMessage(), e.getMessage().endsWith(" does not support Android Gradle Plugin 1.5.0. Please upgrade to 2.0.0 or later."));
    }

    // 2.0.0 is exactly the minimum, so it must pass.
    apply(androidPluginJar("2.0.0"));
    assertEquals(Collections.singletonList("com.android.application"), pluginIds);
  }

  /**
   * Applies the app plugin as loaded with the given jar in place of the Android plugin's: the plugin,
   * its version-reading component and BasePlugin are loaded afresh, the rest is shared.
   */
  @SuppressWarnings("unchecked")
  private void apply(Path androidPluginJar) throws Exception {
    // The parent is the test's own loader, so every class outside the pattern below stays shared,
    // including the Gradle API interfaces the proxies implement, and the casts still work.
    try (URLClassLoader loader = new URLClassLoader(new URL[] {androidPluginJar.toUri().toURL()}, getClass().getClassLoader()) {
      @Override
      protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // Matches BasePlugin and the three plugin classes, plus any class whose name continues
        // with $ or _ after one of those three plugin class names, such as nested classes or
        // generated JRebelPluginModule_ classes.
        if (!name.matches("com\\.android\\.build\\.gradle\\.BasePlugin|com\\.zt\\.jra\\.gradle\\.(JRebelAndroidPlugin|DaggerJRebelPluginComponent|JRebelPluginModule)([$_].*)?")) {
          return super.loadClass(name, resolve);
        }
        // Taking the per-name lock and checking findLoadedClass first stops a second request for
        // the same name from calling defineClass again, which would throw LinkageError.
        synchronized (getClassLoadingLock(name)) {
          Class<?> loaded = findLoadedClass(name);
          if (loaded != null) {
            return loaded;
          }
          // The bytes are the parent's copy of the class, and only the defining loader changes.
          // Classes these classes refer to are then requested through this loader.
          try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            byte[] bytes = readAll(in);
            return defineClass(name, bytes, 0, bytes.length);
          } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
          }
        }
      }

      @Override
      public URL getResource(String name) {
        // Resources are looked up child first. A resource present in the generated jar, such as
        // its manifest or BasePlugin.class, is found there before any copy on the parent's path.
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
      }
    }) {
      // Loaded by name through this loader rather than through JRebelAndroidPlugin.class, so the
      // fresh copy runs. It is used through the shared Plugin interface.
      Plugin<Project> plugin = (Plugin<Project>) loader.loadClass(JRebelAndroidPlugin.class.getName()).getConstructor().newInstance();
      plugin.apply(project("4.4.1"));
    }
  }

  /** A jar named and made like the Android plugin's: BasePlugin and a manifest with Plugin-Version. */
  private Path androidPluginJar(String version) throws Exception {
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().putValue("Plugin-Version", version);
    // Each version gets its own jar, named gradle-<version>.jar under the temporary root.
    Path jar = tmp.getRoot().toPath().resolve("gradle-" + version + ".jar");
    try (OutputStream file = Files.newOutputStream(jar);
         JarOutputStream out = new JarOutputStream(file, manifest);
         InputStream basePlugin = BasePlugin.class.getResourceAsStream("BasePlugin.class")) {
      out.putNextEntry(new JarEntry("com/android/build/gradle/BasePlugin.class"));
      out.write(readAll(basePlugin));
    }
    return jar;
  }

  /** A root project ":app" whose Gradle reports the given version. */
  private Project project(String gradleVersion) {
    // Each proxy throws UnsupportedOperationException with the method name for anything it does
    // not handle, so a test fails plainly if the plugin calls something new.
    Gradle gradle = (Gradle) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Gradle.class}, (proxy, method, args) -> {
      if (method.getName().equals("getGradleVersion")) {
        return gradleVersion;
      }
      throw new UnsupportedOperationException(method.getName());
    });
    PluginContainer plugins = (PluginContainer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PluginContainer.class}, (proxy, method, args) -> {
      if (method.getName().equals("withId")) {
        // Records the id and returns null for the void withId without running the given action, so
        // nothing that depends on the Android plugin is applied.
        pluginIds.add((String) args[0]);
        return null;
      }
      throw new UnsupportedOperationException(method.getName());
    });
    return (Project) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Project.class}, (proxy, method, args) -> {
      switch (method.getName()) {
        case "getGradle": return gradle;
        case "getPath": return ":app";
        // The project is its own root, so the root dir and the path ":app" both come from this
        // proxy.
        case "getRootProject": return proxy;
        case "getRootDir": return tmp.getRoot();
        case "getPlugins": return plugins;
        default: throw new UnsupportedOperationException(method.getName());
      }
    });
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    // read returns -1 at the end of the stream. It returns 0 only for an empty buffer, which
    // cannot happen with this 8192-byte buffer.
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }
}
