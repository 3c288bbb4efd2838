// Stand-in for the phone's media engine (JSR-135), not the real thing: only the interface.
package javax.microedition.media.control;

import javax.microedition.media.Control;

/** Playback rate in milli-percent (100000 = normal). */
public interface RateControl extends Control {
	int setRate(int millirate);
	int getRate();
}
