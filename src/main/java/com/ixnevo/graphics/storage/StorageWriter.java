package com.ixnevo.graphics.storage;

import android.content.Context;

import com.ixnevo.pathfinding.GameContext;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/**
 * Overwrites an app-private file with the buffered bytes; errors are swallowed and a partial write
 * may remain.
 */
public final class StorageWriter {

	private GameContext context;
	
	private String fileName;
	
	public StorageWriter(GameContext context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}
	
	public final void writeInternalFile(ByteArrayOutputStream stream) {
		
		try {
			
			// World-readable mode lets other apps read the file; newer platform versions reject
			// it, and the catch then hides that failure.
			FileOutputStream output = context.activity.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
			output.write(stream.toByteArray());
			output.flush();
			output.close();
			
		} catch (Exception ignored) {
		}
		
	}

}
