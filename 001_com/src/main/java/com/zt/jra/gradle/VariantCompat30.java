/*
 * Implements VariantCompat by calling the Android Gradle plugin API directly. Variant callbacks
 * are registered through whichever app or library extension the project has, and build types and
 * flavors are returned straight from the extension. The merge-assets task and its output folder
 * are read from the variant's task getter. The variant hooks do nothing on a project that lacks
 * the matching extension.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.BaseExtension;
import com.android.build.gradle.LibraryExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.api.LibraryVariant;
import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;
import com.zt.jra.gradle.compat.VariantCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;

/**
 * Android plugin 3.0 - 3.2: variant outputs are a DomainObjectCollection.
 */
public class VariantCompat30 implements VariantCompat {
  @Override
  public void allAppVariants(Project project, Action<ApplicationVariant> action) {
    // findByType returns null instead of throwing when the app plugin isn't applied, so on a
    // library or plain project this method does nothing.
    AppExtension android = project.getExtensions().findByType(AppExtension.class);
    if (android != null) {
      // Gradle's all() runs the action on every variant that already exists and on each one added
      // later, so a caller may register before variants are created.
      android.getApplicationVariants().all(action);
    }
  }

  @Override
  public void allLibVariants(Project project, Action<LibraryVariant> action) {
    LibraryExtension android = project.getExtensions().findByType(LibraryExtension.class);
    if (android != null) {
      android.getLibraryVariants().all(action);
    }
  }

  @Override
  public Collection<BuildType> buildTypes(BaseExtension android) {
    return android.getBuildTypes();
  }

  @Override
  public Collection<ProductFlavor> productFlavors(AppExtension android) {
    return android.getProductFlavors();
  }

  @Override
  public Collection<BaseVariantOutput> outputs(BaseVariant appVariant) {
    // Copies the live output collection into a new list, so the caller gets a snapshot it can
    // change without touching the variant.
    return new ArrayList<>(appVariant.getOutputs());
  }

  @Override
  public Task getMergeAssets(ApplicationVariant variant) {
    return variant.getMergeAssets();
  }

  @Override
  public File getMergeAssetsOutput(ApplicationVariant variant) {
    // In this API the task exposes its output folder directly as a File.
    return variant.getMergeAssets().getOutputDir();
  }
}
