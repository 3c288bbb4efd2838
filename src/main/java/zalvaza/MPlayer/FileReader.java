/*
 * Holds one read-only FileConnection at a time: open replaces any current one, either stream
 * method then reads from it, and close releases it. An IOException from opening or streaming
 * surfaces as a RuntimeException with only its message.
 */
package zalvaza.MPlayer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 *  Reads one file through a JSR-75 FileConnection
 */
public final class FileReader {

	public FileConnection connection=null;

	public final void open(String path){
		// Closing first keeps a single connection; an open that then fails leaves connection null.
		close();
		try{
			connection=(FileConnection)Connector.open(path, Connector.READ);
		}catch(IOException e){
			throw new RuntimeException(e.getMessage());
		}
	}

	/** The connection's own stream */
	public final InputStream openInputStream(){
		try{
			return connection.openInputStream();
		}catch(IOException e){
			throw new RuntimeException(e.getMessage());
		}
	}

	/** The whole file, read into memory */
	public final InputStream openStream() throws IOException{
		byte[] data=new byte[(int)connection.fileSize()];
		InputStream in=connection.openInputStream();
		int n=0,r;
		while (n<data.length && (r=in.read(data, n, data.length-n))>0) n+=r;
		in.close();
		return new ByteArrayInputStream(data);
	}

	public final void close(){
		try{
			if (connection!=null) connection.close();
		}catch(Exception e){
		}
		// Cleared even when close throws, so a later open starts afresh.
		connection=null;
	}
}
