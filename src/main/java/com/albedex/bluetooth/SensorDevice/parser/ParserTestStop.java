/*
 * Describes a 25-byte packet that starts with header bytes 0x3E 0x42 0x54, one field per
 * annotation. Each annotation gives the byte offset ("oct") where the field sits. For packed
 * fields it also gives a bit range. "keys" and "values" pairs map raw codes to display strings.
 * The initial field values are what each field holds before it is filled.
 */
package com.albedex.bluetooth.SensorDevice.parser;

@AnnotationParserPacket(header = {0x3E, 0x42, 0x54}, len = 25)
public class ParserTestStop extends ParserBase {
	
	// Byte 3 is split into two 4-bit codes: bits 1-4 select the tool and bits 5-8 select the mode.
	@AnnotationParserField(oct=3,bitStart=1,bitEnd=4,keys={1,2,3,4},values={"风量罩","风速矩阵","皮托管","差压计"})
	public String curTool = "";
	
	@AnnotationParserField(oct=3,bitStart=5,bitEnd=8,keys={1,2,3},values={"single","Avg","press"})
	public String mode = "";
	
	@AnnotationParserField(oct=4,bitStart=1,bitEnd=4,keys={1,2,3,4},values={"m3/h","CFM","l/s","lbs/m"})
	public String unitAirflow = "";
	
	@AnnotationParserField(oct=4,bitStart=5,bitEnd=8,keys={1,2},values={"m/s","ft/min"})
	public String unitVelocity = ""; 
	
	// Byte 5 packs three 2-bit unit codes: temperature in bits 1-2, atmospheric pressure in bits
	// 3-4 and differential pressure in bits 5-6.
	@AnnotationParserField(oct=5,bitStart=1,bitEnd=2,keys={1,2},values={"℃","℉"}) /**temperature*/
	public String unitTemperature = "";
	
	@AnnotationParserField(oct=5,bitStart=3,bitEnd=4,keys={1,2},values={"kPa","inHg"}) /**atmos*/
	public String unitAtmos = "";
	
	@AnnotationParserField(oct=5,bitStart=5,bitEnd=6,keys={1,2},values={"Pa","inH2O"})
	public String unitDiffPressure = "";
	
	@AnnotationParserField(oct=6,bitStart=1,bitEnd=4,keys={1,2}) /**是否可以存储*/
	public boolean isCanSave = true;
	
	@AnnotationParserField(oct=6,bitStart=5,bitEnd=8,keys={1,2}) /**是否可以换id*/
	public boolean isCanNextId = true;
	
	// The keys here are listed as 2 then 1, the reverse of the other two-key boolean fields.
	@AnnotationParserField(oct=7,keys={2,1}) /**测试工具盖子*/
	public boolean isCoverClose = true;
	
	@AnnotationParserField(oct=8)
	public byte availableId = 0x00;
	
	@AnnotationParserField(oct=9)
	public byte curid = 0x00;
	
	@AnnotationParserField(oct=10)
	public byte cycle = 0x00;
	
	// The offsets step by two from 11 to 17 because each short field takes two bytes.
	@AnnotationParserField(oct=11)
	public short valTemperature = 0x00;
		
	@AnnotationParserField(oct=13)
	public short valHumidity = 0x00;
	
	@AnnotationParserField(oct=15)
	public short valAtmos = 0x00;
	
	@AnnotationParserField(oct=17,keys={1,2}) /**是否就绪*/
	public boolean isReady = true;
	
	@AnnotationParserField(oct=18,keys={0,1}) /**符号位*/
	public boolean signAirflowUp = true;
	
	// The int value starts right after the single-byte flags at offsets 17 and 18.
	@AnnotationParserField(oct=19)
	public int val = 0x00;
}
