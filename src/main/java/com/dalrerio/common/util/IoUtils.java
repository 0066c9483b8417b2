/*
 * Stream and file helpers that report failure by return value or a printed stack trace instead of
 * throwing. The read helpers and writeString close the stream they are given, so the caller must
 * not reuse it. copyAsset and saveBitmap open and close their own streams.
 */
package com.dalrerio.common.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class IoUtils {
    /**
     * Reads the stream to its end and closes it. Returns null for a null stream, a read error or
     * an unsupported charset name.
     */
    public static String readString(InputStream stream, String charsetName) {
        String result = null;
        try {
            byte[] bytes = readBytes(stream);
            if (bytes != null) {
                result = new String(bytes, charsetName);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Moves the whole stream in 1 KiB chunks and leaves both streams open; the caller closes them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        int len = -1;
        byte[] buffer = new byte[1024];
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * The string is encoded with the platform default charset, and the stream is closed whether or
     * not the write succeeds.
     */
    public static void writeString(String data, OutputStream outputStream) {
        if (data == null || outputStream == null) {
            return;
        }

        try {
            outputStream.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(outputStream);
        }
    }

    /**
     * Returns true only after the whole asset has been copied; an error while closing the streams
     * after that is printed but does not change the result. An existing file at toPath is
     * overwritten from the start.
     */
    public static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fromAssetPath);
            new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copy(in, out);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Writes a lossless PNG; the quality value 100 is ignored for PNG. true means that opening the
     * file and compressing threw nothing.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        boolean result = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            result = true;
        } catch (Exception e) {

        } finally {
            closeQuietly(fileOutputStream);
        }
        return result;
    }

    /**
     * Reads in 32 KiB chunks until the end of the stream, then closes the input. Any read error
     * returns null rather than the bytes read so far. An empty stream gives an empty array.
     */
    public static byte[] readBytes(InputStream is) {
        if (is == null) return null;
        byte[] data = null;
        ByteArrayOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[1024 * 32];
            int len;
            outputStream = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            data = outputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(outputStream);
        }

        return data;
    }
}
