/* Stand-in for the Tencent X5 SDK's WebResourceResponse: the project only returns null for it. */
package com.tencent.smtt.export.external.interfaces;

/**
 * An empty class here, while the X5 SDK's class carries a MIME type, an encoding and a data
 * stream.
 */
public class WebResourceResponse {
}
