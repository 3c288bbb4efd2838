// Stand-in for the phone's media engine (JSR-135), not the real thing: only the interface.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/** Where and how the video is shown (GUIControl's members folded in). */
public interface VideoControl extends Control {
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);
	void setDisplayLocation(int x, int y);
	void setDisplaySize(int width, int height) throws MediaException;
	void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;
	void setVisible(boolean visible);
	int getSourceWidth();
	int getSourceHeight();
	int getDisplayX();
	int getDisplayY();
	int getDisplayWidth();
	int getDisplayHeight();
}
