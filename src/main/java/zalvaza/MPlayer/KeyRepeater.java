package zalvaza.MPlayer;

import javax.microedition.lcdui.Canvas;

/**
 *  Runs while a key stays down: adds the held time to holdTime, and steps the volume for 7 and *
 */
public final class KeyRepeater implements Runnable {

	private PlayerCanvas canvas;

	public KeyRepeater(PlayerCanvas canvas){
		this.canvas=canvas;
	}

	public final void run(){
		int key=canvas.lastKey;
		if (key==Canvas.KEY_NUM0){
			canvas.showStatus();
			return;
		}
		long last=System.currentTimeMillis();
		while (canvas.lastKey==key){
			if ((key==Canvas.KEY_NUM7 || key==Canvas.KEY_STAR) && canvas.volumeControl!=null){
				int level=canvas.volumeControl.setLevel(canvas.volumeControl.getLevel()+(key==Canvas.KEY_STAR ? 5 : -5));
				canvas.showMessage(Strings.get(409)+" "+level, 300);
			}
			try{Thread.sleep(100);}catch(Exception e){}
			long now=System.currentTimeMillis();
			canvas.holdTime+=now-last;
			last=now;
			canvas.repaint();
		}
	}
}
