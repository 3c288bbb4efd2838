package zalvaza.MPlayer;

import javax.microedition.media.Player;
import javax.microedition.media.control.FramePositioningControl;
import javax.microedition.media.control.PitchControl;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import unnamed.Prefs;

/**
 *  Looks up a player's controls for the canvas, and starts, seeks and sets the volume, speed and
 *  pitch
 */
public final class PlayerControls {

	private PlayerCanvas canvas;
	public boolean videoShown=false;
	/** The pitch chosen in the effects, in millisemitones */
	public int pitch=0;

	public PlayerControls(PlayerCanvas canvas){
		this.canvas=canvas;
	}

	public final void attach(Player player){
		canvas.volumeControl=(VolumeControl)player.getControl("VolumeControl");
		canvas.rateControl=(RateControl)player.getControl("RateControl");
		canvas.pitchControl=(PitchControl)player.getControl("PitchControl");
		canvas.videoControl=(VideoControl)player.getControl("VideoControl");
		canvas.framePositioningControl=(FramePositioningControl)player.getControl("FramePositioningControl");

		videoShown=false;
		if (canvas.videoControl!=null) try{
			canvas.videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
			canvas.layoutVideo();
			canvas.videoControl.setDisplayFullScreen(canvas.fullScreen);
			canvas.videoControl.setVisible(true);
			videoShown=true;
		}catch(Exception e){
			e.printStackTrace();
		}
		applySettings();
	}

	public final void start(){
		try{
			canvas.player.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** Moves to time, in microseconds, and plays from there */
	public final void seek(long time){
		try{
			canvas.player.setMediaTime(time);
		}catch(Exception e){
			e.printStackTrace();
		}
		start();
	}

	/** The saved volume, the speed of speedLevel (5 is normal) and the chosen pitch */
	public final void applySettings(){
		// Record 2 byte 0 is the level plus 1; 0 means never saved.
		int volume=Prefs.readByte(2, 0, (byte)0);
		if (volume>0 && canvas.volumeControl!=null) canvas.volumeControl.setLevel(volume-1);
		if (canvas.rateControl!=null) canvas.rateControl.setRate(canvas.speedLevel*20000);
		if (canvas.pitchControl!=null) canvas.pitchControl.setPitch(pitch);
	}
}
