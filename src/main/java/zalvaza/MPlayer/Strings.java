package zalvaza.MPlayer;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.TextCodec;

/**
 *  The program's string table, read from /strings.txt ("id=text" lines, UTF-8 with a BOM), and
 *  string helpers
 */
public final class Strings {

	private static Hashtable table=new Hashtable();

	static{
		String text=TextCodec.readText(Strings.class.getResourceAsStream("/strings.txt"));
		String[] lines=split(text, "\n");
		for(int i=0;i<lines.length;i++){
			String line=lines[i].trim();
			int eq=line.indexOf("=");
			if (eq>0 && !line.startsWith(";")) table.put(Integer.valueOf(line.substring(0,eq)), line.substring(eq+1));
		}
	}

	/** The text of string id, or "" when the table lacks it */
	public static String get(int id){
		Object text=table.get(new Integer(id));
		return text==null ? "" : text.toString();
	}

	public static String[] split(String text,String separator){
		return splitParts(text, separator, Integer.MAX_VALUE);
	}

	/** Splits comma-separated text into at most n fields; the last field holds the rest */
	public static String[] splitFields(String text,int n){
		return splitParts(text, ",", n);
	}

	private static String[] splitParts(String text,String separator,int n){
		Vector parts=new Vector();
		int start=0,end;
		while (parts.size()<n-1 && (end=text.indexOf(separator,start))>=0){
			parts.addElement(text.substring(start,end));
			start=end+separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result=new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Replaces every find in text with replacement */
	public static String replace(String find,String replacement,String text){
		StringBuffer result=new StringBuffer();
		int start=0,end;
		while ((end=text.indexOf(find,start))>=0){
			result.append(text.substring(start,end)).append(replacement);
			start=end+find.length();
		}
		return result.append(text.substring(start)).toString();
	}
}
