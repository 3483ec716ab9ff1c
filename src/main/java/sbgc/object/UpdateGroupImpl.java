package sbgc.object;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Freshness of one group of realtime data (gyro, acc, mag, debug): the parser calls
 * onDataUpdated on each new sample, and the charts ask hasFreshData while drawing.
 */
public class UpdateGroupImpl implements IUpdateGroup {

    /** Data older than this is not fresh (realtime data is polled at 1 Hz or faster). */
    public static final long FRESH_TIMEOUT_MS = 2000;

    private volatile long lastUpdateTime = 0;
    private volatile boolean enabled = false;
    private final Set<Object> members = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

    public void onDataUpdated() {
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public boolean hasFreshData() {
        long t = lastUpdateTime;
        return t != 0 && System.currentTimeMillis() - t < FRESH_TIMEOUT_MS;
    }

    @Override
    public void setEnabled(boolean val) {
        enabled = val;
    }

    /** True when enabled by setEnabled or when any member is enabled. */
    @Override
    public boolean isEnabled() {
        return enabled || !members.isEmpty();
    }

    @Override
    public void setMemberEnabled(Object member, boolean val) {
        if (val) {
            members.add(member);
        } else {
            members.remove(member);
        }
    }
}
