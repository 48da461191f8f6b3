/*
 * Copies each project's build/generated folder into the generated folder under the build directory
 * saved in that project's ORIGINAL_BUILD_DIR_KEY extra property, once the Gradle build finishes.
 * buildFinished skips the copy only when the failure message equals the preheated-build stop text.
 * syncForAll then marks the receiving project's extra properties, so a second call on that same
 * Project returns early, and walks every project under the root. Copy failures surface as Gradle's
 * UncheckedIOException.
 */
package com.zt.jra.gradle;

import com.zt.jra.gradle.util.FolderSyncer;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.inject.Inject;

import org.gradle.BuildAdapter;
import org.gradle.BuildResult;
import org.gradle.api.Project;
import org.gradle.api.UncheckedIOException;
import org.gradle.api.plugins.ExtraPropertiesExtension;

/**
 * Gradle listener that syncs generated sources folder with JRebel for Android build folder.
 */
public class GeneratedSourcesSyncer extends BuildAdapter {

  private static final Logger log = LoggerFactory.getLogger(GeneratedSourcesSyncer.class);
  public static final String ORIGINAL_BUILD_DIR_KEY = "JREBEL_ORIGINAL_BUILD_DIR";
  // flag to avoid multiple syncs during regular builds
  private static final String GENERATED_SOURCES_SYNCED = "GENERATED_SOURCES_SYNCED";
  private final Project project;

  @Inject
  public GeneratedSourcesSyncer(Project project) {
    this.project = project;
  }

  @Override
  public void buildFinished(BuildResult result) {
    // A null result, a successful build, or a failure with no message all collapse to null here,
    // which never matches the stop text, so all of them sync.
    String failureMessage = Optional.ofNullable(result)
      .map(BuildResult::getFailure)
      .map(Throwable::getMessage)
      .orElse(null);
    // skip syncing when a preheated build is stopped
    if (!"Stopping preheated Gradle build".equals(failureMessage)) {
      syncForAll(project);
    }
  }

  public void syncForAll(Project project) {
    ExtraPropertiesExtension extraProperties = project.getExtensions().getExtraProperties();
    if (extraProperties.has(GENERATED_SOURCES_SYNCED)) {
      return;
    } else {
      extraProperties.set(GENERATED_SOURCES_SYNCED, true);
    }
    project.getGradle().getRootProject().allprojects(project1 ->
      syncGeneratedSourcesForProject(project1)
    );
  }

  private void syncGeneratedSourcesForProject(Project project) {
    // Each project walked must already hold a Path under ORIGINAL_BUILD_DIR_KEY; the value is
    // cast, not checked.
    Path originalBuildDir = (Path) project.getExtensions().getExtraProperties().get(ORIGINAL_BUILD_DIR_KEY);
    Path generatedSourcesPath = toGeneratedSourcesPath(project.getBuildDir().toPath());
    Path originalGeneratedSourcesPath = toGeneratedSourcesPath(originalBuildDir);

    // A project with no generated folder is skipped without creating the target folder.
    if (!Files.exists(generatedSourcesPath)) {
      log.debug("No generated sources found in {}", generatedSourcesPath);
      return;
    }
    try {
      Files.createDirectories(originalGeneratedSourcesPath);
      // The predicate handed to FolderSyncer rejects any path whose text contains .jrebelapt or
      // .jrebelRestoreTmp.
      FolderSyncer.sync(generatedSourcesPath, originalGeneratedSourcesPath, path -> {
          final String pathString = path.toString();
          return !pathString.contains(".jrebelapt") && !pathString.contains(".jrebelRestoreTmp");
        }
      );
    } catch (IOException ioe) {
      log.debug("Failed to sync generated sources folder from {} to {}", generatedSourcesPath, originalGeneratedSourcesPath, ioe);
      throw new UncheckedIOException("Unable to sync generated sources folder with JRebel for Android build folder", ioe);
    }
  }

  private static Path toGeneratedSourcesPath(Path buildFolder) {
    return buildFolder.resolve("generated");
  }
}
