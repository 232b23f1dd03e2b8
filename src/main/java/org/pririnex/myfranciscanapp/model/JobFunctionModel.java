package org.pririnex.myfranciscanapp.model;

/**
 * One job function row; isSelected marks a chosen job and isPSelected the primary one. The
 * identity hashCode serves as the row id.
 */
public class JobFunctionModel {
	/**
	 * Unlike the other list models, the id is kept as text.
	 */
	private String id;
	private String name;
	private boolean isSelected;
	/**
	 * Nothing here keeps the primary job among the selected ones, or limits the list to one
	 * primary.
	 */
	private boolean isPSelected;

	public JobFunctionModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setPSelected(boolean isPSelected) {
		this.isPSelected = isPSelected;
	}
}
