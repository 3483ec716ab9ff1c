/*
 * Contract for a group of members that can be toggled and checked for fresh data.
 */
package sbgc.object;

public interface IUpdateGroup {
    boolean hasFreshData();
    void setEnabled(boolean val);
    boolean isEnabled();
    void setMemberEnabled(Object member, boolean val);
}
