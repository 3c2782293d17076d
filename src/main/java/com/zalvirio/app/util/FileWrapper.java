/*
 * Wraps a File so that arrays sort by file name, ignoring case, with compareTo reduced to -1, 0 or
 * 1.
 */
package com.zalvirio.app.util;

import java.io.File;

public class FileWrapper implements Comparable {
    private File file;
    public File getFile() {
        return file;
    }
     public FileWrapper(File file) {
        this.file = file;
     }
     @Override
    public int compareTo(Object obj) {
        // Any other type throws ClassCastException here.
        FileWrapper fw = (FileWrapper)obj;
        return file.getName().compareToIgnoreCase(fw.getFile().getName()) >0?1:
            file.getName().compareToIgnoreCase(fw.getFile().getName())<0?-1:0;
    }

}
