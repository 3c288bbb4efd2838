// Stand-in for the phone's media engine (JSR-135), not the real thing: only the interface.
package javax.microedition.media.control;

import javax.microedition.media.Control;

/** Marks a player that can position video frames; the program only looks it up. */
public interface FramePositioningControl extends Control {
}
