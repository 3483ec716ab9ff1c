/*
 * Converts a melody between a text form "length, decay, notes" and a byte payload, and back.
 * stringToBytes turns each note name into a frequency through getNoteFreq and each pause token
 * into a value at or above NOTE_PAUSE. It then writes two header bytes, eight zero bytes and one
 * word per note. bytesToString reads that layout back and names each frequency through
 * getNoteName. Both note helpers step from A4 (440 Hz, index 57) by SEMITONE_FACTOR, so names and
 * frequencies match each other.
 */
package sbgc.object;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sbgc.service.DataOutputStreamLE;
import sbgc.service.SerialCommand;

public class CustomTune {
    
    public static final String[] NOTE_NAMES = {
        "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"
    };
    
    public static final double SEMITONE_FACTOR = 1.05946;
    public static final double NOTE_BASE_FREQ = 440;    // Hz
    public static final int NOTE_BASE_IDX = 57;         // index of A4 note
    
    public static final double NOTE_MIN_FREQ = 554.36;
    
    public static final double NOTE_MAX_FREQ = 7902;
    /**
     * A word equal to this value is shown as ";" by bytesToString; a value N above it is shown as
     * "P" followed by N minus 21000, e.g. 21030 becomes "P30".
     */
    public static final int NOTE_PAUSE = 21000;         // values above this encode a pause length
    
    
    public static String bytesToString(byte[] data) throws Exception {
        StringBuilder s = new StringBuilder();
        
        SerialCommand cmd = new SerialCommand(0, data);
        
        s.append(cmd.readByte());
        s.append(", ");
        s.append(cmd.readByte());
        s.append(", ");
        // stringToBytes writes eight zero bytes after the two header bytes; they are skipped here,
        // and every remaining word is one note or pause.
        cmd.skipBytes(8);
        
        while (cmd.getBytesAvailable() > 0) {
            int note_freq = cmd.readWordUnsigned();
            if (note_freq == NOTE_PAUSE) {
                s.append(";");
            } else if (note_freq > NOTE_PAUSE) {
                s.append("P");
                s.append(note_freq - NOTE_PAUSE);
            } else {
                s.append(getNoteName(note_freq));
            }
            s.append(" ");
        }

        // Drops the trailing space; when there are no note words, the character cut is the space
        // after the second comma.
        return s.substring(0, s.length()-1);
    }
    
    public static byte[] stringToBytes(String melody) throws Exception {
        if (melody.isEmpty()) {
            return null;
        }
        
        ArrayList<Integer> note_freq = new ArrayList<Integer>();
        
        try {
            Matcher matcher = Pattern.compile("^(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(.+)$").matcher(melody);

            if (!matcher.matches()) {
                throw new Exception("Wrong melody format");
            }
            
            // Out-of-range header values are clamped, not rejected: a length of 300 becomes 255
            // and a decay of 20 becomes 15.
            int length = Math.max(0, Math.min(255, Integer.parseInt(matcher.group(1))));
            int decay  = Math.max(0, Math.min(15, Integer.parseInt(matcher.group(2))));
            String notesStr = matcher.group(3);

            for (String note : Pattern.compile("\\s+").split(notesStr)) {
                if (note.equalsIgnoreCase(";")) {
                    note_freq.add(NOTE_PAUSE);
                } else if (note.substring(0, 1).equalsIgnoreCase("P")) {
                    int pause_length = note.length() > 1 ? Math.max(0, Integer.parseInt(note.substring(1, note.length()))) : 0;
                    note_freq.add(NOTE_PAUSE + pause_length);
                } else {
                    double freq = getNoteFreq(note);
                    // The half-hertz margin allows for rounding of the semitone product; any note
                    // whose index is at or below A4's 57 makes getNoteFreq return 440, which is
                    // rejected here as too low.
                    if (freq < NOTE_MIN_FREQ - 0.5) {
                        throw new Exception("Note '" + note + "' is too low!");
                    } else if (freq > NOTE_MAX_FREQ + 0.5) {
                        throw new Exception("Note '" + note + "' is too high!");
                    }
                    note_freq.add((int)Math.round(freq));
                }
            }
            
            if (note_freq.size() <= 0) {
                throw new Exception("Melody is empty");
            }
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStreamLE out = new DataOutputStreamLE(bos);
            
            // Write data to byte array
            out.writeByte(length);
            out.writeByte(decay);
            
            for (int i = 0; i < 8; i++) {
                out.writeByte(0);
            }
            
            for (Integer freq : note_freq) {
                out.writeShort(freq);
            }
            
            return bos.toByteArray();
        } catch (Exception e) {
            // Every failure, including the format and range messages above and errors from
            // malformed tokens, is rethrown with this prefix and the original as cause.
            throw new Exception("Failed to parse melody string: " + e.getMessage(), e);
        }
        
        
    }
    
    
    public static String getNoteName(double note_freq) {
        double note = NOTE_BASE_FREQ;
        int note_idx = NOTE_BASE_IDX;
        double next_note;
        // Climbs one semitone at a time while the next step passes neither the target nor
        // NOTE_MAX_FREQ, so note ends at the step at or below the target.
        while ((next_note = note * SEMITONE_FACTOR) <= note_freq && next_note <= NOTE_MAX_FREQ) {
            note = next_note;
            note_idx++;
        }
        
        // Picks the nearer neighbour: for 554 the walk stops at 523.25 (index 60), and 554.36 is
        // 0.36 away against 30.75, so the index becomes 61, which gives "C#5".
        if ((next_note - note_freq) < Math.abs(note_freq - note)) {
            note_idx++;
        } 
                
        return NOTE_NAMES[note_idx%12] + Integer.toString(note_idx/12);
    }
    
    
    public static double getNoteFreq(String name) throws Exception {
        String note;
        String octave;
        
        // A two-character name is a natural note plus an octave digit; longer names take two
        // characters as the note and the third as the octave, so octaves are single digits and
        // anything after the third character is ignored.
        if (name.length() == 2) {
            note = name.substring(0, 1);
            octave = name.substring(1, 2);
        } else {
            note = name.substring(0, 2);
            octave = name.substring(2, 3);
        }
        
        int idx;
        for (idx = 0; idx < 12; idx++) {
            if (NOTE_NAMES[idx].equalsIgnoreCase(note)) {
                break;
            }
        }
        
        if (idx == 12) {
            throw new Exception("Unknow note '" + note + "'!");
        }

        int octaveInt = Integer.parseInt(octave);
        
        // The absolute index is the note position plus 12 per octave, e.g. "A4" gives 9 + 48 = 57.
        idx += octaveInt*12;
        
        double freq = NOTE_BASE_FREQ;
                
        for (int i = NOTE_BASE_IDX; i < idx; i++) {
            freq *= SEMITONE_FACTOR;
        }
        
        return freq;
    }
    
    
}
