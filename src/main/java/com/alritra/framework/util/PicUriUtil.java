/*
 * Turns a picture uri into a file path. A file: uri gives its own path, a content: uri is looked
 * up through the content resolver, and any other scheme gives null.
 */
package com.alritra.framework.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PicUriUtil {
    /**
     * The file path of a file: uri, or the MediaStore DATA column of a content: uri; else null.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The query may return null; try-with-resources skips closing a null cursor, and only the
        // first row is read.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(projection[0]);
                return index < 0 ? null : cursor.getString(index);
            }
        }
        return null;
    }
}
