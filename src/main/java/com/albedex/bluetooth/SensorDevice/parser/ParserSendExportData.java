/*
 * Ten-byte command frame with tool and command2 (4), then a big-endian address at bytes 6 and 7, a
 * checksum and a newline.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'P', 'F'}, len=0x0a )	// 包头包尾检查
public class ParserSendExportData extends ParserBase {
	@AnnotationParserField(oct = 4)
	public byte tool = 0;
	@AnnotationParserField(oct = 5)
	public byte command2 = 4;
	@AnnotationParserField(oct = 6)
	public short address = 0;
}
