/*
 * Backs a Swing combo box with a list of BatInfo records. The list shows each record's name, and
 * choosing a name looks up the record with that name, ignoring case, so getCurrent can return the
 * record next to the raw selected value.
 */
package sbgc.ui;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import sbgc.object.BatInfo;

public class BatComboBoxModel extends  AbstractListModel implements ComboBoxModel  {
    private Object selectedItem = null;
    private List<BatInfo> elements;
    private BatInfo current = null;
 
    public BatComboBoxModel( List<BatInfo> ops ) {
        elements = ops;
    }
    public Object getElementAt( int i ) {
        BatInfo row = elements.get(i);
        return row.name;
    }
    public int getSize() {
        return elements.size();
    }

    public void setSelectedItem( Object newValue ) {
        if ( newValue == null ) {
            current = null;
            selectedItem = null;
            fireContentsChanged( this, -1, -1 );
            return;
        }
        
        selectedItem = newValue;

        // A name with no match leaves the previously found record as current. The cast treats the
        // selection as a String.
        for (int i = 0; i < elements.size(); i++) {
            BatInfo bat = elements.get(i);
            if(bat.name.equalsIgnoreCase((String)selectedItem)) {
                current = bat;
                break;
            }
        }

        fireContentsChanged( this, -1, -1 );
    }
    public Object getSelectedItem() {
        return selectedItem;
    }
    public BatInfo getCurrent() {
        return current;
    }
}
