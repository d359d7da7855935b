// Does the Android host's part for XcodePlugin; 'verbose' echoes xcodebuild.
import com.drarovex.build.AndroidHost
import com.drarovex.build.XcodeBuildTask
import com.drarovex.build.XcodePlugin

// Passing 'verbose' adds the xcodeVerbose extra property; otherwise no properties are set.
def project = AndroidHost.project(args.contains('verbose') ? [xcodeVerbose: 'true'] : [:], ['debug', 'release'])
project.apply plugin: XcodePlugin
project.xcode { xcodeProject = 'Sample.xcodeproj'; xcodeScheme = 'Sample' }
// The compile<Variant>Xcode tasks are looked up only after evaluate(), as the tests also require.
project.evaluate()
project.tasks.withType(XcodeBuildTask).each { task ->
    task.actions.each { it.execute(task) }
    // Lists the tasks whose dependsOn holds this task, such as compileDebugNdk for
    // compileDebugXcode.
    println "$task.name, before ${project.tasks.findAll { task in it.dependsOn }*.name}, built into $task.outputDirectory"
}
println "compile resolves to ${project.configurations.compile.files}"
System.exit(0)
