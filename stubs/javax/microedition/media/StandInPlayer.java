// Stand-in for the phone's media engine (JSR-135), not the real thing: it reads the length,
// title and video size from WAV, MP3 and MP4/3GP data and keeps the media time. No sound.
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.FramePositioningControl;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.PitchControl;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Parses the whole stream once for its length, title and video size, then imitates a JSR-135
 * player by the clock alone: media time comes from the system clock scaled by the rate, and a
 * worker thread delivers listener events and END_OF_MEDIA on time, but no sound or picture is ever
 * produced, unlike a real player.
 */
final class StandInPlayer implements Player, Runnable, VolumeControl, RateControl, PitchControl,
		MetaDataControl, VideoControl, FramePositioningControl {

	private static final String PKG = "javax.microedition.media.control.";
	// The last two apply only to video.
	private static final String[] NAMES = { "VolumeControl", "RateControl", "PitchControl",
			"MetaDataControl", "VideoControl", "FramePositioningControl" };
	// MP3 Layer III bitrates (kbit/s) by index: MPEG-1, then MPEG-2/2.5.
	private static final int[] KBPS1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] KBPS2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] HZ = { 44100, 48000, 32000 };   // MPEG-1; halved for 2, quartered for 2.5

	private final String type;
	private long dur = -1;          // microseconds
	private String title;
	private boolean video;
	private int srcW, srcH;

	private byte[] d;               // the data, while it is parsed
	private int tw, th;             // tkhd size of the trak being parsed
	private boolean vide;           // its handler is 'vide'

	private int state = UNREALIZED;
	private long base;              // media time at mark
	private long mark;              // clock (ms) when started or moved
	private int rate = 100000, pitch, level = 100, loops = 1, left = 1;
	private boolean muted;
	private final Vector listeners = new Vector();
	private final Vector events = new Vector();   // of {event, data}
	private Thread thread;

	private int mode = -1, dx, dy, dw, dh;
	private boolean full, visible;

	StandInPlayer(InputStream in, String type) throws IOException, MediaException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		d = out.toByteArray();
		String t;
		if (is(0, "RIFF") && is(8, "WAVE")) {
			wav();
			t = "audio/x-wav";
		} else if (is(4, "ftyp")) {
			mp4(0, d.length);
			t = (video ? "video/" : "audio/") + (is(8, "3g") ? "3gpp" : "mp4");
		} else {
			mp3();
			t = "audio/mpeg";
		}
		d = null;
		// Media whose length cannot be read is refused here, whereas a real JSR-135 player can
		// still be created for it and report TIME_UNKNOWN (-1) from getDuration.
		if (dur < 0) throw new MediaException("unsupported or damaged media");
		this.type = type != null ? type : t;
	}

	// ---- parsing; reads past the end give 0

	private int b(int o) {
		return o >= 0 && o < d.length ? d[o] & 255 : 0;
	}

	private int be(int o) {
		return b(o) << 24 | b(o + 1) << 16 | b(o + 2) << 8 | b(o + 3);
	}

	private int le(int o) {
		return b(o) | b(o + 1) << 8 | b(o + 2) << 16 | b(o + 3) << 24;
	}

	private boolean is(int o, String s) {
		for (int i = 0; i < s.length(); i++) if (b(o + i) != s.charAt(i)) return false;
		return true;
	}

	/** ISO-8859-1 text, trailing zeros and spaces trimmed; null when empty. */
	private String text(int o, int n) {
		while (n > 0 && (b(o + n - 1) == 0 || b(o + n - 1) == ' ')) n--;
		if (n <= 0) return null;
		char[] c = new char[n];
		for (int i = 0; i < n; i++) c[i] = (char) b(o + i);
		return new String(c);
	}

	private void wav() {
		long bytesPerSec = 0, size = -1;
		int o = 12;
		while (o + 8 <= d.length) {
			int e = o + 8, n = le(o + 4);
			if (n < 0 || n > d.length - e) n = d.length - e;
			if (is(o, "fmt ")) bytesPerSec = le(e + 8) & 0xFFFFFFFFL;
			else if (is(o, "data")) size = n;
			else if (is(o, "LIST") && is(e, "INFO")) {
				int p = e + 4;
				while (p + 8 <= e + n) {
					int m = le(p + 4);
					if (m < 0 || m > e + n - p - 8) m = e + n - p - 8;
					if (is(p, "INAM")) title = text(p + 8, m);
					p += 8 + m + (m & 1);
				}
			}
			o = e + n + (n & 1);
		}
		if (bytesPerSec > 0 && size >= 0) dur = size * 1000000 / bytesPerSec;
	}

	private void mp3() {
		int o = 0, end = d.length;
		if (is(0, "ID3")) o = 10 + (b(6) << 21 | b(7) << 14 | b(8) << 7 | b(9)) + ((b(5) & 16) != 0 ? 10 : 0);
		if (end >= 128 && is(end - 128, "TAG")) {
			end -= 128;
			title = text(end + 3, 30);
		}
		for (; o + 4 <= end; o++) {
			// sync, Layer III, known version, bitrate and sample rate
			int v = b(o + 1) >> 3 & 3, i = b(o + 2) >> 4, s = b(o + 2) >> 2 & 3;
			if (b(o) != 255 || (b(o + 1) & 0xE6) != 0xE2 || v == 1 || i == 0 || i == 15 || s == 3) continue;
			int kbps = v == 3 ? KBPS1[i] : KBPS2[i];
			boolean mono = b(o + 3) >> 6 == 3;
			int x = o + 4 + (v == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
			if (is(x, "Xing") || is(x, "Info")) {   // an encoder's tag frame: skip it
				o += (v == 3 ? 144000 : 72000) * kbps / (HZ[s] >> (v == 3 ? 0 : v == 2 ? 1 : 2)) + (b(o + 2) >> 1 & 1) - 1;
				continue;
			}
			dur = (long) (end - o) * 8000 / kbps;
			return;
		}
	}

	private void mp4(int o, int end) {
		while (o + 8 <= end) {
			long n = be(o) & 0xFFFFFFFFL;
			int h = 8;
			if (n == 1) {
				n = (long) be(o + 8) << 32 | be(o + 12) & 0xFFFFFFFFL;
				h = 16;
			}
			if (n < h || n > end - o) n = end - o;   // 0 (to the end) or damaged
			int c = o + h, e = o + (int) n;
			if (is(o + 4, "moov") || is(o + 4, "mdia")) mp4(c, e);
			else if (is(o + 4, "trak")) {
				vide = false;
				mp4(c, e);
				if (vide && !video) {
					video = true;
					srcW = tw;
					srcH = th;
				}
			} else if (is(o + 4, "mvhd")) {
				boolean v1 = b(c) == 1;
				long scale = be(c + (v1 ? 20 : 12)) & 0xFFFFFFFFL;
				long t = v1 ? (long) be(c + 24) << 32 | be(c + 28) & 0xFFFFFFFFL : be(c + 16) & 0xFFFFFFFFL;
				if (scale > 0) dur = t / scale * 1000000 + t % scale * 1000000 / scale;
			} else if (is(o + 4, "tkhd")) {
				int p = c + (b(c) == 1 ? 88 : 76);   // 16.16 width, height
				tw = be(p) >>> 16;
				th = be(p + 4) >>> 16;
			} else if (is(o + 4, "hdlr")) vide = is(c + 8, "vide");
			o = e;
		}
	}

	// ---- time and events; callers hold the lock

	private long now() {
		if (state != STARTED) return base;
		long t = base + (System.currentTimeMillis() - mark) * rate / 100;
		return t < dur ? t : dur;
	}

	private void rebase() {
		base = now();
		mark = System.currentTimeMillis();
	}

	private void post(String e, Object data) {
		events.addElement(new Object[] { e, data });
		wake();
	}

	private void wake() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		notifyAll();
	}

	/** Delivers events in order and ends the media on time; quits when idle. */
	public void run() {
		while (true) {
			Object[] ev;
			Object[] ls;
			synchronized (this) {
				while (events.isEmpty()) {
					if (state != STARTED) {
						thread = null;
						return;
					}
					long t = now();
					if (t >= dur) ended();
					else try {
						wait((dur - t) * 100 / rate + 1);
					} catch (InterruptedException x) {
					}
				}
				ev = (Object[]) events.elementAt(0);
				events.removeElementAt(0);
				ls = new Object[listeners.size()];
				listeners.copyInto(ls);
			}
			for (int i = 0; i < ls.length; i++) {
				try {
					((PlayerListener) ls[i]).playerUpdate(this, (String) ev[0], ev[1]);
				} catch (RuntimeException x) {
					x.printStackTrace();
				}
			}
		}
	}

	private void ended() {
		post(PlayerListener.END_OF_MEDIA, new Long(dur));
		if (left != 1 && dur > 0) {   // loop again from the start
			if (left > 1) left--;
			base = 0;
			mark = System.currentTimeMillis();
			post(PlayerListener.STARTED, new Long(0));
		} else {
			state = PREFETCHED;
			base = dur;
			left = loops;
		}
	}

	private void halt() {
		rebase();
		state = PREFETCHED;
		post(PlayerListener.STOPPED, new Long(base));
	}

	private void open() {
		if (state == CLOSED) throw new IllegalStateException("player closed");
	}

	private void ready() {
		open();
		if (state == UNREALIZED) throw new IllegalStateException("player not realized");
	}

	// ---- Player

	public synchronized void realize() throws MediaException {
		open();
		if (state == UNREALIZED) state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) state = PREFETCHED;
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state == STARTED) return;
		state = STARTED;
		mark = System.currentTimeMillis();
		post(PlayerListener.STARTED, new Long(base));
	}

	public synchronized void stop() throws MediaException {
		open();
		if (state == STARTED) halt();
	}

	public synchronized void deallocate() {
		open();
		if (state == STARTED) halt();
		if (state == PREFETCHED) state = REALIZED;
	}

	public synchronized void close() {
		if (state == CLOSED) return;
		base = now();
		state = CLOSED;
		post(PlayerListener.CLOSED, null);
	}

	public synchronized long setMediaTime(long t) throws MediaException {
		ready();
		base = t < 0 ? 0 : t > dur ? dur : t;
		mark = System.currentTimeMillis();
		notifyAll();
		return base;
	}

	public synchronized long getMediaTime() {
		open();
		return now();
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized long getDuration() {
		open();
		return dur;
	}

	public synchronized String getContentType() {
		ready();
		return type;
	}

	public synchronized void setLoopCount(int count) {
		open();
		if (state == STARTED) throw new IllegalStateException("player started");
		if (count == 0) throw new IllegalArgumentException("loop count 0");
		loops = left = count;
	}

	public synchronized void addPlayerListener(PlayerListener l) {
		open();
		if (l != null && !listeners.contains(l)) listeners.addElement(l);
	}

	public synchronized void removePlayerListener(PlayerListener l) {
		open();
		listeners.removeElement(l);
	}

	public synchronized Control[] getControls() {
		ready();
		Control[] c = new Control[video ? 6 : 4];
		for (int i = 0; i < c.length; i++) c[i] = this;
		return c;
	}

	public synchronized Control getControl(String name) {
		if (name == null) throw new IllegalArgumentException("null control type");
		ready();
		if (name.startsWith(PKG)) name = name.substring(PKG.length());
		// FramePositioningControl is handed out for video, but the stub interface declares none of
		// the real control's seek and skip methods, so only the lookup itself works.
		for (int i = video ? 6 : 4; --i >= 0;) if (NAMES[i].equals(name)) return this;
		return null;
	}

	// ---- VolumeControl

	public synchronized void setMute(boolean m) {
		muted = m;
	}

	public synchronized boolean isMuted() {
		return muted;
	}

	public synchronized int setLevel(int l) {
		// Mute and level are only stored: nothing is heard and no VOLUME_CHANGED event is posted,
		// unlike a real VolumeControl, which delivers one to the listeners on each change.
		level = l < 0 ? 0 : l > 100 ? 100 : l;
		return level;
	}

	public synchronized int getLevel() {
		return level;
	}

	// ---- RateControl

	public synchronized int setRate(int r) {
		rebase();   // the time stays continuous
		rate = r < 25000 ? 25000 : r > 400000 ? 400000 : r;
		notifyAll();
		return rate;
	}

	public synchronized int getRate() {
		return rate;
	}

	// ---- PitchControl

	public synchronized int setPitch(int p) {
		pitch = p < -12000 ? -12000 : p > 12000 ? 12000 : p;
		return pitch;
	}

	public synchronized int getPitch() {
		return pitch;
	}

	// ---- MetaDataControl

	public String getKeyValue(String key) {
		if (!TITLE_KEY.equals(key)) throw new IllegalArgumentException("no key " + key);
		return title;
	}

	// ---- VideoControl: the settings are kept, nothing is drawn

	private void shown() {
		if (mode < 0) throw new IllegalStateException("initDisplayMode not called");
	}

	public synchronized Object initDisplayMode(int m, Object arg) {
		if (mode >= 0) throw new IllegalStateException("display mode already set");
		// Only direct video on a Canvas is accepted, whereas a real VideoControl also offers
		// USE_GUI_PRIMITIVE; and a real one draws the frames, which this stub never does.
		if (m != USE_DIRECT_VIDEO || !(arg instanceof Canvas)) throw new IllegalArgumentException("only USE_DIRECT_VIDEO on a Canvas");
		mode = m;
		dw = srcW;
		dh = srcH;
		return null;
	}

	public synchronized void setDisplayLocation(int x, int y) {
		shown();
		dx = x;
		dy = y;
	}

	public synchronized void setDisplaySize(int w, int h) throws MediaException {
		shown();
		if (w <= 0 || h <= 0) throw new IllegalArgumentException("size " + w + "x" + h);
		dw = w;
		dh = h;
	}

	public synchronized void setDisplayFullScreen(boolean f) throws MediaException {
		shown();
		full = f;
	}

	public synchronized void setVisible(boolean v) {
		shown();
		visible = v;
	}

	public int getSourceWidth() {
		return srcW;
	}

	public int getSourceHeight() {
		return srcH;
	}

	public synchronized int getDisplayX() {
		return dx;
	}

	public synchronized int getDisplayY() {
		return dy;
	}

	public synchronized int getDisplayWidth() {
		shown();
		return dw;
	}

	public synchronized int getDisplayHeight() {
		shown();
		return dh;
	}
}
