/*
 * Creates a progress listener from a start and range within a parent listener, built directly as
 * ProgressListenerImpl.
 */
package sbgc.service.upgrade;

public class ProgressListenerFactory {

	public static IProgressListener getProgressListener(
			int parentStart, int parentRange, IProgressListener parentProgressListener) {

		IProgressListener result = new ProgressListenerImpl(parentStart, parentRange, parentProgressListener);
		
		return result;
	}
}
