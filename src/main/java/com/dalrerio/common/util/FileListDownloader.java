/*
 * Downloads a list of URLs to matching files one after another with the FileDownloader library.
 * downloadAll builds one task per index, pairing sourceList[i] with pathList[i], and starts the
 * first. Each completion reports progress and starts the next, so only one task runs at a time. An
 * error is reported for its index, and no later task is started.
 */
package com.dalrerio.common.util;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.dalrerio.log.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FileListDownloader {
    public static List<BaseDownloadTask> downloadAll(String[] sourceList, File[] pathList, DownloadListener listener) {
        Logger.logWithTag(FileListDownloader.class.getSimpleName(), "urls=" + Arrays.toString(sourceList));
        Logger.logWithTag(FileListDownloader.class.getSimpleName(), "paths=" + Arrays.toString(pathList));

        List<BaseDownloadTask> tasks = new LinkedList<>();
        for (int i = 0; i < sourceList.length; i++) {
            final BaseDownloadTask task = FileDownloader.getImpl().create(sourceList[i]).setPath(pathList[i].getAbsolutePath());
            // Asks the server for an uncompressed body, so the bytes received are the bytes
            // written to the path.
            task.addHeader("Accept-Encoding", "identity");
            tasks.add(task);
        }

        downloadChain(tasks, 0, sourceList.length, listener);

        return tasks;
    }

    private static void downloadChain(final List<BaseDownloadTask> tasks, final int index, final int count, DownloadListener listener) {
        final BaseDownloadTask task = tasks.get(index).setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                // Reports the index just finished. For three files the listener sees (0,3), (1,3)
                // and then (2,3), after which the chain stops.
                if (listener != null) {
                    listener.onProgress(index, count);
                }
                if (index >= count - 1) {
                    return;
                }
                downloadChain(tasks, index + 1, count, listener);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (listener != null) {
                    listener.onSegmentProgress(index, soFarBytes, totalBytes);
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (listener != null) {
                    listener.onError(index, e);
                }
            }
        });
        // Start failures are reported through onError for the same index instead of being thrown.
        try {
            if (task.isRunning() && listener != null) {
                listener.onError(index, new RuntimeException("Task already running"));
                return;
            }

            if (task.isUsing()) {
                if (task.isRunning()) {
                    task.reuse();
                }
            }
            task.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(index, e);
            }
        }
    }

    public interface DownloadListener {
        void onProgress(int listIndex, int count);

        void onSegmentProgress(int listIndex, int soFarBytes, int totalBytes);

        void onError(int listIndex, Throwable e);
    }
}
