/*
 * Writes int, boolean and modified-UTF-8 string values in DataOutputStream format, which the
 * matching DataReader methods can read back.
 */
package cn.zx.android.client.engine.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DataWriter {

	protected DataOutputStream stream;

	public DataWriter(final OutputStream os) {
		stream = new DataOutputStream(os);
	}

	public final void close() throws IOException {
		// Flushes buffered bytes before closing the underlying stream.
		stream.flush();
		stream.close();
	}

	public final void writeInt(final int v) throws IOException {
		stream.writeInt(v);
	}

	public final void writeString(final String v) throws IOException {
		stream.writeUTF(v);
	}

	public final void writeBoolean(final boolean v) throws IOException {
		stream.writeBoolean(v);
	}
}
