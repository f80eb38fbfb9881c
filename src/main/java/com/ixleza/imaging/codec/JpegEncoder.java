package com.ixleza.imaging.codec;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * JPEG output.
 */
public class JpegEncoder {

	/**
	 * Copies a JPEG stream without re-encoding it: the frame, table and scan segments and the entropy-coded data as
	 * they are, without the comment and application segments other than JFIF (APP0) and Adobe (APP14).
	 */
	public static void copyJpegWithNewMarkers(ImageInputStream in, ImageOutputStream out) throws IOException {
		if (in.readUnsignedShort() != 0xFFD8)
			throw new IOException("not a JPEG stream");
		out.writeShort(0xFFD8);
		while (true) {
			int marker = in.readUnsignedShort();
			if (marker == 0xFFD9) {
				out.writeShort(marker);
				return;
			}
			int length = in.readUnsignedShort();
			byte[] segment = new byte[length - 2];
			in.readFully(segment);
			boolean app = marker >= 0xFFE0 && marker <= 0xFFEF;
			if (marker == 0xFFFE || (app && marker != 0xFFE0 && marker != 0xFFEE))
				continue;
			out.writeShort(marker);
			out.writeShort(length);
			out.write(segment);
			if (marker == 0xFFDA) {
				// the entropy-coded data and the rest of the stream
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
				return;
			}
		}
	}
}
