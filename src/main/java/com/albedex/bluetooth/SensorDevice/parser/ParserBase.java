/*
 * Converts between raw packet bytes and a subclass's public fields, using reflection over the two
 * annotations. isFitProtocol tests an incoming buffer's length, header, footer and checksum.
 * ParseFromBytes then fills each annotated field from its offset. ParseToBytes builds a new buffer
 * from the header, the field values, the checksum and the footer. Private helpers for byte order,
 * bit ranges, code tables and the checksum serve both directions, and no state is kept beyond the
 * subclass's own fields.
 */
package com.albedex.bluetooth.SensorDevice.parser;

import java.lang.reflect.Field;

/**
 * Subclasses need AnnotationParserPacket, and every public field they expose needs
 * AnnotationParserField, because an unannotated field makes both parse methods stop early.
 */
public class ParserBase
{
	/**
	 * Reads four bytes from start as an int; big-endian puts the first byte highest, so 01 02 03
	 * 04 gives 0x01020304, while little-endian gives 0x04030201.
	 */
	private int bytes2Int(byte bys[], int start, boolean isBigEndian) {
		int res = 0;

		if ((start - 3) >= bys.length)
			return res;

		for (int i = 0; i < 4; i++) {
			// Masking with 0xFF keeps a negative byte from sign-extending into the higher bits
			// being assembled.
			int tmp = bys[start + i] & 0xFF;
			if (isBigEndian)
				res |= (tmp << (8 * (3 - i)));
			else
				res |= (tmp << (8 * i));
		}
		return res;
	}

	/**
	 * Inverse of bytes2Int: 0x01020304 becomes 01 02 03 04 big-endian or 04 03 02 01
	 * little-endian, and the cast keeps only the low 8 bits of each shift.
	 */
	private byte[] int2Bytes(int data, boolean isBigEndian) {
		byte[] res = new byte[4];
		for (int i = 0; i < 4; i++) {
			if (isBigEndian)
				res[i] = (byte) (data >> (8 * (3 - i)));
			else
				res[i] = (byte) (data >> (8 * i));
		}
		return res;
	}

	/**
	 * Two-byte form of bytes2Int: 0x01 0x2C reads as 300 big-endian and as 0x2C01 little-endian;
	 * the compound |= narrows the int back to short.
	 */
	private short bytes2Short(byte bys[], int start, boolean isBigEndian) {
		short res = 0;

		if ((start - 1) >= bys.length)
			return res;

		for (int i = 0; i < 2; i++) {
			short tmp = (short)(bys[start + i] & 0xFF);
			if (isBigEndian)
				res |= tmp << (8 * (1 - i));
			else
				res |= tmp<< (8 * i);
		}
		return res;
	}

	/**
	 * Splits a short into two bytes, with the high byte first when big-endian.
	 */
	private byte[] short2Bytes(short data, boolean isBigEndian) {
		byte[] res = new byte[2];

		if (isBigEndian) {
			res[0] = (byte) (data >> 8);
			res[1] = (byte) (data & 0xFF);
		} else {
			res[1] = (byte) (data >> 8);
			res[0] = (byte) (data & 0xFF);
		}
		return res;
	}

	/**
	 * Extracts bits start..end of a byte as an unsigned value, with bits numbered from 1 at the
	 * most significant bit; start -1 returns the whole byte unsigned.
	 */
	private int getByte(byte data, byte start, byte end) {
		if (start == -1)
			return data & 0xFF;

		// Shifting left and masking drops the bits above start, shifting back restores alignment,
		// and the last shift drops the bits below end; e.g. 0xA5 with 5..8 gives 0x50 >>> 4 = 5.
		return (((data << (start - 1)) & 0xFF) >>> (start - 1)) >>> (8 - end);
	}

	/**
	 * Places a value so its lowest bit lands at bit end, undoing getByte's final shift; start has
	 * no effect, so 2 with end 4 gives 0x20. Callers OR the result into the target byte.
	 */
	private byte setBitByte(byte data, byte start, byte end) {
		return (byte) (data << (8 - end));
	}

	/**
	 * Returns "" on mismatched array lengths or an unknown code; the first matching key wins. Keys
	 * are compared as unsigned bytes, as the code is read.
	 */
	private String getKVString(int res, byte keys[], String values[]) {
		if (keys.length != values.length)
			return "";

		for (int i = 0; i < keys.length; i++) {
			if (res == (keys[i] & 0xFF))
				return values[i];
		}
		return "";
	}

	/**
	 * Reverse of getKVString: returns the key of the first value equal to res, or -1 when the
	 * array lengths differ or nothing matches.
	 */
	private byte setKVString(String res, byte keys[], String values[]) {
		if (keys.length != values.length)
			return -1;

		for (int i = 0; i < keys.length; i++) {
			if (values[i].equals(res))
				return keys[i];
		}
		return -1;
	}

	/**
	 * Two's-complement checksum of len bytes from start: the low 8 bits of the negated unsigned
	 * sum, so the bytes plus the checksum add to 0 mod 256. For example 0x46 and 0x46 sum to 0x8C
	 * and give 0x74. A range past the array's end returns 0.
	 */
	private byte check(byte[] data, int start, int len) {
		if ((start + len) <= data.length) {
			int sum = 0;
			for (int i = start; i < (start + len); i++) {
				int val = data[i] & 0xff;
				sum += val;
			}

			return (byte)(((~sum) + 1) & 0xff);
		}

		return 0;
	}

	public boolean isFitProtocol(byte[] data, int len) {
		boolean fit = false;
		if (data != null) {
			AnnotationParserPacket classAnnotation = getClass().getAnnotation(AnnotationParserPacket.class);
			int plen = classAnnotation.len();
			byte header[] = classAnnotation.header();
			byte footer[] = classAnnotation.footer();
			boolean isCheck = classAnnotation.isCheck();

			// Only an exact length match goes on to further tests; the footer is compared against
			// the last footer.length bytes up to len, not up to data.length.
			if ( len == plen) {
				for ( int i = 0; i < header.length; i++) {
					if (data[i] != header[i])
						return fit;
				}

				for ( int i = 0; i < footer.length; i++) {
					if ((data[len - footer.length + i]) != footer[i])
						return fit;
				}

				// The checksum covers the bytes after the header up to the checksum byte, which
				// sits just before the footer; e.g. len 7 with a 4-byte header and 1-byte footer
				// checks byte 4 against byte 5.
				if (isCheck) {
					byte check = check(data, header.length, len - header.length - footer.length - 1);
					if (check != (data[len - 1 - footer.length]))
						return fit;
				}

				fit = true;
			}
			return fit;
		}
		return fit;
	}

	/**
	 * Framing and checksum are not checked here; call isFitProtocol first. Fields are written as
	 * they are read, so a false return can leave some fields already updated.
	 */
	public boolean ParseFromBytes(byte[] data, int len) {
		boolean result = false;

		if (data == null)
			return result;

		// Reflection access errors and out-of-range indexes end in the catch, which leaves the
		// result false.
		try {
			// getFields returns public fields, inherited ones included, in no guaranteed order;
			// each field reads only its own offset, so that order does not change the values
			// parsed.
			Field[] fields = this.getClass().getFields();
			for (Field field : fields) {
				AnnotationParserField annotation = field.getAnnotation(AnnotationParserField.class);
				// An unannotated public field ends the parse with false.
				if (annotation == null)
					return result;

				byte bitStart = annotation.bitStart();
				byte bitEnd = annotation.bitEnd();
				byte oct = annotation.oct();
				boolean isBigE = annotation.isBigEndian();
				String type = field.getType().getName();
				Object value;

				if (type.equals(String.class.getName())) {
					if (oct >= len)
						return result;

					// With bitStart -1 the whole byte is used unsigned; otherwise only the bit
					// range is used, e.g. 0xA5 with bits 1..4 gives 10.
					int bdata = getByte(data[oct], bitStart, bitEnd);

					// A code missing from the table gives an empty string; without a table the
					// number is stored as decimal text, e.g. "200" rather than "-56".
					if (annotation.keys().length > 0)
						value = getKVString(bdata, annotation.keys(), annotation.values());
					else
						value = String.valueOf(bdata);
				} else if (type.equals(boolean.class.getName())) {
					// Exactly two keys are required; only keys[0] is compared, so any other code,
					// not just keys[1], reads as false.
					if (oct >= len || annotation.keys().length != 2)
						return result;

					int bdata = getByte(data[oct], bitStart, bitEnd);

					value = (annotation.keys()[0] & 0xFF) == bdata;
				} else if (type.equals(byte.class.getName())) {
					if (oct >= len)
						return result;

					int bdata = getByte(data[oct], bitStart, bitEnd);
					value = (byte)bdata;
				} else if (type.equals(short.class.getName())) {
					// Shorts and ints ignore the bit settings and read two or four bytes from oct
					// in the annotated byte order.
					if ((oct - 1) >= len)
						return result;

					value = bytes2Short(data, oct, isBigE);
				} else if (type.equals(int.class.getName())) {
					if ((oct - 3) >= len)
						return result;

					value = bytes2Int(data, oct, isBigE);
				} else {
					// Any other field type stops the parse with false.
					return result;
				}

				field.set(this, value);
			}
			result = true;
		} catch (Exception e) {
			// 解析失败时返回false
		}

		return result;
	}
	
	/**
	 * Builds a fresh buffer of the annotated length and returns null on an unannotated or
	 * unsupported field, an out-of-range offset or any exception.
	 */
	public byte[] ParseToBytes() {
		try {
			AnnotationParserPacket classAnnotation = getClass().getAnnotation(AnnotationParserPacket.class);
			byte[] data = new byte[classAnnotation.len()];
			for (int i = 0; i < classAnnotation.header().length; i++) {
				data[i] = classAnnotation.header()[i];
			}
			for (int i = 0; i < classAnnotation.footer().length; i++) {
				// Copies the footer from its end, so its last byte lands at the buffer's last
				// index.
				data[data.length - i - 1] = classAnnotation.footer()[classAnnotation.footer().length - i - 1];
			}

			Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                AnnotationParserField annotation = field.getAnnotation(AnnotationParserField.class);
                if (annotation == null)
					return null;

                byte bitStart = annotation.bitStart();
                byte bitEnd = annotation.bitEnd();
                byte oct = annotation.oct();
                boolean isBigE = annotation.isBigEndian();
                String type = field.getType().getName();

                // setKVString gives -1 for a string missing from the table; without a table,
                // non-numeric text throws, and the method returns null.
                if (type.equals(String.class.getName())) {
                    if (oct >= data.length)
                        return null;

                    // Without a key/value table the text is the number itself, as it is read.
                    byte value = annotation.keys().length > 0
                            ? setKVString((String)field.get(this), annotation.keys(), annotation.values())
                            : (byte) Integer.parseInt((String)field.get(this));
                    // Whole-byte fields overwrite the byte; bit fields are ORed in, which relies
                    // on the zero-filled new array and lets several fields share one byte whatever
                    // their order.
                    if (bitStart < 0 || bitEnd < bitStart) {
                        data[oct] = value;
                    } else {
                    	value = setBitByte(value, bitStart, bitEnd);
						data[oct] |= value;
					}
                } else if (type.equals(boolean.class.getName())) {
                    if (oct >= data.length || annotation.keys().length != 2)
                        return null;

                    byte value;
                    // true writes keys[0] and false writes keys[1], matching ParseFromBytes, which
                    // compares against keys[0].
                    if (field.getBoolean(this))
                    	value = annotation.keys()[0];
					else
						value = annotation.keys()[1];
                    if (bitStart < 0 || bitEnd < bitStart) {
                        data[oct] = value;
                    } else {
                    	value = setBitByte(value, bitStart, bitEnd);
						data[oct] |= value;
					}
                } else if (type.equals(byte.class.getName())) {
                    if (oct >= data.length)
                        return null;

                    byte value = field.getByte(this);
                    if (bitStart < 0 || bitEnd < bitStart) {
                        data[oct] = value;
                    } else {
                        data[oct] |= setBitByte(value, bitStart, bitEnd);
                    }
                } else if (type.equals(short.class.getName())) {
                	if ((oct - 1) >= data.length)
						return null;

                	// Shorts and ints are written byte by byte from oct in the annotated order,
                	// ignoring the bit settings.
                	short value = field.getShort(this);
					byte bys[] = short2Bytes(value, isBigE);
					for (int i = 0; i < bys.length; i++) {
						data[oct + i] = bys[i];
					}
                } else if (type.equals(int.class.getName())) {
					if ((oct - 3) >= data.length)
						return null;

					int value = field.getInt(this);
					byte bys[] = int2Bytes(value, isBigE);
					for (int i = 0; i < bys.length; i++) {
						data[oct + i] = bys[i];
					}
                } else {
					return null;
				}
            }

            // Same range isFitProtocol checks: from the header end up to the checksum byte.
            byte check = check(data, classAnnotation.header().length, classAnnotation.len() - classAnnotation.header().length - classAnnotation.footer().length - 1);
			// Written whether or not isCheck is set; e.g. len 8 with a 4-byte header and a 1-byte
			// footer sums bytes 4 and 5 into byte 6.
			data[classAnnotation.len() - 1 - classAnnotation.footer().length] = check;
            return data;
        } catch (Exception e) {
			// The exception is printed and control falls through to return null.
			e.printStackTrace();
		}

		return null;
	}
}
