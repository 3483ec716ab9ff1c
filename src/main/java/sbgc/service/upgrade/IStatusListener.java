/*
 * One-method callback interface that receives a status string.
 */
package sbgc.service.upgrade;

public interface IStatusListener {
  void onStatusChange(String status);
}
