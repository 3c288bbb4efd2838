package zalvaza.MPlayer;

/**
 *  Holds the file reader that the lyrics and the player open files with
 */
public final class FileManager {
	public final FileReader reader=new FileReader();
}
