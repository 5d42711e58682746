// Stand-in for Play services measurement consent helpers (minified T1.z0_2): e(c) = the consent
// status a one-character code stands for.
package T1;

import com.google.android.gms.measurement.internal.zzjh;

public final class z0_2 {
    private z0_2() {
    }

    public static zzjh e(char code) {
        switch (code) {
            case '+':
                return zzjh.POLICY;
            case '0':
                return zzjh.DENIED;
            case '1':
                return zzjh.GRANTED;
            default:
                return zzjh.UNINITIALIZED;
        }
    }
}
