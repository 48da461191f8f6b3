/*
 * Hooks a pass named jrebel into the Android Transform API and passes classes through it
 * unchanged. Only the PROJECT scope is consumed. Project-local dependencies, subprojects, their
 * local dependencies and external libraries are declared as references. On each run earlier
 * outputs are wiped, then each consumed jar is copied to a jar location and each consumed
 * directory to a directory location chosen by the output provider, while referenced inputs end up
 * only in the debug log. The scope sets live in static fields shared by all instances.
 */
package com.zt.jra.gradle;

import com.android.build.api.transform.Context;
import com.android.build.api.transform.DirectoryInput;
import com.android.build.api.transform.Format;
import com.android.build.api.transform.JarInput;
import com.android.build.api.transform.QualifiedContent;
import com.android.build.api.transform.Transform;
import com.android.build.api.transform.TransformException;
import com.android.build.api.transform.TransformInput;
import com.android.build.api.transform.TransformOutputProvider;
import com.zt.shaded.org.apache.commons.io.FileUtils;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Logs consumed and referenced inputs, and copies the consumed ones unchanged to the output
 * provider.
 */
public class JRebelTransform32a16 extends Transform {
    static final Logger log = LoggerFactory.getLogger(JRebelTransform32a16.class);

    /**
     * Classes from the consumed scope must be written back by this transform, or later steps would
     * not see them.
     */
    private static final Set<QualifiedContent.Scope> scopes;
    /**
     * References can be read but are not taken over, so they are never copied.
     */
    private static final Set<QualifiedContent.Scope> referencedScopes;
    static {
        scopes = EnumSet.of(QualifiedContent.Scope.PROJECT);
        referencedScopes = EnumSet.of(QualifiedContent.Scope.PROJECT_LOCAL_DEPS, QualifiedContent.Scope.SUB_PROJECTS,
                QualifiedContent.Scope.SUB_PROJECTS_LOCAL_DEPS, QualifiedContent.Scope.EXTERNAL_LIBRARIES);
    }

    @Override
    public Set<QualifiedContent.Scope> getScopes() {
        return scopes;
    }

    @Override
    public Set<QualifiedContent.Scope> getReferencedScopes() {
        return referencedScopes;
    }

    @Override
    public boolean isIncremental() {
        // Non-incremental: every run copies all consumed inputs again, which is why outputs are
        // deleted first.
        return false;
    }

    @Override
    public String getName() {
        return "jrebel";
    }

    @Override
    public Set<QualifiedContent.ContentType> getInputTypes() {
        // Only class files are delivered; resources bypass this transform.
        return Collections.singleton(QualifiedContent.DefaultContentType.CLASSES);
    }

    /**
     * The incremental flag and the context are not read.
     */
    @Override
    public void transform(Context context, Collection<TransformInput> inputs, Collection<TransformInput> referencedInputs, TransformOutputProvider outputProvider, boolean isIncremental) throws IOException, TransformException, InterruptedException {
        // Logs each consumed jar and directory with its scopes and content types and copies it to
        // the output provider, after clearing earlier outputs.
        outputProvider.deleteAll();
        // An empty inputs collection leaves the output provider empty after deleteAll.
        for (TransformInput input : inputs) {
            for (JarInput jarInput : input.getJarInputs()) {
                log.debug("Input jar: {} scopes={} contentTypes={}", jarInput.getFile(), jarInput.getScopes(), jarInput.getContentTypes());
                // The provider picks the target from the jar's name, content types, scopes and
                // Format.JAR, giving each jar its own file.
                FileUtils.copyFile(jarInput.getFile(), outputProvider.getContentLocation(jarInput.getName(),
                        jarInput.getContentTypes(), jarInput.getScopes(), Format.JAR));
            }
            for (DirectoryInput dirInput : input.getDirectoryInputs()) {
                log.debug("Input dir: {} scopes={} contentTypes={}", dirInput.getFile(), dirInput.getScopes(), dirInput.getContentTypes());
                // Format.DIRECTORY yields a folder, and the whole tree under the input is copied
                // into it.
                FileUtils.copyDirectory(dirInput.getFile(), outputProvider.getContentLocation(dirInput.getName(),
                        dirInput.getContentTypes(), dirInput.getScopes(), Format.DIRECTORY));
            }
        }
        // These loops write nothing; they only show at debug level what the references contain.
        for (TransformInput input : referencedInputs) {
            for (JarInput jarInput : input.getJarInputs()) {
                log.debug("Referenced input jar: {} scopes={} contentTypes={}", jarInput.getFile(), jarInput.getScopes(), jarInput.getContentTypes());
            }
            for (DirectoryInput dirInput : input.getDirectoryInputs()) {
                log.debug("Referenced input dir: {} scopes={} contentTypes={}", dirInput.getFile(), dirInput.getScopes(), dirInput.getContentTypes());
            }
        }
    }
}
