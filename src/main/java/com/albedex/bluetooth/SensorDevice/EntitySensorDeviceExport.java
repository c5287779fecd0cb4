/*
 * Holds the records read back from a sensor device during an export as a tree: an array of tools,
 * each with id slots, each with one Data record per cycle. The caller runs clean() first to
 * allocate four tool slots and reset units. It then sizes the tree top-down with setToolIdCount
 * and setToolIdCycleCount and fills records with setToolIdCycleData. Those three setters return
 * false for an out-of-range index. The unit strings are shared by the whole export: Data getters
 * and the per-id max, min, average and total helpers scale the raw integer readings and pass them,
 * with the matching unit, to UnitConverser.
 */
package com.albedex.bluetooth.SensorDevice;

import com.albedex.bluetooth.SensorDevice.parser.UnitConverser;

public class EntitySensorDeviceExport {
	
	/**
	 * Null until clean() runs, which allocates four slots; the methods that index tools read
	 * tools.length, so they need that call first.
	 */
	Tool[] tools = null;

	String	unitAirflow = "";
	String	unitVelocity = "";
	String	unitTemperature = "";
	String	unitAtmos = "";
	String	unitDiffPressure = "";
	/**
	 * Humidity has no setter, so this fixed unit is the one getValHumidity hands to UnitConverser;
	 * clean() restores it.
	 */
	String	unitHumidity = "%RH";
	
	//用于记载即将处理的数据总量
	int dataTotal = 0;
	
	//用于记载已处理的总量
	int dataCount = 0;
	
	/**
	 * Sums cycle counts over every id of every tool, and restarts the progress counter so
	 * countDataProgress counts from 1 again. A tool slot or id never set counts as 0 cycles.
	 */
	public int countDataTotal()
	{
		dataCount = 0;
	    int total = 0;
		for(int itool=0;itool<tools.length;itool++) 
		{
			Tool tool = tools[itool];
			for(int iid=0;tool != null && iid<tool.ids.length;iid++) 
			{
				Id id = tool.ids[iid];
				if(id != null)
					total = total + id.cycleCount;
			}
		}
		dataTotal = total;
		
		return total;
	}
	
	/**
	 * Call once per handled cycle after countDataTotal. For example, the third call with a total
	 * of 120 returns "3/120".
	 */
	public String countDataProgress()
	{
		dataCount++;
		return String.format("%d/%d", dataCount, dataTotal);
	}
	
	/**
	 * Puts every unit back to its default and replaces the tool array with four empty slots,
	 * discarding any earlier export.
	 */
	public void clean() 
	{
		unitAirflow = "";
		unitVelocity = "";
		unitTemperature = "";
		unitAtmos = "";
		unitDiffPressure = "";
		unitHumidity = "%RH";
		tools = new Tool[4];
	}

	public void setUnitAirflow(String unitAirflow) {
		this.unitAirflow = unitAirflow;
	}

	public void setUnitVelocity(String unitVelocity) {
		this.unitVelocity = unitVelocity;
	}

	public void setUnitTemperature(String unitTemperature) {
		this.unitTemperature = unitTemperature;
	}

	public void setUnitAtmos(String unitAtmos) {
		this.unitAtmos = unitAtmos;
	}

	public void setUnitDiffPressure(String unitDiffPressure) {
		this.unitDiffPressure = unitDiffPressure;
	}

	/**
	 * Replaces slot itool with a new Tool of count empty id slots, dropping any ids and data
	 * stored there before; returns false only when itool is outside the array.
	 */
	public boolean setToolIdCount(int itool, int count) 
	{
		boolean res = true;
		if(itool < 0 || itool >= this.tools.length) {
			res = false;
		} else {
			tools[itool] = new Tool(count);
		} 
		return res;
	}

	/**
	 * Creates id iid of tool itool with count empty cycle slots, discarding earlier data for that
	 * id; the tool must already be sized by setToolIdCount, since iid is checked against its
	 * idCount.
	 */
	public boolean setToolIdCycleCount(int itool, int iid,
		int count) 
	{
		boolean res = true;
		if(itool < 0 || itool >= this.tools.length) {
			res = false;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = false;
			} else {
				tool.ids[iid] = new Id(count);
			}
		}		
		return res;
	}

	/**
	 * Stores one cycle record once its tool and id are sized, and returns false when itool, iid or
	 * icycle is out of range; readings are kept raw and scaled only when read.
	 */
	public boolean setToolIdCycleData(int itool, int iid,
		int icycle, int year, int month, int date, int hour,
		int minute, int second, int valAirflow,
		String std1, int valVelocity, int valTemperature, int valAtmos,
		int valDiffPressure, int valHumidity) 
	{
		boolean res = true;
		if(itool < 0 || itool >= this.tools.length) {
			res = false;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = false;
			} else {
				Id id = tool.ids[iid];
				if(icycle < 0 || icycle >= id.cycleCount) {
					res = false;
				} else {
					Data data = new Data(year, month, date, hour,
							minute, second, valAirflow, std1, valVelocity,
							valTemperature, valAtmos, valDiffPressure,
							valHumidity);
					id.datas[icycle] = data;
				}
			}
		}
		return res;
	}
	
	public int getToolCount()
	{
		return tools.length;
	}
	
	/**
	 * Returns -1 for an index outside the array, 0 for a slot never sized, otherwise the tool's id
	 * count.
	 */
	public int getIdCount(int itool)
	{
		int res = -1;
		if(itool < 0 || itool >= this.tools.length) {
			res = -1;
		} else {
			Tool tool = tools[itool];
			if(tools[itool] == null) 
			{
				res = 0;
			}
			else
			{
				res = tool.idCount;
			}
		}
		return res;
	}
	
	/**
	 * Returns -1 when itool or iid is out of range, 0 for an id never sized, otherwise its cycle
	 * count.
	 */
	public int getCycleCount(int itool, int iid)
	{
		int res = -1;
		if(itool < 0 || itool >= this.tools.length) {
			res = -1;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = -1;
			} else {
				Id id = tool.ids[iid];
				if(tool.ids[iid] == null) {
					res = 0;
				} else {
					res = id.cycleCount;
				}
			}
		}
		return res;
	}

	/**
	 * Returns null for any out-of-range index, and also for a cycle slot that setToolIdCycleData
	 * has not filled.
	 */
	public Data getToolIdCycleData(int itool, int iid,
		int icycle) {
		Data res = null;
		if(itool < 0 || itool >= this.tools.length) {
			res = null;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = null;
			} else {
				Id id = tool.ids[iid];
				if(icycle < 0 || icycle >= id.cycleCount) {
					res = null;
				} else 
				{
					res = id.datas[icycle];
				}
			}
		}
		return res;
	}
	
	/**
	 * Takes the largest raw airflow over the id's cycles and converts it to the current airflow
	 * unit; out-of-range indices give 0 with no conversion.
	 */
	public double getToolIdMaxAirflow(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					// Seeding from the first cycle instead of 0 keeps the result right when every
					// reading is negative, e.g. -5 and -3 give -3.
					if( cycle == 0 )
					{
						res = data.valAirflow;
					}
					else
					{
						res = Math.max(res,data.valAirflow);
					}
				}
				// UnitConverser returns a string, which is parsed back into a double here.
				res = Double.parseDouble(UnitConverser.converse(res,this.unitAirflow));
				
			}
		}
		return res;
	}
	
	/**
	 * Walks the cycles like the maximum but with Math.min; a 0 seed would hide any positive
	 * minimum, so readings 7 and 9 give 7 only because cycle 0 seeds res.
	 */
	public double getToolIdMinAirflow(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					if( cycle == 0 )
					{
						res = data.valAirflow;
					}
					else
					{
						res = Math.min(res,data.valAirflow);
					}
				}
				res = Double.parseDouble(UnitConverser.converse(res,this.unitAirflow));
				
			}
		}
		return res;
	}

	/**
	 * Sums the raw airflow and divides in floating point by the cycle count, e.g. 10, 20 and 30
	 * give 60 / 3 = 20.0 before conversion.
	 */
	public double getToolIdAvgAirflow(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					res = res + data.valAirflow;
				}
				// A zero sum skips the division, so an id with no cycles yields 0 rather than 0 /
				// 0 = NaN.
				if(res == 0) {
					res = 0;
				} else {
					res = res / id.getCycleCount();					
				}
				res = Double.parseDouble(UnitConverser.converse(res,this.unitAirflow));
			}
		}
		return res;
	}
	
	/**
	 * A plain sum of raw airflow; unlike velocity and differential pressure, airflow is not scaled
	 * before conversion.
	 */
	public double getToolIdTotalAirflow(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					res = res + data.valAirflow;
				}
				res = Double.parseDouble(UnitConverser.converse(res,this.unitAirflow));
			}
		}
		return res;
	}
	
	/**
	 * Velocity is kept in hundredths, so a raw maximum of 1250 becomes 12.5 before unit
	 * conversion.
	 */
	public double getToolIdMaxVelocity(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					if( cycle == 0 )
					{
						res = data.valVelocity;
					}
					else
					{
						res = Math.max(res,data.valVelocity);
					}
				}
				res = Double.parseDouble(UnitConverser.converse(res/100,this.unitVelocity));
				
			}
		}
		return res;
	}
	
	public double getToolIdMinVelocity(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					if( cycle == 0 )
					{
						res = data.valVelocity;
					}
					else
					{
						res = Math.min(res,data.valVelocity);
					}
				}
				res = Double.parseDouble(UnitConverser.converse(res/100,this.unitVelocity));
				
			}
		}
		return res;
	}

	/**
	 * Divides the sum by the cycle count and then by 100, e.g. raw 150 and 250 give 400 / 2 / 100
	 * = 2.0.
	 */
	public double getToolIdAvgVelocity(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					res = res + data.valVelocity;
				}
				if(res == 0) {
					res = 0;
				} else {
					res = res / id.getCycleCount() / 100;					
				}
				res = Double.parseDouble(UnitConverser.converse(res,this.unitVelocity));
			}
		}
		return res;
	}
	
	/**
	 * Sums the raw velocities and scales by 1/100, e.g. 150 + 250 gives 4.0 before conversion.
	 */
	public double getToolIdTotalVelocity(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					res = res + data.valVelocity;
				}
				
				if(res == 0) {
					res = 0;
				} else {
					res = res / 100;
				}
				
				res = Double.parseDouble(UnitConverser.converse(res,this.unitVelocity));
			}
		}
		return res;
	}

	/**
	 * Differential pressure is kept in thousandths, so a raw maximum of 2500 becomes 2.5 before
	 * conversion.
	 */
	public double getToolIdMaxDiffPressure(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					if( cycle == 0 )
					{
						res = data.valDiffPressure;
					}
					else
					{
						res = Math.max(res,data.valDiffPressure);
					}
				}
				res = Double.parseDouble(UnitConverser.converse(res/1000,this.unitDiffPressure));
			}
		}
		return res;
	}
	
	public double getToolIdMinDiffPressure(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					if( cycle == 0 )
					{
						res = data.valDiffPressure;
					}
					else
					{
						res = Math.min(res,data.valDiffPressure);
					}
				}
				res = Double.parseDouble(UnitConverser.converse(res/1000,this.unitDiffPressure));
			}
		}
		return res;
	}
	
	/**
	 * Averages in thousandths, e.g. raw 1000 and 3000 give 4000 / 2 / 1000 = 2.0.
	 */
	public double getToolIdAvgDiffPressure(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					res = res + data.valDiffPressure;
				}
				
				if(res == 0) {
					res = 0;
				} else {
					res = res / id.getCycleCount() / 1000;					
				}
				
				res = Double.parseDouble(UnitConverser.converse(res,this.unitDiffPressure));
				
			}
		}
		return res;
	}

	/**
	 * Sums the raw readings and scales by 1/1000, e.g. 1000 + 3000 gives 4.0 before conversion.
	 */
	public double getToolIdTotalDiffPressure(int itool, int iid)
	{
		double res = 0;		
		if(itool < 0 || itool >= tools.length) {
			res = 0;
		} else {
			Tool tool = tools[itool];
			if(iid < 0 || iid >= tool.idCount) {
				res = 0;
			}
			else
			{ 
				Id id = tool.ids[iid];
				for(int cycle = 0 ; cycle < id.getCycleCount() ; cycle++)
				{
					Data data = id.datas[cycle];
					res = res + data.valDiffPressure;
				}
				
				if(res == 0) {
					res = 0;
				} else {
					res = res / 1000;
				}
				
				res = Double.parseDouble(UnitConverser.converse(res,this.unitDiffPressure));
				
			}
		}
		return res;
	}

	public String getUnitAirflow() {
		return unitAirflow;
	}

	public String getUnitVelocity() {
		return unitVelocity;
	}

	public String getUnitTemperature() {
		return unitTemperature;
	}

	public String getUnitAtmos() {
		return unitAtmos;
	}

	public String getUnitDiffPressure() {
		return unitDiffPressure;
	}

	public String getUnitHumidity() {
		return unitHumidity;
	}

	/**
	 * One tool's id slots; the constructor sizes ids to idCount, which the range checks above rely
	 * on.
	 */
	public class Tool
	{
		int idCount = 0;
		Id[] ids = null;

		public Tool(int idCount) {
			this.idCount = idCount;
			ids = new Id[idCount];
		}
		
		public int getIdCount() {
			return idCount;
		}
		
	}
	
	/**
	 * One id's cycle records; datas starts as cycleCount null slots that setToolIdCycleData fills.
	 */
	public class Id
	{
		int cycleCount = 0;
		
		Data[] datas = null;
		
		public Id(int cycleCount) {
			this.cycleCount = cycleCount;
			datas = new Data[cycleCount];
		}

		public int getCycleCount() {
			return cycleCount;
		}
		
	}
	
	/**
	 * An inner, non-static class, so each record reads the enclosing export's unit fields each
	 * time a getter runs; changing a unit after loading changes what later getters return.
	 */
	public class Data
	{
		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		int valAirflow = 0;
		String std1 = "";
		int valVelocity = 0;
		int valTemperature = 0;
		int valAtmos = 0;
		int valDiffPressure = 0;
		int valHumidity = 0;
		
		
		public Data(int year, int month, int day, int hour,
				int minute, int second, int valAirflow, String std1,
				int valVelocity, int valTemperature, int valAtmos,
				int valDiffPressure, int valHumidity)
		{
			super();
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.minute = minute;
			this.second = second;
			this.valAirflow = valAirflow;
			this.std1 = std1;
			this.valVelocity = valVelocity;
			this.valTemperature = valTemperature;
			this.valAtmos = valAtmos;
			this.valDiffPressure = valDiffPressure;
			this.valHumidity = valHumidity;
		}

		/**
		 * The stored year is an offset added to 2000, and every field is zero-padded, so hour 9
		 * prints as 09.
		 */
		public String getDate() {
			return String.format("%04d-%02d-%02d %02d:%02d:%02d",year + 2000, month, day, hour, minute, second);
		}

		public String getValAirflow() {
			return UnitConverser.converse(valAirflow,unitAirflow);
		}

		public String getStd1() {
			return std1;
		}

		/**
		 * Stored in hundredths, e.g. raw 1234 converts from 12.34.
		 */
		public String getValVelocity() {
			return UnitConverser.converse(valVelocity/100.0,unitVelocity);
		}

		/**
		 * Stored in tenths, e.g. raw 215 converts from 21.5; only the low 16 bits are tested, so
		 * both 65535 and -1 read as missing.
		 */
		public String getValTemperature() {
			// 0xffff marks a missing reading
			if((valTemperature & 0xffff) == 0xffff)
				return "";
			return UnitConverser.converse(valTemperature/10.0,unitTemperature);
		}

		/**
		 * Stored in hundredths, like velocity.
		 */
		public String getValAtmos() {
			return UnitConverser.converse(valAtmos/100.0,unitAtmos);
		}

		/**
		 * Stored in thousandths, e.g. raw 1500 converts from 1.5.
		 */
		public String getValDiffPressure() {			
			return UnitConverser.converse(valDiffPressure/1000.0,unitDiffPressure);
		}

		/**
		 * Uses the same 16-bit missing marker and tenths scaling as temperature, with the fixed
		 * %RH unit.
		 */
		public String getValHumidity() {
			if((valHumidity & 0xffff) == 0xffff)
				return "";
			return UnitConverser.converse(valHumidity/10.0,unitHumidity);
		}
		
	}

}
