// Stand-in for the phone's media engine (JSR-135), not the real thing: only the interface.
package javax.microedition.media.control;

import javax.microedition.media.Control;

/** Metadata of the media, by key. */
public interface MetaDataControl extends Control {
	String TITLE_KEY = "title";

	String getKeyValue(String key);
}
