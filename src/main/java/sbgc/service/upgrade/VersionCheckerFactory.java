/*
 * Runs one version check through a new VersionCheckerImpl with the given listener, optionally
 * blocks until its worker thread ends, and turns any recorded error into an exception carrying
 * that message.
 */
package sbgc.service.upgrade;

import org.apache.log4j.Logger;

import sbgc.utils.Log;

public class VersionCheckerFactory {
	private static final Log logger = new Log(Logger.getLogger(VersionCheckerFactory.class.getName()));
	
	public static boolean check(IVersionCheckerListener listener, boolean wait) throws Exception {
		IVersionChecker checker = new VersionCheckerImpl();
		checker.addListener(listener);
		boolean result = checker.check(wait);
		if (wait) {
			logger.trace("Waiting...");
			checker.await();
		}
		if (checker.hasError()) {
			logger.trace("There were errors while checking!");
			throw new Exception(checker.getError());
		}
		return result;
	}
	
}
