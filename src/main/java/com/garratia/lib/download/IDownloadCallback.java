/*
 * Receives one download's events: onDownBefore, then onDowning updates, then onDownFinished or
 * onDownError, each with that download's DownloadInfo.
 */
package com.garratia.lib.download;

/**
 * Download events. DownloadManager delivers them on the main thread; progress is a percentage
 * from 0 to 100.
 */
public interface IDownloadCallback {

    void onDownBefore();

    void onDowning(long downed, long total, float progress, DownloadInfo download);

    void onDownFinished(DownloadInfo download);

    void onDownError(long downed, float progress, DownloadInfo download);

    void onCancelDown(DownloadInfo download);

    void onPauseDown(DownloadInfo download);

    void onResumeDown(DownloadInfo download);
}
