/*
 * Device stand-in for the media store (authority "media"), which Robolectric lacks. Its audio
 * table holds the files of one folder: row ids from 1 in file-name order, the title is the file
 * name without its extension, the duration the MP3's length in ms (0 for other files), _data the
 * file's path. Queries answer the columns and the order asked; a URI that ends in an id answers
 * that row alone. It has no album art: opening a file answers "no file", as a device's media store
 * does for a song without art, and Images.Media.getBitmap asks it instead of handing back
 * Robolectric's empty bitmap.
 */
package com.evvalia.djplayer.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class MediaStoreStandIn extends ContentProvider {
	static File folder;

	/** The folder's files in row-id order: the file of row id n is at n - 1. */
	static List<File> files() {
		File[] files = folder.listFiles(File::isFile);
		Arrays.sort(files);
		return Arrays.asList(files);
	}

	static int durationMs(File file) {
		if (!file.getName().toLowerCase().endsWith(".mp3")) {
			return 0;
		}
		float ms = 0;
		try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
			Bitstream bitstream = new Bitstream(in);
			Header header;
			while ((header = bitstream.readFrame()) != null) {
				ms += header.ms_per_frame();
				bitstream.closeFrame();
			}
		} catch (IOException | JavaLayerException e) {
			e.printStackTrace();
		}
		return Math.round(ms);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String[] columns = projection != null ? projection
				: new String[] { Media._ID, Media.TITLE, Media.ARTIST, Media.DURATION, Media.ALBUM_ID, Media.DATA };
		String last = uri.getLastPathSegment();
		long only = last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
		List<File> files = files();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < files.size(); i++) {
			if (only < 0 || only == i + 1) {
				rows.add(row(files.get(i), i + 1, Arrays.asList(columns)));
			}
		}
		if (sortOrder != null) {
			final String[] order = sortOrder.trim().split("\\s+");
			Comparator<Map<String, Object>> byColumn = new Comparator<Map<String, Object>>() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return ((Comparable) a.get(order[0])).compareTo(b.get(order[0]));
				}
			};
			Collections.sort(rows, byColumn);
			if (order.length > 1 && order[1].equalsIgnoreCase("DESC")) {
				Collections.reverse(rows);
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Map<String, Object> row : rows) {
			Object[] values = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				values[c] = row.get(columns[c]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static Map<String, Object> row(File file, long id, List<String> columns) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		Map<String, Object> row = new HashMap<String, Object>();
		row.put(Media._ID, id);
		row.put(Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
		row.put(Media.ARTIST, "<unknown>");
		row.put(Media.DURATION, columns.contains(Media.DURATION) ? durationMs(file) : 0);
		row.put(Media.ALBUM_ID, id);
		row.put(Media.DATA, file.getAbsolutePath());
		return row;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		throw new FileNotFoundException("no album art: " + uri);
	}

	/** Images.Media.getBitmap as a device runs it: decoded from what the content resolver opens. */
	@Implements(MediaStore.Images.Media.class)
	public static class ImagesMedia {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
			try (InputStream in = resolver.openInputStream(uri)) {
				return BitmapFactory.decodeStream(in);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the media store stand-in is read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the media store stand-in is read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the media store stand-in is read-only");
	}
}
