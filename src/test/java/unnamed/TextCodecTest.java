/*
 * Checks TextCodec's decoding: readText picks the charset from a leading BOM and otherwise decodes
 * GB2312, readSkippingHeader drops a UTF-16LE BOM, and afterLastChar takes the text after the last
 * separator. stream joins a header and a body into one in-memory stream.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/** The lyric and skin readers' decoding: by BOM, else GB2312 */
public class TextCodecTest {

	static final String TEXT="第一行 first line";

	@Test
	public void readTextDecodesByTheBomOrAsGb2312() throws Exception {
		assertEquals(TEXT, TextCodec.readText(stream(new byte[]{(byte)0xFF, (byte)0xFE}, TextCodec.encodeUtf16Le(TEXT))));
		assertEquals(TEXT, TextCodec.readText(stream(new byte[]{(byte)0xEF, (byte)0xBB, (byte)0xBF}, TEXT.getBytes("UTF-8"))));
		// With no BOM the GB2312 bytes must come back as the same Chinese and ASCII text.
		assertEquals(TEXT, TextCodec.readText(stream(new byte[0], TEXT.getBytes("GB2312"))));
		// too short for a BOM
		assertEquals("", TextCodec.readText(stream(new byte[0], new byte[0])));
		// Plain ASCII with no BOM decodes unchanged.
		assertEquals("ab", TextCodec.readText(stream(new byte[0], "ab".getBytes())));
	}

	@Test
	public void readSkippingHeaderReadsUtf16LeAfterItsBom() throws Exception {
		assertEquals(TEXT+"\r\n", TextCodec.readSkippingHeader(stream(new byte[]{(byte)0xFF, (byte)0xFE}, TextCodec.encodeUtf16Le(TEXT+"\r\n"))));
	}

	@Test
	public void afterLastCharIgnoresASeparatorAtTheEnd() {
		assertEquals("b.wav", TextCodec.afterLastChar("file:///c/music/b.wav", "/"));
		// A separator at the very end is passed over, so a folder URL yields its last folder name
		// with its slash.
		assertEquals("music/", TextCodec.afterLastChar("file:///c/music/", "/"));
	}

	static InputStream stream(byte[] head, byte[] body) {
		byte[] all=new byte[head.length+body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return new ByteArrayInputStream(all);
	}
}
