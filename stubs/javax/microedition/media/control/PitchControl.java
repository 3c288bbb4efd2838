// Stand-in for the phone's media engine (JSR-135), not the real thing: only the interface.
package javax.microedition.media.control;

import javax.microedition.media.Control;

/** Pitch shift in milli-semitones (0 = unchanged). */
public interface PitchControl extends Control {
	int setPitch(int millisemitones);
	int getPitch();
}
