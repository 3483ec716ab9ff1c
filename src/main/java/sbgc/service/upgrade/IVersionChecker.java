/*
 * Checker contract: register listeners, run a check, read error state, and block with await.
 */
package sbgc.service.upgrade;

public interface IVersionChecker {
  
  void addListener(IVersionCheckerListener l);
  
  boolean check(boolean firmwareOnly);

  boolean hasError();

  String getError();

  void await();

}
