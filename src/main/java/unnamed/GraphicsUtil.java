package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers: the UI fonts, translucent fills, text wrapping and image loading
 */
public final class GraphicsUtil
{
	/** 0 is the font of the whole UI; a skin names the others by index */
	public static Font[] fonts={
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)
	};

	/** Fills a rectangle with colour at alpha 0 (clear) to 255 (opaque) */
	public static void fillAlphaRect(Graphics g,int x,int y,int w,int h,int color,int alpha){
		if (w<=0 || h<=0) return;
		int[] row=new int[w];
		int argb=(alpha<<24)|(color&0xFFFFFF);
		for(int i=0;i<w;i++) row[i]=argb;
		for(int j=0;j<h;j++) g.drawRGB(row, 0, w, x, y+j, w, 1, true);
	}

	public static int stringWidth(String text,Font font){
		return font.stringWidth(text);
	}

	/**
	 * Breaks text into lines no wider than width. "\n" always breaks; a line that is too wide
	 * breaks after its last separator, or between characters where it has none.
	 */
	public static Vector wrapText(String text,Font font,int width,String separator){
		Vector lines=new Vector();
		int start=0;
		while (start<=text.length()){
			int end=text.indexOf("\n",start);
			if (end<0) end=text.length();
			String line=text.substring(start,end);
			while (font.stringWidth(line)>width && line.length()>1){
				int cut=line.length()-1;
				while (cut>1 && font.stringWidth(line.substring(0,cut))>width) cut--;
				int sep=line.lastIndexOf(separator.charAt(0),cut);
				if (sep>0) cut=sep+1;
				lines.addElement(line.substring(0,cut));
				line=line.substring(cut);
			}
			lines.addElement(line);
			start=end+1;
		}
		return lines;
	}

	/** The image at a resource path, or null when it is absent */
	public static Image loadImage(String path){
		try{
			return Image.createImage(path);
		}catch(Exception e){
			return null;
		}
	}

	/** A mutable copy of image scaled to w by h */
	public static Image scaleImage(Image image,int w,int h){
		int sw=image.getWidth(),sh=image.getHeight();
		int[] src=new int[sw*sh];
		image.getRGB(src, 0, sw, 0, 0, sw, sh);
		int[] row=new int[w];
		Image result=Image.createImage(w, h);
		Graphics g=result.getGraphics();
		for(int y=0;y<h;y++){
			int sy=y*sh/h*sw;
			for(int x=0;x<w;x++) row[x]=src[sy+x*sw/w];
			g.drawRGB(row, 0, w, 0, y, w, 1, false);
		}
		return result;
	}
}
