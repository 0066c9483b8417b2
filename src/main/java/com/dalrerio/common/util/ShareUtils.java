/*
 * Shares a bitmap or a text with other apps. shareBitmap checks the storage permissions, then runs
 * a ShareTask that saves the bitmap off the main thread and gets a Uri for it. Back on the main
 * thread, it starts a send intent chosen by the share type. The caller follows progress through
 * ShareCallback: onStart, then onUriReady with the Uri or null, then onResult with success or the
 * exception. The task holds the activity and the callback only weakly, so either may be gone by
 * the time the result arrives.
 */
package com.dalrerio.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareUtils {

    /**
     * Shares through the general send intent, with no subject.
     */
    public static void share(final Activity activity, Bitmap bitmap, final ShareCallback callback) {
        shareBitmap(activity, "Other", "", bitmap, callback);
    }

    /**
     * shareType picks the sender in deliverResult; a value it does not list only logs an error and
     * never calls onResult. subject is used only by the email share. A null activity returns at
     * once, with no callback.
     */
    public static void shareBitmap(final Activity activity, final String shareType, final String subject, Bitmap srcBitmap, final ShareCallback callback) {
        if (activity == null) return;

        // Before M, storage permissions are granted at install time, so the task runs without a
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new ShareTask(activity, shareType, subject, callback).execute(srcBitmap);
            return;
        }
        // Both read and write storage permission are needed. Without them the share does not run.
        // The dialog's OK button requests them with request code 1 and reports onStart and
        // onUriReady(null) but never onResult, so the caller must start the share again after the
        // grant.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            final AtomicBoolean flag = new AtomicBoolean(false);
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.alert_storage_required_share)
                    .setPositiveButton(R.string.common_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog2, int which) {
                            flag.set(true);
                            ActivityCompat.requestPermissions(activity, arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE), 1);

                            if (callback != null) {
                                callback.onStart();
                                callback.onUriReady(null);
                            }
                        }
                    });


            dialog.show();
            return;
        }
        new ShareTask(activity, shareType, subject, callback).execute(srcBitmap);
    }

    @SafeVarargs
    private static <T> T[] arrayOf(T... items) {
        return items;
    }


    /**
     * Saves the bitmap in doInBackground and hands the Uri to deliverResult on the main thread.
     * onStart is called on the main thread before the work begins.
     */
    private static class ShareTask extends AsyncTask<Bitmap, Void, Uri> {

        private Reference<Activity> activityRef;
        private Reference<ShareCallback> callbackRef;
        private String shareType;
        private String subject;
        private Bitmap bitmap;

        /**
         * The callback is held through a WeakReference, so the caller must keep its own reference
         * to it; otherwise it may be collected and never called.
         */
        ShareTask(Activity activity, String shareType, String subject, ShareCallback callback) {
            activityRef = new WeakReference<>(activity);
            callbackRef = new WeakReference<ShareCallback>(callback);
            this.shareType = shareType;
            this.subject = subject;
        }

        @Override
        protected Uri doInBackground(Bitmap... bitmaps) {
            return saveAndGetUri(bitmaps);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callbackRef.get() != null) {
                callbackRef.get().onStart();
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            deliverResult(uri);
        }

        /**
         * Only the first bitmap is used. A null or recycled bitmap gives a null Uri.
         */
        protected Uri saveAndGetUri(Bitmap... bitmaps) {

            bitmap = bitmaps[0];
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            // From API 29 MediaStore takes no file paths (_data) and shared storage is not
            // written directly: the picture is inserted into MediaStore itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return ImageSaveUtils.insertBitmap(App.getInstance(), bitmap, String.format("share-%s", System.currentTimeMillis()));
            }

            // Below Q, the PNG goes to a folder on external storage under the name
            // share-<milliseconds>.png. MediaStore is then asked for the row with that file path.
            File file = new File(Environment.getExternalStorageDirectory(), "EasyColor/Colors");
            if (!(file.exists() && file.isDirectory())) {
                file.mkdirs();
            }
            String fileName = String.format("share-%s.png", System.currentTimeMillis());
            File picture = new File(file, fileName);
            boolean written = false;
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(picture);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                written = true;
                String path = picture.getAbsolutePath();

                Cursor cursor = App.getInstance().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ",
                        new String[]{path}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    Uri baseUri = Uri.parse("content://media/external/images/media");
                    cursor.close();

                    return Uri.withAppendedPath(baseUri, "" + id);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // Without a row, one is inserted that points at the file; insert returns the
                    // new row's Uri or null.
                    if (picture.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", path);
                        return App.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only when writing or querying threw. A written file falls back to a plain file
            // Uri; a failed write gives null, reported as a failed share.
            return written ? Uri.fromFile(picture) : null;
        }

        /**
         * onUriReady is called first, even with a null Uri and even when the activity is already
         * gone. onResult follows only while the activity is still reachable.
         */
        protected void deliverResult(Uri uri) {
            super.onPostExecute(uri);

            ShareCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onUriReady(uri);
            }

            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            Exception exception = null;
            // A null Uri is reported as a failure with a NullPointerException, and no intent is
            // started.
            if (uri == null) {
                if (callback != null) {
                    callback.onResult(false, new NullPointerException("NULL URI"));
                }
                return;
            } else {
                // Each sender returns null on success or the exception that stopped it, which
                // becomes onResult's second argument.
                switch (shareType) {
                    case "Other":
                        exception = shareToOther(activity, uri);
                        break;
                    case "Instagram":
                        exception = shareToInstagram(activity, uri);
                        break;
                    case "Messenger":
                        exception = shareToMessenger(activity, uri);
                        break;
                    case "Whatsapp":
                        exception = shareToWhatsapp(activity, uri);
                        break;
                    case "Email":
                        exception = shareByEmail(activity, uri, subject);
                        break;
                    case "Facebook":
                        exception = shareToFacebook(activity, uri);
                        break;
                    default:
                        Logger.log("error type " + shareType);
                        return;
                }
            }
            if (callback != null ) {
                callback.onResult(exception == null, exception);
            }
        }
    }


    /**
     * Sends the image with the shared title text to any app that accepts an image send.
     * FLAG_ACTIVITY_NEW_TASK starts the receiving activity in a new task.
     */
    private static Exception shareToOther(final Activity activity, Uri uri) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            String shareText = App.getInstance().getResources().getString(R.string.common_title_share);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);

            intent.setType("image/*");
            activity.startActivity(intent);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
    }

    /**
     * Same send as shareToOther but limited to one package. If that package is not installed,
     * startActivity throws and the exception is returned.
     */
    private static Exception shareToFacebook(final Activity activity, Uri uri) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.facebook.katana");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            String shareText = App.getInstance().getResources().getString(R.string.common_title_share);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);

            intent.setType("image/*");
            activity.startActivity(intent);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
    }

    /**
     * Limited to one fixed package, like shareToFacebook. A missing app shows up as the returned
     * exception.
     */
    private static Exception shareToInstagram(final Activity activity, Uri uri) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.instagram.android");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            String shareText = App.getInstance().getResources().getString(R.string.common_title_share);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);

            intent.setType("image/*");
            activity.startActivity(intent);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
    }

    /**
     * Same single-package send; the null result for success is returned after the try block.
     */
    private static Exception shareToMessenger(final Activity activity, Uri uri) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.facebook.orca");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            String shareText = App.getInstance().getResources().getString(R.string.common_title_share);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);


            intent.setType("image/*");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return e;
        }
        return null;
    }

    /**
     * Single-package image send. A missing app or any other start failure is returned, not thrown.
     */
    private static Exception shareToWhatsapp(final Activity activity, Uri imageUri) {
        try {
            Intent whatsappIntent = new Intent();
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            whatsappIntent.setAction(Intent.ACTION_SEND);
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

            String shareText = App.getInstance().getResources().getString(R.string.common_title_share);
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareText);

            whatsappIntent.setType("image/*");
            activity.startActivity(whatsappIntent);
        } catch (Exception e) {
            e.printStackTrace();

            return e;
        }
        return null;
    }

    /**
     * Sets no package and uses the generic binary type, so any app that accepts an octet-stream
     * send can receive it. The subject goes in EXTRA_SUBJECT, and no text is added.
     */
    private static Exception shareByEmail(final Activity activity, Uri imageUri, String subject) {

        try {
            Intent email = new Intent();
            email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            email.setAction(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_STREAM, imageUri);
            email.putExtra(Intent.EXTRA_SUBJECT, subject);
            email.setType("application/octet-stream");

            activity.startActivity(email);
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex;
        }

        return null;
    }

    /**
     * Offers a plain text to the apps that can send it; title heads the chooser.
     */
    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        // A non-activity context has no task to start an activity in, so the chooser needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls arrive on the main thread in the order onStart, onUriReady, onResult. The permission
     * path stops after onUriReady(null).
     */
    public interface ShareCallback {
        void onStart();

        void onUriReady(Uri uri);

        void onResult(boolean succeed, Exception ex);
    }
}
