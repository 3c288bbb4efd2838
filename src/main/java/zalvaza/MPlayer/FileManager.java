package zalvaza.MPlayer;

/**
 *  Holds the file reader, which the lyrics reach as io.file and the player as fileManager.reader
 */
public final class FileManager {
	public final FileReader reader=new FileReader();
	public final FileReader file=reader;
}
