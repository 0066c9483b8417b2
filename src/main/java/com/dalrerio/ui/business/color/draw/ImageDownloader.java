/*
 * Makes sure three cached files for an image exist before reporting success: a source, a region
 * map and an artist image. start cancels any earlier run, calls onStart, then looks up the image
 * detail on a background task, first in local storage and then in the repository. The detail's
 * URLs decide whether each file is already on disk, copied from bundled assets or queued for
 * download. Downloads report through ProgressListener, which drives the progress bar and the final
 * onSuccess or onError. downloadDetail, the listener and cancel all share the downloading flag and
 * the progressListener field.
 */
package com.dalrerio.ui.business.color.draw;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.dalrerio.log.Logger;
import com.dalrerio.App;
import com.dalrerio.color.fill.FillConfig;
import com.dalrerio.common.util.IoUtils;
import com.dalrerio.common.util.NetworkUtils;
import com.dalrerio.data.convert.ImgEntityConverter;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.model.ColorImageDetail;
import com.dalrerio.data.repository.ColorImageRepository;
import com.dalrerio.ui.business.color.cache.CachePaths;
import com.dalrerio.ui.business.color.cache.ColorWorkStorage;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes sure the source, region and artist files for an image exist locally, either by copying
 * assets or by downloading, and reports the outcome through Callback.
 */
public class ImageDownloader {

    /**
     * Receives the outcome of a start call. onStart fires synchronously inside start; onSuccess or
     * onError come later, from the post-execute step or from download listener callbacks. Every
     * notification is skipped while no callback is set.
     */
    public interface Callback {
        void onStart();

        void onSuccess(ColorImageDetail entry);

        void onError(ColorImageDetail entry, Throwable throwable);
    }

    private ProgressBar progressBar;
    private Callback callback;
    private ProgressListener progressListener;
    /**
     * Held so cancel can stop a detail lookup that has not finished; replaced on each loadDetail.
     */
    private LoadDetailTask loadTask;
    /**
     * Tasks returned by the list downloader for the current run; cancel pauses each one whose
     * status is not completed.
     */
    private List<BaseDownloadTask> downloadTasks;
    /**
     * True from the moment downloads are queued until the last file finishes, one fails or cancel
     * runs. Segment progress only moves the bar while it is set.
     */
    private boolean downloading;

    public ImageDownloader(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Runs the detail lookup off the main thread; with raw AsyncTask typing the result arrives as
     * Object and is cast back in onPostExecute.
     */
    private static class LoadDetailTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return queryDetail((String[]) params);
        }

        /**
         * The local copy wins. On a miss, the repository entity is written back locally so the
         * next lookup is served from disk. Returns null when neither source has the image.
         */
        protected ColorImageDetail queryDetail(String... params) {
            String imgId = params[0];
            ImgEntity imgEntity = ColorWorkStorage.loadImgBean(imgId);
            if (imgEntity != null) {
                Logger.debug("DownloaderUI2", "load imgBean from local file success");
                return ImgEntityConverter.toModel(imgEntity);
            }
            Logger.debug("DownloaderUI2", "load imgBean local file not found");
            imgEntity = ColorImageRepository.getInstance().getImageEntity(imgId);
            if (imgEntity != null) {
                Logger.info("DownloaderUI2", "load imgBean from repo success");
                ColorWorkStorage.saveImgBean(imgEntity);
                Logger.debug("DownloaderUI2", "save imgBean to local success");
                return ImgEntityConverter.toModel(imgEntity);
            } else {
                Logger.info("DownloaderUI2", "load imgBean from repo failed");
                return null;
            }
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void loadDetail(String id) {
        // Anonymous subclass so the post-execute step can call this downloader's private methods;
        // it holds a reference to the outer instance, which the suppression annotation covers.
        loadTask = new LoadDetailTask() {
            protected void onDetailLoaded(ColorImageDetail detail) {
                // A null detail ends the run with an error. A detail that fails the converter's
                // validity check is not rejected: its stored work is deleted and the download
                // continues with the same detail.
                if (detail == null || !ImgEntityConverter.hasValidData(detail)) {
                    if (detail == null) {
                        notifyError(detail, new Exception("query img detail fail"));
                        return;
                    }
                    ColorWorkStorage.deleteWork(detail.getId());
                }
                downloadDetail(detail);
            }

            @Override
            protected void onPostExecute(Object o) {
                onDetailLoaded((ColorImageDetail) o);
            }

        };
        // The id travels as element 0 of the params array that queryDetail reads.
        loadTask.execute(new String[]{id});
    }

    private void notifyStart() {
        if (callback != null) {
            callback.onStart();
        }
    }

    private void notifySuccess(ColorImageDetail entry) {
        if (callback != null) {
            callback.onSuccess(entry);
        }
    }

    private void notifyError(ColorImageDetail entry, Throwable e) {
        if (callback != null) {
            callback.onError(entry, e);
        }
    }

    /**
     * The listener flag mutes later download callbacks. Tasks not yet completed are stopped,
     * and exceptions are swallowed so cancel never throws.
     */
    public void cancel() {
        if (progressListener != null) {
            progressListener.cancelled = true;
        }
        if (loadTask != null) {
            loadTask.cancel(false);
        }
        try {
            if (downloading) {
                if (downloadTasks != null) {
                    for (BaseDownloadTask task : downloadTasks) {
                        if (task.getStatus() != FileDownloadStatus.completed) {
                            task.pause();
                        }
                    }
                }
                downloading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Cancelling first mutes the previous run's listener, so a late success or error for an
     * earlier image cannot reach the callback after onStart for this one.
     */
    public void start(String id) {
        cancel();
        notifyStart();
        loadDetail(id);
    }

    /**
     * Resolves the three files in stages and returns at the first stage that can report success.
     * The stages are: files already present, asset copies, the hard-coded trending asset set,
     * files checked against the downloader's record, and finally a download of whatever is still
     * missing. The artist file is required only when its URL starts with "http". For example, an
     * asset artist URL with source and region already on disk succeeds at once.
     */
    private void downloadDetail(ColorImageDetail detail) {
        File source = CachePaths.getSourceFile(detail.getId());
        File region = CachePaths.getRegionFile(detail.getId());
        File artist = CachePaths.getArtistFile(detail.getId()); //artist image
        String artistUrl = detail.getColored();
        boolean artistIsRemote = artistUrl != null && artistUrl.startsWith("http");
        // copy from asset if exists
        if (source.exists() && region.exists() && (!artistIsRemote || artist.exists())) {
            notifySuccess(detail);
            return;
        }
        // An asset-hosted artist image is copied on every call that reaches this point,
        // overwriting any earlier copy.
        if (artistUrl != null && artistUrl.contains("file:///android_asset/")) {
            IoUtils.copyAsset(App.context.getAssets(), artistUrl.replace("file:///android_asset/", ""), artist.getAbsolutePath());
        }
        // Both ternaries pass the same AssetManager; only the path changes, picking the pdf asset
        // when the PDF mode is on and the pdf is an asset.
        if ((detail.getOrigin() != null && detail.getOrigin().contains("file:///android_asset/")) && (detail.getRegion() != null && detail.getRegion().contains("file:///android_asset/"))) {
            IoUtils.copyAsset(FillConfig.isUsePdf() && detail.getPdf() != null && detail.getPdf().contains("file:///android_asset/") ? App.context.getAssets() : App.context.getAssets(),
                    FillConfig.isUsePdf() && detail.getPdf() != null && detail.getPdf().contains("file:///android_asset/") ? detail.getPdf().replace("file:///android_asset/", "") : detail.getOrigin().replace("file:///android_asset/", ""), source.getAbsolutePath());
            IoUtils.copyAsset(App.context.getAssets(), detail.getRegion().replace("file:///android_asset/", ""), region.getAbsolutePath());
            if (!artistIsRemote || artist.exists()) {
                notifySuccess(detail);
                return;
            }
        }
        //hard code
        if (NetworkUtils.isTrending(detail.getId())) {
            IoUtils.copyAsset(App.context.getAssets(), new StringBuilder().append("trending/").append(detail.getId()).append(FillConfig.isUsePdf() ? "_pdf.pdf" : "_png.png").toString(), source.getAbsolutePath());
            IoUtils.copyAsset(App.context.getAssets(), new StringBuilder().append("trending/").append(detail.getId()).append(detail.isRegion2048() ? "_region_2048.png" : "_region_1024.png").toString(), region.getAbsolutePath());
            IoUtils.copyAsset(App.context.getAssets(), new StringBuilder().append("trending/").append(detail.getId()).append(detail.isRegion2048() ? "_artist_2048.png" : "_artist_1024.png").toString(), artist.getAbsolutePath());
            notifySuccess(detail);
            return;
        }

        // In pdf mode the pdf URL replaces the origin URL, so the completion check below and the
        // download both use whichever URL is active.
        String sourceUrl = FillConfig.isUsePdf() ? detail.getPdf() : detail.getOrigin();
        String regionUrl = detail.getRegion();

        boolean sourceExists = false;
        // An existing file with an http source is kept only when the downloader has completed
        // that URL and path; otherwise it is deleted and fetched again. A non-http source is kept
        // as is.
        if (source.exists()) {
            if (sourceUrl != null && sourceUrl.startsWith("http")) {
                if (FileDownloader.getImpl().getStatus(sourceUrl, source.getAbsolutePath()) != FileDownloadStatus.completed) {
                    source.delete();
                } else {
                    sourceExists = true;
                }
            } else {
                sourceExists = true; // skip
            }
        }

        // Same keep-or-delete rule as for the source file above.
        boolean regionExists = false;
        if (region.exists()) {
            if (regionUrl != null && regionUrl.startsWith("http")) {
                if (FileDownloader.getImpl().getStatus(regionUrl, region.getAbsolutePath()) != FileDownloadStatus.completed) {
                    region.delete();

                } else {
                    regionExists = true;
                }
            } else {
                regionExists = true; // skip
            }
        }

        // Unlike source and region, a non-http artist URL counts as present whenever the file
        // exists; a remote one must also be marked completed by the downloader.
        boolean artistExists = false;
        if (artist.exists()) {
            if (!artistIsRemote || FileDownloader.getImpl().getStatus(artistUrl, artist.getAbsolutePath()) == FileDownloadStatus.completed) {
                artistExists = true;
            } else {
                artist.delete();
            }
        }
        if (sourceExists && regionExists && (!artistIsRemote || artist.exists())) { // all files exists
            notifySuccess(detail);
            return;
        }
        // Parallel lists: urls[i] is downloaded to files[i], and i is the downloadIndex the
        // listener later receives.
        List<String> urls = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (!sourceExists) {
            urls.add(sourceUrl);
            files.add(source);
        }
        if (!regionExists) {
            urls.add(regionUrl);
            files.add(region);
        }
        if (artistIsRemote && !artistExists) {
            urls.add(artistUrl);
            files.add(artist);
        }
        // Between one and three entries here, because every case with nothing missing returned
        // above; computeProgress therefore never divides by zero.
        int downloadCount = urls.size();
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(computeProgress(downloadCount, 0, 0));
        }
        // A fresh listener for each run, so the cancelled flag that cancel sets applies only to
        // the run in progress.
        progressListener = new ProgressListener(downloadCount, detail);
        downloading = true;
        String[] urlsArray = urls.toArray(new String[downloadCount]);
        File[] destFilesArray = files.toArray(new File[downloadCount]);
        downloadTasks = com.dalrerio.common.util.FileListDownloader.downloadAll(urlsArray, destFilesArray, progressListener);
    }

    /**
     * Splits the bar evenly among the files: finished files count as whole, plus the current
     * file's fraction, clamped at 1 and scaled to 0..100. For example, 3 files with index 1 half
     * done gives (1 + 0.5) / 3 = 0.5, so 50.
     */
    private static int computeProgress(int downloadCount, int downloadIndex, float downloadProgress) {
        float totalProgress = (downloadIndex + downloadProgress) / downloadCount;
        totalProgress = totalProgress > 1 ? 1 : totalProgress;
        return (int) (totalProgress * 100);
    }

    /**
     * Turns list-download callbacks into progress-bar updates and the final Callback notification
     * for one detail. It is an inner class so it can clear the outer downloading flag.
     */
    private class ProgressListener implements com.dalrerio.common.util.FileListDownloader.DownloadListener {

        /**
         * Set by cancel; once true, all three callbacks return without touching the bar or the
         * callback.
         */
        boolean cancelled = false;

        ColorImageDetail entry;
        int total;

        ProgressListener(int total, ColorImageDetail entry) {
            this.total = total;
            this.entry = entry;
        }

        @Override
        public void onProgress(int downloadIndex, int totalFileNumber) {
            if (cancelled) {
                return;
            }
            // Success is reported when the callback for the last index arrives; earlier indexes
            // only mean that one file is done.
            if (downloadIndex == totalFileNumber - 1) {
                downloading = false;
                if (progressBar != null) progressBar.setProgress(100);
                notifySuccess(entry);
            }
        }


        @Override
        public void onSegmentProgress(int downloadIndex, int downloadedSize, int totalSize) {
            if (cancelled) {
                return;
            }
            // Fraction of the current file, combined with its index into the overall 0..100 value.
            float progress = (float) downloadedSize / totalSize;
            int totalProgress = computeProgress(total, downloadIndex, progress);
            if (downloading) {
                if (progressBar != null) progressBar.setProgress(totalProgress);
            }
        }

        @Override
        public void onError(int downloadIndex, Throwable e) {
            if (cancelled) {
                return;
            }
            // Clearing the flag stops later segment updates from moving the bar and makes cancel
            // skip pausing tasks.
            downloading = false;
            notifyError(entry, e);
        }

    }

}
