package zalvaza.MPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * One skin icon, cut from the canvas's icon image and drawn on one layer.
 * Spec: layer,kind,x,y,srcX,srcY,width,height (the numbers may use H/V/R/B).
 * kind 0 draws at x,y; kind 1 centres the icon on the progress x, moved by x and kept on screen.
 */
public final class IconBar{

	private PlayerCanvas canvas;
	private String layer;
	private int[] coords;     //0 kind,1 x,2 y,3 srcX,4 srcY,5 width,6 height

	public IconBar(PlayerCanvas canvas,String spec){
		this.canvas=canvas;
		int i=spec.indexOf(",");
		this.layer=spec.substring(0,i);
		this.coords=canvas.parseCoords(spec.substring(i+1),7,true);
	}

	public void draw(Graphics g,String layerName){
		if (!this.layer.equals(layerName) || canvas.iconImage==null) return;

		int x=coords[1];
		if (coords[0]==1){
			x+=canvas.currentProgressX()-(coords[5]>>1);
			if (x>canvas.getWidth()-coords[5]) x=canvas.getWidth()-coords[5];
			if (x<0) x=0;
		}
		g.drawRegion(canvas.iconImage,coords[3],coords[4],coords[5],coords[6],Sprite.TRANS_NONE,x,coords[2],Graphics.TOP|Graphics.LEFT);
	}
}
