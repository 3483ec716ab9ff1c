/*
 * Combo box listing script slots by 1-based number with their byte size or an empty marker,
 * keeping the selected index when the list is refilled.
 */
package sbgc.ui;

import javax.swing.JComboBox;

public class DeviceSlotJComboBox extends JComboBox {
    public DeviceSlotJComboBox(){};
    
    public void updateScriptSlotsInfo(int[] slotSize) {
        int selected = this.getSelectedIndex();
        this.removeAllItems();
        if(slotSize != null) {
            for(int i = 0; i < slotSize.length; i++) {
                if(slotSize[i] == 0) this.addItem((i + 1) + " <empty>");
                else this.addItem((i + 1) + " [" + slotSize[i] + " bytes]");
            }
            // Restores the index chosen before the refill; -1 from a previously empty box leaves
            // nothing selected.
            this.setSelectedIndex(selected);
        }        
    }
    
    /**
     * Converts to the 1-based slot number, so 0 means no slot is selected.
     */
    public int getSlotNumber() {
        return this.getSelectedIndex() + 1;
    }
    
}
