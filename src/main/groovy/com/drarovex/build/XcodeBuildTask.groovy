// The compile<Variant>Xcode task: builds with the xcode extension's scheme and SDK.
package com.drarovex.build

import org.gradle.api.DefaultTask
import org.gradle.api.tasks.TaskAction

class XcodeBuildTask extends DefaultTask {
    File outputDirectory

    @TaskAction
    def build() {
        XcodeBuild.build(project, project.xcode.xcodeScheme, project.xcode.xcodeSdk)
    }
}
