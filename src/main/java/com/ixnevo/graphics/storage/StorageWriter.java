package com.ixnevo.graphics.storage;

import android.content.Context;

import com.ixnevo.pathfinding.GameContext;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Overwrites an app-private file with the buffered bytes; errors reach the caller, and a partial
 * write may remain.
 */
public final class StorageWriter {

	private GameContext context;
	
	private String fileName;
	
	public StorageWriter(GameContext context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}
	
	public final void writeInternalFile(ByteArrayOutputStream stream) throws IOException {
		
		try (FileOutputStream output = context.activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			
			output.write(stream.toByteArray());
			output.flush();
			
		}
		
	}

}
