// The Android Gradle plugin's part: compile configuration, android extension, variants, Ndk tasks.
package com.drarovex.build

import com.android.build.gradle.AppExtension
import com.android.build.gradle.api.ApplicationVariant
import org.gradle.api.Project
import org.gradle.api.internal.DefaultDomainObjectSet
import org.gradle.testfixtures.ProjectBuilder
import org.objenesis.ObjenesisStd

class AndroidHost {
    static Project project(Map properties, List variantNames) {
        Project project = ProjectBuilder.builder().build()
        // Each entry becomes an extra property on the project, which is how the tests pass
        // xcodeOutputDir and xcodeAarName.
        properties.each { name, value -> project.ext.set(name, value) }
        project.configurations.create('compile')
        // Its constructor needs the whole Android plugin.
        AppExtension android = new ObjenesisStd().newInstance(AppExtension)
        def variants = new DefaultDomainObjectSet(ApplicationVariant)
        // Objenesis skips constructors, so the private variant list is set by reflection to a
        // domain set this method fills.
        AppExtension.getDeclaredField('applicationVariantList').with { it.accessible = true; it.set(android, variants) }
        variantNames.each { name ->
            variants.add([getName: { name }] as ApplicationVariant)
            // One task per variant with the name capitalized, so 'debug' gives compileDebugNdk.
            project.tasks.create("compile${name.capitalize()}Ndk")
        }
        project.extensions.add('android', android)
        return project
    }
}
