/* Stand-in for the Tencent X5 SDK's SslError: the project reads nothing of it. */
package com.tencent.smtt.export.external.interfaces;

/**
 * Declares nothing here, while the X5 SDK's SslError declares methods such as getPrimaryError and
 * getUrl.
 */
public interface SslError {
}
