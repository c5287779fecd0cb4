/*
 * Seven-byte frame: count at offset 4, checksum at 5, newline at 6.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'F', 'F'}, len=0x07)   // 包头包尾检查
public class ParserExportCycle extends ParserBase {
    @AnnotationParserField(oct = 4)
    public byte count = 0;
}
