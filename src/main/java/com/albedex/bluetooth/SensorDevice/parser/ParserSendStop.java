/*
 * Six-byte frame with command 2 at offset 3, so the checksum is 0xFE.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'C'}, len=0x06)	// 包头包尾检查
public class ParserSendStop extends ParserBase {
	@AnnotationParserField(oct = 3)
	public byte command = 2;
}
