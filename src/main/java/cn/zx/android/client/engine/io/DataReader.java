/*
 * Reads big-endian primitive values and modified-UTF-8 strings through a DataInputStream. The
 * stream is built over a given InputStream, an asset opened through AssetFile, or a file path.
 * Each constructor may leave stream null instead of throwing. close checks for null, but skip and
 * the read methods call the stream directly, so they need a reader whose stream was opened;
 * getStream lets callers check that.
 */
package cn.zx.android.client.engine.io;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import cn.game.asset.res.io.AssetFile;

/**
 * Based on the DataInputStream
 * @see DataInputStream
 */
public class DataReader {

	DataInputStream stream;

	public DataReader(final InputStream is) {
		try {
			stream = new DataInputStream(is);
			// A stream that reports no bytes available when the reader is built is dropped, so
			// empty input leaves stream null. An exception here does the same after its stack
			// trace is printed.
			if (stream.available() <= 0) {
				stream = null;
			}
		} catch (Exception e) {
			stream = null;
			e.printStackTrace();
		}
	}

	/**
	 * Type 0 reads through AssetFile, type 1 from a file path; any other type, a missing
	 * resource or a missing file leaves stream null.
	 */
	public DataReader(final int resType, final String resName) {
		switch (resType) {
		case 0:
			// load through the resource loader
			InputStream is = AssetFile.open(resName, 1);
			// The null check covers AssetFile.open returning no stream for the name; stream then
			// stays null.
			if (is != null) {
				this.stream = new DataInputStream(is);
			}
			break;

		case 1:
			// load from a file path
			try {
				this.stream = new DataInputStream(new FileInputStream(resName));
			} catch (FileNotFoundException ex) {
				// A missing file is logged, not rethrown, so the constructor returns with stream
				// null.
				Logger.getLogger(DataReader.class.getName()).log(Level.SEVERE, null, ex);
			}

			break;

		default:
			break;
		}
	}

	public DataReader(final String resName) {
		this(0, resName);
	}

	public final void close() throws IOException {
		if (stream != null) {
			stream.close();
		}
	}

	public final void skip(final int bytes) throws IOException {
		stream.skipBytes(bytes);
	}

	public final boolean readBoolean() throws IOException {
		return stream.readBoolean();
	}

	public final short readShort() throws IOException {
		return stream.readShort();
	}

	public final int readInt() throws IOException {
		return stream.readInt();
	}

	public final long readLong() throws IOException {
		return stream.readLong();
	}

	public final String readString() throws IOException {
		return stream.readUTF();
	}

	public final int readUnsignedShort() throws IOException {
		return stream.readUnsignedShort();
	}

	public final byte readByte() throws IOException {
		return stream.readByte();
	}

	public final int readUnsignedByte() throws IOException {
		return stream.readUnsignedByte();
	}


	public final DataInputStream getStream() {
		return stream;
	}
}
