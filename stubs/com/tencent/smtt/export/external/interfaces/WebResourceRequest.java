/* Stand-in for the Tencent X5 SDK's WebResourceRequest. */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Declares only getUrl, while the X5 SDK's interface also has isForMainFrame, getMethod and
 * getRequestHeaders.
 */
public interface WebResourceRequest {
    Uri getUrl();
}
