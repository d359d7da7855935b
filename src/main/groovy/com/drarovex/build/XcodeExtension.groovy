// The 'xcode' extension: the settings that XcodeBuild.commands passes to xcodebuild.
package com.drarovex.build

class XcodeExtension {
    String xcodeProject
    String xcodeConfiguration
    String xcodeWorkspace
    String xcodeScheme
    String xcodeSdk
}
