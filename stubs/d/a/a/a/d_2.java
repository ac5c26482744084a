// Stand-in for Play Install Referrer's ReferrerDetails (obfuscated d_2); a() = getInstallReferrer().
package d.a.a.a;

public class d_2 {
    private final String installReferrer;

    public d_2(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String a() {
        return installReferrer;
    }
}
