/*
 * Reads sprite animation data from a binary resource paired with an image: a table of 4-byte
 * entries, then per frame a list of parts with 6 bytes each in deltas and a variable number of
 * 4-byte pieces in pixelData. The constructor taking two paths loads the image itself and reads
 * the plain layout. The constructor taking an Image reads the packed layout, which also builds a
 * horizontally mirrored copy of each stored frame. Both prepend a slash to the paths, and an
 * IOException leaves any field not yet set at null.
 */
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

import javax.microedition.lcdui.Image;
import javax.microedition.enhance.MIDPHelper;

public final class SpriteData {
	/**
	 * Four bytes per entry; readPacked adds byte 2 or byte 3 of an entry to a piece's x value when
	 * mirroring it.
	 */
	public byte[] table;
	public Image source;
	/**
	 * Indexed by frame, then part*6+k; k 0 to 3 come from the file, and k 4 and 5 hold the part's
	 * x and y offset from the previous part or, for the first part, from the frame origin.
	 */
	public byte[][] deltas;
	/**
	 * Indexed by frame, part, then piece*4+k; k 0 is an index into table, k 1 an x value, and k 3
	 * a code from 0 to 7 that readPacked swaps when mirroring.
	 */
	public byte[][][] pixelData;

	public SpriteData() {
	}

	public SpriteData(String imagePath, String dataPath) {
		try {
			InputStream stream = MIDPHelper.getResourceAsStream(this.getClass(), "/" + dataPath);
			// If the image cannot be read, createImage throws IOException and the catch leaves
			// every field null.
			Image image = Image.createImage("/" + imagePath);
			this.readPlain(image, stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public SpriteData(Image image, String dataPath) {
		try {
			InputStream stream = MIDPHelper.getResourceAsStream(this.getClass(), "/" + dataPath);
			this.readPacked(image, stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void readPlain(Image image, InputStream stream) {
		this.source = image;

		try {
			// Counts are single unsigned bytes, so at most 255 entries or frames; at end of stream
			// read returns -1, the array size goes negative, and the resulting
			// NegativeArraySizeException is not caught here.
			int tableCount = stream.read();
			this.table = new byte[tableCount * 4];

			for (int entry = 0; entry < tableCount; ++entry) {
				this.table[entry * 4 + 0] = (byte) stream.read();
				this.table[entry * 4 + 1] = (byte) stream.read();
				this.table[entry * 4 + 2] = (byte) stream.read();
				this.table[entry * 4 + 3] = (byte) stream.read();
			}

			int frameCount = stream.read();
			this.deltas = new byte[frameCount][];
			this.pixelData = new byte[frameCount][][];

			for (int frame = 0; frame < frameCount; ++frame) {
				// The file stores the part count plus one, so a byte of 4 means three parts.
				int partCount = stream.read() - 1;
				this.deltas[frame] = new byte[partCount * 6];
				this.pixelData[frame] = new byte[partCount][];
				byte originX = (byte) stream.read();
				byte originY = (byte) stream.read();
				// Holds the absolute positions read so far, so each later part can be made
				// relative to the one before it.
				byte[][][] positions = (byte[][][]) Array.newInstance(Byte.TYPE, new int[] {frameCount, partCount, 2});

				for (int part = 0; part < partCount; ++part) {
					this.deltas[frame][part * 6 + 0] = (byte) stream.read();
					this.deltas[frame][part * 6 + 1] = (byte) stream.read();
					this.deltas[frame][part * 6 + 2] = (byte) stream.read();
					this.deltas[frame][part * 6 + 3] = (byte) stream.read();
					positions[frame][part][0] = (byte) stream.read();
					positions[frame][part][1] = (byte) stream.read();
					// Offsets are stored relative to the previous part, or to the origin for the first one
					if (part == 0) {
						// For example, origin (10, 20) with parts at (12, 25) and (15, 25) stores
						// (2, 5) for the first part and (3, 0) for the second; the byte cast wraps
						// differences outside -128 to 127.
						this.deltas[frame][part * 6 + 4] = (byte) (positions[frame][part][0] - originX);
						this.deltas[frame][part * 6 + 5] = (byte) (positions[frame][part][1] - originY);
					} else {
						this.deltas[frame][part * 6 + 4] = (byte) (positions[frame][part][0] - positions[frame][part - 1][0]);
						this.deltas[frame][part * 6 + 5] = (byte) (positions[frame][part][1] - positions[frame][part - 1][1]);
					}

					int pieceCount = stream.read();
					this.pixelData[frame][part] = new byte[pieceCount * 4];

					for (int piece = 0; piece < pieceCount; ++piece) {
						this.pixelData[frame][part][piece * 4 + 0] = (byte) stream.read();
						this.pixelData[frame][part][piece * 4 + 1] = (byte) stream.read();
						this.pixelData[frame][part][piece * 4 + 2] = (byte) stream.read();
						this.pixelData[frame][part][piece * 4 + 3] = (byte) stream.read();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void readPacked(Image image, InputStream stream) {
		this.source = image;

		try {
			int tableCount = stream.read();
			this.table = new byte[tableCount * 4];
			// The table is read as one block and then copied entry by entry, giving the same
			// layout readPlain builds byte by byte.
			byte[] tableBytes = new byte[tableCount * 4];
			StageLoader.readFully(stream, tableBytes, 0, tableBytes.length);

			for (int entry = 0; entry < tableCount; ++entry) {
				this.table[entry * 4 + 0] = tableBytes[entry * 4 + 0];
				this.table[entry * 4 + 1] = tableBytes[entry * 4 + 1];
				this.table[entry * 4 + 2] = tableBytes[entry * 4 + 2];
				this.table[entry * 4 + 3] = tableBytes[entry * 4 + 3];
			}

			// Arrays get two slots per count, and the loop steps by 2 while reading two stored
			// sequences per step, each with its mirror; with seqCount 4 it fills slots 0 to 7.
			int seqCount = stream.read();
			this.deltas = new byte[seqCount * 2][];
			this.pixelData = new byte[seqCount * 2][][];

			for (int seq = 0; seq < seqCount; seq += 2) {
				// Each stored sequence also fills a horizontally mirrored counterpart
				for (int side = 0; side < 2; ++side) {
					int index;
					int mirrorOffset;
					// Side 0 writes slot seq*2 and mirrors into seq*2+2, while side 1 writes
					// seq*2+3 and mirrors into seq*2+1; for seq 0 that pairs 0 with 2 and 3 with
					// 1, and for seq 2 it pairs 4 with 6 and 7 with 5.
					if (side == 0) {
						index = seq * 2;
						mirrorOffset = 2;
					} else {
						index = seq * 2 + 3;
						mirrorOffset = -2;
					}

					int partCount = stream.read() - 1;
					this.deltas[index] = new byte[partCount * 6];
					this.pixelData[index] = new byte[partCount][];
					this.deltas[index + mirrorOffset] = new byte[partCount * 6];
					this.pixelData[index + mirrorOffset] = new byte[partCount][];
					byte originX = (byte) stream.read();
					byte originY = (byte) stream.read();
					byte[][][] positions = (byte[][][]) Array.newInstance(Byte.TYPE,
							new int[] {seqCount * 2, partCount, 2});

					for (int part = 0; part < partCount; ++part) {
						byte[] header = new byte[6];
						StageLoader.readFully(stream, header, 0, header.length);
						this.deltas[index][part * 6 + 0] = header[0];
						this.deltas[index][part * 6 + 1] = header[1];
						this.deltas[index + mirrorOffset][part * 6 + 1] = this.deltas[index][part * 6 + 1];
						this.deltas[index][part * 6 + 2] = header[2];
						this.deltas[index + mirrorOffset][part * 6 + 2] = this.deltas[index][part * 6 + 2];
						this.deltas[index][part * 6 + 3] = header[3];
						this.deltas[index + mirrorOffset][part * 6 + 3] = this.deltas[index][part * 6 + 3];
						// Header bytes 1 to 3 are shared with the mirror, and the mirror's byte 0
						// becomes byte 2 minus byte 0; header bytes 3 and 10 give 7.
						this.deltas[index + mirrorOffset][part * 6 + 0] = (byte) (this.deltas[index + mirrorOffset][part * 6 + 2]
								- this.deltas[index][part * 6 + 0]);
						positions[index][part][0] = header[4];
						positions[index][part][1] = header[5];
						if (part == 0) {
							this.deltas[index][part * 6 + 4] = (byte) (positions[index][part][0] - originX);
							this.deltas[index][part * 6 + 5] = (byte) (positions[index][part][1] - originY);
						} else {
							this.deltas[index][part * 6 + 4] = (byte) (positions[index][part][0]
									- positions[index][part - 1][0]);
							this.deltas[index][part * 6 + 5] = (byte) (positions[index][part][1]
									- positions[index][part - 1][1]);
						}

						// The mirror negates the x offset and keeps the y offset, so an x step of
						// 3 becomes -3 and the parts' chain of positions flips sideways.
						this.deltas[index + mirrorOffset][part * 6 + 4] = (byte) (-this.deltas[index][part * 6 + 4]);
						this.deltas[index + mirrorOffset][part * 6 + 5] = this.deltas[index][part * 6 + 5];
						int pieceCount = stream.read();
						this.pixelData[index][part] = new byte[pieceCount * 4];
						this.pixelData[index + mirrorOffset][part] = new byte[pieceCount * 4];
						byte[] pieceBytes = new byte[pieceCount * 4];
						StageLoader.readFully(stream, pieceBytes, 0, pieceBytes.length);

						for (int piece = 0; piece < pieceCount; ++piece) {
							this.pixelData[index][part][piece * 4 + 0] = pieceBytes[piece * 4 + 0];
							// Piece bytes 0 and 2 are copied unchanged to the mirror, while bytes
							// 1 and 3 are set by the switch below.
							this.pixelData[index + mirrorOffset][part][piece * 4 + 0] = this.pixelData[index][part][piece
									* 4 + 0];
							this.pixelData[index][part][piece * 4 + 1] = pieceBytes[piece * 4 + 1];
							this.pixelData[index][part][piece * 4 + 2] = pieceBytes[piece * 4 + 2];
							this.pixelData[index + mirrorOffset][part][piece * 4 + 2] = this.pixelData[index][part][piece
									* 4 + 2];
							this.pixelData[index][part][piece * 4 + 3] = pieceBytes[piece * 4 + 3];
							// Map the transform to its mirrored one and flip the x position
							switch (this.pixelData[index][part][piece * 4 + 3]) {
							// Codes pair as 0 and 4, 1 and 7, 2 and 6, 3 and 5, each mapping to
							// the other. Even codes use table byte 2 and odd codes use byte 3 in x
							// = -(x + byte), so x 5 with byte 2 of 10 gives -15. A code outside 0
							// to 7 leaves the mirrored bytes 1 and 3 at 0.
							case 0:
								this.pixelData[index + mirrorOffset][part][piece * 4 + 3] = 4;
								this.pixelData[index + mirrorOffset][part][piece * 4 + 1] = (byte) (-(this.pixelData[index][part][piece
										* 4 + 1] + this.table[this.pixelData[index + mirrorOffset][part][piece * 4 + 0] * 4 + 2]));
								break;
							case 1:
								this.pixelData[index + mirrorOffset][part][piece * 4 + 3] = 7;
								this.pixelData[index + mirrorOffset][part][piece * 4 + 1] = (byte) (-(this.pixelData[index][part][piece
										* 4 + 1] + this.table[this.pixelData[index + mirrorOffset][part][piece * 4 + 0] * 4 + 3]));
								break;
							case 2:
								this.pixelData[index + mirrorOffset][part][piece * 4 + 3] = 6;
								this.pixelData[index + mirrorOffset][part][piece * 4 + 1] = (byte) (-(this.pixelData[index][part][piece
										* 4 + 1] + this.table[this.pixelData[index + mirrorOffset][part][piece * 4 + 0] * 4 + 2]));
								break;
							case 3:
								this.pixelData[index + mirrorOffset][part][piece * 4 + 3] = 5;
								this.pixelData[index + mirrorOffset][part][piece * 4 + 1] = (byte) (-(this.pixelData[index][part][piece
										* 4 + 1] + this.table[this.pixelData[index + mirrorOffset][part][piece * 4 + 0] * 4 + 3]));
								break;
							case 4:
								this.pixelData[index + mirrorOffset][part][piece * 4 + 3] = 0;
								this.pixelData[index + mirrorOffset][part][piece * 4 + 1] = (byte) (-(this.pixelData[index][part][piece
										* 4 + 1] + this.table[this.pixelData[index + mirrorOffset][part][piece * 4 + 0] * 4 + 2]));
								break;
							case 5:
								this.pixelData[index + mirrorOffset][part][piece * 4 + 3] = 3;
								this.pixelData[index + mirrorOffset][part][piece * 4 + 1] = (byte) (-(this.pixelData[index][part][piece
										* 4 + 1] + this.table[this.pixelData[index + mirrorOffset][part][piece * 4 + 0] * 4 + 3]));
								break;
							case 6:
								this.pixelData[index + mirrorOffset][part][piece * 4 + 3] = 2;
								this.pixelData[index + mirrorOffset][part][piece * 4 + 1] = (byte) (-(this.pixelData[index][part][piece
										* 4 + 1] + this.table[this.pixelData[index + mirrorOffset][part][piece * 4 + 0] * 4 + 2]));
								break;
							case 7:
								this.pixelData[index + mirrorOffset][part][piece * 4 + 3] = 1;
								this.pixelData[index + mirrorOffset][part][piece * 4 + 1] = (byte) (-(this.pixelData[index][part][piece
										* 4 + 1] + this.table[this.pixelData[index + mirrorOffset][part][piece * 4 + 0] * 4 + 3]));
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// An IOException stops reading partway, leaving the slots of frames not yet reached
			// null.
			e.printStackTrace();
		}

	}
}
