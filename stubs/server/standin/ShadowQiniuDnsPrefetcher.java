// Stand-in for the Qiniu SDK's DNS prefetch (com.qiniu.android.http.DnsPrefetcher in qiniu-android-sdk 7.5.2, which has no switch for it): a Robolectric shadow whose prefetch does nothing, so runs make no DNS lookups of Qiniu's hosts and no zone query to uc.qbox.me.
package standin;

import com.qiniu.android.http.DnsPrefetcher;
import com.qiniu.android.storage.Configuration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DnsPrefetcher.class)
public class ShadowQiniuDnsPrefetcher {
    /** Run once when the first UploadManager is built: would resolve every built-in up host. */
    @Implementation
    protected void localFetch() {
    }

    /** Run on each put: would query uc.qbox.me for the token's zone and resolve its hosts. */
    @Implementation
    protected static void startPrefetchDns(String token, Configuration config) {
    }
}
