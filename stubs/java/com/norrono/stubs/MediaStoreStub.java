/*
 * A stand-in for the phone's media store (the host has none): see the class comment.
 */
package com.norrono.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's media store (authority "media"), which the host (Robolectric) doesn't
 * have: runs and tests register it. An insert gets a row with a file path under the external
 * storage (the camera writes there), or keeps the "_data" it is given (a picture in the gallery,
 * null for one kept only in the cloud); a query of a row answers its "_data" column.
 */
public class MediaStoreStub extends ContentProvider {

	private final Map<Long, String> rows = new HashMap<Long, String>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = nextId++;
		String path = values == null ? null : values
				.getAsString(MediaStore.Images.Media.DATA);
		if (path == null && (values == null || !values.containsKey(MediaStore.Images.Media.DATA))) {
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
			dir.mkdirs();
			path = new File(dir, "IMG_" + id + ".jpg").getPath();
		}
		rows.put(id, path);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		String[] columns = projection != null ? projection
				: new String[] { MediaStore.Images.Media.DATA };
		MatrixCursor cursor = new MatrixCursor(columns);
		String path = rows.get(ContentUris.parseId(uri));
		if (rows.containsKey(ContentUris.parseId(uri))) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? path
						: null;
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
