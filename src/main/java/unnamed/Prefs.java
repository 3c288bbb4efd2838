package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Settings and string records in the record stores. The settings store "Settings" holds bytes in
 * its records: record 2 is byte 0 the volume level plus 1, byte 1 the play mode, byte 2 full screen.
 * String records are UTF-16LE.
 */
public final class Prefs
{
	private static final String SETTINGS="Settings";

	/** Byte index of record, or def when the store, the record or the byte is missing */
	public static byte readByte(int record,int index,byte def){
		try{
			RecordStore rs=RecordStore.openRecordStore(SETTINGS, false);
			try{
				byte[] data=rs.getRecord(record);
				if (data!=null && index<data.length) return data[index];
			}finally{
				rs.closeRecordStore();
			}
		}catch(Exception e){
		}
		return def;
	}

	/** Sets byte index of record; create makes the store and record when they are missing */
	public static void writeByte(int record,int index,byte value,boolean create){
		try{
			RecordStore rs=RecordStore.openRecordStore(SETTINGS, create);
			byte[] data=null;
			try{
				data=rs.getRecord(record);
			}catch(Exception e){
			}
			if (data==null || data.length<=index){
				byte[] longer=new byte[index+1];
				if (data!=null) System.arraycopy(data, 0, longer, 0, data.length);
				data=longer;
			}
			data[index]=value;
			try{
				setRecord(rs, record, data);
			}finally{
				rs.closeRecordStore();
			}
		}catch(Exception e){
		}
	}

	/** Writes text as record id of rs, adding records up to id as needed */
	public static void writeRecord(RecordStore rs,int id,String text) throws Exception{
		setRecord(rs, id, TextCodec.encodeUtf16Le(text));
	}

	public static void saveRecord(String store,int id,String text){
		try{
			RecordStore rs=RecordStore.openRecordStore(store, true);
			try{
				writeRecord(rs, id, text);
			}finally{
				rs.closeRecordStore();
			}
		}catch(Exception e){
		}
	}

	/** Record id of store as text, or null when the store or the record is missing */
	public static String readRecord(String store,int id){
		try{
			RecordStore rs=RecordStore.openRecordStore(store, false);
			try{
				return TextCodec.decodeUtf16Le(rs.getRecord(id));
			}finally{
				rs.closeRecordStore();
			}
		}catch(Exception e){
			return null;
		}
	}

	private static void setRecord(RecordStore rs,int id,byte[] data) throws Exception{
		while (rs.getNextRecordID()<=id) rs.addRecord(null, 0, 0);
		rs.setRecord(id, data, 0, data.length);
	}
}
