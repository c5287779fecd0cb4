/*
 * Eight-byte command frame with 0x46 at offsets 4 and 5, so the checksum at byte 6 is 0x74.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'P', 'F'}, len=0x08)	// 包头包尾检查
public class ParserSendExportStop extends ParserBase {
	@AnnotationParserField(oct = 4)
	public byte command1 = 0x46;
	@AnnotationParserField(oct = 5)
	public byte command2 = 0x46;
}
