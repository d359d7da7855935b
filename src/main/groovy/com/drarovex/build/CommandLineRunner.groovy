// Starts a command in a directory, its error output merged into its standard output.
package com.drarovex.build

class CommandLineRunner {
    static Process createCommand(String directory, List commands, Map environment) {
        ProcessBuilder builder = new ProcessBuilder(commands*.toString()).directory(new File(directory)).redirectErrorStream(true)
        builder.environment().putAll(environment ?: [:])
        return builder.start()
    }
}
