package zalvaza.MPlayer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Prefs;
import unnamed.TextCodec;

/**
 *  The MIDlet: builds the file list and the player, loads the skin and the GB2312 table, and
 *  plays the restored playlist
 */
public final class PlayerMidlet extends MIDlet {

	public Display display;
	public MidletApp app=null;

	protected void startApp(){
		if (app!=null) return;
		display=Display.getDisplay(this);
		app=new MidletApp(this);
		PlayerCanvas canvas=app.canvas;
		canvas.loadSkin("default");
		TextCodec.loadTable(this.getClass().getResourceAsStream("/gb2312.bin"));
		try{
			canvas.loadMode=Integer.parseInt(this.getAppProperty("LoadMode").trim());
		}catch(Exception e){
			canvas.loadMode=0;
		}

		// "LastPlay" record 1 is "size,index", record i+2 the URL of track i
		String saved=Prefs.readRecord("LastPlay", 1);
		if (saved!=null){
			String[] fields=Strings.splitFields(saved, 2);
			int size=Integer.parseInt(fields[0]);
			for(int i=0;i<size;i++) canvas.addTrack(Prefs.readRecord("LastPlay", i+2));
			canvas.playLocActive=Integer.parseInt(fields[1]);
		} else canvas.addTrack("res:/sample.wav");
		canvas.moveTrack(0);
		canvas.showPlayer();
	}

	protected void pauseApp(){
	}

	protected void destroyApp(boolean unconditional){
	}
}
