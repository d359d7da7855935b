/*
 * Tests XcodePlugin on a ProjectBuilder project that AndroidHost seeds with debug and release
 * variants. applied adds extra properties and applies the plugin, and tests that need variant
 * tasks or build settings then call evaluate(). runXcodeTask also fills the xcode extension first
 * and runs compileDebugXcode's actions directly. The xcodeOutputDir and xcodeAarName properties
 * set the repository directory and AAR dependency; without them the tests expect a
 * build/<Configuration>-<sdk> directory and a drarovexProject dependency.
 */
package com.drarovex.build

import org.gradle.api.GradleScriptException
import org.gradle.api.Project
import org.gradle.testfixtures.ProjectBuilder
import org.junit.Test

class XcodePluginTest {
    static Project applied(Map properties) {
        Project project = AndroidHost.project(properties, ['debug', 'release'])
        project.apply plugin: XcodePlugin
        return project
    }

    @Test
    void propertiesGiveRepositoryAndAarDependency() {
        // With both properties set, these checks hold right after apply, without evaluate().
        Project project = applied(xcodeOutputDir: new File('out').absolutePath, xcodeAarName: 'lib')
        def dependency = project.configurations.compile.dependencies.first()
        assert project.xcode instanceof XcodeExtension && dependency.name == 'lib' && dependency.artifacts*.extension == ['aar']
        assert project.repositories.first().dirs == [new File('out').absoluteFile] as Set
    }

    @Test
    void withoutPropertiesOutputDirComesFromBuildSettings() {
        Project project = applied([:])
        project.xcode.xcodeSdk = 'X'
        project.evaluate()
        // With sdk X and no configuration set, the expected directory is build/Release-X.
        assert project.repositories.first().dirs*.path == [new File('build/Release-X').absolutePath]
        assert project.configurations.compile.dependencies*.name == ['drarovexProject']
    }

    @Test
    void evaluationCreatesXcodeTaskBeforeEachNdkTask() {
        Project project = applied(xcodeOutputDir: 'out', xcodeAarName: 'lib')
        project.evaluate()
        ['Debug', 'Release'].each {
            XcodeBuildTask task = project.tasks.getByName("compile${it}Xcode")
            assert task.outputDirectory == new File('out')
            // For 'Debug', compileDebugNdk must depend on compileDebugXcode.
            assert project.tasks.getByName("compile${it}Ndk").dependsOn.contains(task)
        }
        Project skipped = applied(xcodeOutputDir: 'out', xcodeAarName: 'lib', skipXcodeCompile: 'false')
        skipped.evaluate()
        assert skipped.tasks.withType(XcodeBuildTask).empty
    }

    static Project runXcodeTask(Map settings, Map properties = [:]) {
        Project project = applied(properties)
        // Settings are written before evaluate() so they are in place when the task runs.
        settings.each { name, value -> project.xcode[name] = value }
        project.evaluate()
        // Runs the actions outside a Gradle build, so a failing action surfaces as the exception a
        // test expects.
        project.tasks.compileDebugXcode.with { task -> actions.each { it.execute(task) } }
        return project
    }

    @Test
    void xcodeTaskRunsXcodebuildWithSettingsInOrder() {
        File aar = new File('build/Debug-android/drarovexProject.aar')
        // Deleting the AAR first makes the later aar.file check show that this run produced it.
        aar.delete()
        Project project = runXcodeTask(xcodeProject: 'Sample.xcodeproj', xcodeConfiguration: 'Debug',
                xcodeWorkspace: 'W', xcodeScheme: 'S', xcodeSdk: 'android')
        assert aar.file
        // The sdk argument K replaces the extension's android in -sdk, and A ends up in the
        // destination name.
        assert XcodeBuild.commands(project, 'S', 'K', 'A').join(' ') == 'xcodebuild -project Sample.xcodeproj' +
                ' -configuration Debug -workspace W -scheme S -sdk K -destination platform=Android,name=Android A SKIP_GRADLE=1 GRADLE_BUILD=1'
    }

    @Test(expected = GradleScriptException)
    void failingXcodebuildFailsTheTask() {
        runXcodeTask([xcodeProject: 'Missing.xcodeproj'], [xcodeOutputDir: 'out', xcodeAarName: 'lib'])
    }

    @Test
    void withoutAndroidNothingIsAdded() {
        Project project = ProjectBuilder.builder().build()
        project.apply plugin: XcodePlugin
        // With no android extension, the plugin adds no xcode extension and no repository.
        assert !project.extensions.findByName('xcode') && project.repositories.empty
    }
}
