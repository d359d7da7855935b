/*
 * Wires an Xcode build into an Android Gradle project by registering an 'xcode' extension and
 * depending on an AAR found in the Xcode output directory. After evaluation it creates one Xcode
 * build task per application variant and makes that variant's NDK compile task wait for it.
 */
package com.drarovex.build

import com.android.build.gradle.AppExtension
import org.gradle.api.Plugin
import org.gradle.api.Project
import org.gradle.api.Task

class XcodePlugin implements Plugin<Project> {

    @Override
    public void apply(Project project) {

        // This plugin only applies to android projects
        if (!project.hasProperty('android')) {
            return
        }

        // 'xcode' extension creation
        XcodeExtension extension = project.extensions.create("xcode", XcodeExtension)

        // Default xcodeOutputDir, if there is none.
        String xcodeOutputDir = null
        String xcodeAarName = null
        // A xcodeOutputDir project property supplies both the directory and AAR name; otherwise
        // the directory comes from the extension's scheme and SDK once the project is
        // evaluated.
        if (project.hasProperty('xcodeOutputDir')) {
            xcodeOutputDir = project.property('xcodeOutputDir')
            xcodeAarName = project.findProperty('xcodeAarName') ?: 'drarovexProject'
        } else {
            project.afterEvaluate { xcodeOutputDir = XcodeBuild.outputDir(project, extension.xcodeScheme, extension.xcodeSdk) }
            xcodeAarName = 'drarovexProject'
        }

        // The flat directory lets the compile dependency below resolve the AAR by name from the
        // Xcode output.
        project.repositories.flatDir {
            dirs { xcodeOutputDir }
        }

        project.dependencies {
            compile(name: xcodeAarName, ext:'aar')
        }

        // Application variants are only known after evaluation, so the tasks are created here.
        project.afterEvaluate {

            // Only the property's presence counts, so any value, even false, skips the Xcode
            // tasks.
            Boolean skipXcodeCompile = project.hasProperty('skipXcodeCompile')

            AppExtension android = project.extensions.getByName('android')

            if (!skipXcodeCompile) {
                android.applicationVariants.each { variant ->
                    println variant.class
                    // For the variant "debug", this creates compileDebugXcode and hooks it before
                    // compileDebugNdk.
                    XcodeBuildTask compileXcodeTask = project.tasks.create("compile${variant.name.capitalize()}Xcode", XcodeBuildTask)
                    compileXcodeTask.outputDirectory = new File(xcodeOutputDir)
                    // Make sure NDK compilation happens after the Xcode build.
                    Task compileNdkTask = project.tasks.findByName("compile${variant.name.capitalize()}Ndk")
                    compileNdkTask.dependsOn compileXcodeTask
                }
            }
        }
    }
}
