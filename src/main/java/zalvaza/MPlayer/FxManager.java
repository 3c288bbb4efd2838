/*
 * Lets the user edit the canvas's speedLevel and the controller's pitch with two gauges: show
 * copies the current values into them, OK writes them back and applies them to the playing track,
 * and both commands return to the player.
 */
package zalvaza.MPlayer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 *  The effects screen: speed (speedLevel 1 to 10, 5 normal) and pitch (-12 to 12 semitones)
 */
public final class FxManager extends Form implements CommandListener {

	private PlayerCanvas canvas;
	/**
	 * The gauge runs 0 to 9 and holds speedLevel minus 1, so the initial 4 is the normal level 5.
	 */
	private Gauge speed=new Gauge(Strings.get(404), true, 9, 4);
	/**
	 * The gauge runs 0 to 24 and holds semitones plus 12, so 12 is no shift; a value of 14 becomes
	 * (14-12)*1000 = 2000 millisemitones.
	 */
	private Gauge pitch=new Gauge(Strings.get(405), true, 24, 12);
	private Command okCommand=new Command(Strings.get(21), Command.OK, 1);
	private Command backCommand=new Command(Strings.get(3), Command.BACK, 2);

	public FxManager(PlayerCanvas canvas){
		super(Strings.split(Strings.get(308), ",")[0]);
		this.canvas=canvas;
		this.append(speed);
		this.append(pitch);
		this.addCommand(okCommand);
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}

	public final void show(){
		speed.setValue(canvas.speedLevel-1);
		pitch.setValue(canvas.controller.pitch/1000+12);
		canvas.midlet.display.setCurrent(this);
	}

	public final void commandAction(Command command, Displayable d){
		if (command==okCommand){
			canvas.speedLevel=speed.getValue()+1;
			canvas.controller.pitch=(pitch.getValue()-12)*1000;
			canvas.controller.applySettings();
		}
		// Back skips the write-back, so its gauge changes are dropped.
		canvas.showPlayer();
	}
}
