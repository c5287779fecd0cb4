/*
 * Eight-byte frame with a three-byte header, bit-packed codes in bytes 3 to 5, and 0xFF then a
 * newline as its footer; no checksum is tested. Each byte holds two or three fields, with bit 1 as
 * the most significant bit.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'M' }, footer = {(byte)0xFF, (byte)'\n'}, len = 0x08, isCheck = false)   // 包头包尾检查
public class ParserMenu extends ParserBase {
    @AnnotationParserField(oct = 3, bitStart = 1, bitEnd = 4, keys = {1, 2, 3, 4}, values = {"风量罩", "风速矩阵", "皮托管", "差压计"})
    public String curTool = "";
    @AnnotationParserField(oct = 3, bitStart = 5, bitEnd = 8, keys = {1, 2, 3}, values = {"single", "Avg", "press"})
    public String mode = "";
    @AnnotationParserField(oct = 4, bitStart = 1, bitEnd = 4, keys = {1, 2, 3, 4}, values = {"m3/h", "CFM", "l/s", "lbs/m"})
    public String unitAirflow = "";
    @AnnotationParserField(oct = 4, bitStart = 5, bitEnd = 8, keys = {1, 2}, values = {"m/s", "ft/min"})
    public String unitVelocity = "";
    // For example, byte 5 = 0x64 (0110 0100) gives bits 1-2 = 1 "℃", bits 3-4 = 2 "inHg" and bits
    // 5-6 = 1 "Pa"; bits 7-8 are not read.
    @AnnotationParserField(oct = 5, bitStart = 1, bitEnd = 2, keys = {1, 2}, values = {"℃", "℉"})
    public String unitTemperature = "";
    @AnnotationParserField(oct = 5, bitStart = 3, bitEnd = 4, keys = {1, 2}, values = {"kPa", "inHg"})
    public String unitAtmos = "";
    @AnnotationParserField(oct = 5, bitStart = 5, bitEnd = 6, keys = {1, 2}, values = {"Pa", "inH2O"})
    public String unitDiffPressure = "";
}
