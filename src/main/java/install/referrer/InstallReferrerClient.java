/*
 * Abstract client for install referrer data, with methods to start a connection with a state
 * listener, read ReferrerDetails and end the connection. Because the Builder constructor is
 * private, callers get an instance only through newBuilder(context).build(). build rejects a null
 * Context with IllegalArgumentException and otherwise returns an InstallReferrerClientImpl.
 */
package install.referrer;

import android.content.Context;
import android.os.RemoteException;

public abstract class InstallReferrerClient {
    public abstract void startConnection(InstallReferrerStateListener installReferrerStateListener);

    public abstract void endConnection();

    /**
     * 获取 ReferrerDetails.
     * */
    public abstract ReferrerDetails getInstallReferrer() throws RemoteException;

    /**
     * 创建 InstallReferrer 客户端的 Builder
     * */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The null check runs here rather than in newBuilder, so a null Context fails only when
         * build is called.
         */
        public InstallReferrerClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            return new InstallReferrerClientImpl(context);
        }
    }
}
