// Stand-in for androidx.profileinstaller's ProfileInstallerInitializer (not served).
package androidx.profileinstaller;

public final class ProfileInstallerInitializer {
}
