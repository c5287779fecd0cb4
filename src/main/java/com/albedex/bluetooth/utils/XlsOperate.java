/*
 * Writes measurement exports into an Excel workbook through the JXL library, using four sheets
 * indexed by page number. createXLS must run first: it resets the shared position state, stores
 * the path, and writes each sheet's title and fixed headers. Each addData call then reopens the
 * file, copies it into a writable workbook, and appends one test ID's cycle rows followed by Max,
 * Min, Avg and Totle summary rows. It then writes the whole file back. All state is static, so one
 * export is in progress at a time. Consecutive calls for the same page continue below the previous
 * block, while a call for another page restarts at row 3.
 */
package com.albedex.bluetooth.utils;

import com.albedex.bluetooth.SensorDevice.EntitySensorDeviceExport;

import java.io.File;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class XlsOperate {
	private static File mFile = null;
	/**
	 * Set by createXLS and reused by each addData call to reopen the same file. They are joined by
	 * plain concatenation, so the path must end with a separator.
	 */
	private static String mFilePath = null;
	private static String mFileName = null;
	/**
	 * Replaced on every call and written and closed before each call returns, so no open workbook
	 * is carried between calls.
	 */
	private static WritableWorkbook book = null;
	
	private static WritableSheet mHoodSheet = null;
	private static WritableSheet mMatrixSheet = null;
	private static WritableSheet mPitotSheet = null;
	private static WritableSheet mPressureSheet = null;
	
	/**
	 * Page (sheet index) and test ID of the most recent addData call. The value -1 means none yet,
	 * so the first call after createXLS always counts as a new page.
	 */
	private static int mCurrentPage = -1;
	private static int mCurrentID = -1;
	/**
	 * The next row to write. Rows 0 to 2 hold the title and headers, so data starts at row 3.
	 */
	private static int mCurrentRow = 3;
	/**
	 * Kept one ahead of mCurrentRow when a call continues the same page, and reset to 4 when the
	 * page changes or a new file is made.
	 */
	private static int mCurrentMin = 4;
	
	public static void createXLS(String filePath, String fileName){
		// Resets the shared position state so a new file starts as if no data had been written.
		mCurrentPage = -1;
		mCurrentID = -1;
		mCurrentRow = 3;
		mCurrentMin = 4;
		
		try {
			// filePath and fileName are joined directly, so filePath needs a trailing separator;
			// the workbook is created over that file.
			mFile = new File(filePath + fileName);
			book = Workbook.createWorkbook(mFile);
			
			mFilePath = filePath;
			mFileName = fileName;
			
			// The sheet indexes 0 to 3 here are the page numbers addData takes: 0 capture hood, 1
			// velocity grid, 2 pitot, 3 pressure.
			mHoodSheet = book.createSheet("Capture Hood Data", 0);
			mMatrixSheet = book.createSheet("Velocity Grid Data", 1);
			mPitotSheet = book.createSheet("Pitot Data", 2);
			mPressureSheet = book.createSheet("Pressure Data", 3);
			
		    // One format (Tahoma 9pt, black, right-aligned) is shared by the titles, the headers
		    // and most data cells.
		    WritableFont font = new WritableFont(
		    		WritableFont.TAHOMA,9,WritableFont.NO_BOLD);
		    font.setColour(Colour.BLACK);
		    WritableCellFormat wc = new WritableCellFormat(font);
		    wc.setAlignment(Alignment.RIGHT);      
		    
		    // Each sheet gets its title in row 0 and three fixed headers in columns 0 to 2 of row
		    // 2, leaving row 1 empty. The unit headers from column 3 on are added later by
		    // addData, because they need the units carried by the export data.
		    Label hoodLabel = new Label(0, 0, "Capture Hood Data", wc);  
			mHoodSheet.addCell(hoodLabel);			
			Label hoodLabel1 = new Label(0, 2, "Test ID", wc);  
			mHoodSheet.addCell(hoodLabel1);			
			Label hoodLabel2 = new Label(1, 2, "Cycle", wc);  
			mHoodSheet.addCell(hoodLabel2);			
			Label hoodLabel3 = new Label(2, 2, "Date & Time", wc);  
			mHoodSheet.addCell(hoodLabel3);
			
			Label matrixLabel = new Label(0, 0, "Velocity Grid Data", wc);  
			mMatrixSheet.addCell(matrixLabel);			
			Label matrixLabel1 = new Label(0, 2, "Test ID", wc);  
			mMatrixSheet.addCell(matrixLabel1);			
			Label matrixLabel2 = new Label(1, 2, "Cycle", wc);  
			mMatrixSheet.addCell(matrixLabel2);			
			Label matrixLabel3 = new Label(2, 2, "Date & Time", wc);  
			mMatrixSheet.addCell(matrixLabel3);
			
			Label pitotLabel = new Label(0, 0, "Pitot Data", wc);  
			mPitotSheet.addCell(pitotLabel);			
			Label pitotLabel1 = new Label(0, 2, "Test ID", wc);  
			mPitotSheet.addCell(pitotLabel1);			
			Label pitotLabel2 = new Label(1, 2, "Cycle", wc);  
			mPitotSheet.addCell(pitotLabel2);			
			Label pitotLabel3 = new Label(2, 2, "Date & Time", wc);  
			mPitotSheet.addCell(pitotLabel3);
			
			Label pressureLabel = new Label(0, 0, "Pressure Data", wc);  
			mPressureSheet.addCell(pressureLabel);			
			Label pressureLabel1 = new Label(0, 2, "Test ID", wc);  
			mPressureSheet.addCell(pressureLabel1);			
			Label pressureLabel2 = new Label(1, 2, "Cycle", wc);  
			mPressureSheet.addCell(pressureLabel2);			
			Label pressureLabel3 = new Label(2, 2, "Date & Time", wc);  
			mPressureSheet.addCell(pressureLabel3);
			
			// Writing and closing here saves the empty template; addData always reopens the file
			// rather than keeping this workbook open.
			book.write() ;
			book.close() ;
		} catch(Exception e) {
			e.printStackTrace() ;
			// On failure, whatever was built so far is still written out, and a second failure is
			// only printed.
			try {
				book.write() ;
				book.close() ;
			}catch(Exception e1) {
				e1.printStackTrace() ;
			}
		}
	}
	
	/**
	 * Appends one test ID's results to sheet page: an ID row, one row per cycle, then four summary
	 * rows. Example on a fresh file with page 0, id 0 and two cycles: ID "1" goes in row 3, the
	 * cycles in rows 4 and 5, and Max, Min, Avg and Totle in rows 6 to 9, so mCurrentRow ends at
	 * 9. A following call for page 0, id 1 first moves to row 10 and writes ID "2" there.
	 */
	public static void addData(int page, int id, EntitySensorDeviceExport exportData){
		// The last call left mCurrentRow on its Totle row without moving past it, so continuing
		// the same page steps one row down first.
		if(page == mCurrentPage){
			mCurrentRow++;
			mCurrentMin = mCurrentRow + 1;
		}else{
			mCurrentRow = 3;
			mCurrentMin = 4;
		}
		
		try {
			// The file is read back and copied into a new writable workbook over the same file.
			// Everything written earlier is kept, and the whole file is rewritten at the end.
			mFile = new File(mFilePath + mFileName);
			Workbook wb = Workbook.getWorkbook(mFile);
			book = Workbook.createWorkbook(mFile, wb);
			// The copy holds the old content now, so the read workbook is released.
			wb.close();
			// page is used directly as the sheet index, so it must be 0 to 3 to match the sheets
			// made by createXLS.
			WritableSheet sheet = book.getSheet(page);
			
		    WritableFont font = new WritableFont(
		    		WritableFont.TAHOMA,9,WritableFont.NO_BOLD);
		    font.setColour(Colour.BLACK);
		    WritableCellFormat wc = new WritableCellFormat(font);
		    wc.setAlignment(Alignment.RIGHT);  
		    
		    // A new page writes its unit headers into row 2 from column 3, using the units of this
		    // call's export data, and always starts with an ID row.
		    if(page != mCurrentPage){
		    	mCurrentPage = page;
		    	mCurrentID = id;
		    	
		    	if(mCurrentPage == 0){
		    		Label label = new Label(3, 2, 
		    				"Airflow(" + exportData.getUnitAirflow() + ")", 
		    				wc);
		    		sheet.addCell(label);
		    		Label label1 = new Label(4, 2, 
		    				"Atmos(" + exportData.getUnitAtmos() + ")", 
		    				wc);
		    		sheet.addCell(label1);
		    		Label label2 = new Label(5, 2, 
		    				"Temperature(" + exportData.getUnitTemperature() + ")", 
		    				wc);
		    		sheet.addCell(label2);
		    		Label label3 = new Label(6, 2, 
		    				"Humidity(" + exportData.getUnitHumidity() + ")", 
		    				wc);
		    		sheet.addCell(label3);
		    		Label label4 = new Label(7, 2, 
		    				"Act/Std", 
		    				wc);
		    		sheet.addCell(label4);
		    	}else if(mCurrentPage == 1){
		    		Label label = new Label(3, 2, 
		    				"Velocity(" + exportData.getUnitVelocity() + ")", 
		    				wc);
		    		sheet.addCell(label);
		    		Label label1 = new Label(4, 2, 
		    				"Atmos(" + exportData.getUnitAtmos() + ")", 
		    				wc);
		    		sheet.addCell(label1);
		    		Label label2 = new Label(5, 2, 
		    				"Act/Std", 
		    				wc);
		    		sheet.addCell(label2);
		    	}else if(mCurrentPage == 2){
		    		Label label = new Label(3, 2, 
		    				"Velocity(" + exportData.getUnitVelocity() + ")", 
		    				wc);
		    		sheet.addCell(label);
		    		Label label1 = new Label(4, 2, 
		    				"Atmos(" + exportData.getUnitAtmos() + ")", 
		    				wc);
		    		sheet.addCell(label1);
		    		Label label2 = new Label(5, 2, 
		    				"Act/Std", 
		    				wc);
		    		sheet.addCell(label2);
		    	}else if(mCurrentPage == 3){
		    		Label label = new Label(3, 2, 
		    				"Pressure(" + exportData.getUnitDiffPressure() + ")", 
		    				wc);
		    		sheet.addCell(label);
		    		Label label1 = new Label(4, 2, 
		    				"Atmos(" + exportData.getUnitAtmos() + ")", 
		    				wc);
		    		sheet.addCell(label1);
		    	}
		    	
		    	// The ID is shown one-based, so id 0 is written as "1".
		    	Label label = new Label(0, mCurrentRow, String.valueOf(id + 1));  
				sheet.addCell(label);
				mCurrentRow++;
		    }else if(id != mCurrentID){
				mCurrentID = id;
				Label label = new Label(0, mCurrentRow, String.valueOf(id + 1));  
				sheet.addCell(label);
				mCurrentRow++;
			}
		    
			// From here on mCurrentPage and mCurrentID equal page and id, because the branch above
			// either set them or found them equal.
			int cycle = 0;
			// Walks the cycles in order; once cycle reaches getCycleCount, the four summary rows
			// are written and the loop ends. With zero cycles, the summary rows follow the ID row
			// directly.
			while(true){
				if(cycle >= exportData.getCycleCount(page, id)){
					Label label = new Label(2, mCurrentRow, "Max", wc);  
					sheet.addCell(label);
					
					// Each page picks its own summary getter, and pages 1 and 2 both use the
					// velocity values.
					jxl.write.Number number = null;
					if(mCurrentPage == 0){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdMaxAirflow(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 1){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdMaxVelocity(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 2){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdMaxVelocity(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 3){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdMaxDiffPressure(mCurrentPage, mCurrentID), wc); 
					}
					sheet.addCell(number);
					mCurrentRow++;
					
					Label label1 = new Label(2, mCurrentRow, "Min", wc);  
					sheet.addCell(label1);
					
					if(mCurrentPage == 0){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdMinAirflow(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 1){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdMinVelocity(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 2){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdMinVelocity(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 3){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdMinDiffPressure(mCurrentPage, mCurrentID), wc); 
					}
					sheet.addCell(number);
					mCurrentRow++;
					
					Label label2 = new Label(2, mCurrentRow, "Avg", wc);  
					sheet.addCell(label2);
					
					if(mCurrentPage == 0){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdAvgAirflow(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 1){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdAvgVelocity(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 2){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdAvgVelocity(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 3){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdAvgDiffPressure(mCurrentPage, mCurrentID), wc); 
					}
					sheet.addCell(number);
					mCurrentRow++;
					
					Label label3 = new Label(2, mCurrentRow, "Totle", wc);  
					sheet.addCell(label3);
					
					if(mCurrentPage == 0){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdTotalAirflow(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 1){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdTotalVelocity(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 2){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdTotalVelocity(mCurrentPage, mCurrentID), wc); 
					}else if(mCurrentPage == 3){
						number = new jxl.write.Number(3, mCurrentRow, 
								exportData.getToolIdTotalDiffPressure(mCurrentPage, mCurrentID), wc); 
					}
					// mCurrentRow is not advanced past the Totle row; the next same-page call
					// takes that step.
					sheet.addCell(number);
					
					break;
				}
				
				// A null entry leaves its row empty but still counts, so later cycles keep their
				// own one-based numbers in column 1.
				EntitySensorDeviceExport.Data data = exportData.getToolIdCycleData(mCurrentPage, mCurrentID, cycle);
				if(data == null){
					mCurrentRow++;
					cycle++;
					continue;
				}
				
				Label label = new Label(1, mCurrentRow, String.valueOf(cycle + 1));  
				sheet.addCell(label);
				
				Label label1 = new Label(2, mCurrentRow, data.getDate());  
	    		sheet.addCell(label1);
				
	    		// The columns follow the headers written for this page: the main value goes in
	    		// column 3 and the atmospheric value in column 4, then any page-specific columns,
	    		// with the Act/Std text last.
	    		if(mCurrentPage == 0){
	    			jxl.write.Number number =new jxl.write.Number(3, mCurrentRow, 
						Double.valueOf(data.getValAirflow()).doubleValue(), wc); 
					sheet.addCell(number);
					
					jxl.write.Number number1 =new jxl.write.Number(4, mCurrentRow, 
						Double.valueOf(data.getValAtmos()).doubleValue(), wc); 
					sheet.addCell(number1);
					
					// If the temperature or humidity value cannot be read or converted, its cell
					// gets "---" and the rest of the row is still written.
					try{
						jxl.write.Number number2 =new jxl.write.Number(5, mCurrentRow, 
							Double.valueOf(data.getValTemperature()).doubleValue(), wc); 
						sheet.addCell(number2);
					}catch(Exception e1){
						e1.printStackTrace();
						Label label2 = new Label(5, mCurrentRow, "---", wc);  
						sheet.addCell(label2);
					}
					
					try{
						jxl.write.Number number3 =new jxl.write.Number(6, mCurrentRow, 
							Double.valueOf(data.getValHumidity()).doubleValue(), wc); 
						sheet.addCell(number3);
					}catch(Exception e1){
						e1.printStackTrace();
						Label label2 = new Label(6, mCurrentRow, "---", wc);  
						sheet.addCell(label2);
					}
					
					Label label2 = new Label(7, mCurrentRow, data.getStd1(), wc);  
					sheet.addCell(label2);
				}else if(mCurrentPage == 1){
					jxl.write.Number number =new jxl.write.Number(3, mCurrentRow, 
							Double.valueOf(data.getValVelocity()).doubleValue(), wc); 
					sheet.addCell(number);
					
					jxl.write.Number number1 =new jxl.write.Number(4, mCurrentRow, 
							Double.valueOf(data.getValAtmos()).doubleValue(), wc); 
					sheet.addCell(number1);
					
					Label label2 = new Label(5, mCurrentRow, data.getStd1(), wc);  
					sheet.addCell(label2);
				}else if(mCurrentPage == 2){
					jxl.write.Number number =new jxl.write.Number(3, mCurrentRow, 
							Double.valueOf(data.getValVelocity()).doubleValue(), wc); 
					sheet.addCell(number);
					
					jxl.write.Number number1 =new jxl.write.Number(4, mCurrentRow, 
							Double.valueOf(data.getValAtmos()).doubleValue(), wc); 
					sheet.addCell(number1);
					
					Label label2 = new Label(5, mCurrentRow, data.getStd1(), wc);  
					sheet.addCell(label2);
				}else if(mCurrentPage == 3){
					jxl.write.Number number =new jxl.write.Number(3, mCurrentRow, 
							Double.valueOf(data.getValDiffPressure()).doubleValue(), wc); 
					sheet.addCell(number);
					
					// On the pressure page the atmospheric value is written as text rather than as
					// a number.
					Label label2 = new Label(4, mCurrentRow, 
							data.getValAtmos(), wc);  
					sheet.addCell(label2);
				}
				mCurrentRow++;
				
				
				cycle++;
			}
			
			book.write() ;
			book.close() ;
		} catch(Exception e) {
			// If the failure came before the page switch was recorded, mCurrentRow is set back to
			// 3; otherwise it keeps the row it had reached. Whatever cells were added are still
			// written to the file.
			e.printStackTrace() ;
			if(page != mCurrentPage){
				mCurrentRow = 3;
			}
			try {
				book.write() ;
				book.close() ;
			}catch(Exception e1) {
				e1.printStackTrace() ;
			}
		}
	}
}
