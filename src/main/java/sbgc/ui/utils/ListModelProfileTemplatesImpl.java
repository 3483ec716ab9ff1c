/*
 * Lets a Swing list show the profile templates held in the list passed to the constructor. The
 * model keeps that list itself rather than a copy, so later changes to it show through.
 */
package sbgc.ui.utils;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

import sbgc.common.IProfileTemplate;

public class ListModelProfileTemplatesImpl extends AbstractListModel {

    private Object selectedItem = null;
    private final ArrayList<IProfileTemplate> elements;
    private IProfileTemplate current = null;

    public ListModelProfileTemplatesImpl(ArrayList<IProfileTemplate> ops) {
        elements = ops;
    }

    /**
     * Rows are checked in list order, and a row matches on either its name or its path. The first
     * match is returned, or null when none matches.
     */
    IProfileTemplate findElement(String value) {
        for (IProfileTemplate row : elements) {
            if (row.getName().equals(value) || row.getPath().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The index is not checked here, so an index outside the list throws from ArrayList.get.
     */
    public Object getElementAt(int i) {
        IProfileTemplate row = elements.get(i);
        return row;
    }

    public int getSize() {
        return elements.size();
    }
}
