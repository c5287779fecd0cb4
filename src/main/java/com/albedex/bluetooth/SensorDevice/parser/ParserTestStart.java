/*
 * 25-byte frame with bit-packed codes in bytes 3 to 5, laid out as in ParserMenu, then curid,
 * cycle, a sign byte and big-endian measurements from offset 9. The checksum covers bytes 3 to 22
 * and sits at byte 23, with the newline at 24.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header={0x3E, 'B', 'K'}, len=0x19)	// 包头包尾检查
public class ParserTestStart extends ParserBase {
	@AnnotationParserField(oct = 3, bitStart = 1, bitEnd = 4, keys = {1, 2, 3, 4}, values = {"风量罩", "风速矩阵", "皮托管", "差压计"})
	public String curTool = "";
	@AnnotationParserField(oct = 3, bitStart = 5, bitEnd = 8, keys = {1, 2, 3}, values = {"single", "Avg", "press"})
	public String mode = "";
	@AnnotationParserField(oct = 4, bitStart = 1, bitEnd = 4, keys = {1, 2, 3, 4}, values = {"m3/h", "CFM", "l/s", "lbs/m"})
	public String unitAirflow = "";
	@AnnotationParserField(oct = 4, bitStart = 5, bitEnd = 8, keys = {1, 2}, values = {"m/s", "ft/min"})
	public String unitVelocity = "";
	@AnnotationParserField(oct = 5, bitStart = 1, bitEnd = 2, keys = {1, 2}, values = {"℃", "℉"})
	public String unitTemperature = "";
	@AnnotationParserField(oct = 5, bitStart = 3, bitEnd = 4, keys = {1, 2}, values = {"kPa", "inHg"})
	public String unitAtmos = "";
	@AnnotationParserField(oct = 5, bitStart = 5, bitEnd = 6, keys = {1, 2}, values = {"Pa", "inH2O"})
	public String unitDiffPressure = "";
	@AnnotationParserField(oct = 6)
	public byte curid = 0;
	@AnnotationParserField(oct = 7)
	public byte cycle = 0;
	// A byte of 0 reads as true and any other value as false; writing puts 0 for true and 1 for
	// false.
	@AnnotationParserField(oct = 8, keys = {0, 1})
	public boolean signAirflowUp = true;
	// For example, bytes 9 and 10 of 0x01 0x2C read as 300.
	@AnnotationParserField(oct = 9)
	public short valAirflow = 0;
	@AnnotationParserField(oct = 11)
	public short valVelocity = 0;
	@AnnotationParserField(oct = 13)
	public short valTemperature = 0;
	@AnnotationParserField(oct = 15)
	public short valHumidity = 0;
	@AnnotationParserField(oct = 17)
	public short valAtmos = 0;
	// Reads four bytes, 19 to 22, big-endian, so 00 00 01 F4 gives 500.
	@AnnotationParserField(oct = 19)
	public int valDiffPressure = 0;
}
