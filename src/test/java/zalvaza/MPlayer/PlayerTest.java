/*
 * Writes a small music folder into MicroEmulator's file-system directory under the user's home,
 * starts PlayerMidlet headless and drives the live MIDlet through its canvas, list and menu entry
 * points, checking screens, player state and saved records. The tests share state: tracks, filled
 * in b_, maps file names to playlist indices for the later tests, and z_ ends and restarts the
 * MIDlet. Private canvas fields are read by reflection, and waitFor polls because playback and
 * screen changes happen on other threads.
 */
package zalvaza.MPlayer;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import unnamed.LrcParser;
import unnamed.Prefs;
import unnamed.TextCodec;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the JAD would, and drives it through its
 * own keys, menus and screens. The tests run in name order on the one running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerTest {

	static final String MUSIC="file:///c/music/";
	static File dir;
	static PlayerMidlet midlet;
	static MidletApp app;
	static PlayerCanvas canvas;
	static Display display;
	static Vector tracks=new Vector();

	@BeforeClass
	public static void startHost() throws Exception {
		dir=new File(System.getProperty("user.home"), ".microemulator/filesystem/c/music");
		dir.mkdirs();
		wav("a.wav", 20, "Alpha");
		wav("b.wav", 20, null);
		wav("c.wav", 20, null);
		// UTF-8 with a BOM, an offset of 0, and one line tagged with two times, 3 s and 9 s.
		write("a.lrc", "\uFEFF[ti:A]\n[offset:0]\n[00:01.00]one\n[00:03.00][00:09.00]two\n[00:05.00]three\n".getBytes("UTF-8"));
		Files.copy(PlayerTest.class.getResourceAsStream("/clip.mp4"), new File(dir, "clip.mp4").toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		// The system class loader lets the casts to PlayerMidlet below succeed, since the MIDlet's
		// classes are then the test's own.
		Headless.main(new String[]{"--impl", "org.microemu.cldc.file.FileSystem", "--appclassloader", "system",
			"zalvaza.MPlayer.PlayerMidlet"});
		// app is assigned early in startApp, so later steps wait for what they need themselves.
		waitFor("the MIDlet starts", () -> MIDletBridge.getCurrentMIDlet() instanceof PlayerMidlet
			&& ((PlayerMidlet)MIDletBridge.getCurrentMIDlet()).app!=null);
		midlet=(PlayerMidlet)MIDletBridge.getCurrentMIDlet();
		app=midlet.app;
		canvas=app.canvas;
		display=midlet.display;
	}

	@Test
	public void a_firstStartPlaysTheBundledSampleOnTheSkinnedPlayer() throws Exception {
		waitFor("the sample plays", () -> canvas.player!=null && canvas.player.getState()==Player.STARTED);
		assertSame(canvas, display.getCurrent());
		assertEquals("sample.wav", canvas.title);

		canvas.player.setMediaTime(canvas.player.getDuration()/2);
		// The offset of the bar's row in a 176-pixel-wide image; halfway through, x=20 must show
		// the played colour and x=170 the unplayed one.
		int row=((int[])field("nowPos"))[1]*176;
		int[] shot=paint();
		assertEquals("played part of the bar", 0x30A0E0, shot[row+20]&0xFFFFFF);
		assertEquals("unplayed part of the bar", 0x404850, shot[row+170]&0xFFFFFF);
		// a bar that starts right of 0 is filled to its end
		int[] pos=(int[])field("nowPos");
		// Shifting the bar's x checks that the full duration maps to x plus width; the shared
		// array is restored right after.
		pos[0]+=10;
		assertEquals(pos[0]+pos[2], canvas.timeToX(canvas.player.getDuration()));
		pos[0]-=10;

		// the start loaded the GB2312 table, for platforms without that charset
		assertEquals("、第一行 GB", TextCodec.toUtf8("、第一行 GB".getBytes("GB2312")));

		// the sample is no file, so it has no lyrics
		canvas.keyPressed(Canvas.KEY_NUM1);
		// Key 1 asks for lyrics, and a res: track shows string 220 instead.
		assertEquals(Strings.get(220), message());
	}

	@Test
	public void b_pickingAFilePlaysItsFolder() throws Exception {
		// The right soft key's command leads from the player to the file list.
		canvas.handleCommand("System.Right");
		shows(app);
		pick("c/");
		pick("music/");
		assertEquals("..", app.getString(0));
		pick("b.wav");
		waitFor("b.wav plays", () -> "b.wav".equals(canvas.title));
		shows(canvas);
		// the folder, in the order the file system lists it, is saved as the playlist
		for (int i=0;i<4;i++) tracks.addElement(Prefs.readRecord("LastPlay", i+2).substring(MUSIC.length()));
		assertTrue(tracks.contains("a.wav") && tracks.contains("clip.mp4"));
		assertEquals(track("b.wav"), canvas.playLocActive);
		// Record 1 holds "size,index".
		assertEquals("4,"+track("b.wav"), Prefs.readRecord("LastPlay", 1));

		// the list's own command goes back to the player
		canvas.handleCommand("System.Right");
		shows(app);
		app.commandAction(app.rightCommand, app);
		shows(canvas);
	}

	@Test
	public void c_fireStopsAndResumesWhereItStopped() throws Exception {
		// Gives the track time to play so there is a position to stop at.
		Thread.sleep(300);
		press(Canvas.FIRE);
		assertNotEquals(Player.STARTED, canvas.player.getState());
		long stoppedAt=canvas.player.getMediaTime();
		Thread.sleep(300);
		assertEquals(stoppedAt, canvas.player.getMediaTime());
		press(Canvas.FIRE);
		assertEquals(Player.STARTED, canvas.player.getState());
		// resumes from the last position the canvas saw, at most one 50 ms pass earlier
		assertTrue(canvas.player.getMediaTime()>=stoppedAt-100000);
	}

	@Test
	public void d_tapsChangeTrackAndWrap() throws Exception {
		// From the last of the four tracks a right tap wraps to index 0, and the saved index
		// follows.
		playTrack(3);
		tap(Canvas.RIGHT);
		waitFor("wrapped to the first", () -> canvas.playLocActive==0 && title(0).equals(canvas.title));
		assertEquals("4,0", Prefs.readRecord("LastPlay", 1));
		tap(Canvas.LEFT);
		waitFor("wrapped back to the last", () -> canvas.playLocActive==3 && title(3).equals(canvas.title));
		tap(Canvas.LEFT);
		waitFor("the one before", () -> canvas.playLocActive==2 && title(2).equals(canvas.title));
	}

	@Test
	public void e_holdingRightSeeksAhead() throws Exception {
		long before=canvas.player.getMediaTime();
		// keyPressed takes raw key codes, so the game action is mapped to this device's code.
		int key=canvas.getKeyCode(Canvas.RIGHT);
		canvas.keyPressed(key);
		// The repeater adds about 100 ms to holdTime per pass; after 700 ms held, the release must
		// seek more than 5 s (5000000 µs) ahead rather than change track.
		Thread.sleep(700);
		assertTrue(canvas.holdTime>=500);
		canvas.keyReleased(key);
		assertEquals("no track change", title(2), canvas.title);
		assertTrue(canvas.player.getMediaTime()>before+5000000);
	}

	@Test
	public void f_endOfMediaFollowsThePlayMode() throws Exception {
		// mode 0 stops after the last track
		canvas.handleCommand("MODE=0");
		playTrack(3);
		endTrack();
		Thread.sleep(300);
		assertEquals(3, canvas.playLocActive);
		assertNotEquals(Player.STARTED, canvas.player.getState());

		// mode 2 wraps to the first
		canvas.handleCommand("MODE=2");
		// Mode 0 left the player stopped on the last track, so it is restarted to reach the end
		// again.
		canvas.player.start();
		endTrack();
		waitFor("wrapped", () -> canvas.playLocActive==0 && title(0).equals(canvas.title));

		// mode 1 repeats the track
		canvas.handleCommand("MODE=1");
		endTrack();
		// A replay shows as a started player back under 1 s.
		waitFor("replays", () -> canvas.player.getState()==Player.STARTED && canvas.player.getMediaTime()<1000000);
		assertEquals(0, canvas.playLocActive);

		// mode 0 goes on to the next
		canvas.handleCommand("MODE=0");
		endTrack();
		waitFor("next", () -> canvas.playLocActive==1 && title(1).equals(canvas.title));

		// mode 3 plays any track
		canvas.handleCommand("MODE=3");
		// Clearing the title stops waitFor from passing on the old one before a track loads; mode
		// 3 may pick the same track.
		canvas.title="";
		endTrack();
		waitFor("a track plays", () -> title(canvas.playLocActive).equals(canvas.title) && canvas.player.getState()==Player.STARTED);
		canvas.handleCommand("MODE=0");
	}

	@Test
	public void g_optionMenuChoosesThePlayMode() throws Exception {
		// -6 is the left soft key, which opens the menu.
		canvas.keyPressed(-6);
		canvas.keyReleased(-6);
		assertTrue(menu().visible);
		menu().selection[0]=0;
		press(Canvas.FIRE);               // into the play modes
		// Top item 0 is the play-mode group; UP from child 0 wraps to (0+4-1)%4 = 3 among its four
		// children.
		press(Canvas.UP);                 // from 0 up to 3, random
		press(Canvas.FIRE);
		assertFalse(menu().visible);
		assertEquals(3, canvas.playMode);
		assertTrue(menu().menus[0].children[3].checked);
		assertFalse(menu().menus[0].children[0].checked);
		// Record 2 byte 1 keeps the play mode.
		assertEquals(3, Prefs.readByte(2, 1, (byte)0));

		// LEFT closes the menu without skipping a track
		int track=canvas.playLocActive;
		canvas.keyPressed(-6);
		// With the menu open, LEFT at the top level closes it; 200 ms later the track must be
		// unchanged, so the release skipped nothing.
		tap(Canvas.LEFT);
		assertFalse(menu().visible);
		Thread.sleep(200);
		assertEquals(track, canvas.playLocActive);
		canvas.handleCommand("MODE=0");
	}

	@Test
	public void h_playingListPlaysThePickedTrack() throws Exception {
		// Shows the playlist as a List with the current track selected.
		canvas.handleCommand("PLAYING");
		waitFor("the list", () -> display.getCurrent() instanceof List);
		List list=(List)display.getCurrent();
		assertEquals(canvas.playLocActive, list.getSelectedIndex());
		// Two ahead, wrapping within four tracks, so it always differs from the current one.
		int other=(canvas.playLocActive+2)%4;
		list.setSelectedIndex(other, true);
		canvas.commandAction(List.SELECT_COMMAND, list);
		waitFor("the picked track", () -> canvas.playLocActive==other && title(other).equals(canvas.title));
		shows(canvas);
	}

	@Test
	public void i_lyricsFollowThePlayingTime() throws Exception {
		playTrack(track("a.wav"));
		canvas.keyPressed(Canvas.KEY_NUM1);
		// 3.5 s falls after the 3 s line: row 1 is the current line, rows 0 and 2 its neighbours.
		canvas.player.setMediaTime(3500000);
		waitFor("current line", () -> lyric(1).equals("two "));
		assertEquals("one ", lyric(0));
		assertEquals("three ", lyric(2));
		// after the last time the last line stays
		canvas.player.setMediaTime(15000000);
		waitFor("last line", () -> lyric(1).equals("two ") && lyric(0).equals("three "));
		canvas.keyPressed(Canvas.KEY_NUM1);
		assertFalse((Boolean)field("lrcShown"));

		// no .lrc beside b.wav
		playTrack(track("b.wav"));
		canvas.keyPressed(Canvas.KEY_NUM1);
		assertFalse((Boolean)field("lrcShown"));
		// The failed open shows string 214 followed by the error.
		assertTrue(message().startsWith(Strings.get(214)));
	}

	@Test
	public void j_lrcParserRules() throws Exception {
		LrcParser lrc=new LrcParser(app);
		lrc.parseLyrics(MUSIC+"a.lrc");
		// findLineIndex takes microseconds; 0.5 s precedes the first time and gives an empty line.
		assertEquals("", lrc.getLine(lrc.findLineIndex(500000)));
		assertEquals("one ", lrc.getLine(lrc.findLineIndex(1000000)));
		// one line with two times appears at both, in time order
		assertEquals("two ", lrc.getLine(lrc.findLineIndex(4000000)));
		assertEquals("three ", lrc.getLine(lrc.findLineIndex(6000000)));
		// 60 s is past every time, so the entry at 9 s, "two", stays.
		assertEquals("two ", lrc.getLine(lrc.findLineIndex(60000000)));
		// the offset is applied; an empty line and a last line without a newline are read
		write("../d.lrc", "[offset:500]\n[00:01.00]one\n\n[00:02.00]two\n[00:03.00]three".getBytes());
		lrc.parseLyrics("file:///c/d.lrc");
		// The 500 ms offset moves every line earlier, so the 1 s line is already current at 0.6 s.
		assertEquals("one ", lrc.getLine(lrc.findLineIndex(600000)));
		assertEquals("two ", lrc.getLine(lrc.findLineIndex(1600000)));
		assertEquals("three ", lrc.getLine(lrc.findLineIndex(2600000)));
	}

	@Test
	public void k_abLoopLoopsUntilCleared() throws Exception {
		playTrack(track("c.wav"));
		Thread.sleep(200);
		// The first tap marks A and shows string 217; the second, 0.8 s later, marks B and starts
		// looping.
		tap(Canvas.KEY_NUM3);
		assertEquals(Strings.get(217), message());
		Thread.sleep(800);
		tap(Canvas.KEY_NUM3);
		assertTrue(canvas.looping);
		long a=canvas.loopStart,b=canvas.loopEnd;
		assertTrue(b>a && a>0);
		Thread.sleep(1200);
		long t=canvas.player.getMediaTime();
		// After 1.2 s, longer than the loop, the time must be back inside A to B, with 0.2 s of
		// slack past B.
		assertTrue(t+" in "+a+".."+b, t>=a && t<b+200000);

		// Holding 3 for 700 ms clears the loop instead of marking a point.
		canvas.keyPressed(Canvas.KEY_NUM3);
		Thread.sleep(700);
		canvas.keyReleased(Canvas.KEY_NUM3);
		assertFalse(canvas.looping);
		assertEquals(0, canvas.loopStart);
	}

	@Test
	public void l_sleepTimerArmsAndCancels() throws Exception {
		// Item 2 of the third top-level group asks for the sleep minutes in a box.
		selectOther(2);
		waitFor("the minutes box", () -> display.getCurrent() instanceof TextBox);
		TextBox box=(TextBox)display.getCurrent();
		// An empty entry raises an alert and arms nothing.
		box.setString("");
		canvas.commandAction(okCommand(box), box);
		waitFor("an error", () -> display.getCurrent() instanceof Alert);
		assertFalse(canvas.sleepArmed);

		box.setString("5");
		canvas.commandAction(okCommand(box), box);
		assertTrue(canvas.sleepArmed);
		assertTrue(menu().menus[2].children[2].checked);
		// Message 215 with %x% replaced by the minutes.
		assertEquals(Strings.replace("%x%", "5", Strings.get(215)), message());

		// Picking the item again disarms the timer and unchecks it.
		selectOther(2);
		assertFalse(canvas.sleepArmed);
		assertFalse(menu().menus[2].children[2].checked);
	}

	@Test
	public void m_videoSitsInTheVideoBoxAndGoesFullScreen() throws Exception {
		playTrack(track("clip.mp4"));
		assertTrue(canvas.controller.videoShown);
		// 320x180 in the 176x96 VideoBox keeps 16:9: 170x96 at the box's corner
		assertEquals(170, canvas.videoControl.getDisplayWidth());
		assertEquals(96, canvas.videoControl.getDisplayHeight());
		assertEquals(22, canvas.videoControl.getDisplayY());

		boolean full=canvas.fullScreen;
		selectOther(1);
		assertEquals(!full, canvas.fullScreen);
		assertEquals(!full, menu().menus[2].children[1].checked);
		// Record 2 byte 2 keeps full screen as 1 or 0.
		assertEquals(full ? 0 : 1, Prefs.readByte(2, 2, (byte)0));
		// Toggled back so the later tests run in the former mode.
		selectOther(1);

		playTrack(track("b.wav"));
		assertFalse(canvas.controller.videoShown);
	}

	@Test
	public void n_effectsApplyToThisAndLaterTracks() throws Exception {
		selectOther(0);
		FxManager fx=app.fxManager;
		shows(fx);
		((Gauge)fx.get(0)).setValue(9);    // speed level 10, twice normal
		((Gauge)fx.get(1)).setValue(14);   // two semitones up
		fx.commandAction(okCommand(fx), fx);
		shows(canvas);
		// Level 10 times 20000 is rate 200000; 14-12 semitones is pitch 2000.
		assertEquals(200000, canvas.rateControl.getRate());
		assertEquals(2000, canvas.pitchControl.getPitch());
		// A new track must get the same rate and pitch, since attaching a player applies them
		// again.
		playTrack(track("c.wav"));
		assertEquals(200000, canvas.rateControl.getRate());
		assertEquals(2000, canvas.pitchControl.getPitch());

		// Restores normal speed and pitch for the tests after this one.
		canvas.speedLevel=5;
		canvas.controller.pitch=0;
		canvas.controller.applySettings();
	}

	@Test
	public void o_holdingStarRaisesTheVolumeAndKeepsIt() throws Exception {
		canvas.volumeControl.setLevel(50);
		// Star held for 250 ms steps the level by 5 per 100 ms pass; the saved byte is the level
		// plus 1, and the next track must load that level.
		canvas.keyPressed(Canvas.KEY_STAR);
		Thread.sleep(250);
		canvas.keyReleased(Canvas.KEY_STAR);
		int level=canvas.volumeControl.getLevel();
		assertTrue(level>50);
		assertEquals(level+1, Prefs.readByte(2, 0, (byte)0));
		playTrack(track("a.wav"));
		assertEquals(level, canvas.volumeControl.getLevel());
	}

	@Test
	public void p_keyZeroShowsTheStatus() throws Exception {
		canvas.keyPressed(Canvas.KEY_NUM0);
		waitFor("status", () -> display.getCurrent() instanceof Alert);
		String text=((Alert)display.getCurrent()).getString();
		canvas.keyReleased(Canvas.KEY_NUM0);
		// a.wav's INAM title, then position/length, with its 20 s length shown as 00:20.
		assertTrue(text, text.startsWith("Alpha\n") && text.indexOf("/00:20")>0);
		canvas.showPlayer();
	}

	@Test
	public void q_loadModesPlayFilesAndResources() throws Exception {
		// Modes 1 and 2 must each play both a file and a resource; durations are 20 s and 5 s in
		// microseconds.
		for (int mode=1;mode<=2;mode++){
			canvas.loadMode=mode;
			canvas.loadMedia(MUSIC+"b.wav");
			assertEquals(20000000, canvas.player.getDuration());
			canvas.loadMedia("res:/sample.wav");
			assertEquals(5000000, canvas.player.getDuration());
		}
		canvas.loadMode=0;
	}

	@Test
	public void r_onlyTitlesRunningPastTheScreenScroll() throws Exception {
		// titleBox[6] is read as a counter that must stay still for a title that fits.
		int[] titleBox=(int[])field("titleBox");
		canvas.title="short";
		Thread.sleep(200);
		int counter=titleBox[6];
		Thread.sleep(200);
		assertEquals(counter, titleBox[6]);
		// it fits the screen's width, but not from the box's x
		canvas.title="a title nearly as wide as the screen";
		// The title fits the screen's width but not the space from the box's x to the right edge.
		assertTrue(canvas.getWidth()-titleBox[0] < unnamed.GraphicsUtil.stringWidth(canvas.title, unnamed.GraphicsUtil.fonts[titleBox[2]]));
		waitFor("scrolls", () -> titleBox[6]>counter+2);
	}

	@Test
	public void s_messagesWrapAndExpire() throws Exception {
		// Lives 200 ms, well within waitFor's limit.
		canvas.showMessage("a message that is much wider than the screen of this phone", 200);
		assertTrue(((Vector)field("messageLines")).size()>1);
		waitFor("gone", () -> !((Boolean)field("messageShowing")));
	}

	@Test
	public void z_sleepTimerExitsSavingThePlaylistAndANewStartRestoresIt() throws Exception {
		playTrack(track("c.wav"));
		canvas.handleCommand("MODE=2");
		// Overwriting the record first means the check below proves the exit saved it anew.
		Prefs.saveRecord("LastPlay", 1, "0,0");
		// the timer is due: the canvas's thread issues the exit command
		Field deadline=PlayerCanvas.class.getDeclaredField("sleepDeadline");
		deadline.setAccessible(true);
		// A deadline of 0 is already past, so arming the timer makes the canvas's thread exit at
		// once.
		deadline.set(canvas, 0L);
		canvas.sleepArmed=true;
		// The host's Launcher becomes current once the MIDlet has ended.
		waitFor("ended", () -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		assertEquals("4,"+track("c.wav"), Prefs.readRecord("LastPlay", 1));

		// the host starts the MIDlet again, as its launcher's Start does
		Field host=Launcher.class.getDeclaredField("common");
		host.setAccessible(true);
		((CommonInterface)host.get(MIDletBridge.getCurrentMIDlet())).initMIDlet(true);
		waitFor("a new start", () -> MIDletBridge.getCurrentMIDlet() instanceof PlayerMidlet
			&& MIDletBridge.getCurrentMIDlet()!=midlet && ((PlayerMidlet)MIDletBridge.getCurrentMIDlet()).app!=null);
		PlayerCanvas again=((PlayerMidlet)MIDletBridge.getCurrentMIDlet()).app.canvas;
		waitFor("the saved track plays", () -> "c.wav".equals(again.title));
		assertEquals(track("c.wav"), again.playLocActive);
		// and the settings: play mode and volume
		assertEquals(2, again.playMode);
		// The restored volume is the saved byte minus 1.
		assertEquals(Prefs.readByte(2, 0, (byte)0)-1, again.volumeControl.getLevel());
	}

	// ---- helpers

	static void waitFor(String what, BooleanSupplier done) throws Exception {
		// Polls every 50 ms at most 100 times, about 5 s, then asserts once more so a late success
		// still passes.
		for (int i=0;i<100 && !done.getAsBoolean();i++) Thread.sleep(50);
		assertTrue(what, done.getAsBoolean());
	}

	static void shows(Object screen) throws Exception {
		waitFor(screen+" shown", () -> display.getCurrent()==screen);
	}

	static void press(int gameAction){
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	static void tap(int gameActionOrKey){
		// Values below KEY_NUM0 (48) are taken as game actions such as RIGHT (5) and mapped to key
		// codes; digit keys pass as they are.
		int key=gameActionOrKey<Canvas.KEY_NUM0 ? canvas.getKeyCode(gameActionOrKey) : gameActionOrKey;
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	static void pick(String name){
		// Selects the first row with exactly that text and fires SELECT_COMMAND, as an implicit
		// list does.
		for (int i=0;i<app.size();i++) if (app.getString(i).equals(name)){
			app.setSelectedIndex(i, true);
			app.commandAction(List.SELECT_COMMAND, app);
			return;
		}
		fail(name+" is not listed");
	}

	static void playTrack(int index) throws Exception {
		// Clearing the title keeps waitFor from passing on the previous track's title.
		canvas.title="";
		canvas.playLocActive=index;
		canvas.moveTrack(0);
		waitFor(title(index), () -> title(index).equals(canvas.title) && canvas.player.getState()==Player.STARTED);
	}

	static int track(String file){
		// -1 for a name not in the saved playlist.
		return tracks.indexOf(file);
	}

	/** The title a track shows: a.wav has its INAM tag */
	static String title(int index){
		return tracks.elementAt(index).equals("a.wav") ? "Alpha" : tracks.elementAt(index).toString();
	}

	static void endTrack() throws Exception {
		// Jumps to 0.1 s before the end, so end of media comes soon.
		canvas.player.setMediaTime(canvas.player.getDuration()-100000);
	}

	static void selectOther(int item){
		// selection is set to name the item too, as the menu leaves it before calling
		// handleCommand.
		menu().selection[0]=2;
		menu().selection[1]=item;
		canvas.handleCommand("OTHER="+item);
	}

	/** The OK command of the effects screen, or of the canvas's boxes */
	static javax.microedition.lcdui.Command okCommand(Object screen) throws Exception {
		// Both classes keep their OK command in a private field named okCommand.
		Field f=(screen instanceof FxManager ? FxManager.class : PlayerCanvas.class).getDeclaredField("okCommand");
		f.setAccessible(true);
		return (javax.microedition.lcdui.Command)f.get(screen);
	}

	static unnamed.OptionMenu menu() {
		return (unnamed.OptionMenu)field("optionMenu");
	}

	/** A private field of the canvas */
	static Object field(String name) {
		try{
			Field f=PlayerCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(canvas);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	static String message() {
		Vector lines=(Vector)field("messageLines");
		StringBuffer text=new StringBuffer();
		for (int i=0;i<lines.size();i++) text.append(lines.elementAt(i));
		return text.toString();
	}

	static String lyric(int row) {
		// lrcLines holds one Vector per row, or null for an empty row; row 1 is the current line.
		Vector lines=((Vector[])field("lrcLines"))[row];
		return lines==null ? "" : lines.elementAt(0).toString();
	}

	static int[] paint(){
		// 176 wide matches the row offset computed in a_.
		Image image=Image.createImage(176, 220);
		canvas.paint(image.getGraphics());
		int[] argb=new int[176*220];
		image.getRGB(argb, 0, 176, 0, 0, 176, 220);
		return argb;
	}

	/** An 8 kHz 8-bit mono WAV of seconds of silence, with an INAM title when one is given */
	static void wav(String name, int seconds, String title) throws Exception {
		ByteArrayOutputStream chunks=new ByteArrayOutputStream();
		// PCM format 1, one channel, 8000 Hz (64 + 31*256 little-endian), 8000 bytes a second,
		// block size 1, 8 bits.
		chunk(chunks, "fmt ", new byte[]{1,0, 1,0, 64,31,0,0, 64,31,0,0, 1,0, 8,0});
		if (title!=null){
			ByteArrayOutputStream info=new ByteArrayOutputStream();
			info.write("INFO".getBytes());
			chunk(info, "INAM", (title+"\0").getBytes());
			chunk(chunks, "LIST", info.toByteArray());
		}
		byte[] data=new byte[8000*seconds];
		// 128 is silence for unsigned 8-bit samples.
		java.util.Arrays.fill(data, (byte)128);
		chunk(chunks, "data", data);
		ByteArrayOutputStream riff=new ByteArrayOutputStream();
		riff.write("WAVE".getBytes());
		chunks.writeTo(riff);
		ByteArrayOutputStream file=new ByteArrayOutputStream();
		// The outer RIFF chunk's body is "WAVE" followed by the inner chunks.
		chunk(file, "RIFF", riff.toByteArray());
		write(name, file.toByteArray());
	}

	static void chunk(ByteArrayOutputStream out, String id, byte[] body) throws Exception {
		out.write(id.getBytes());
		int n=body.length;
		// A little-endian length, then the body, padded to an even size as RIFF chunks require.
		out.write(new byte[]{(byte)n, (byte)(n>>8), (byte)(n>>16), (byte)(n>>24)});
		out.write(body);
		if ((n&1)==1) out.write(0);
	}

	static void write(String name, byte[] data) throws Exception {
		Files.write(new File(dir, name).toPath(), data);
	}
}
