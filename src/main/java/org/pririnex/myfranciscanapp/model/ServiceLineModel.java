/*
 * Holds one selectable service line: a boxed id, a name and a selected flag, each set through its
 * setter.
 */
package org.pririnex.myfranciscanapp.model;

/**
 * One service line row; isSelected marks a chosen service line.
 */
public class ServiceLineModel {
	private Integer id;
	private String name;
	private boolean isSelected;

	public ServiceLineModel() {
	}

	/**
	 * Null until setId runs.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(int id) {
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
}
