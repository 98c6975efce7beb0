/*
 * Serves files packed in the app's assets through content URIs, treating the URI path without its
 * first character as the asset name. Both open methods return an AssetFileDescriptor from the
 * AssetManager cached in onCreate, and throw FileNotFoundException with a localized message when
 * opening fails. query builds a one-row cursor describing the asset, with its size when it could
 * be measured. getType reports every URI as image/jpeg, and write operations change nothing.
 */
package com.mivorio.dev692039.app735781;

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

    /**
     * Set in onCreate and read by both open methods and query, so onCreate must run before any of
     * them.
     */
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        this.assets = this.getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns no descriptor for any URI or mode; asset data is handed out only by the two
        // AssetFileDescriptor methods.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // For example, the path "/photos/a.jpg" becomes "photos/a.jpg", a name relative to the
        // assets folder.
        String assetName = uri.getPath();
        assetName = assetName.substring(1); // Remove leading slash
        if (assetName == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            return this.assets.openFd(assetName);
        } catch (IOException e) {
        }
        // Reached only when openFd threw; the new exception is built from the URI alone.
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is not used; this matches openTypedAssetFile, which ignores its MIME filter and
        // options.
        String assetName = uri.getPath();
        assetName = assetName.substring(1); // Remove leading slash
        if (assetName == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
        try {
            return this.assets.openFd(assetName);
        } catch (IOException e) {
        }
        throw new FileNotFoundException(buildOpenErrorMessage(uri));
    }

    /**
     * Being static, this reads the string through the application instance; the URI fills the
     * resource's format argument.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, 
            String[] selectionArgs, String sortOrder) {
        // Stays 0 if the asset cannot be opened or has zero length, and both cases lead to a
        // cursor without a _size column.
        long size = 0L;
        String assetName = uri.getPath();
        assetName = assetName.substring(1); // Remove leading slash
        if (assetName != null) {
            try {
                AssetFileDescriptor assetFd = this.assets.openFd(assetName);
                if (assetFd != null) {
                    size = assetFd.getLength();
                    // Only the length is needed, so the descriptor is closed at once.
                    assetFd.close();
                }
            } catch (IOException e) {
            }
        }
        String columns[] = null;
        // For example, a 2048-byte asset gives four columns with _size 2048, while a failed open
        // gives three.
        if (size == 0) {
            columns = new String[] {
                "_display_name", "mime_type",
                "_data"
                };
        }
        else {
            columns = new String[] {
                "_display_name", "_size",
                "mime_type", "_data"
                };
        }
        MatrixCursor assetCursor = new MatrixCursor(columns);
        Object[] values = null;
        if (size == 0) {
            // The display name and _data both take the last path segment, such as "a.jpg" for a
            // URI ending in "/photos/a.jpg".
            values = new Object[] {uri.getLastPathSegment(),
                    "image/jpeg", uri.getLastPathSegment()};
        } else {
            values = new Object[] {uri.getLastPathSegment(),
                    Long.valueOf(size), "image/jpeg", uri.getLastPathSegment()};
        }
        // The cursor always holds exactly one row; projection, selection and sort order are not
        // applied.
        assetCursor.addRow(values);
        return assetCursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns no URI, and delete and update report zero rows
        // changed.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, 
            String[] selectionArgs) {
        return 0;
    }

}
