/*
 * Read-only content provider that serves application assets, using the URI path without its
 * leading slash as the asset path. query returns a single-row cursor with the display name, the
 * size when it is known, a JPEG MIME type and a data column. openAssetFile and openTypedAssetFile
 * return descriptors from AssetManager.openFd. onCreate sets the asset manager, which every other
 * call uses.
 */
package com.mivorio.dev680484.app706808;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AssetFileDescriptor afd;
        long fileSize = 0;
        // Drops the leading slash, so the path "/img/a.jpg" becomes the asset "img/a.jpg".
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                // openFd works only for assets stored uncompressed; an IOException leaves fileSize
                // at 0.
                afd = this.assetManager.openFd(assetPath);
                if (afd != null) {
                    fileSize = afd.getLength();
                }
                if (afd != null) {
                    afd.close();
                }
            } catch (IOException e) {
            }
        }
        String[] colList;
        // When the size is unknown, the _size column is left out entirely instead of being
        // reported as 0.
        if (fileSize == 0) {
            colList = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            colList = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        MatrixCursor cursor = new MatrixCursor(colList);
        Object[] row;
        if (fileSize == 0) {
            // The display name and _data both hold the last path segment, and the MIME type is
            // JPEG whatever the file is.
            row = new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            row = new Object[]{uri.getLastPathSegment(), Long.valueOf(fileSize), "image/jpeg", uri.getLastPathSegment()};
        }
        cursor.addRow(row);
        return cursor;
    }

    public String getType(Uri uri) {
        // Every URI is reported as JPEG.
        return "image/jpeg";
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor; content is read through openAssetFile instead.
        return null;
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // Any open failure becomes FileNotFoundException, the only checked exception the
            // signature allows.
            return this.assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Ignores mimeTypes and opts, and behaves the same as openAssetFile.
     */
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypes, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    /**
     * Insert, delete and update change nothing and report no rows.
     */
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String buildErrorMessage(Uri uri) {
        // Formats the string resource with the URI as its argument, using the application
        // singleton for access to resources.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
