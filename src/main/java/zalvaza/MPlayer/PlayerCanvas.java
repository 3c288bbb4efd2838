/*
 * A full-screen MIDP canvas that plays a playlist of media URLs, draws a skin-driven screen and
 * turns keys and menu commands into play/pause, track moves, seeking, A-B loops, a sleep timer and
 * lyrics. The constructor starts a thread that runs run() every 50 ms: it ages on-screen messages,
 * checks the sleep deadline, records the media time, enforces the A-B loop, refreshes the lyric
 * lines and repaints. paint reads nowPos, titleBox, timeBox, itemBox, lrcBox and iconBar, which
 * loadSkin fills. loadMedia swaps in a new Player through one of two load paths, hands it to the
 * PlayerControls controller and registers this canvas as its listener, so playerUpdate can pick
 * the next track by playMode. playlistLoc holds the URLs in step with the on-screen List, and the
 * count and current index are kept in the "LastPlay" record store.
 */
package zalvaza.MPlayer;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.FramePositioningControl;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.PitchControl;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import unnamed.GraphicsUtil;
import unnamed.LrcParser;
import unnamed.MenuItem;
import unnamed.OptionMenu;
import unnamed.Prefs;
import unnamed.TextCodec;

/**
 *  进行一些视音频相关控制的函数
 * 
 */
public final class PlayerCanvas extends Canvas implements Runnable, CommandListener,PlayerListener{	
	
	/**
	 * Owning MIDlet, used here to switch screens, exit, open the effects module and reach its file
	 * reader.
	 */
	public MidletApp  midlet;
	
	/**
	 * Track URLs; addTrack and clearPlaylist change this and playlistView together, so an index
	 * means the same track in both.
	 */
	private Vector playlistLoc=new Vector();	 
	private List playlistView=new List("Playing",List.IMPLICIT);
	/**
	 * Index into playlistLoc of the current track; moveTrack only changes it when the new value is
	 * in range.
	 */
	public int playLocActive=0; 
	/**
	 * Menus are added in this order: play-mode group (menus[0]), playlist entry, "other" group
	 * (menus[2]) and lyrics entry.
	 */
	private OptionMenu optionMenu=new OptionMenu();



	/**
	 * Text for titleBox; loadMedia sets it from metadata or from the path.
	 */
	String title="";


	//---
	
	
	public  Player player=null;
	/**
	 * Controls of the current player; videoControl and volumeControl are null-checked before use,
	 * so they may be absent.
	 */
	public RateControl rateControl=null; 
	public VolumeControl volumeControl=null;
	public PitchControl pitchControl=null;
	public VideoControl videoControl=null;
	public FramePositioningControl framePositioningControl=null;
	/**
	 * Given this canvas; attach, start, seek and applySettings on the current player all go
	 * through it.
	 */
	public PlayerControls controller=new PlayerControls(this);
	
	
	//---

	int speedLevel=5;
	/**
	 * True while loadMediaDirect swaps players; playerUpdate then ignores events and paint skips
	 * the time text and seek preview.
	 */
	private boolean loading=false;
	/**
	 * Name, Author, Info and Contact from the skin's d1.txt, in that order.
	 */
	private String[] skinInfo=new String[4];


	/**
	 * Shared font table; skin boxes pick a font by index (box[2], lrcBox[6]).
	 */
	private static Font[] fonts=GraphicsUtil.fonts;
	private int[] videoBox={0,0,0,0};     //4 VideoBox# 0-x,1-y,2-width,3-height
		
	/**
	 * Each text box has 7 ints as read by drawScrollingText; nowPos is the progress bar's x, y and
	 * width. All stay null until loadSkin reads them.
	 */
	private int[] titleBox,timeBox,itemBox,nowPos;
	/**
	 * Nine ints: x, y, width, band colour, band value for even lines, colour of the other lines,
	 * font index, colour of the current line, band value for odd lines.
	 */
	private int[] lrcBox;


	/**
	 * Fills the whole screen before the background image is drawn.
	 */
	private int bgColor=0;
	
	/**
	 * background is scaled to the screen by loadSkin; paint builds the progress bar from columns 0
	 * and 1 of nowImage.
	 */
	private Image background=null,nowImage=null;
	Image iconImage=null;
	/**
	 * Its length comes from the skin's "IconBar_c=" line; each bar is drawn per layer name by
	 * drawSkinLayers.
	 */
	private IconBar[] iconBar;
	
	/**
	 * Media time FIRE seeks to before restarting; set from lastMediaTime on STOPPED or
	 * DEVICE_UNAVAILABLE, by long-press seeks, and cleared on STARTED and on each load.
	 */
	private long resumePos=0;
	/**
	 * Set by keyPressed; holdTime restarts at 0 on each press, and paint and keyReleased treat
	 * more than 500 as a long press that seeks instead of changing tracks.
	 */
	int    lastKey=0; private int gameAction=0; long holdTime=0;

	/**
	 * loadMedia calls loadMediaDirect for 0 and loadMediaBuffered for 1 or 2; any other value
	 * loads nothing.
	 */
	public int  loadMode=0;      //0=direct 1=buffered 2=buffered, file read into RAM
	/**
	 * Restored from preference byte 2 of record 2; with video shown and the menu hidden, paint
	 * draws only black.
	 */
	public boolean fullScreen=false;
	/**
	 * run adds 50 to messageElapsed per tick and hides the message once it reaches
	 * messageDuration, so durations are in milliseconds.
	 */
	private int messageElapsed=0,messageDuration=0;
	private boolean messageShowing=false;
	private Vector messageLines=null; private int messageColor=0xFFFFFF;  private int messageHeight=0;

	/**
	 * Also indexes menus[0].children and is stored as preference byte 1 of record 2.
	 */
	int    playMode=0;    //0=顺序 1=单曲 2=列表循环 3=随机
	/**
	 * A new thread runs this repeater on each non-FIRE key press.
	 */
	private KeyRepeater keyRepeater=new KeyRepeater(this);

	/**
	 * Last positive media time seen by run; kept so a STOPPED event can record a resume point.
	 */
	private long lastMediaTime=0;
	private static TimeZone timeZone=TimeZone.getDefault();
	
	/**
	 * Shared by the sleep-timer box and the playlist list; the list takes only Back.
	 */
	private static Command backCommand=new Command(Strings.get(3), Command.BACK, 2);
	private static Command okCommand=new Command(Strings.get(21),Command.OK,  1);

	/**
	 * Numeric input of up to two digits, read as minutes, default 10.
	 */
	private TextBox sleepTimerBox = new TextBox(Strings.get(213), "10", 2, TextField.NUMERIC);
	/**
	 * Wall-clock millisecond time after which run exits the MIDlet while sleepArmed is true.
	 */
	private long sleepDeadline = 0;
	public boolean sleepArmed = false;
	/**
	 * A-B loop bounds as media times; loopStart 0 means no start point is set yet.
	 */
	public long loopStart = 0;
	public long loopEnd = 0;
	public boolean looping = false;
	/**
	 * Created on first lyric load and reused.
	 */
	private LrcParser lrcLoader = null;
	private boolean lrcShown = false;
	private String lastLrcLine = "";
	/**
	 * Wrapped lines of the previous, current and next lyric, filled by run and drawn by paint.
	 */
	private Vector[] lrcLines = new Vector[3];
	
	



	/**
	 * Stream behind the current player for resource and in-memory loads; loadMedia closes it
	 * before the next load.
	 */
	private InputStream inputStream;

	/**
	 * Starts the background thread before the menus exist, builds the option menu, then restores
	 * the full-screen and play-mode preferences.
	 */
	public PlayerCanvas(MidletApp midlet){
		this.setTitle("LPlayer");
		this.setFullScreenMode(true);
		this.midlet=midlet;

		new Thread(this).start();

		sleepTimerBox.addCommand(backCommand);
		sleepTimerBox.addCommand(okCommand);
		sleepTimerBox.setCommandListener(this);

		this.playlistView.addCommand(backCommand);
		this.playlistView.setCommandListener(this);

		this.optionMenu.init(this);
		//------
		
		String[] menuLabels=Strings.splitFields( Strings.get(309), 3);
		MenuItem menu;
		
		menu=new MenuItem("mode_list",menuLabels[0]);
		menu.isGroup=true;
		
		// playMode is still 0 here, so the four mode labels come from string ids 8 to 11.
		menu.add(new MenuItem("MODE=0", Strings.get(8+playMode)));
		menu.add(new MenuItem("MODE=1", Strings.get(9+playMode)));
		menu.add(new MenuItem("MODE=2", Strings.get(10+playMode)));
		menu.add(new MenuItem("MODE=3", Strings.get(11+playMode)));
		this.optionMenu.add(menu);
		
		playlistView.setTitle(menuLabels[1]);
		this.optionMenu.add(new MenuItem("PLAYING",playlistView.getTitle()));
		
		menu=new MenuItem("other",menuLabels[2]);
		menu.isGroup=true;
		
		String[] others=Strings.split( Strings.get(308) , ",");
		// One "OTHER=i" item per comma-separated label; handleCommand acts on i from 0 to 3.
		for(int i=0;i<others.length;i++) menu.add(new MenuItem("OTHER="+i, others[i]));
		this.optionMenu.add(menu);
		
		// menus[2] is the "other" group and children[1] is its OTHER=1 full-screen toggle, so the
		// check mark shows the stored state.
		fullScreen=(Prefs.readByte(2, 2,(byte)0)!=0);
		this.optionMenu.menus[2].children[1].checked=fullScreen;
		// Goes through handleCommand so the restored mode's item gets checked and the value is
		// written back.
		this.handleCommand("MODE="+Prefs.readByte(2,1, (byte)0));
		
		this.optionMenu.add(new MenuItem("LRC", Strings.get(310)));
	}
		
	 /**
	  * Draws back to front: fill, background, BG layer, time and progress bar, title, clock and
	  * track number, L1 layer, message, soft-key bar, lyrics with GQ and GC layers, TP layer, and
	  * the option menu on top.
	  */
	 protected final void paint(Graphics g){

	
	
		if (fullScreen && (this.videoControl!=null && controller.videoShown) && !this.optionMenu.visible){
			// the video covers the whole screen: only paint black
			g.setColor(0x000000);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			return;
		}
		
		g.setColor(bgColor);        
		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		
		//bg
		if (background!=null) g.drawImage(background,0, 0, Graphics.TOP|Graphics.LEFT);
		this.drawSkinLayers(g, "BG");

		
		
		g.setFont(fonts[0]);
		
		int x=0;			
		
		try{
			// x becomes the pixel where the played part of the bar ends; it stays 0 without a
			// player or while loading.
			if(player!=null & !loading){
				
				x=this.currentProgressX();
				
				g.setFont(fonts[0]);
				g.setColor(0xffffff);
				g.drawString(formatTime(player.getMediaTime())+"/"+formatTime(player.getDuration()),0,nowPos[1],Graphics.LEFT|Graphics.BOTTOM );
			}						


		}catch(Exception e){
			e.printStackTrace();
		}

		
			
		if (nowImage!=null) {			
			// For each bar column, column 1 of nowImage is used up to x and column 0 after it.
			// With nowPos {10,y,100} and x 35, columns 10 to 35 show column 1 and 36 to 109 show
			// column 0.
			for(int i=nowPos[0];i<nowPos[0]+nowPos[2];i++){
				g.drawRegion(nowImage,(i>x?0:1),0,1,nowImage.getHeight(), Sprite.TRANS_NONE, i, nowPos[1], Graphics.TOP|Graphics.LEFT);
				
			}

		// seek preview while LEFT/RIGHT is held
		if (!loading && player!=null  && holdTime>500){	
			// Seek preview: the offset is holdTime*10000 media-time units, so a hold of 1500
			// previews 15 s ahead. A white shade means forward and black means back, drawn from
			// the bar start to the preview point.
			int shade=-1;
			long showpos=0;
			if (gameAction==Canvas.RIGHT){
				showpos=player.getMediaTime()+holdTime*10000 ; shade=0xffffff;
			}else if (gameAction==Canvas.LEFT){
				showpos=player.getMediaTime()-holdTime*10000; shade=0x000000;
			}	
			if (shade!=-1){
				
				g.drawString(formatTime(showpos),this.getWidth(),nowPos[1],Graphics.RIGHT | Graphics.BOTTOM); 	
				x=this.timeToX(showpos)-nowPos[0];
				if (x>0) GraphicsUtil.fillAlphaRect(g, nowPos[0], nowPos[1], x , nowImage.getHeight(),shade,100);
			}
		
		}
		
		}		
		

		
		//显示信息
		drawScrollingText(g,  title     , titleBox );

		// Hour and minute are not zero-padded, so 9:05 shows as "9:5".
		Calendar now=Calendar.getInstance(timeZone);
		drawScrollingText(g,  now.get(Calendar.HOUR_OF_DAY)+":"+now.get(Calendar.MINUTE) ,timeBox );
		// Shows the 1-based track number over the playlist size.
		drawScrollingText(g,  (1+playLocActive)+"/"+playlistLoc.size() ,itemBox );
			
			
		
		//foreground
		this.drawSkinLayers(g, "L1");
			
		
		// Screen message
		if (messageShowing){
			GraphicsUtil.fillAlphaRect(g,0,0, this.getWidth(),messageHeight,0,100 );				   
			g.setColor(messageColor);
			for (int i=0;i<messageLines.size();i++) g.drawString( this.messageLines.elementAt(i).toString(), this.getWidth()/2, i*fonts[0].getHeight(), Graphics.HCENTER | Graphics.TOP);
		}

		// One font line high; the left label is the current play mode and the right label is the
		// MIDlet's right command.
		g.setColor(0x666666); g.fillRect(0, this.getHeight()-fonts[0].getHeight(), this.getWidth(),fonts[0].getHeight() );
		g.setColor(0xffffff); 

		g.drawString( this.optionMenu.menus[0].children[this.playMode].label ,0, this.getHeight(), Graphics.BOTTOM|Graphics.LEFT);		
		g.drawString (midlet.rightCommand.getLabel() ,this.getWidth(), this.getHeight(), Graphics.BOTTOM|Graphics.RIGHT); 
		
		

		// Any exception, such as lrcLines still null right after loading, ends the lyric block for
		// this frame only.
		if (this.lrcShown) try{ 
			boolean forOdd=false;
			this.drawSkinLayers(g, "GQ");
			
			int lyricPos=this.lrcBox[1];
			g.setFont(fonts[lrcBox[6]]);

			// Line groups are drawn in order previous, current, next. forOdd flips on every
			// wrapped line so bands alternate between lrcBox[4] and lrcBox[8].
			for(int m=0;m<=2;m++){   // previous, current and next lyric line

				if (m==1) g.setColor(lrcBox[7]);
				else           g.setColor(lrcBox[5]);
				
				for (int i=0;i<this.lrcLines[m].size();i++){
					
					GraphicsUtil.fillAlphaRect(g, lrcBox[0], lyricPos,lrcBox[2],
					fonts[lrcBox[6]].getHeight(), lrcBox[3],( forOdd ? lrcBox[8] : lrcBox[4]  ));
					
					g.drawString( this.lrcLines[m].elementAt(i).toString(),lrcBox[0],lyricPos, Graphics.LEFT|Graphics.TOP);
					
					lyricPos+=fonts[lrcBox[6]].getHeight();
					forOdd=!forOdd;
				}
			}

			this.drawSkinLayers(g, "GC");
		}catch(Exception e){
		}


		this.drawSkinLayers(g, "TP");
		this.optionMenu.paint(g);
		
	} 

	
	
	/**
	 * Pixel x of the current media time on the bar, or 0 if there is no player or timeToX fails.
	 */
	int currentProgressX(){
		try{
			return this.timeToX(player.getMediaTime() );
		}catch(Exception e){
			return 0;
		}
	}	
	
	/**
	 * Works as a toggle: if lyrics are shown it hides them; otherwise it looks for a lyric file
	 * beside the current track.
	 */
	private void loadLrc(){

		if (lrcShown) {
			this.lrcShown=false;
			return;
		}

		try{
			
			String file;
			file=playlistLoc.elementAt(this.playLocActive).toString();
			if (!file.toLowerCase().startsWith("file://")) {
				this.showMessage( Strings.get(220),800 );
				return;
			}
			file=file.substring(0,file.length()-4);			
			file+=".lrc";

			System.out.println(file);
			
			if (lrcLoader==null) lrcLoader=new LrcParser( this.midlet);
			lrcLoader.parseLyrics(file);			
			this.showMessage("Lrc载入(Loaded)",400);
			// run fills lrcLines on its next pass, so lines appear within about 50 ms.
			this.lrcShown=true;			
			

		}catch(Exception e){
			
			e.printStackTrace();
			this.showMessage(Strings.get(214)+"\n"+e.getMessage()+"\n(LRCMan)",400);
		}	
		
	}

	
		 /**
		  * Draws one line in the box's font, colour and anchor, and restores the caller's colour
		  * and font afterwards. An exception, such as a box not loaded yet, skips the text.
		  */
		 private void drawScrollingText(Graphics g,String text,int[] box){
			//定义:x,y,font,color,anchor,flags,scroll counter
			int oldColor=g.getColor();
			Font oldFont=g.getFont();
			
			try{
			
			g.setFont(fonts[box[2]]);
			g.setColor(box[3]);
			
			int k=0,x;
			if (((box[5]>>0)&1)==1){    //scroll text that is too wide

				// x is how many pixels the text overflows the screen to the right of box[0]; only
				// positive overflow scrolls.
				x=GraphicsUtil.stringWidth(text,fonts[box[2]]) - this.getWidth()+box[0];
				if(x>0){
						
					box[6]++;

					// box[6] counts frames from 0 to 2(x+20) and wraps. k rises and then falls,
					// minus 10, clamped to 0..x, which holds the text still at both ends. With
					// x=30, counter 25 gives k=15 and counter 55 gives 100-55-10=35, clamped to
					// 30.
					if(box[6]>(x+20)<<1) box[6]=0;
					k=box[6]; if (k>(x+20) ) k=((x+20)<<1) - k;
					k-=10;
					if (k>x) k=x;  if (k<0) k=0;            
				}
			}
			
			g.drawString(text,box[0]-k,box[1],box[4]  );
		
			
			}catch(Exception e){
				
			}
			
			g.setColor(oldColor); g.setFont(oldFont);
			
		}
		
	/**
	 * Opens an AlertDialog with option 2.
	 */
	public final void showStatus(){
		this.showAlert(2,null,null);
	}
	
	
	
	
	/**
	 * Deletes the store first, so no records from a longer earlier list are left. Record 1 holds
	 * "count,index" and records 2 onward hold the URLs; 3 tracks at index 1 give "3,1" and then
	 * records 2 to 4.
	 */
	public final void savePlaylist(){
		
		RecordStore rs=null;
		try{
		try{
			RecordStore.deleteRecordStore("LastPlay");
		}catch(Exception e){}
	
		rs = RecordStore.openRecordStore("LastPlay", true);
		 
		Prefs.writeRecord(rs,1, playlistLoc.size()+","+playLocActive);
		
		for(int i=0;i<this.playlistLoc.size();i++) Prefs.writeRecord(rs,i+2, this.playlistLoc.elementAt(i).toString() );
		
		rs.closeRecordStore();
		}catch(Exception e){
			// A failed write still closes the store, so the next save can delete it.
			if (rs!=null) try{ rs.closeRecordStore(); }catch(Exception e2){}
		}

	}
	
	
	


	public final boolean moveTrack(int offset){           //moves the current track by offset; false if out of range

		if (this.playlistLoc.size()>0 ){
		// With size 5 and index 4, offset +1 gives 5, which fails the check; offset -5 gives -1,
		// which fails too.
		if (this.playlistLoc.size()<=this.playLocActive+offset) return false; else if (this.playLocActive+offset<0) return false; else

		this.playLocActive+=offset;
		
		String itemLoc=playlistLoc.elementAt(this.playLocActive).toString();
						
		   // showNotice opens an AlertDialog with the new URL; after that the list selection and
		   // the saved index follow the move.
		   this.showNotice(itemLoc);
		   this.playlistView.setSelectedIndex(this.playLocActive,true);

		   try{
		   // If saving fails, it tries again with index 0.
		   Prefs.saveRecord("LastPlay",1, this.playlistLoc.size()+","+this.playLocActive );
		   }catch(Exception e){
		   Prefs.saveRecord("LastPlay",1, this.playlistLoc.size()+",0");
		   }
		return true;
		}
		return false;
	}
	
	
	/**
	 * Player events: stop and loss of the device record a resume point, start clears it, and end
	 * of media picks the next track by playMode.
	 */
	public final void playerUpdate(Player player,String evt, Object eventData){
		
			// While loadMediaDirect swaps players, events from the old or half-started player are
			// ignored.
			if (loading)
                return;			
			
			System.out.println(evt);
			
			if(evt.equals(PlayerListener.DEVICE_UNAVAILABLE)){
				this.resumePos=this.lastMediaTime;
				return;
			}
			
			if (evt.equals(PlayerListener.STOPPED)) {			
				this.resumePos=this.lastMediaTime;
				return;
			}
			
	   		if (evt.equals(PlayerListener.STARTED))  {
   				this.resumePos=0;	
	   			return;
	   		}
		
	   		if (evt == PlayerListener.END_OF_MEDIA) {	
	   			// Mode 0 moves forward and stays on the last track, because moveTrack returns
	   			// false there.
	   			if (this.playMode==0) {  /**下一首**/
	   				moveTrack(1);
					
	   			} else if (this.playMode==1) {  /**单曲**/
	   	   			
	   				controller.seek(0L);
					
	   			} else if (this.playMode==2 ){  /**列表循环**/
	   				
	   				// Mode 2 wraps: at the end it sets index 0 and announces it through
	   				// moveTrack(0).
	   				if (!moveTrack(1)){

	   					this.playLocActive=0;
	   					moveTrack(0);
	   				}		 			

	   			} else if (this.playMode==3 ) {  /**随机**/
	   			
	   				if (playlistLoc.size()>0){
	   					// The remainder of nextInt lies from -(size-1) to size-1, so its absolute
	   					// value is a valid index; with size 4 a remainder of -3 gives 3.
	   					this.playLocActive=Math.abs(new Random().nextInt() % playlistLoc.size() );
	   					moveTrack(0);
	   				}
	   			}
	   		
			}
	   	

	}
	

	/**
	 * The option menu gets each key first. Key 1 toggles lyrics, and FIRE toggles play and pause,
	 * resuming from resumePos when it is non-zero. Other keys are stored for keyReleased and start
	 * the key repeater.
	 */
	protected final void keyPressed(int keyCode){
		
		if (this.optionMenu.keyPressed(keyCode, this.getGameAction(keyCode))) return;

		if (keyCode==Canvas.KEY_NUM1){
			this.loadLrc();
			this.repaint();
			return;
		}

		// Without a player, getState throws and the key is ignored apart from a repaint.
		try{
		if (this.getGameAction(keyCode)==Canvas.FIRE){
				
				if (player.getState()==Player.STARTED) {
					player.stop();

				} else {
					if (this.resumePos != 0){

							try{
								
								controller.seek(resumePos);
							
							}catch(Exception e){
							}
					}					
					
					controller.start();					
				}
			 
		} else {
			
			this.lastKey=keyCode;
			this.gameAction=this.getGameAction(keyCode);
			holdTime=0;
			new Thread(keyRepeater).start();
		
		}
		}catch(Exception e){}
		
		this.repaint();
	}
	
	public final int timeToX(long time) { 
		
       try {	                
		  // Scales time over the duration onto the bar, nowPos[0]..nowPos[0]+nowPos[2]. The product
		  // is long, so it cannot overflow int. With nowPos {10,y,100}, 30 s of 120 s gives
		  // 100*0.25+10=35. Any exception, such as no player or zero duration, gives 0.
		  return (int)(this.nowPos[2]*time/player.getDuration()+this.nowPos[0]);
			
		  }catch (Exception e){
			
		  }
		
		  return 0;
    }
	
     
	/**
	 * Short LEFT and RIGHT presses change tracks with wrap-around, long presses seek by
	 * holdTime*10000, and key 3 drives the A-B loop.
	 */
	protected final void keyReleased(int keyCode) {
		
		if (this.optionMenu.keyReleased()) return;

		// After a volume key, the level plus one is stored as preference byte 0 of record 2.
		if ( (lastKey==Canvas.KEY_NUM7 || lastKey==Canvas.KEY_STAR) & this.volumeControl!=null){
					Prefs.writeByte(2, 0,(byte)(this.volumeControl.getLevel()+1), true); 
				
		} else if (this.getGameAction(keyCode)==Canvas.LEFT){
			
			if(holdTime<500){     //Move
				   
				  // At index 0, moveTrack(-1) fails, and moveTrack(size-1) from 0 lands on the
				  // last track.
				  if (!this.moveTrack(-1) ) this.moveTrack(this.playlistLoc.size()-1);
			}else {    //<<<
				this.resumePos=player.getMediaTime()-holdTime*10000;
				controller.seek(resumePos);
			}

		} else if (this.getGameAction(keyCode)==Canvas.RIGHT){
			if(holdTime<500){	    //Move++
			 	// At the last track, moving by -playLocActive returns to index 0.
			 	if (!this.moveTrack(1) ){ this.moveTrack(-this.playLocActive); }
			} else {  //>>>
				
				this.resumePos=player.getMediaTime()+holdTime*10000; 
				controller.seek(resumePos);
			}			
		} else if (keyCode==Canvas.KEY_NUM3){    //A-B loop

			// A long press on 3 clears the loop. A short press sets the start, then the end; once
			// looping, short presses do nothing until it is cleared.
			if (holdTime>500){

				this.resetLoop(true);
			} else {

			if (!looping){			
			if (this.loopStart==0) {

				this.loopStart=player.getMediaTime();
				this.showMessage(Strings.get(217),2000);
				
			} else if (this.loopStart!=0){

				this.loopEnd=player.getMediaTime();
				this.showMessage(Strings.get(218),2500);
				this.looping=true;
			}
			}

			}
		}
			
		lastKey=0; this.gameAction=0;
	}
	
	/**
	 * Wraps the text to the screen width minus 4. messageHeight sizes the dark band paint draws
	 * behind it, and run hides it after duration ms.
	 */
	public final void showMessage(String msg,int duration){	
		this.messageLines=GraphicsUtil.wrapText(msg,fonts[0],this.getWidth()-4 , " ");
		messageHeight=(messageLines.size()*fonts[0].getHeight() );
		this.messageDuration=duration;
		this.messageElapsed=0;
		this.messageShowing=true;   // Show message:
		
		this.repaint();		
	
	}

    /**
     * The 50 ms tick that keeps messages, the sleep timer, the loop and lyrics current. A missing
     * player throws inside the try and only skips the player work for that tick.
     */
    public final void run(){                       //auxThread main
		while(true){
	
			if (this.messageShowing){     
				this.messageElapsed+=50;
				if (this.messageElapsed>=this.messageDuration) this.messageShowing=false;
			}
			

			
			// Exits through the MIDlet's own exit command handler, clearing the flag so it fires
			// once.
			if ( this.sleepArmed&&  System.currentTimeMillis()>this.sleepDeadline) {
			
				
				this.sleepArmed=false;
				midlet.commandAction(midlet.exitCommand,midlet);
				
			}
			
			this.repaint();	
			
			try{
				
			// Only positive times are kept, so a player that reports 0 while stopping does not
			// erase the resume point.
			if (this.player.getState()==Player.STARTED ){
				long m;
				if (( m=this.player.getMediaTime())>0) lastMediaTime=m;
			
				// Once the time reaches loopEnd it seeks back to loopStart; the check runs at most
				// every 50 ms, so playback can pass B by up to one tick.
				if (this.looping){					
					if (m>=this.loopEnd){						
						controller.seek(this.loopStart);						
					}
				}
				
			}			
						
			// Looks up the lyric line at the current time and wraps it, plus the lines before and
			// after, to lrcBox[2] width in the lrcBox[6] font.
			if (this.lrcShown && this.lrcLoader!=null){
				
				try{
					String line;
						
					line=this.lrcLoader.getLine( lrcLoader.findLineIndex(player.getMediaTime())  );
					
					if (line!=lastLrcLine){
						
						int i=this.lrcLoader.findLineIndex( this.player.getMediaTime() );
						this.lrcLines[0]=GraphicsUtil.wrapText( this.lrcLoader.getLine(i-1) ,fonts[lrcBox[6]] ,lrcBox[2],  " " ) ;
						this.lrcLines[1]=GraphicsUtil.wrapText(line,fonts[lrcBox[6]] ,lrcBox[2] ," " ); 
						this.lrcLines[2]=GraphicsUtil.wrapText(this.lrcLoader.getLine(i+1), fonts[lrcBox[6]] , lrcBox[2],  " " )    ;
										
					}
				}catch(Exception e){
					
				}				
			}
			
			}catch(Exception ex){
				
			}
			
			
			try{Thread.sleep(50);}catch(Exception e){}			
		}
	}
	

    /**
     * Draws every non-null icon bar for one layer name. A failing bar is logged and the rest still
     * draw.
     */
    private void drawSkinLayers(Graphics g,String layerName){
		for(int i=0;i<iconBar.length;i++) if (iconBar[i]!=null) try{
			this.iconBar[i].draw(g,layerName);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("ERROR AT "+i);
		}
	}
	
	/**
	 * Loads bgImage.PNG, Now.PNG and MyIcons.PNG from /skin/<id>/, then reads d1.txt as key=value
	 * lines, where a leading ';' marks a comment.
	 */
	public final void loadSkin(String id){   //Load Skin:
	
	    this.background=GraphicsUtil.loadImage("/skin/"+id+"/bgImage.PNG");       
		this.nowImage=GraphicsUtil.loadImage("/skin/"+id+"/Now.PNG");
    	this.iconImage=GraphicsUtil.loadImage("/skin/"+id+"/MyIcons.PNG");
	
		Graphics g2=null;
		
    
		// The background is scaled to the screen and a 20-pixel strip is darkened at its top. g2
		// lets IconFirst bars be drawn into it once.
		if (this.background!=null) {
			this.background=GraphicsUtil.scaleImage(this.background, this.getWidth(),this.getHeight() );
			g2=this.background.getGraphics();
			GraphicsUtil.fillAlphaRect(g2, 0,0,this.getWidth(),20,0,100);
		}
		
		try	{
			InputStream is=this.getClass().getResourceAsStream("/skin/"+id+"/d1.txt");
		    
			String	skinText=TextCodec.readSkippingHeader(is);
			
			int x=0,y;
			String line;
		   
			do{
				// lines end with "\r\n"; y is the index of the '\r'
				y=skinText.indexOf("\n",x+1)-1;
				// Parsing stops when no further line break is found, so the last line is read only
				// if a line break follows it.
				if (y<0) return;			
				line=skinText.substring(x,y);			
			
				// Each key's value starts at a fixed offset after the key text; for example
				// "bgColor=255".substring(8) gives "255", read as a decimal number.
				if (line.length()>0 && !line.startsWith(";")){
					
					if(line.startsWith("Name"))this.skinInfo[0]=line.substring(6);
					else if(line.startsWith("Author"))this.skinInfo[1]=line.substring(8);
					else if(line.startsWith("Info"))this.skinInfo[2]=line.substring(7);
					else if(line.startsWith("Contact"))this.skinInfo[3]=line.substring(8);
					else if(line.startsWith("bgColor"))this.bgColor=Integer.parseInt(line.substring(8));
					else if(line.startsWith("VideoBox")){
						// The video is laid out again as soon as its box is known.
						this.videoBox=this.parseCoordsDefault(line.substring(9), 4);
						layoutVideo();
					}
					else if(line.startsWith("NowPos"))this.nowPos=this.parseCoordsDefault(line.substring(7), 3);
					else if(line.startsWith("TitleBox"))this.titleBox=this.parseCoordsDefault(line.substring(9) , 7);
					else if(line.startsWith("TimeBox"))this.timeBox=this.parseCoordsDefault( line.substring(8) , 7);
					else if(line.startsWith("ItemBox"))this.itemBox=this.parseCoordsDefault( line.substring(8) , 7);
					else if(line.startsWith("IconBar_")){
						String index=line.substring(8, line.indexOf("="));
						// "IconBar_c=" sets the array size, so it has to come before the numbered
						// "IconBar_N=" lines.
						if (index.equalsIgnoreCase("c")) iconBar=new IconBar[Integer.parseInt(line.substring(10)) ];
						else{
							iconBar[Integer.parseInt(index)]=new IconBar(this,line.substring(1+line.indexOf("=")));
						}
					}else if(line.startsWith("IconFirst")&(g2!=null)){
							// Drawn once with layer B1 into the scaled background, and only when a
							// background image was found.
							IconBar bar= new IconBar(this,line.substring(10));
							bar.draw(g2, "B1");
					}else if(line.startsWith("LRCBox"))this.lrcBox=this.parseCoordsDefault(line.substring(7), 9);
								
				}				
			   
			}while (( x=y+2)>0);
		  
		}catch (Exception e) {
			System.out.println("ERROR! @LOADING SKIN");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fits the source video into videoBox, keeping its aspect ratio and anchoring it at the box's
	 * top-left. Without a video control it does nothing.
	 */
	void layoutVideo(){
		
		if (this.videoControl==null) return;		
		
		int w=this.videoBox[2];
		int h=this.videoBox[3];
		
		int x=this.videoBox[0];
		int y=this.videoBox[1];
		
		// keep the source aspect ratio inside the box
		float boxAspect=(float)w/h;		
		float videoAspect=(float)this.videoControl.getSourceWidth()/this.videoControl.getSourceHeight();
		
		// Box 176x144 (aspect 1.22) with 320x240 video (1.33) takes the else branch: height
		// becomes 144*1.22/1.33, about 132, and the width stays 176.
		if (boxAspect>videoAspect){			
			float w2=w/boxAspect;
			w2=w2*videoAspect;  w=(int)w2;			
		}else if (boxAspect<videoAspect){
			float h2=h*boxAspect;
			h2=h2/videoAspect;  h=(int)h2;		
		}
				
		try{
			videoControl.setDisplayLocation(x, y);
			videoControl.setDisplaySize(w,h);
		}catch(Exception e){
			
		}
		
	}
	
	
	public final int[] parseCoordsDefault(String value,int elements){
		
		return this.parseCoords(value, elements,true) ;
	}
	
	/**
	 * Reads up to elements comma-separated ints. With relX true, a prefix adds an offset: H half
	 * the width, V half the height above the bottom font line, R the full width, B that height. On
	 * a 240-wide screen, "R-30" gives 210.
	 */
	public final int[] parseCoords(String value,int elements,boolean relX) {
		
		   //Format: H60,V90 (prefix H/V = centre, R/B = right/bottom edge)
		
		   int[] r=new int[elements];
		   int x=0,y,o;
		   
		   int e=0;
		   
		   do{
			   
			 y=value.indexOf(",",x+1);
			 if (y==-1) y=value.length(); 
			 
			   
			 String temp=value.substring(x, y);
			   
			   if (relX){
			   if (temp.startsWith("H")) o=this.getWidth()>>1;
			   else if (temp.startsWith("V")) o=(this.getHeight()-fonts[0].getHeight())>>1;
			   else if (temp.startsWith("R")) o=this.getWidth();
			   else if (temp.startsWith("B")) o=this.getHeight()-fonts[0].getHeight();
			   else o=0;
			   }else o=0;
			   			   

			   // The prefix letter is stripped only when the offset is non-zero; then the
			   // remainder is parsed as a signed int.
			   if (o!=0) temp=temp.substring(1);

			   r[e] = o+ Integer.parseInt(temp);
			   
			   e++;   x=y+1;
			   
			   // Stops after elements values or at the end of the string. Missing values stay 0,
			   // and a bad number throws to the caller.
			   if (e>=elements || x<0 || x>=value.length()) break;
			   

			   }while(true);
			   
			 return r;
	}


	
	/**
	 * Opens an AlertDialog with option 1 and the given path.
	 */
	public final void showNotice(String path){
		this.showAlert( 1, path , null );	
	}	
	
	/**
	 * Loads a new track, then resets everything tied to the old one: A-B loop, lyrics, resume
	 * point, title scroll, and finally the title.
	 */
	public final void loadMedia(String path) {
		
		if (inputStream!=null) {
			try{
				inputStream.close();
			}catch(Exception e){}
			inputStream=null;
		}
		
		
		if (this.loadMode==0)loadMediaDirect(path); else
		if (this.loadMode==1 | this.loadMode==2) loadMediaBuffered(path);
		
		System.out.println("Load!");
		
		this.resetLoop(false);
		this.lrcShown=false;
		this.lrcLines=new Vector[3];
		this.lastLrcLine="";
		

		
		this.resumePos=0;
		this.titleBox[6]=0;	
		

		
		try {
			title="";
			MetaDataControl ctl=null;
			if ((ctl=(MetaDataControl)player.getControl("MetaDataControl"))!=null){

				title=ctl.getKeyValue("title");
				if(title==null)	title=" "; else if (title.length()<1) title=" ";
				// An mp3 whose title starts with a character outside 1..254 gets an empty title,
				// so the file name is used.
				if (title.charAt(0)<=0 | title.charAt(0)>=255) if (path.toLowerCase().endsWith(".mp3")  )title="";					
				// The " " placeholder set above is the same interned literal, so == matches it.
				if (title==" ")title="";  else if (title.equalsIgnoreCase("unknown") )title="";  
			}
		} catch (Exception e) {			
		}
				
		// The fallback title is TextCodec.afterLastChar of the path on "/".
		if(title==null | title.length()==0) this.title=TextCodec.afterLastChar(path, "/");
		

		System.out.println("Loaded!");
	}
	
	/**
	 * Creates a player from a "res:" resource stream or from the URL. Any creation error is shown
	 * as a message and returns false.
	 */
	private  boolean loadMediaDirect(String path){
		
		Player tmpplayer=null;
		
		try{ 
			if (path.startsWith("res:")) {    //资源文件
				this.showMessage("读入资源文件", 800);				

					this.inputStream=this.getClass().getResourceAsStream(path.substring(4) );
					tmpplayer = javax.microedition.media.Manager.createPlayer(this.inputStream, MidletApp.getContentType(path) );
				
			} else {   //普通文件			

				this.showMessage("打开文件", 800);
				
				tmpplayer=javax.microedition.media.Manager.createPlayer(path);
			}	
		}catch (java.io.IOException ioe) {
			this.showMessage("程序:IO异常\n"+ioe.getMessage(), 800);
		}catch(MediaException me){
			this.showMessage("程序:媒体异常\n"+me.getMessage(), 800);
		}catch(Exception ex){
			this.showMessage("程序:其他异常\n"+ex.getMessage(), 800); 
		}
							
	if (tmpplayer!=null){
  
	// Setting loading makes playerUpdate ignore events while the old player stops.
	loading=true;
	System.out.println("Temp Player ---OK");
	
	System.out.println("Start Exchange");
	Player p=this.player;
	this.player=tmpplayer;
	System.out.println("Start Exchange ---OK");
				
	try{
				
		// The new player is realized before the old one is stopped, deallocated and closed.
		this.player.realize();
		System.out.println("realize ---OK");				
		
		if (p!=null) try{
		
			p.removePlayerListener(this);
			System.out.println("Remove Play Listener");
			p.stop();
			System.out.println("Stoped");
			p.deallocate();
			p.close();		
			System.out.println("Closed");
			
		}catch(Exception e){System.out.println("Error! While stoping player.now");e.printStackTrace();}
		
		this.player.prefetch();
		System.out.println("prefetch ---OK");		
		
		controller.attach(this.player);
		System.out.println("Controls ---OK");
				
		// Rewinds to 0 before starting; a player that cannot set the time still starts.
		try{
			this.player.setMediaTime(0);
		}catch(Exception e){
		}
				
		controller.start();
		System.out.println("StartPlay ---OK");
		
		// The listener is added last, after start.
		this.player.addPlayerListener(this);
		System.out.println("Listener ---OK");
	}
	catch (Exception e) {
		System.out.println("Error! While open player.now");
		e.printStackTrace();
		this.showMessage("装载音乐错误\n"+e.getMessage(), 800);	
		// Neither the old player, if it was not released yet, nor the failed one stays open.
		if (p!=null) try{ p.removePlayerListener(this); p.close(); }catch(Exception e2){}
		this.player.close();
		this.player=null;
		loading=false;
		return false;
	}		
				
	System.out.println("End Of Loading2");
	loading=false;
	return true;
	}		

	return false;
}
	
	/**
	 * In mode 2, a file: URL smaller than free memory (measured after a gc) is opened through the
	 * MIDlet's file reader as a stream. Other files and mode 1 open by URL, and resources by
	 * stream.
	 */
	private  boolean loadMediaBuffered(String path){
			
			Player tmpplayer=null;

			try {
				
				if (path.startsWith("res:")) {   //resources
					
					this.showMessage("读入资源文件", 800);
					
						this.inputStream=this.getClass().getResourceAsStream(path.substring(4) );
						tmpplayer = javax.microedition.media.Manager.createPlayer(inputStream, MidletApp.getContentType(path) );
				}  else {   //普通文件		
					
					this.showMessage("打开文件", 800);
					
					if ( (this.loadMode==2) & path.toLowerCase().startsWith("file:") ){
						
						
							this.midlet.fileManager.reader.open(path);
					
							System.gc();
							
							if ( this.midlet.fileManager.reader.connection.fileSize() <Runtime.getRuntime().freeMemory()){
								System.out.println("WARNING: READ TO RAM");
								inputStream=this.midlet.fileManager.reader.openStream();
								
								tmpplayer = javax.microedition.media.Manager.createPlayer(inputStream, MidletApp.getContentType(path));						
								
								this.midlet.fileManager.reader.close();
								

							}else{
								System.out.println("WARNING: READ TO RAM > too big!");
								this.midlet.fileManager.reader.close();
								tmpplayer=javax.microedition.media.Manager.createPlayer(path);
							}
							


					} else {

					tmpplayer=javax.microedition.media.Manager.createPlayer(path);
					}
					
				}							
			}catch (java.io.IOException ioe) {
				this.showMessage("程序:IO异常\n"+ioe.getMessage(), 800);
			}catch(MediaException me){
				this.showMessage("程序:媒体异常\n"+me.getMessage(), 800);
			}catch(Exception ex){
				this.showMessage("程序:其他异常\n"+ex.getMessage(), 800); 
			}finally{
				// The file read into memory is closed on every exit.
				if (this.loadMode==2) this.midlet.fileManager.reader.close();
			}	
						
		// Unlike the direct path, the old player is stopped and closed before the new one is
		// prefetched, and controller.applySettings runs after start.
		if (tmpplayer!=null){
			//Stop
			if (this.player!=null){
				try{
				
				this.player.stop();
				this.player.removePlayerListener(	this);
				
				}catch(Exception e){
				}
				this.player.close();
			}
			this.player=tmpplayer;
			//Start
			try{
				
				this.player.prefetch();
				controller.attach(this.player);				
				controller.start();
				controller.applySettings();				
				this.player.addPlayerListener( this);
				
			}
			catch (Exception  e){
				this.showMessage("装载音乐错误\n"+e.getMessage(), 800);	
				this.player.close();
				this.player=null;
				return false;
			}		
			return true;
			}
		return false;
	}
		
		/**
		 * Each call builds a new AlertDialog and passes opt and left; right is not passed on.
		 */
		private void showAlert(int opt,String left,String right){
			
			AlertDialog dlg=new AlertDialog(this);
			dlg.show(opt, left, null);			
			
		}		
	
		/**
		 * Turns microseconds into "MM:SS". 125,000,000 gives 125 s, so "02:05". Minutes do not
		 * wrap at 60, and a negative time such as a preview before the start shows "00:00".
		 */
		static final String formatTime( long time ){

			String re="";
			int ms=(int)(time/1000);
			int sec=ms/1000;
			
			int min=sec/60;
			if (min>=10) re+=(min)+":"; else if (min>0) re+="0"+(min)+":"; else re+="00:";
						
			if (sec>=60) sec=sec%60;

			if (sec>=10) re+=(sec); else if (sec>0) re+="0"+(sec); else re+="00";
			
			
			return re;
			
					
		}
		
		
		/**
		 * Clears both loop marks and stops looping; v also shows a message.
		 */
		private void resetLoop(boolean v){
			
			this.loopStart=0; this.loopEnd=0; this.looping=false;
            if (v)this.showMessage(Strings.get(219), 1000);
			
		}

		/**
		 * Runs menu and system commands by their id string. MODE= and OTHER= carry a number after
		 * the "=".
		 */
		public final void handleCommand(String command){
			
			if (command.equals("System.Right")){
				midlet.owner.display.setCurrent(midlet);
			} else if (command.equals("System.Hide")){
				if (this.videoControl!=null) this.videoControl.setVisible(false);
			} else if (command.equals("System.Show")){
				if (this.videoControl!=null) this.videoControl.setVisible(true);
			} else if (command.startsWith("MODE=")){
				
				// The old mode item is unchecked before playMode changes, so only one mode item is
				// checked, and the new mode is saved.
				this.optionMenu.menus[0].children[playMode].checked=false;
				playMode=Integer.parseInt(command.substring(5));
				 Prefs.writeByte(2, 1,(byte)playMode,true);
				this.optionMenu.menus[0].children[playMode].checked=true;
				
			} else if (command.startsWith("OTHER=")){
				int option=Integer.parseInt(command.substring(6));
				// 0 opens the effects module, 1 toggles full-screen video, 2 cancels the sleep
				// timer or asks for its minutes, and 3 steps the A-B loop.
				if (option==0) {
					midlet.openModule("fxman");
					if (midlet.fxManager!=null) midlet.fxManager.show();
				} else
				if (option==1){
					fullScreen=(!fullScreen); 
					try{
						this.videoControl.setDisplayFullScreen(fullScreen);
					}catch(Exception e){
					}
					
					Prefs.writeByte(2, 2, (byte)(fullScreen?1:0),true);
					// The check mark goes on the option menu's currently selected item.
					this.optionMenu.menus[this.optionMenu.selection[0]].children[this.optionMenu.selection[1]].checked=this.fullScreen;
					
				} else if (option==2) {
					if (this.sleepArmed) {
						this.sleepArmed=false;
						this.optionMenu.menus[this.optionMenu.selection[0]].children[this.optionMenu.selection[1]].checked=false;
						showMessage(Strings.get(216),1200);
					} else {
						
						midlet.display.setCurrent(this.sleepTimerBox);
					}
				} else if (option==3) {
					// Same steps as a short press on 3, except that a press while looping clears
					// the loop.
					if (this.looping) this.resetLoop(true);
					else if (this.loopStart==0){ 
						this.loopStart=player.getMediaTime();
						this.showMessage(Strings.get(217),2000);
						} else {
						this.loopEnd=player.getMediaTime();                                                                
						this.showMessage(Strings.get(218),2500);
						this.looping=true;
					}
				}
			} else  if (command=="PLAYING"){
			
				try{
					this.playlistView.setSelectedIndex(this.playLocActive, true);
				}catch(Exception e){
					
				}
				midlet.display.setCurrent(this.playlistView);


			} else if (command=="LRC"){
					this.loadLrc();
				
			}
		}
		
	
		
		
		
		/**
		 * Handles the playlist list and the sleep-timer box. Any command on the list returns to
		 * the player, and SELECT first jumps to the chosen track.
		 */
		public final void commandAction(Command command, Displayable cmdDisplay){

			if (cmdDisplay.equals(this.playlistView)  ) {
				
				if ( command.equals(List.SELECT_COMMAND)  ) {
					// Moves by the difference from the current index; with active 2 and selected 5
					// the offset is 3.
					this.moveTrack(this.playlistView.getSelectedIndex()-this.playLocActive);
				}
		
					this.showPlayer();

		} else if (cmdDisplay.equals(this.sleepTimerBox) ) {
			
			if (command.equals(backCommand)){
				
				this.showPlayer();
				
			} else if (command.equals(okCommand)){
				
				try{
					// Minutes become milliseconds, so "10" gives 600,000. Empty input makes
					// parseLong throw, which shows an error alert.
					long delay=Long.parseLong(this.sleepTimerBox.getString())*1000*60;
					this.sleepDeadline=System.currentTimeMillis()+delay;
					this.sleepArmed=true;
					this.optionMenu.menus[this.optionMenu.selection[0]].children[this.optionMenu.selection[1]].checked=true;
					showMessage(Strings.replace("%x%",this.sleepTimerBox.getString(),Strings.get(215)),2000);
					this.showPlayer();
				}catch (Exception e){
					e.printStackTrace();
					midlet.showAlert(Strings.get(214),AlertType.ERROR);
				}
			}
			
			
		}}		
		
		
		
		/**
		 * Appends the URL and its name after the last "/" together, keeping list and list view
		 * indices aligned.
		 */
		public final void addTrack(String url){
			this.playlistLoc.addElement(url);
			this.playlistView.append(TextCodec.afterLastChar(url, "/"),null);
				
			
		}
		
		
		/**
		 * Screen size can change in full-screen mode, so the option menu is given the current
		 * size.
		 */
		public final void showPlayer(){
			midlet.display.setCurrent(this);
			this.setFullScreenMode(true);
			OptionMenu.setScreenSize(this.getWidth(), this.getHeight(), fonts[0]);
		}
		
		public final void clearPlaylist(){
			this.playlistView.deleteAll();
			this.playlistLoc.removeAllElements();	
		}
}
