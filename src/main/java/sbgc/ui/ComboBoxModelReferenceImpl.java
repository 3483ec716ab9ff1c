/*
 * Combo box model over IReferenceItem entries. It tracks both the item last passed in as the
 * selection and the list entry whose name matches it, ignoring case. setCurrent selects by numeric
 * id and getCurrentId reads the id back, so callers can bind the combo box to an id value.
 */
package sbgc.ui;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import sbgc.common.IReferenceItem;

public class ComboBoxModelReferenceImpl extends AbstractListModel implements ComboBoxModel {
    private IReferenceItem selectedItem = null;
    private List<IReferenceItem> elements = null;
    private IReferenceItem current = null;
 
    public ComboBoxModelReferenceImpl( List<IReferenceItem> elements ) {
        this.elements = elements;
    }
    public Object getElementAt( int i ) {
        IReferenceItem row = elements.get(i);
        return row;
    }
    public int getSize() {
        return elements.size();
    }
    public void setSelectedItem( Object newValue ) {
        // Null is ignored, so the previous selection stays and listeners are not notified.
        if ( newValue == null ) {
            return;
        }
        selectedItem = (IReferenceItem)newValue;
        for( int i = 0; i < elements.size(); i++ ) {
            IReferenceItem row = elements.get(i);
            String name = row.getName();
            if ( name.equalsIgnoreCase( selectedItem.getName() ) ) {
                current = row;
                break;
            }
        }
        fireContentsChanged( this, -1, -1 );
    }
    public IReferenceItem getSelectedItem() {
        return selectedItem;
    }
    public IReferenceItem getCurrent() {
        return current;
    }
    public Integer getCurrentId() {
        // Reports 0 while no entry has been matched.
        if (current!=null)
            return current.getId();
        else
            return new Integer(0);
    }
    public void setCurrent(Integer currentId) {
        for( int i = 0; i < elements.size(); i++ ) {
            IReferenceItem row = elements.get(i);
            Integer id = row.getId();
            // Ids are compared by value, not identity. An id not in the list leaves the selection
            // unchanged.
            if(id.compareTo(currentId)==0) {
                setSelectedItem(row);
                break;
            }
        }
    }
}
