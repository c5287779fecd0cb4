/*
 * Holds the live state of one Bluetooth sensor device and turns its raw integer readings into
 * display strings. The state covers screen flags (test page, test running, cover, allowed
 * actions), menu position strings, the chosen unit for each quantity and the last raw value of
 * each reading. The getVal* methods check these in order. They return an empty string unless
 * statusConnect is connected, then "Ready" for airflow, velocity and differential pressure while
 * isReady is set. Sentinel bit patterns give a "Waiting" animation driven by
 * addBeatRate/resetBeatRate, and any other value is scaled and passed to UnitConverser.converse
 * with its unit.
 */
package com.albedex.bluetooth.SensorDevice;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.albedex.bluetooth.SensorDevice.parser.UnitConverser;

public class EntitySensorDevice {

	/**
	 * 设备实体
	 */
	BluetoothDevice btDevice=null;
	/**
	 * Tick counter that only addBeatRate and resetBeatRate change; getWaitString uses only its
	 * value mod 4.
	 */
	int mBeatRate=0;
	

	boolean isOnTestPage=false; //标记此设备在不在测试主页面
	boolean isStartTest=false;	//标记此设备测试进行中
	boolean isCoverClose=false;//标记此设备的选择幕布是否关闭
	/**
	 * Every reading getter returns an empty string unless this is connected; cleanStatus does not
	 * touch it.
	 */
	SensorControllerObserver.EnumSensorDeviceConnectStatus statusConnect=SensorControllerObserver.EnumSensorDeviceConnectStatus.disconnect;
	boolean isCanStart=false;
	boolean isCanSave=false;
	boolean isCanNextId=false;
	boolean isCanSwitchChart=false;
	boolean isGrayOutFont=true;//字体是否显示为暗色
	boolean isReady=true; //是否显示ready 单位风量、微差压为ready
	boolean isAvailableNextIdCanPlus=false;//是否可显示+字符
	int availableNextId =0; //0表示下一级菜单没有可用的选项
	
	String cycle = "";
	String curid = "";
	String curTool= "";
	String mode= "";
	
	
	String unitAirflow="m3/h";
	String unitVelocity="m/s";
	String unitTemperature= "℃";
	String unitAtmos = "kPa";
	String unitDiffPressure = "Pa";
	String unitHumidity= "%RH";
	
	
	public boolean showSign = false;		//显示风量符号
	public boolean signAirflowUp = true;	//风量方向为正 
	
	/**
	 * Raw readings as received. The getters scale velocity and atmos by 1/100, temperature and
	 * humidity by 1/10 and differential pressure by 1/1000, while airflow is passed unscaled; only
	 * the low 16 bits are tested for sentinels.
	 */
	int valAirflow=0;
	int valVelocity=0;
	int valTemperature=0;
	int valAtmos=0;
	int valDiffPressure=0;
	int valHumidity=0;
	
	/**
	 * 默认直接设置绑定真实的蓝牙设备
	 * @param bd
	 */
	public EntitySensorDevice(BluetoothDevice bd)
	{
		btDevice=bd;
	}
	
	/**
	 * 清空当前所有状态
	 */
	public void cleanStatus()
	{
		
		 // Resets the screen flags, menu strings, units and readings, but leaves btDevice,
		 // statusConnect, showSign and mBeatRate unchanged. isCanSwitchChart ends up true here,
		 // whereas a new instance starts with false.
		 isOnTestPage=false;
		 isStartTest=false;
		 isCoverClose=false;
		 isCanStart=false;
		 isCanSave=false;
		 isCanNextId=false;
		 isCanSwitchChart=true;
		 isGrayOutFont=true;
		 isAvailableNextIdCanPlus=false;
		 isReady=true; //是否显示ready 单位风量、微差压为ready
		 availableNextId = 0;
		 cycle = "";
		 curid = "";
		 curTool= "";
		 mode= "";
		 unitAirflow="m3/h";
		 unitVelocity="m/s";
		 unitTemperature= "℃";
		 unitAtmos = "kPa";
		 unitDiffPressure = "Pa";
		 unitHumidity= "%RH";
		 signAirflowUp = true;	//风量方向为正
		 valAirflow=0;
		 valVelocity=0;
		 valTemperature=0;
		 valAtmos=0;
		 valDiffPressure=0;
		 valHumidity=0;

	}
	
	
	/**
	 * Values go through the display getters, so a disconnected device prints empty value lines,
	 * and airflow is formatted as on the main page.
	 */
	public String printStatus()
	{
		String res="";
		res+="isOnTestPage:"+isOnTestPage+"\n";
		res+="isStartTest:"+isStartTest+"\n";
		res+="isCoverClose:"+isCoverClose+"\n";
		res+="isCanStart:"+isCanStart+"\n";
		res+="isCanSave:"+isCanSave+"\n";
		res+="isCanNextId:"+isCanNextId+"\n";
		res+="isCanSwitchChart:"+isCanSwitchChart+"\n";
		res+= mode + curTool + "-" + curid + "-" + cycle +"-"+availableNextId+"-"+isAvailableNextIdCanPlus+"\n";
		res+= getUnitAirflow() + " " + getUnitAtmos() + " " + getUnitDiffPressure() + " " + getUnitTemperature() + " " +getUnitVelocity() + " " +getUnitHumidity() + "\n";
		res+= "sign:"+this.isSignAirflowUp()+"\n";
		res+= "getValAirflow:"+ getValAirflow(true)+"\n";
		res+= "getValAtmos:"+getValAtmos()+"\n";
		res+= "getValDiffPressure:"+getValDiffPressure()+"\n";
		res+= "getValHumidity:"+getValHumidity()+"\n";
		res+= "getValTemperature:"+getValTemperature()+"\n";
		res+= "getValVelocity:"+getValVelocity()+"\n";
		return res;
	}
	
	/**
	 * 获取下级菜单可用的id列表
	 * @return
	 */
	public byte [] getNextIdList()
	{
		// Ids run from 1 upward, and the plus adds one more. availableNextId 3 with the plus gives
		// {1,2,3,4}; 0 without it gives an empty array. The count must not be negative, or the
		// array allocation throws NegativeArraySizeException.
		int cnt=availableNextId+(isAvailableNextIdCanPlus?1:0);
		byte [] res=new byte[cnt];
		for(int i=0;i<cnt;i++)
		{
			res[i]=(byte)(1+i);
		}
		return res;
	}
	
	//getters and setters
	

	public BluetoothDevice getBtDevice() {
		return btDevice;
	}

	/**
	 * Delegates to the device given to the constructor, so a null device makes this and getMac
	 * throw NullPointerException.
	 */
	public String getName(){
		return btDevice.getName();
	}
	public String getMac(){
		return btDevice.getAddress();
	}

	public SensorControllerObserver.EnumSensorDeviceConnectStatus getConnectStatus() {
		return statusConnect;
	}
	public void setConnectStatus(SensorControllerObserver.EnumSensorDeviceConnectStatus _connectStatus) {
		this.statusConnect = _connectStatus;
	}
	public boolean isOnTestPage() {
		return isOnTestPage;
	}
	public void setOnTestPage(boolean isOnTestPage) {
		this.isOnTestPage = isOnTestPage;
	}
	public boolean isStartTest() {
		return isStartTest;
	}
	public void setStartTest(boolean isStartTest) {
		this.isStartTest = isStartTest;
	}
	public boolean isCoverClose() {
		return isCoverClose;
	}
	public void setCoverClose(boolean isCoverClose) {
		this.isCoverClose = isCoverClose;
	}
	
	public boolean isGrayOutFont() {
		return isGrayOutFont;
	}
	public void setGrayOutFont(boolean isGrayOutFont) {
		this.isGrayOutFont = isGrayOutFont;
	}
	public boolean isCanStart() {
		return isCanStart;
	}
	public void setCanStart(boolean isCanStart) {
		this.isCanStart = isCanStart;
	}
	public boolean isCanSave() {
		return isCanSave;
	}
	public void setCanSave(boolean isCanSave) {
		this.isCanSave = isCanSave;
	}
	public boolean isCanNextId() {
		return isCanNextId;
	}
	public void setCanNextId(boolean isCanNextId) {
		this.isCanNextId = isCanNextId;
	}
	public boolean isCanSwitchChart() {
		return isCanSwitchChart;
	}
	public void setCanSwitchChart(boolean isCanSwitchChart) {
		this.isCanSwitchChart = isCanSwitchChart;
	}
	public void setAvailableNextId(int vid)
	{
		availableNextId=vid;
	}
	public void setAvailableNextIdCanPlus(boolean canPlus)
	{
		isAvailableNextIdCanPlus=canPlus;
	}
	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public String getCurid() {
		return curid;
	}
	public void setCurid(String curid) {
		this.curid = curid;
	}
	public String getCurTool() {
		return curTool;
	}
	public void setCurTool(String curTool) {
		this.curTool = curTool;
	}
	public String getMode() {
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	public String getUnitAirflow() {
		return unitAirflow;
	}
	public void setUnitAirflow(String unitAirflow) {
		this.unitAirflow = unitAirflow;
	}
	public String getUnitVelocity() {
		return unitVelocity;
	}
	public void setUnitVelocity(String unitVelocity) {
		this.unitVelocity = unitVelocity;
	}
	public String getUnitTemperature() {
		return unitTemperature;
	}
	public void setUnitTemperature(String unitTemperature) {
		this.unitTemperature = unitTemperature;
	}
	public String getUnitAtmos() {
		return unitAtmos;
	}
	public void setUnitAtmos(String unitAtmos) {
		this.unitAtmos = unitAtmos;
	}
	public String getUnitDiffPressure() {
		return unitDiffPressure;
	}
	public void setUnitDiffPressure(String unitDiffPressure) {
		this.unitDiffPressure = unitDiffPressure;
	}
	public String getUnitHumidity() {
		return unitHumidity;
	}
	
	/**
	 * An empty string returns true, because the loop never runs; any sign, decimal point or letter
	 * returns false, and a null argument throws NullPointerException.
	 */
	public static boolean isNumeric(String str) {
	    for (int i = 0; i < str.length(); i++) {
	        if (!Character.isDigit(str.charAt(i))) {
	            return false;
	        }
	    }
	    return true;
	}
	public boolean isShowSign() {
		// "Ready" and "Waiting" text suppress the sign, but the empty string returned while
		// disconnected passes isNumeric.
		return showSign && isNumeric(getValAirflow(true));
	}
	public void setShowSign(boolean showSign) {
		this.showSign = showSign;
	}
	public boolean isSignAirflowUp() {
		return signAirflowUp;
	}
	public void setSignAirflowUp(boolean signAirflowUp) {
		this.signAirflowUp = signAirflowUp;
	}
	public boolean isReady() {
		return isReady;
	}
	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}
	
	
	/**
	 * Because && binds tighter than ||, the second test reads as (off main page and no test
	 * running) or sentinel. A sentinel on the main page is already caught by the first test and
	 * shows Waiting, while off the main page it shows nothing.
	 */
	public String getValAirflow(boolean isOnMainPage) {
		if(statusConnect!=SensorControllerObserver.EnumSensorDeviceConnectStatus.connected)
		{
			return "";
		}
		if(isReady() ){
			return "Ready";
		}
		else{
			if (isOnMainPage && (valAirflow & 0xffff) == 0xffff )//显示“Waiting”
			{
				return getWaitString();
			}
			else if (!isOnMainPage && !isStartTest || (valAirflow & 0xffff) == 0xffff)
			{
				return "";
			}
			else{
				// Reached only for a non-sentinel value, either on the main page or off it with a
				// test running. The minus sign is added only off the main page, so the main page
				// shows the magnitude.
				return  ((!signAirflowUp && !isOnMainPage) ? "-" : "")+ UnitConverser.converse(valAirflow , unitAirflow);//draw airflow value
			 
			}
		}
	}
	public void setValAirflow(int _valAirflow) {
		this.valAirflow = _valAirflow;
	}
	public String getValVelocity() {
		if(statusConnect!=SensorControllerObserver.EnumSensorDeviceConnectStatus.connected)
		{
			return "";
		}
		if(isReady() ){
			return "Ready";
		}
		else{
			 
			// Only the low 16 bits are compared, so both 0xFFFF and -1 match and give the waiting
			// text.
			if ( 0xffff == (valVelocity & 0xffff) ){
				return getWaitString(); // 显示“Waiting”
			}
			else 
			{
				// Raw 1234 becomes 12.34 before conversion; the sign follows signAirflowUp, the
				// same flag used by differential pressure.
				return  (signAirflowUp ? "" : "-")+ UnitConverser.converse(valVelocity / 100.0, unitVelocity);
			}
		}
	}
	public void setValVelocity(int _valVelocity) {
		this.valVelocity = _valVelocity;
	}
	public String getValTemperature() {
		
		if(statusConnect!=SensorControllerObserver.EnumSensorDeviceConnectStatus.connected)
		{
			return "";
		}
		// There is no Ready check for temperature, and all ones in the low 16 bits reports
		// "Connect Error" rather than waiting.
		if (0xffff == (valTemperature & 0xffff)){
			return "Connect Error";
		}
		else if ( 0xf000 == (valTemperature & 0xf000) && ( 0xf00 != (valTemperature & 0xf00) ) ){
			// Waiting means the top nibble of the low 16 bits is all ones and the next is not. For
			// example, 0xF0A5 waits, but 0xFFA5 (65445) falls through and is shown as 6544.5
			// before conversion.
			return getWaitString(); // 显示“Waiting”
		}
		else{
			// Raw 253 becomes 25.3 before conversion.
			return  UnitConverser.converse(valTemperature / 10.0, unitTemperature);
			
		}
	}
	public void setValTemperature(int _valTemperature) {
		this.valTemperature = _valTemperature;
	}
	public String getValAtmos() {
		
		if(statusConnect!=SensorControllerObserver.EnumSensorDeviceConnectStatus.connected)
		{
			return "";
		}
		else{
			// Atmospheric pressure has no Ready or sentinel check: raw 10132 becomes 101.32 before
			// conversion.
			return UnitConverser.converse(valAtmos / 100.0, unitAtmos);
		}
	}
	public void setValAtmos(int _valAtmos) {
		this.valAtmos = _valAtmos;
	}
	public String getValDiffPressure() {
		
		if(statusConnect!=SensorControllerObserver.EnumSensorDeviceConnectStatus.connected)
		{
			return "";
		}
		if(isReady() ){
			return "Ready";
		}
		else{
			 
			if ( 0xffff == (valDiffPressure & 0xffff) ) 
			{
				return getWaitString(); // 显示“Waiting”
			}
			else
			{
				// Raw 1500 becomes 1.5 before conversion.
				return  (signAirflowUp ? "" : "-")+ UnitConverser.converse(valDiffPressure / 1000.0, unitDiffPressure);
			}
		}
	}
	public void setValDiffPressure(int _valDiffPressure) {
		this.valDiffPressure = _valDiffPressure;
	}
	public String getValHumidity() {
		
		if(statusConnect!=SensorControllerObserver.EnumSensorDeviceConnectStatus.connected)
		{
			return "";
		}
		// The sentinel rules are the same as for temperature: 0xFFFF gives "Connect Error" and
		// 0xF0xx gives the waiting text.
		if (0xffff == (valHumidity & 0xffff)){
			return "Connect Error";
		}
		else if ( 0xf000 == (valHumidity & 0xf000) && ( 0xf00 != (valHumidity & 0xf00) ) ){
			return getWaitString(); // 显示“Waiting”
		}
		else
		{
			// Raw 455 becomes 45.5 before conversion.
			return  UnitConverser.converse(valHumidity / 10.0, unitHumidity);
		}
	}
	public void setValHumidity(int _valHumidity) {
		this.valHumidity = _valHumidity;
	}
	public void resetBeatRate()
	{
		mBeatRate=0;
	}
	public void addBeatRate()
	{
		// Each call adds one dot to the waiting text, and after three dots it goes back to none.
		mBeatRate++;
	}
	/**
	 * Trailing spaces pad the text to a fixed 11 characters, so it keeps its width as the dots
	 * change. For example, mBeatRate 6 gives len 2, which gives "Waiting.." plus two spaces.
	 */
	private String getWaitString()
	{
		String res="Waiting";
		int len=this.mBeatRate % 4;
		for(int i=0;i<len;i++)
		{
			res+=".";
		}
		Log.v("waitt======",res);
		for(int i=0;i<4-len;i++)
		{
			res+=" ";
		}
		
		return res;
	}
}
