/*
 * Keeps the board's debug variable list in static state and decodes the variables' values.
 * requestDebugVarsInfo sends command 253 and records the start index, which parseInfo then uses to
 * place the reply's entries into vars and byName. parseInfo shows the entries on the monitoring
 * panel and requests the next pack. fillRequestCommand builds requestedMask from the enabled chart
 * traces. parse checks that mask, echoed at the head of each value reply, before parseVars reads
 * the values in index order.
 */
package sbgc.object;

import java.io.IOException;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;

import callalin.CallaLinApp;

public class DebugVars {
    
    private static DebugVar[] vars;
    private static HashMap<String, Integer> byName;
    
    /**
     * Bit i%32 of word i/32 set means variable i is requested; null means every variable is.
     */
    private static long[] requestedMask;  // Defines which debug vars must be sent in response
    
    static int info_start_idx;
    
    public DebugVars() {
    }
    
    public static void requestDebugVarsInfo(int start_idx) {
        BoardInfo boardInfo = BoardInfo.getBoardInfo();
        if (boardInfo != null) {
            info_start_idx = start_idx;
            if (start_idx == 0) {
                // Starting over drops the old list, so parseInfo allocates a new array.
                vars = null;
            }
            CallaLinApp.getLogger().info("Requesting debug variables info starting from " + start_idx + "..");
            try {
                SerialCommand cmd = new SerialCommand(253);
                if (start_idx > 0) {
                    cmd.writeByte(start_idx);
                }
                SerialCommandProcessor.sendCommand(cmd);
            } catch (Exception ex) {
                CallaLinApp.getLogger().warn("Debug variables info request failed: " + ex.toString());
            }
        }
    }
    
    public static void parseInfo(SerialCommand cmd) throws IOException {
        int size = cmd.readByte();
        // A continuation pack that reports the same total keeps the entries filled by earlier
        // packs.
        if (vars == null || vars.length != size) {
            vars = new DebugVar[size];
            byName = new HashMap<String, Integer>(size);
        }
        int last_idx = -1;
        for (int i = info_start_idx; i < size; i++) {
            // A pack may hold fewer entries than remain; the loop stops when its bytes run out.
            if (cmd.getBytesAvailable() <= 0) break;
            DebugVar var = new DebugVar();
            var.name = cmd.readString();
            int type = cmd.readByte();
            var.type = (type & DebugVar.VAR_TYPE_MASK);
            var.flags = (type & DebugVar.VAR_FLAG_MASK);
            // Example: type byte 0x23 gives type 3 (UINT16), flags 0 and axis (0x20 >> 4) - 1 = 1.
            var.axis = ((type & DebugVar.VAR_FLAG_AXIS_MASK) >> 4) - 1;
            cmd.skipBytes(2);
            var.idx  = i;
            last_idx = i;
            vars[i] = var;
            byName.put(var.name, new Integer(var.idx));
        }
        
        cmd.checkFinished();

        try {
            // Blocks until the panel has added every known variable, including those from earlier
            // packs.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    for (DebugVar v : vars) {
                        if (v != null) {
                            CallaLinApp.mainView.panelMonitoring.addDebugVar(v);
                        }
                    }
                }
            });
        } catch (Exception ex) {
        }
        
        // Next pack, if available
        if (last_idx > 0 && last_idx < size - 1 && BoardInfo.hasAdvancedDebugVars()) {
            // Asks for the entry after the last one read; the chain ends once a pack reaches size
            // - 1, or when last_idx is 0 or -1.
            requestDebugVarsInfo(last_idx + 1);
        }
        
    }
    
    public static void parse(SerialCommand cmd) {
        try {            
            if (BoardInfo.hasAdvancedDebugVars() && requestedMask != null) {
                for (int i = 0; i < requestedMask.length; i++) {
                    // The reply must start with the same mask words that fillRequestCommand sent;
                    // any difference aborts parsing and is logged as a warning.
                    if (requestedMask[i] != cmd.readDWordUnsigned()) {
                        throw new Exception("Incorrect bit mask in response");
                    }
                }
            }
            parseVars(cmd, vars, requestedMask);
        } catch (Exception ex) {
            CallaLinApp.getLogger().warn("CMD_DEBUG_VARS_3 parse error: " + ex.toString());
        }
    }
    
    public static void parseVars(SerialCommand cmd, DebugVar[] vars, final long[] _requestedMask) throws Exception {
        if (vars == null) {
            throw new Exception("Wrong state: vars is null");
        }
        for (DebugVar v : vars) {
            if (v == null) continue;
            // Values arrive only for requested variables, in index order, so skipped or exhausted
            // variables are marked unknown on the chart and consume no bytes.
            if (cmd.getBytesAvailable() <= 0 || !DebugVars.isVarRequested(v.idx, _requestedMask)) {
                CallaLinApp.mainView.panelMonitoring.setChartDataUnknown(v.id);
                continue;
            }
            switch (v.type) {
                case DebugVar.VAR_TYPE_UINT8:  v.value = (int)cmd.readByte(); break;
                case DebugVar.VAR_TYPE_INT8:   v.value = (int)cmd.readByteSigned(); break;
                case DebugVar.VAR_TYPE_UINT16: v.value = (int)cmd.readWordUnsigned(); break;
                case DebugVar.VAR_TYPE_INT16:  v.value = (int)cmd.readWord(); break;
                case DebugVar.VAR_TYPE_UINT32: v.value = (int)cmd.readDWordUnsigned(); break;
                case DebugVar.VAR_TYPE_INT32:  v.value = (int)cmd.readDWord(); break;
                case DebugVar.VAR_TYPE_FLOAT:  v.value = (int)cmd.readFloat(); break;
                default:
                    // An unknown type stops decoding the rest of the reply, since its byte width
                    // is not known.
                    throw new Exception("Unsupported var type: " + v.type);
            }
            v.onDataUpdated();
            CallaLinApp.mainView.panelMonitoring.setChartData(v.id, v.value, cmd.timestamp);
        }
    }
    
    public static boolean hasInfo() {
        return vars != null;
    }
    
    public static DebugVar[] getVars() {
        return vars;
    }
    
    public static void setVars(DebugVar[] _vars) {
        vars = _vars;
    }

    public static DebugVar get(String name) {
        if (vars != null) {
            Integer idx = byName.get(name);
            // Guards against the map holding indexes beyond an array installed through setVars.
            if (idx != null && idx.intValue() < vars.length) {
                return vars[idx.intValue()];
            }
        }
        return null;
    }
    
    public static boolean fillRequestCommand(SerialCommand cmd) {
        boolean hasVars = false;
        cmd.reset();
        if (BoardInfo.hasAdvancedDebugVars() && vars != null) {
            try {                
                DebugVar var;
                // One 32-bit word per 32 variables: 40 variables give 39/32 + 1 = 2 words, and
                // variable 35 sets bit 3 of word 1.
                requestedMask = new long[(vars.length-1)/32 + 1];
                
                int idx;
                for (idx = 0; idx < vars.length; idx++) {
                    var = vars[idx];
                    if (var != null && var.trace != null && var.trace.isEnabled()) {
                        requestedMask[idx/32] |= (1L<<(idx%32));
                        hasVars = true;
                    }
                }

                // idx equals vars.length here, so every mask word is written.
                for (int i = 0; i <= (idx-1)/32; i++) {
                    cmd.writeDWord(requestedMask[i]);
                }

            } catch (Exception ex) {
                requestedMask = null;
            }
        } else {
            // Without the mask protocol every variable counts as requested, and nothing is written
            // after reset.
            hasVars = true;
            requestedMask = null;
        }
        return hasVars;
    }
    
    public static boolean isVarRequested(int idx, long[] _requestedMask) {
        return _requestedMask == null || (_requestedMask[idx/32] & (1L<<(idx%32))) != 0;
    }
    
}
