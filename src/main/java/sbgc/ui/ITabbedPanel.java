/*
 * Tab contract used by GroupView: getName starts each alias, and getGroups supplies the groups
 * walked when syncing view-level properties.
 */
package sbgc.ui;

import java.awt.Component;
import java.awt.Container;

import sbgc.object.BoardParams;

public abstract interface ITabbedPanel
{
	public abstract String getName();

	public abstract void updateBoardParams(BoardParams boardParams)
			throws Exception;

	/**
	 * Each returned component's name is joined to getName() with a dot to form its group alias.
	 */
	public abstract Component[] getGroups();

	public abstract boolean showGroups();

	public abstract boolean hasVisibleGroups();

	public abstract boolean hasHiddenGroups();

	public abstract void updateBoardVerUI();

	public abstract boolean onBeforeClose();

	public abstract void onConnected(boolean connected);

	public abstract void applyBoardParams(BoardParams boardParams)
			throws Exception;

	public abstract String getTitle();

	public abstract Component getComponent();

	public abstract Container getParentContainer();
}
