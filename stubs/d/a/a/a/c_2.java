// Stand-in for Play Install Referrer's InstallReferrerStateListener (obfuscated c_2):
// a(int) = onInstallReferrerSetupFinished, a() = onInstallReferrerServiceDisconnected.
package d.a.a.a;

public interface c_2 {
    void a(int responseCode);

    void a();
}
