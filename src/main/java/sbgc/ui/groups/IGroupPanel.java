package sbgc.ui.groups;

import sbgc.object.BoardParams;

/**
 * Interface to handle generic access to group panel
 */
public interface IGroupPanel {
    
    /**
     * Updates the UI according to the board version.
     */
    public void updateBoardVerUI();
    
    
    /**
     * Applies settings to the passed BoardParams object
     */
    public void applyBoardParams(BoardParams params) throws Exception;
    
    
    /**
     * Updates UI controls with new parameters.
     * Parameters are not validated prior to updating the form
     */
    public void updateBoardParams(BoardParams params) throws Exception;
    
}
