/*
 * Eleven-byte frame holding five unit codes at offsets 4 to 8, with the checksum at 9 and the
 * newline at 10. For example, a byte of 3 at offset 4 parses to "lbs/m", and a code outside a
 * table gives an empty string.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'F', 'F'}, len=0x0b)   // 包头包尾检查
public class ParserExportUnit extends ParserBase {
    @AnnotationParserField(oct=4, keys = {0, 1, 2, 3}, values = {"m3/h", "CFM", "l/s", "lbs/m"})
    public String unitAirflow = "";
    @AnnotationParserField(oct=5, keys = {0, 1}, values = {"Pa", "inH2O"})
    public String unitDiffPressure = "";
    @AnnotationParserField(oct=6, keys = {0, 1}, values = {"m/s", "ft/min"})
    public String unitVelocity = "";
    @AnnotationParserField(oct=7, keys = {0, 1}, values = {"℃", "℉"})
    public String unitTemperature = "";
    @AnnotationParserField(oct=8, keys = {0, 1}, values = {"kPa", "inHg"})
    public String unitAtmos = "";
}
