/*
 * Holds one spinner row, which is either a location with ID, name and section or, after
 * setToSectionHeader, a section header. Each row keeps its own selection flag.
 */
package org.pririnex.myfranciscanapp.model;

public class HospitalSpinnerModel implements Comparable<HospitalSpinnerModel> {
	private String ID;
	private String locationname;
	private String sectionname;
	private boolean isSelected;
	private boolean isSectionHeader = false;

	public HospitalSpinnerModel() {
	}

	/**
	 * Header-style row where only sectionname is set and the ID and location name stay null.
	 */
	public HospitalSpinnerModel(String sectionname) {
		this.sectionname = sectionname;
	}

	public HospitalSpinnerModel(String iD, String locationname) {
		ID = iD;
		this.locationname = locationname;
	}

	public HospitalSpinnerModel(String iD, String locationname,
								String sectionname) {
		ID = iD;
		this.locationname = locationname;
		this.sectionname = sectionname;
	}

	public String getLocationName() {
		return locationname;
	}

	public void setLocationName(String locationname) {
		this.locationname = locationname;
	}

	public String getSectionName() {
		return sectionname;
	}

	public void setSectionName(String sectionname) {
		this.sectionname = sectionname;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * Orders by section name only, so sorting groups rows by section while locations within one
	 * section compare equal.
	 */
	@Override
	public int compareTo(HospitalSpinnerModel o) {
		return sectionname.compareTo(o.sectionname);
	}

	public void setToSectionHeader() {
		isSectionHeader = true;
	}

	public boolean isSectionHeader() {
		return isSectionHeader;
	}
}
