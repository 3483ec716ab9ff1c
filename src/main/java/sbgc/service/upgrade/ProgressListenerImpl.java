/*
 * Rescales a child's 0–100 progress into a sub-range of a parent listener, forwarding start and
 * finish unchanged. With start 10 and range 80, as the flash-loader writer uses it, 50 becomes 10
 * + 50*80/100 = 50 and 100 becomes 90.
 */
package sbgc.service.upgrade;

public class ProgressListenerImpl implements IProgressListener{
    
    private int parentRange = 100;
    private int parentStart = 0;
    private IProgressListener parent = null;
    
    public ProgressListenerImpl(int parentStart, int parentRange, IProgressListener parent) {
        this.parentStart = parentStart;
        this.parentRange = parentRange;
        this.parent = parent;       
    }
    
    @Override
    public void onProgressStart(String action, boolean modal) {                
        if (parent != null) {
            parent.onProgressStart(action, modal);
        }
    }

    @Override
    public synchronized boolean onProgressChange(int percent) {
        int value = percent;
        // Caps at 100 only, so negative values pass through and map below parentStart.
        if (value > 100)
            value = 100;
        if (parent != null)
            parent.onProgressChange(parentStart + value * parentRange / 100);        
        // Always returns true, whatever the parent answers, so a cancel request from the parent is
        // not passed back.
        return true;
    }

    @Override
    public synchronized void onProgressFinish(boolean isSuccess) {
        if (parent != null) {
            parent.onProgressFinish(isSuccess);
        }
    }
    
}
