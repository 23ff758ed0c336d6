package install.referrer;

import android.os.Bundle;

/**
 * Wraps a Bundle and reads the referrer from it by key.
 */
public class ReferrerDetails {
    private final Bundle bundle;

    public ReferrerDetails(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * install_referrer 通过 getString 方法，获取 install referrer 值
     *  注：install_referrer 是 Referrer 数据常量
     * */
    public String getInstallReferrer() {
        // Returns null when the bundle has no "install_referrer" entry; a null bundle throws.
        return bundle.getString("install_referrer");
    }
}
