package com.zt.jra.gradle;

import com.android.build.gradle.api.BaseVariantOutput;
import com.zt.jra.gradle.compat.VariantCompat;
import com.zt.shaded.org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import org.gradle.api.Project;
import org.gradle.api.Task;

/**
 * Disables the dexcount plugin's method counting tasks for all application variants.
 */
public class DexCounterPluginDisabler {

    private final VariantCompat variantCompat;
    private final Project project;

    @Inject
    public DexCounterPluginDisabler(VariantCompat variantCompat, Project project) {
        this.variantCompat = variantCompat;
        this.project = project;
    }

    /**
     * Runs for every application variant that VariantCompat reports. Each variant output maps to
     * one dexcount task, which gets disabled.
     */
    public void disable() {
        variantCompat.allAppVariants(project, v -> {
            for (BaseVariantOutput output : variantCompat.outputs(v)) {
                // The output name is only part of the task name when the variant has several outputs
                String name = StringUtils.capitalize(v.getName());
                if (variantCompat.outputs(v).size() > 1) {
                    name += StringUtils.capitalize(output.getName());
                }

                // Example: variant "debug" with a single output gives "countDebugDexMethods". With
                // outputs "arm" and "x86" it gives "countDebugArmDexMethods" and
                // "countDebugX86DexMethods".
                String taskName = "count" + name + "DexMethods";
                // findByName returns null when no task matches this name, and setEnabled is then
                // called on that null.
                Task dexCountTask = project.getTasks().findByName(taskName);
                dexCountTask.setEnabled(false);
            }
        });
    }
}
