/*
 * Host side: the phone's media store (the album, authority "media"), which Robolectric does not
 * provide. It keeps the rows the app inserts and a file for each under target/media-album; a
 * picture saved through MediaStore.Images.Media.insertImage lands here. A test installs it with
 * install(); pictures() answers the files the album holds.
 */
package cn.valvofen.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaAlbum extends ContentProvider {
    private static final File DIR = new File("target/media-album");
    private static final Map<Long, ContentValues> ROWS = new ConcurrentHashMap<>();

    public static void install() {
        ROWS.clear();
        DIR.mkdirs();
        Robolectric.setupContentProvider(MediaAlbum.class, MediaStore.AUTHORITY);
    }

    /** the album's files, in the order they were added */
    public static List<File> pictures() {
        List<File> files = new ArrayList<>();
        ROWS.keySet().stream().sorted().forEach(id -> files.add(file(id)));
        return files;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = System.nanoTime();
        ROWS.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (!ROWS.containsKey(id)) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = ROWS.get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return ROWS.remove(ContentUris.parseId(uri)) != null && file(ContentUris.parseId(uri)).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new MatrixCursor(projection != null ? projection : new String[]{MediaStore.MediaColumns._ID});
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = ROWS.get(ContentUris.parseId(uri));
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    private static File file(long id) {
        return new File(DIR, id + ".jpg");
    }
}
