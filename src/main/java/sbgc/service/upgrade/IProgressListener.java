package sbgc.service.upgrade;

/**
 * Interface to implements to listen progress
 */
public interface IProgressListener {
        
        /**
         * Called when a process starts
         * @param action Name of the started action
         * @param modal Whether the progress should be shown modally
         */
        public void onProgressStart(String action, boolean modal);
        
        /**
         * 
         * @param progress      Current progress value in percent (0-100)
         * @return true to continue, false - to cancel process 
         */
        public boolean onProgressChange(int progress);
        
        /**
         * Called when a process finishes
         * @param success Whether the process finished successfully
         */
        public void onProgressFinish(boolean success);

}
