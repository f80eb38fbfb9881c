package org.jpedal.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * Reads a PDF file by position and by line.
 */
public class RandomAccessReader extends RandomAccessFile {

	public RandomAccessReader(File file) throws FileNotFoundException {
		super(file, "r");
	}
}
