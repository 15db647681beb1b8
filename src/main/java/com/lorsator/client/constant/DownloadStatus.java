/*
 * The states a stored download task can be in, saved by name.
 */
package com.lorsator.client.constant;

public enum DownloadStatus {

    RUNNING,
    SUCCESS,
    INSTALLED
}
