/*
 * Creating an instance starts the whole sequence: connect, scan the file once connected, then
 * disconnect when the scan completes.
 */
package de.bellavo.pocketphotobooth.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;

import java.io.File;

/**
 * Scans one file into the gallery, then disconnects.
 */
public class SingleMediaScanner implements MediaScannerConnectionClient {
	private final MediaScannerConnection connection;
	private final File file;

	public SingleMediaScanner(Context context, File file) {
		this.file = file;
		connection = new MediaScannerConnection(context, this);
		// Callbacks come to this object, which was passed as the client.
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// A null MIME type lets the scanner infer the type from the file extension.
		connection.scanFile(file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Only one file is scanned, so the first completion ends the connection.
		connection.disconnect();
	}
}
