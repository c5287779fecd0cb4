/*
 * Seven-byte frame of just the six-byte header and the newline, with no fields or checksum test.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'F', 'F', 'O', 'K'}, len=0x07, isCheck = false)   // 包头包尾检查
public class ParserExportStart extends ParserBase {
}
