/*
 * Image source naming a file together with a float scale; the private constructor means instances
 * come from create, which returns the ImageSource base type.
 */
package com.dalrerio.color.fill.data.source;

import java.io.File;

public class FileSource extends ImageSource {
    private final File file;
    private final float scale;

    private FileSource(File file, float scale) {
        this.file = file;
        this.scale = scale;
    }

    public static ImageSource create(File sourceFile, float scale) {
        return new FileSource(sourceFile, scale);
    }

    public File getFile() {
        return file;
    }

    public float getScale() {
        return scale;
    }
}
