/*
 * Mutable state of one download, filled in by DownloadManager and passed to every callback.
 */
package com.garratia.lib.download;

/** One download: its URL, the file it is written to and the bytes so far. */
public class DownloadInfo {
    public String url;
    /** Absolute path of the downloaded file. */
    public String fullPathName;
    public long total;
    public long downed;
}
