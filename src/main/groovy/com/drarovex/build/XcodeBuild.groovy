/*
 * Builds an xcodebuild command line from the Gradle project's xcode settings, plus a scheme, SDK
 * and action, aimed at an Android destination. commands assembles the argument list. run executes
 * it through CommandLineRunner, collects its standard output and fails on a positive exit code.
 * build and outputDir are thin wrappers; outputDir pulls TARGET_BUILD_DIR out of the printed build
 * settings.
 */
package com.drarovex.build

import org.gradle.api.GradleScriptException
import org.gradle.api.Project
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class XcodeBuild {
    static private final Logger LOG = LoggerFactory.getLogger(XcodeBuild.class)

    /**
     * Each optional flag is appended only when its value is non-null. The destination, the action
     * arg and the two build settings always follow, in that order.
     */
    static def commands(Project project, String xcodeScheme, String xcodeSdk, String arg) {
        def commands = ['xcodebuild']

        if (project.xcode.xcodeProject != null) {
            commands.add('-project')
            commands.add(project.xcode.xcodeProject)
        }

        if (project.xcode.xcodeConfiguration != null) {
            commands.add('-configuration')
            commands.add(project.xcode.xcodeConfiguration)
        }

        if (project.xcode.xcodeWorkspace != null) {
            commands.add('-workspace')
            commands.add(project.xcode.xcodeWorkspace)
        }

        if (xcodeScheme != null) {
            commands.add('-scheme')
            commands.add(xcodeScheme)
        }

        if (xcodeSdk != null) {
            commands.add('-sdk')
            commands.add(xcodeSdk)
        }

        commands.add('-destination')
        commands.add('platform=Android,name=Android')

        commands.add(arg)

        commands.add('SKIP_GRADLE=1')
        commands.add('GRADLE_BUILD=1')
        return commands
    }

    static def run(Project project, String xcodeScheme, String xcodeSdk, String arg) {
        def commands = commands(project, xcodeScheme, xcodeSdk, arg)

        // Any non-null xcodeVerbose property value echoes every output line.
        String xcodeVerbose = project.properties.get('xcodeVerbose', null)

        Process process = CommandLineRunner.createCommand('.', commands, null)

        String outputString = ''
        // The whole stream is read before waitFor, and each line is kept newline-terminated for
        // callers to parse.
        process.inputStream.eachLine {
            if (xcodeVerbose != null) {
                println it
            }
            outputString += (it + '\n')
        }

        process.waitFor()
        // a positive exit code is a build error
        if (process.exitValue() > 0) {
            LOG.error("Build error")
            throw new GradleScriptException("Build error", null)
        }

        return outputString
    }

    static def build(Project project, String xcodeScheme, String xcodeSdk) {
        return run(project, xcodeScheme, xcodeSdk, 'build')
    }

    static def outputDir(Project project, String xcodeScheme, String xcodeSdk) {
        String outputString = run(project, xcodeScheme, xcodeSdk, '-showBuildSettings')
        // For the first line like "    TARGET_BUILD_DIR = /tmp/out", this yields "/tmp/out". It
        // returns null when no line matches.
        return outputString.find(~'    TARGET_BUILD_DIR = (.*)') { match, matchPath -> matchPath }
    }

}
