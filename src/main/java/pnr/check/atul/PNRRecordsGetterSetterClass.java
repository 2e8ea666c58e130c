/*
 * Plain mutable holder for one PNR record's strings: the PNR number, three row texts, isSavedData
 * and passengerBirth, each stored and read back unchanged, with no validation or defaults.
 */
package pnr.check.atul;

public class PNRRecordsGetterSetterClass {
	private String pnrNO;
	private String row1Data;
	private String row2Data;
	private String row3Data;
	
	/**
	 * Kept as a String rather than a boolean, so it stays null until set and callers must compare
	 * its text.
	 */
	private String isSavedData;
	
	private String passengerBirth;
	
	public String getRow1Data() {
		return row1Data;
	}
	public void setRow1Data(String row1Data) {
		this.row1Data = row1Data;
	}
	public String getRow2Data() {
		return row2Data;
	}
	public void setRow2Data(String row2Data) {
		this.row2Data = row2Data;
	}
	public String getRow3Data() {
		return row3Data;
	}
	public void setRow3Data(String row3Data) {
		this.row3Data = row3Data;
	}
	
	
	public String getPnrNO() {
		return pnrNO;
	}
	public void setPnrNO(String pnrNO) {
		this.pnrNO = pnrNO;
	}
	public String getIsSavedData() {
		return isSavedData;
	}
	public void setIsSavedData(String isSavedData) {
		this.isSavedData = isSavedData;
	}
	public String getPassengerBirth() {
		return passengerBirth;
	}
	public void setPassengerBirth(String passengerBirth) {
		this.passengerBirth = passengerBirth;
	}	
	
}
