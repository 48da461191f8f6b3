/*
 * Declares the Dagger component for one project, drawing bindings from the incremental and JRebel
 * project modules and from the plugin component; the builder binds the Project itself as an
 * injectable instance.
 */
package com.zt.jra.gradle.incremental;

import com.zt.jra.gradle.JRebelPluginComponent;
import com.zt.jra.gradle.JRebelProjectModule;
import com.zt.jra.gradle.dagger.BuildScope;
import com.zt.shaded.dagger.BindsInstance;
import com.zt.shaded.dagger.Component;

import org.gradle.api.Project;

@Component(
  modules = {IncrementalProjectModule.class, JRebelProjectModule.class},
  dependencies = JRebelPluginComponent.class
)
@BuildScope
public interface IncrementalProjectComponent {

  AndroidCompilation compilation();

  @Component.Builder
  interface Builder {
    Builder pluginComponent(JRebelPluginComponent pluginComponent);

    @BindsInstance
    Builder project(Project project);

    IncrementalProjectComponent build();
  }
}
