/*
 * The file browser the MIDlet shows; it also owns the player canvas, the file manager and, once
 * opened, the effects screen. listFolder fills the list from the JSR-75 roots or from a folder URL
 * and keeps entries in step with the rows, so a selected index maps straight to a name. Picking a
 * media file turns that folder's media files into the canvas playlist, saves it and plays the
 * picked one; the two commands show the player, or save the playlist and end the MIDlet.
 */
package zalvaza.MPlayer;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 *  The main screen: the file list, from the JSR-75 roots down to folders and media files
 */
public final class MidletApp extends List implements CommandListener {

	public PlayerMidlet owner;
	public Display display;
	public PlayerCanvas canvas;
	public FxManager fxManager=null;
	public FileManager fileManager=new FileManager();

	public Command rightCommand=new Command(Strings.get(401), Command.SCREEN, 1);
	public Command exitCommand=new Command(Strings.get(400), Command.EXIT, 2);

	private String folder=null;      //null = the roots, else "file:///root/dir/"
	/**
	 * Row i of the list shows entry i, the ".." row included, so getSelectedIndex indexes this
	 * vector.
	 */
	private Vector entries=new Vector();

	public MidletApp(PlayerMidlet owner){
		super(Strings.get(402), List.IMPLICIT);
		this.owner=owner;
		this.display=owner.display;
		this.addCommand(rightCommand);
		this.addCommand(exitCommand);
		this.setCommandListener(this);
		canvas=new PlayerCanvas(this);
		this.listFolder(null);
	}

	/** The MIME type of a media file by its extension, or null for any other file */
	public static String getContentType(String path){
		// A name without a dot yields the whole name as its extension, and a folder name ending in
		// "/" matches none; matching ignores case, so SONG.MP3 gives audio/mpeg.
		String ext=path.substring(path.lastIndexOf('.')+1).toLowerCase();
		if (ext.equals("mp3")) return "audio/mpeg";
		if (ext.equals("wav")) return "audio/x-wav";
		if (ext.equals("mid")) return "audio/midi";
		if (ext.equals("amr")) return "audio/amr";
		if (ext.equals("3gp")) return "video/3gpp";
		if (ext.equals("mp4")) return "video/mp4";
		return null;
	}

	private void listFolder(String url){
		this.deleteAll();
		entries.removeAllElements();
		folder=url;
		try{
			Enumeration names;
			// At the roots there is no ".." row; root names end in "/" and so are listed as
			// folders.
			if (url==null) names=FileSystemRegistry.listRoots();
			else {
				entries.addElement("..");
				FileConnection fc=(FileConnection)Connector.open(url, Connector.READ);
				names=fc.list();
				fc.close();
			}
			// folders first, then the media files
			Vector files=new Vector();
			while (names.hasMoreElements()){
				String name=names.nextElement().toString();
				if (name.endsWith("/")) entries.addElement(name);
				else if (getContentType(name)!=null) files.addElement(name);
			}
			for(int i=0;i<files.size();i++) entries.addElement(files.elementAt(i));
		}catch(Exception e){
			// On failure the rows collected so far are still appended below, and folder stays set
			// to url.
			showAlert(Strings.get(214)+"\n"+e.getMessage(), AlertType.ERROR);
		}
		for(int i=0;i<entries.size();i++) this.append(entries.elementAt(i).toString(), null);
	}

	public final void commandAction(Command command, Displayable d){
		if (command==exitCommand){
			// The playlist is saved here because destroyApp saves nothing.
			canvas.savePlaylist();
			owner.notifyDestroyed();
		} else if (command==rightCommand){
			canvas.showPlayer();
		} else if (command==List.SELECT_COMMAND && this.getSelectedIndex()>=0){
			String name=entries.elementAt(this.getSelectedIndex()).toString();
			if (name.equals("..")){
				// up one folder, or to the roots from a root
				String parent=folder.substring(0, folder.lastIndexOf('/', folder.length()-2)+1);
				listFolder(parent.length()>"file:///".length() ? parent : null);
			} else if (folder==null) listFolder("file:///"+name);
			else if (name.endsWith("/")) listFolder(folder+name);
			else {
				// the folder's media files become the playlist, and the picked one plays
				canvas.clearPlaylist();
				// picked counts only media rows, so it is the playlist index, not the row: with
				// rows "..", "sub/", "a.wav", "b.wav", picking b.wav gives 1.
				int picked=0,tracks=0;
				for(int i=0;i<entries.size();i++){
					String entry=entries.elementAt(i).toString();
					if (getContentType(entry)==null || entry.endsWith("/")) continue;
					if (entry.equals(name)) picked=tracks;
					canvas.addTrack(folder+entry);
					tracks++;
				}
				// The index is stored and saved before moveTrack(0), which then starts that track.
				canvas.playLocActive=picked;
				canvas.savePlaylist();
				canvas.moveTrack(0);
				canvas.showPlayer();
			}
		}
	}

	/** Opens a module screen by name: "fxman" is the effects */
	public final void openModule(String name){
		// Builds the effects screen only once and does not show it; any other name does nothing.
		if (name.equals("fxman") && fxManager==null) fxManager=new FxManager(canvas);
	}

	public final void showAlert(String text,AlertType type){
		Alert alert=new Alert(null, text, null, type);
		alert.setTimeout(Alert.FOREVER);
		// The alert returns to the screen current when it was raised, or to this list when nothing
		// is shown yet, as during construction.
		display.setCurrent(alert, display.getCurrent()==null ? this : display.getCurrent());
	}
}
