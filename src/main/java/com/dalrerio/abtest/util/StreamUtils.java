/*
 * Reads whole streams into bytes or text and writes text, closing the stream in each case. Errors
 * become a printed trace and a null or no-op result.
 */
package com.dalrerio.abtest.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 读取流的工具
 */

public class StreamUtils {
    /**
     * Returns null when the stream is null, reading fails or the encoding is unknown.
     */
    public static String readText(InputStream is, String encoding) {
        String text = null;
        try {
            byte[] bytes = readBytes(is);
            if (bytes != null) {
                text = new String(bytes, encoding);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
    
    /**
     * Does nothing for null text or a null stream; otherwise the stream is closed afterwards, even
     * when writing fails.
     */
    public static void writeText(String text, OutputStream os) {
        if (text == null || os == null) {
            return;
        }
        
        try {
            os.write(text.getBytes());
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	StreamUtils.closeQuietly(os);
        }
    }
    
    public static byte[] readBytes(InputStream is) {
		if (is == null) {
			return null;
		}

		byte[] buffer = null;
		ByteArrayOutputStream baos = null;
		try {
			// Reads in 32 KB chunks until end of stream; on any error the partial bytes are
			// dropped and null is returned. The input is closed, so callers must not reuse it.
			buffer = new byte[1024 * 32];
			baos = new ByteArrayOutputStream();
			int count = -1;
			while ((count = is.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}

			buffer = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			buffer = null;
		} finally {
			StreamUtils.closeQuietly(is);
			StreamUtils.closeQuietly(baos);
		}

		return buffer;
	}
}
