/*
 * Serves two requests from the canvas: opt 1 stores left as the path and starts a thread whose run
 * loads that media and repaints, so the caller returns at once; opt 2 shows the title, plus
 * position, length and state when a player exists.
 */
package zalvaza.MPlayer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Player;

/**
 *  opt 1 loads and plays a track on a thread of its own; opt 2 shows the status
 */
public final class AlertDialog implements Runnable {

	private PlayerCanvas canvas;
	private String path;

	public AlertDialog(PlayerCanvas canvas){
		this.canvas=canvas;
	}

	public final void show(int opt,String left,String right){
		if (opt==1){
			this.path=left;
			new Thread(this).start();
		} else if (opt==2){
			Player player=canvas.player;
			String text=canvas.title;
			if (player!=null) text+="\n"+PlayerCanvas.formatTime(player.getMediaTime())+"/"+PlayerCanvas.formatTime(player.getDuration())
				+"\n"+Strings.get(player.getState()==Player.STARTED ? 407 : 408);
			Alert alert=new Alert(Strings.get(406), text, null, AlertType.INFO);
			alert.setTimeout(Alert.FOREVER);
			// The second argument makes the display return to the canvas once the alert is
			// dismissed.
			canvas.midlet.display.setCurrent(alert, canvas);
		}
	}

	public final void run(){
		canvas.loadMedia(path);
		canvas.repaint();
	}
}
