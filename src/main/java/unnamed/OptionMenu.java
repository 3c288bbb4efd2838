package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import zalvaza.MPlayer.PlayerCanvas;

/**
 * The player's option menu: a two-level list drawn over the canvas, opened with the left soft key
 */
public final class OptionMenu {

	private static final int SOFT_LEFT=-6,SOFT_RIGHT=-7;

	// 0 until setScreenSize, then paint uses these instead of the canvas's size and fonts[0].
	private static int screenWidth=0,screenHeight=0;
	private static Font font=null;

	private MenuItem root=new MenuItem("menu","");
	public MenuItem[] menus=root.children;
	/** 0 the selected top-level item, 1 the selected child in it; left as they are on closing */
	public int[] selection={0,0};
	public boolean visible=false;

	private PlayerCanvas canvas;
	private int depth=0;                 //0 top level, 1 inside menus[selection[0]]
	private boolean pressTaken=false;    //the last press was taken, so its release is too

	public final void init(PlayerCanvas canvas){
		this.canvas=canvas;
	}

	public static void setScreenSize(int width,int height,Font f){
		screenWidth=width; screenHeight=height; font=f;
	}

	/** Appends a top-level item */
	public final void add(MenuItem item){
		root.add(item);
		menus=root.children;
	}

	public final boolean keyPressed(int keyCode,int gameAction){
		pressTaken=handleKey(keyCode,gameAction);
		if (pressTaken) canvas.repaint();
		return pressTaken;
	}

	/** Takes the release of a key whose press was taken */
	public final boolean keyReleased(){
		boolean taken=pressTaken;
		pressTaken=false;
		return taken;
	}

	private boolean handleKey(int keyCode,int gameAction){
		if (!visible){
			if (keyCode==SOFT_LEFT){
				// Opens at the top level, on the item selected last time.
				depth=0;
				visible=true;
				canvas.handleCommand("System.Hide");
				return true;
			}
			if (keyCode==SOFT_RIGHT){
				canvas.handleCommand("System.Right");
				return true;
			}
			return false;
		}

		// Soft keys are tested before game actions, whatever the device maps them to.
		if (keyCode==SOFT_LEFT){
			close();
		} else if (keyCode==SOFT_RIGHT){
			// taken, and does nothing while the menu is open
		} else if (gameAction==Canvas.UP || gameAction==Canvas.DOWN){
			int n=currentItems().length;
			if (n>0) selection[depth]=(selection[depth]+(gameAction==Canvas.UP ? n-1 : 1))%n;
		} else if (gameAction==Canvas.FIRE || gameAction==Canvas.RIGHT){
			MenuItem[] items=currentItems();
			if (selection[depth]<items.length){
				MenuItem item=items[selection[depth]];
				if (item.isGroup){
					if (depth==0 && item.children.length>0){
						depth=1; selection[1]=0;
					}
				} else {
					// selection still names the item, so handleCommand can read it.
					close();
					canvas.handleCommand(item.id);
				}
			}
		} else if (gameAction==Canvas.LEFT){
			if (depth>0) depth=0; else close();
		}
		return true;
	}

	private void close(){
		visible=false;
		canvas.handleCommand("System.Show");
	}

	private MenuItem[] currentItems(){
		if (depth==0) return menus;
		return menus[selection[0]].children;
	}

	public final void paint(Graphics g){
		if (!visible) return;

		int width=screenWidth>0 ? screenWidth : canvas.getWidth();
		int height=screenHeight>0 ? screenHeight : canvas.getHeight();
		Font f=font!=null ? font : GraphicsUtil.fonts[0];
		MenuItem[] items=currentItems();
		int sel=selection[depth];

		// Rows are stacked upwards from the top of the bottom bar, scrolled to keep sel shown.
		int rowHeight=f.getHeight()+2;
		int mark=f.getHeight();            //check column on the left, group column on the right
		int rows=items.length;
		int bottom=height-GraphicsUtil.fonts[0].getHeight();
		if (rows*rowHeight>bottom) rows=bottom/rowHeight;
		int first=(sel>=rows) ? sel-rows+1 : 0;

		int boxWidth=0;
		for(int i=0;i<items.length;i++) boxWidth=Math.max(boxWidth, GraphicsUtil.stringWidth(items[i].label,f));
		boxWidth=Math.min(boxWidth+2*mark+4, width);
		int y=bottom-rows*rowHeight;

		GraphicsUtil.fillAlphaRect(g, 0, y, boxWidth, rows*rowHeight, 0x000000, 200);
		g.setFont(f);
		for(int i=first;i<first+rows;i++,y+=rowHeight){
			if (i==sel) GraphicsUtil.fillAlphaRect(g, 0, y, boxWidth, rowHeight, 0x3366CC, 230);
			g.setColor(0xFFFFFF);
			if (items[i].checked){
				// a tick drawn with lines, since the font may lack one
				int cx=mark/4, cy=y+rowHeight/2;
				g.drawLine(cx, cy, cx+mark/4, cy+mark/4);
				g.drawLine(cx+mark/4, cy+mark/4, cx+mark*3/4, cy-mark/4);
			}
			g.drawString(items[i].label, mark+2, y+1, Graphics.TOP|Graphics.LEFT);
			if (items[i].isGroup) g.drawString(">", boxWidth-2, y+1, Graphics.TOP|Graphics.RIGHT);
		}
	}
}
