/*
 * Resolves the app's writable folder and makes folders and files under it, through the Context
 * given to setContext on the shared instance. setContext must run first, because every path lookup
 * reads that context. createFile relies on createDir to make any missing parent folders.
 */
package com.alritra.framework.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The app's writable folders, and files and folders made in them.
 */
public class FileManager {
    private static final FileManager ins = new FileManager();
    private Context context;

    public static FileManager getInstance() {
        return ins;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The external files folder when asked for and present, else the internal files folder.
     */
    public String getWritablePath(boolean external) {
        // External storage can still come back null, for example when it is not mounted, so the
        // internal folder is the fallback; with external false the internal folder is used
        // directly.
        File dir = external ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Makes the folder and its missing parents; true when it stands.
     */
    public boolean createDir(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the file and its missing parent folders; true when it stands.
     */
    public boolean createFile(String path) {
        File file = new File(path);
        // createNewFile returns false for an existing file, so an existing file counts as success
        // here.
        if (file.isFile()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !createDir(parent.getPath())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Log.e("FileManager", "createFile " + path + ": " + e.getMessage());
            return false;
        }
    }
}
