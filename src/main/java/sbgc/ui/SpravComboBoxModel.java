/*
 * Combo-box model over a list of Sprav rows that shows each row's name and tracks the selection
 * twice: as the name string given to the combo box and as the Sprav row itself. Selection can be
 * set by name, matched ignoring case, or by id, and an unknown id can be appended as a new row.
 * Static helpers build row lists from arrays or a map.
 */
package sbgc.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import sbgc.object.Sprav;

/**
 * Combo box model over a list of Sprav options (id, name).
 * Shows the names and keeps track of the selected option.
 */
public class SpravComboBoxModel extends AbstractListModel implements ComboBoxModel {

	private Object selectedItem = null;
	private final List<Sprav> elements;
	private Sprav current = null;

	public SpravComboBoxModel(final List<Sprav> ops) {
		// Keeps the caller's list itself; setCurrentOrAdd appends to it, so it must be mutable.
		elements = ops;
	}

	public SpravComboBoxModel(final List<Sprav> ops, final ComboBoxModel prevModel) {
		this(ops);
		if (prevModel != null) {
			// The previous selection is matched by name, so it must be a String or null.
			setSelectedItem(prevModel.getSelectedItem());
		}
	}

	public SpravComboBoxModel(final List<Sprav> ops, final int selectedId) {
		this(ops);
		setCurrentOrAdd(Integer.valueOf(selectedId), "item");
	}

	public SpravComboBoxModel(final List<Sprav> ops, final int selectedId, final String itemName) {
		this(ops);
		setCurrentOrAdd(Integer.valueOf(selectedId), itemName);
	}

	/**
	 * Build fixed array for the model 0-based: id means index.
	 * Name is the number as a string.
	 */
	public static List<Sprav> elementsFromArray(final int[] arr) {
		final ArrayList<Sprav> list = new ArrayList<Sprav>(arr.length);
		for (int i = 0; i < arr.length; i++) {
			// Ids are indexes and names are the values: {5, 10} gives (0,"5") and (1,"10").
			list.add(new Sprav(Integer.valueOf(i), Integer.toString(arr[i])));
		}
		return list;
	}

	/** Names in array order, ids counting up from firstId */
	public static List<Sprav> elementsFromArray(final String[] names, final int firstId) {
		final ArrayList<Sprav> list = new ArrayList<Sprav>(names.length);
		for (int i = 0; i < names.length; i++) {
			list.add(new Sprav(Integer.valueOf(firstId + i), names[i]));
		}
		return list;
	}

	public static List<Sprav> elemetntsFromHashMap(final HashMap<Integer, String> map) {
		final ArrayList<Sprav> list = new ArrayList<Sprav>(map.size());
		// Row order follows the HashMap's iteration, not key order.
		for (Map.Entry<Integer, String> entry : map.entrySet()) {
			list.add(new Sprav(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	Sprav findElement(final Integer id) {
		for (Sprav row : elements) {
			if (row.getId().equals(id)) {
				return row;
			}
		}
		return null;
	}

	Sprav findElement(final String name) {
		for (Sprav row : elements) {
			// Names match ignoring case, and the first match wins.
			if (row.getName().equalsIgnoreCase(name)) {
				return row;
			}
		}
		return null;
	}

	private void setSelectedItem(final Sprav row) {
		if (row != null) {
			selectedItem = row.getName();
			current = row;
			// The index range -1..-1 is the combo-box convention for a selection change.
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public Object getElementAt(int i) {
		final Sprav row = elements.get(i);
		return row.getName();
	}

	@Override
	public int getSize() {
		return elements.size();
	}

	@Override
	public final void setSelectedItem(final Object newValue) { // enforce final
		if (newValue == null) {
			return;
		}
		// A name not in the list leaves the selection unchanged and fires nothing.
		setSelectedItem(findElement((String)newValue));
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

	public Sprav getCurrent() {
		return current;
	}

	public Integer getCurrentId() {
		if (current != null) {
			return current.getId();
		} else {
			// 0 also stands for no selection, so it cannot be told apart from a real id 0.
			return new Integer(0);
		}
	}

	public boolean setCurrent(final Integer id) {
		final Sprav row = findElement(id);
		if (row != null) {
			setSelectedItem(row);
			return true;
		}
		return false;
	}

	/**
	 * Set current value or add if missing.
	 * @param id
	 */
	public void setCurrentOrAdd(final Integer id) {
		// For example, id 7 adds an option named "option<7>#7".
		setCurrentOrAdd(id, "option<" + id + ">");
	}

	public void setCurrentOrAdd(final Integer id, final String itemName) {
		Sprav row = findElement(id);
		if (row != null) {
			setSelectedItem(row);
		} else {
			// add unknown id to the model
			row = new Sprav(id, itemName + "#" + id);
			// The new row's name is the given name plus "#" and the id, and the row is selected at
			// once.
			elements.add(row);
			setSelectedItem(row);
		}
	}

}
