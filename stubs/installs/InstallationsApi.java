// Stand-in for Firebase Installations' API.
package installs;

public interface InstallationsApi {
}
