// Stand-in for the phone's media engine (JSR-135), not the real thing: it makes players
// that read the media's length and tags and keep time, but play no sound.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class Manager {

	private Manager() {
	}

	/** Opens a "file://" locator through JSR-75; other locators are not supported. */
	public static Player createPlayer(String locator) throws IOException, MediaException {
		if (locator == null) throw new IllegalArgumentException("null locator");
		if (!locator.startsWith("file://")) throw new MediaException("unsupported locator: " + locator);
		FileConnection fc = (FileConnection) Connector.open(locator, Connector.READ);
		try {
			InputStream in = fc.openInputStream();
			try {
				return createPlayer(in, null);
			} finally {
				in.close();
			}
		} finally {
			fc.close();
		}
	}

	/** Reads the stream whole; type null means sniffed from the data. */
	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		if (stream == null) throw new IllegalArgumentException("null stream");
		return new StandInPlayer(stream, type);
	}
}
