/*
 * 28-byte frame with time bytes at offsets 4 to 9 and little-endian measurements after them. The
 * checksum covers bytes 4 to 25 and sits at 26, with the newline at 27.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'F', 'F'}, len=0x1c)   // 包头包尾检查
public class ParserExportData extends ParserBase {
    @AnnotationParserField(oct=4)
    public byte year = 0;
    @AnnotationParserField(oct=5)
    public byte month = 0;
    @AnnotationParserField(oct=6)
    public byte date = 0;
    @AnnotationParserField(oct=7)
    public byte hour = 0;
    @AnnotationParserField(oct=8)
    public byte minute = 0;
    @AnnotationParserField(oct=9)
    public byte second = 0;
    @AnnotationParserField(oct=10, isBigEndian = false)
    public short valAirflow = 0;
    // Code 0 reads as "Std" and code 1 as "Act"; any other code gives an empty string.
    @AnnotationParserField(oct=12, keys={0, 1}, values={"Std", "Act"})
    public String std1 = "";
    // Occupies bytes 13 to 16, and offset 17 belongs to no field, so reading skips it and writing
    // leaves it 0.
    @AnnotationParserField(oct=13, isBigEndian = false)
    public int valDiffPressure = 0;
    @AnnotationParserField(oct=18, isBigEndian = false)
    public short valVelocity = 0;
    @AnnotationParserField(oct=20, isBigEndian = false)
    public short valTemperature = 0;
    @AnnotationParserField(oct=22, isBigEndian = false)
    public short valHumidity = 0;
    @AnnotationParserField(oct=24, isBigEndian = false)
    public short valAtmos = 0;
}
