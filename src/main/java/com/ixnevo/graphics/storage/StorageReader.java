package com.ixnevo.graphics.storage;

import com.ixnevo.pathfinding.AppUtils;
import com.ixnevo.pathfinding.GameContext;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a file from app-private storage or a raw resource; every failure returns null.
 */
public final class StorageReader {

	private GameContext context;
	
	private String fileName;
	
	public StorageReader(GameContext context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}
	
	public final ByteArrayInputStream openInternalFile() {
		
		ByteArrayInputStream stream = null;
		
		try {
			
			FileInputStream input = context.activity.openFileInput(fileName);
			// available() only estimates how many bytes can be read; readFully fills the buffer,
			// where a single read may fill less.
			byte[] data = new byte[input.available()]; // dangerous!
			new DataInputStream(input).readFully(data);
			input.close();
			stream = new ByteArrayInputStream(data);
			
		} catch (Exception ignored) {
		}
		
		return stream;		
	}
	
	public final DataInputStream openRawResource() {
		
		DataInputStream input = null;
		
		try {	
			// The resource name is the file's base name with its extension removed, looked up as
			// "raw" in the package named by context.packageName.
			int id = context.activity.getResources().getIdentifier(AppUtils.stripExtension(AppUtils.baseName(fileName)), "raw", context.packageName);
			InputStream inputStream = context.activity.getResources().openRawResource(id);
			input = new DataInputStream(inputStream);
			
		} catch (Exception ignored) {
		}
		
		return input;
	}

}
