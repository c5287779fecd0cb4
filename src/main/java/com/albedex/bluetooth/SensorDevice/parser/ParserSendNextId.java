/*
 * Six-byte frame: id at offset 3, checksum at 4, newline at 5.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'I'}, len=0x06)	// 包头包尾检查
public class ParserSendNextId extends ParserBase {
	@AnnotationParserField(oct = 3)
	public byte id = 0;
}
