package sbgc.object;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;

/** Class for storing data used for backup creation, saving to file and restoring
  *
  * Backup file includes the following information:
  * - file format version, backup type
  * - firmware version of the source device
  * - version of the source board
  * - set of data. It has own format depending on the file format version and backup type
  *
  */
public class BackupData {
	public int 		formatVer;		///< format of the backup file
	public int 		type;			///< backup type
	public int  	frwVer;			///< version of firmware during backup
	public int  	boardVer;		///< version of the board during backup

	public byte[] 	reserved = new byte[32];	///< Byte table available for future use

	public byte[] 	data;			///<	variable-length remaining data

	/** Read the backup file
	  *
	  * @param f file to read from
	  * @return parsed data
	  * @throws Exception if the file can't be read or its data is corrupted
	  */
	public static BackupData readFromFile(File f) throws Exception {
		final BackupData d;
		final Exception corruptedException;
		DataInputStream input = null;

		corruptedException = new Exception("Data is corrupted or wrong file is selected");

		try {
			input = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));

			d = new BackupData();

			d.formatVer = input.readByte();
			if(d.formatVer == 0 || d.formatVer > 1)
				throw corruptedException;

			d.type = input.readByte();
			d.frwVer = input.readShort();
			d.boardVer = input.readShort();
			// data length not more than 1000000 bytes
			int dataLength = input.readInt();
			if(dataLength > 1000000)
				throw corruptedException;
			long crcData = input.readLong();
			for (int i = 0; i < d.reserved.length; i++)
				d.reserved[i] = input.readByte();
			d.data = new byte[dataLength];
			input.readFully(d.data);

			CRC32 crc = new CRC32();
			crc.update(d.data);
			if(d.data.length == dataLength && crcData == crc.getValue())	{
				return d;
			} else {
				throw corruptedException;
			}
		} finally {
			if (input != null)
				input.close();
		}
	}

	/** Create backup file
	  *
	  * @param f backup file to be created
	  * @throws Exception
	  */
	public void saveToFile(File f) throws Exception {
		DataOutputStream output = null;

		try {
			output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));

			output.writeByte(formatVer); //first byte will reflect version of the format
			output.writeByte(type);
			output.writeShort(frwVer);
			output.writeShort(boardVer);
			output.writeInt(data.length);

			// create checksum
			CRC32 crc = new CRC32();
			crc.update(data);
			output.writeLong(crc.getValue());

			// Reserved
			for (int i = 0; i < reserved.length; i++)
				output.writeByte(reserved[i]);

			output.write(data);
		} finally {
			if (output != null)
				output.close();
		}
	}
}
