/*
 * Holds one row of a location list as plain fields. A row is either a facility with an address,
 * coordinates and two selection flags, or a header built from a region name. Nothing here ties the
 * fields together: callers set the selection flags, the header state and the data independently.
 */
package org.pririnex.myfranciscanapp.model;

/**
 * One hospital or corporate facility of the location list, or a region header row; isSelected marks
 * an affiliation and isPSelected the primary one. The identity hashCode serves as the row id.
 */
public class HospitalAffiliationsModel {
	/**
	 * Boxed, so getId returns null until setId runs; a caller that unboxes it before then gets a
	 * NullPointerException.
	 */
	private Integer id;
	private String type;
	private String name;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zip;
	private String image;
	/**
	 * Coordinates are 0.0 when never set, which cannot be told apart from a real zero.
	 */
	private double longitude;
	private double latitude;
	private int regionId;
	private int active;
	private int regionDrplId;
	private String time;
	private String region;
	private boolean isSelected;
	private boolean isPSelected;
	private boolean isSectionHeader = false;

	public HospitalAffiliationsModel() {
	}

	/**
	 * Header rows carry only the region name; setToSectionHeader has to be called as well.
	 */
	public HospitalAffiliationsModel(String region) {
		// Every other field stays at its default: null text, 0 numbers and false flags.
		this.region = region;
	}

	public void setToSectionHeader() {
		// One-way: nothing here turns a header back into a facility row.
		isSectionHeader = true;
	}

	public boolean isSectionHeader() {
		return isSectionHeader;
	}

	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setRegionDrplId(int regionDrplId) {
		this.regionDrplId = regionDrplId;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isPSelected() {
		return isPSelected;
	}

	/**
	 * Independent of isSelected; nothing here keeps the primary flag off a row that is not
	 * selected.
	 */
	public void setPSelected(boolean isPSelected) {
		this.isPSelected = isPSelected;
	}
}
