/*
 * Provides the Android Gradle Plugin version both as a string and as a parsed Semver. The string
 * comes from the Plugin-Version attribute in the manifest of the jar holding BasePlugin, falling
 * back to the text after gradle- in that jar's file name. The Semver is parsed from that string.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.BasePlugin;
import com.zt.jra.gradle.dagger.AndroidPluginVersion;
import com.zt.shaded.com.vdurmont.semver4j.Semver;
import com.zt.shaded.dagger.Module;
import com.zt.shaded.dagger.Provides;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.inject.Singleton;

@Module
public class JRebelPluginModule {

  private static final Logger log = LoggerFactory.getLogger(JRebelPluginModule.class);

  @Provides
  @Singleton
  @AndroidPluginVersion
  String androidPluginVersion() {
    try {
      // read the version from the manifest of the jar containing BasePlugin
      String className = BasePlugin.class.getSimpleName() + ".class";
      String classPath = BasePlugin.class.getResource(className).toString();
      // When BasePlugin is not loaded from a jar URL, this returns null, which the generated
      // factory rejects with a NullPointerException.
      if (!classPath.startsWith("jar")) {
        return null;
      }
      // Example: jar:file:/x/gradle-3.1.0.jar!/com/android/build/gradle/BasePlugin.class becomes
      // jar:file:/x/gradle-3.1.0.jar!/META-INF/MANIFEST.MF.
      String manifestPath = classPath.substring(0, classPath.lastIndexOf("!") + 1) + "/META-INF/MANIFEST.MF";
      URLConnection jarConnection = new URL(manifestPath).openConnection();
      jarConnection.setUseCaches(false);
      String manifestVersion;
      try (InputStream jarInputStream = jarConnection.getInputStream()) {
        Manifest manifest = new Manifest(jarInputStream);
        Attributes attr = manifest.getMainAttributes();
        manifestVersion = attr.getValue("Plugin-Version");
        final String manifestUndefined = "unspecified";
        // A missing attribute or the literal unspecified sends control on to the file-name
        // fallback.
        if (manifestVersion != null && !manifestUndefined.equals(manifestVersion)) {
          return manifestVersion;
        }
      }
      // falling back to version detection based on gradle-*.jar
      String jarPath = classPath.substring(0, classPath.lastIndexOf("!") + 1);
      File jar = new File(jarPath);
      // Continuing the example, the name is gradle-3.1.0.jar!, which is cut before .jar to
      // gradle-3.1.0, leaving 3.1.0 after the prefix; a name without .jar makes substring throw,
      // which ends in the IllegalStateException below.
      String jarFileMinusExtension = jar.getName().substring(0, jar.getName().indexOf(".jar"));
      int startIndex = jarFileMinusExtension.indexOf("gradle-");
      if (startIndex != -1) {
        String agpVersion = jarFileMinusExtension.substring(startIndex + "gradle-".length());
        log.debug("agp version found via fallback: {}",agpVersion);
        return agpVersion;
      }
      // Reached only when the name has no gradle- prefix, so this returns either null or
      // unspecified.
      return manifestVersion;
    } catch (Exception e) {
      // Every failure, including bad URLs and I/O errors, is rethrown with this message and the
      // original cause.
      throw new IllegalStateException("Could not detect Android Gradle Plugin version", e);
    }
  }

  @Provides
  @Singleton
  @AndroidPluginVersion
  Semver anroidPluginVersion(@AndroidPluginVersion String versionString) {
    log.debug("checking version {}", versionString);
    return new Semver(versionString, Semver.SemverType.COCOAPODS);
  }
}
