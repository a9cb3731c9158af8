/*
 * Holds one menu row: the label to show, the value returned when the row is chosen, and an icon
 * image name. The icon defaults to the owning menu's iconImageName.
 */
package com.ixnevo.ui;

public final class MenuItem {
	final Menu menu;

	protected String label;

	protected int value;

	protected String icon;

	public MenuItem(Menu tm, String labelData, int valueData) {
		menu = tm;
		label = labelData;
		value = valueData;
		icon = menu.iconImageName;
	}

	public MenuItem(Menu tm, String labelData, int valueData,
			String iconName) {
		menu = tm;
		label = labelData;
		value = valueData;
		icon = iconName;
	}

	public final String getLabel() {
		return label;
	}

	public final int getValue() {
		return value;
	}
}
