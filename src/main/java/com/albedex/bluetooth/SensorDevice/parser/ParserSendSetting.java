/*
 * Eight-byte settings frame with a whole-byte tool code at offset 3 and unit codes bit-packed into
 * bytes 4 and 5. The checksum covers bytes 3 to 5 and sits at byte 6, with the newline at 7.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'D'}, len=0x08)	// 包头包尾检查
public class ParserSendSetting extends ParserBase {
	@AnnotationParserField(oct = 3, keys = {1, 2, 3, 4}, values={"风量罩", "风速矩阵", "皮托管", "差压计"})
	public String curTool = "";
	// Example of byte 4: "CFM" (2) becomes 2<<4 = 0x20, "ft/min" (2) becomes 2<<2 = 0x08 and "℃"
	// (1) becomes 1, which ORed together give 0x29.
	@AnnotationParserField(oct = 4, bitStart = 1, bitEnd = 4, keys = {1, 2, 3, 4}, values={"m3/h", "CFM", "l/s", "lbs/m"})
	public String unitAirflow = "";
	@AnnotationParserField(oct = 4, bitStart = 5, bitEnd = 6, keys = {1, 2}, values={"m/s", "ft/min"})
	public String unitVelocity = "";
	@AnnotationParserField(oct = 4, bitStart = 7, bitEnd = 8, keys = {1, 2}, values={"℃", "℉"})
	public String unitTemperature = "";
	@AnnotationParserField(oct = 5, bitStart = 1, bitEnd = 2, keys = {1, 2}, values={"kPa", "inHg"})
	public String unitAtmos = "";
	@AnnotationParserField(oct = 5, bitStart = 3, bitEnd = 4, keys = {1, 2}, values={"Pa", "inH2O"})
	public String unitDiffPressure = "";
}
