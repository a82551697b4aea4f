/*
 * Replacement for the downloader's per-download settings (the downloader is not served). The
 * callers only pass it on; nothing here sets any.
 */
package com.download.library;

public class Extra {
}
