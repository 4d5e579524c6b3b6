package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.briviro.core.AppManager;

/**
 * A record store kept in one file in the app's files folder, written on every change. Record ids
 * start at 1 and are never reused.
 */
public class RecordStore {

	private File file;

	/**
	 * Saved in the file, so deleted ids stay unused across restarts too.
	 */
	private int nextId;

	/**
	 * Sorted by id, so the file lists records in ascending id order.
	 */
	private TreeMap<Integer, byte[]> records;

	private RecordStore(File file) {
		this.file = file;
		this.nextId = 1;
		this.records = new TreeMap<Integer, byte[]>();
	}

	/**
	 * Opens the named store, reading its file.
	 * 
	 * @param create
	 *            whether to create the store when it does not exist
	 * @throws RecordStoreNotFoundException
	 *             when the store does not exist and create is false
	 */
	public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		// The store "scores" is the file scores.rms in the files folder.
		File file = new File(AppManager.getActivity().getFilesDir(), name + ".rms");
		RecordStore store = new RecordStore(file);
		if (file.exists()) {
			store.read();
		} else if (create) {
			// A new store is written at once: nextId 1 and count 0, eight bytes.
			store.write();
		} else {
			throw new RecordStoreNotFoundException(name);
		}
		return store;
	}

	/**
	 * @return the number of records
	 */
	public int getNumRecords() throws RecordStoreException {
		return records.size();
	}

	/**
	 * @return the id the next added record gets
	 */
	public int getNextRecordID() throws RecordStoreException {
		return nextId;
	}

	/**
	 * Deletes a record.
	 */
	public void deleteRecord(int id) throws RecordStoreException {
		// remove returns null for an unknown id; the file is rewritten only when a record went.
		if (records.remove(id) == null) {
			throw new InvalidRecordIDException(String.valueOf(id));
		}
		write();
	}

	/**
	 * @return a copy of the record's bytes
	 */
	public byte[] getRecord(int id) throws RecordStoreException {
		byte[] data = records.get(id);
		if (data == null) {
			throw new InvalidRecordIDException(String.valueOf(id));
		}
		// A copy, so changes by the caller never reach the stored record.
		return data.clone();
	}

	/**
	 * Adds a copy of length bytes of data from offset.
	 * 
	 * @return the new record's id
	 */
	public int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
		// A negative length or an offset out of range throws here, before an id is taken.
		byte[] copy = new byte[length];
		System.arraycopy(data, offset, copy, 0, length);
		int id = nextId++;
		records.put(id, copy);
		write();
		return id;
	}

	/**
	 * Closes the store; its file is already up to date, so only the records in memory are
	 * dropped. The store must not be used afterwards.
	 */
	public void closeRecordStore() throws RecordStoreException {
		records = null;
	}

	/**
	 * File layout, all big-endian ints: nextId, count, then per record its id, length and bytes.
	 * One 3-byte record is 4+4+4+4+3 = 19 bytes.
	 */
	private void read() throws RecordStoreException {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				nextId = in.readInt();
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					int id = in.readInt();
					byte[] data = new byte[in.readInt()];
					// A file shorter than its lengths say throws EOFException, which becomes
					// RecordStoreException.
					in.readFully(data);
					records.put(id, data);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	private void write() throws RecordStoreException {
		try {
			// FileOutputStream truncates the file, so every change rewrites the whole store.
			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				out.writeInt(nextId);
				out.writeInt(records.size());
				Iterator<Map.Entry<Integer, byte[]>> it = records.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, byte[]> entry = it.next();
					out.writeInt(entry.getKey());
					out.writeInt(entry.getValue().length);
					out.write(entry.getValue());
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
