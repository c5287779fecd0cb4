/*
 * Nine-byte command frame with tool, command2 (3) and idIndex at offsets 4 to 6, then the checksum
 * and a newline.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'P', 'F'}, len=0x09 )	// 包头包尾检查
public class ParserSendExportCycle extends ParserBase {
	@AnnotationParserField(oct = 4)
	public byte tool = 0;
	@AnnotationParserField(oct = 5)
	public byte command2 = 3;
	@AnnotationParserField(oct = 6)
	public byte idIndex = 0;
}
