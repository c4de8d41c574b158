/*
 * Callback for a finished download, with a boolean result flag.
 */
package com.rallevel.christmasphotoframe2019.listner;

public interface DownloadListner {
    void onDownloadComplete(boolean is_download);
}
