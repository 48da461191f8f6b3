/*
 * Per-project Dagger component under @BuildScope that depends on JRebelPluginComponent for shared
 * bindings and adds JRebelProjectModule. Its builder takes the plugin component plus the Project,
 * AppPlugin and AppExtension as bound instances. It hands out the task manager, listeners,
 * arguments and transforms, and injects members into tasks and the desugar transform.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.AppPlugin;
import com.talnolio.jrebel.android.gradle.GradleArgs;
import com.zt.jra.gradle.aapt2.JrAaptCompileTask;
import com.zt.jra.gradle.dagger.BuildScope;
import com.zt.jra.gradle.desugar.JRebelDesugarTransform;
import com.zt.shaded.dagger.BindsInstance;
import com.zt.shaded.dagger.Component;

import org.gradle.api.Project;

@Component(modules = JRebelProjectModule.class, dependencies = JRebelPluginComponent.class)
@BuildScope
public interface JRebelProjectComponent {

  @Component.Builder
  interface Builder {
    Builder pluginComponent(JRebelPluginComponent comp);

    @BindsInstance
    Builder project(Project project);

    @BindsInstance
    Builder plugin(AppPlugin plugin);

    @BindsInstance
    Builder extension(AppExtension extension);

    JRebelProjectComponent build();
  }

  Project project();

  TaskManager taskManager();

  JRebelTimingsListener timingsListener();

  GeneratedSourcesSyncer generatedSourcesSyncer();

  GradleArgs args();

  DexCounterPluginDisabler dexCounterDisabler();

  TransformFactory transforms();

  /**
   * Fills the injected members of objects created outside Dagger, such as Gradle tasks.
   */
  void inject(JRebelTask task);

  void inject(JrAaptCompileTask aaptTask);

  void inject(JRebelDesugarTransform transform);
}
