/*
 * Holds an id and a name with an optional property map, plus static helpers that look up a name by
 * id in a list and that build a list from int values.
 */
package sbgc.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Sprav {
	private Integer id;
	private String name;
	
	private HashMap<String, Object> props;
	
	public Sprav(Integer id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public Sprav(Integer id, String name, HashMap<String, Object> props) {
		this(id,name);
		this.props = props;
	}

    public Sprav() {
	}

	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
		return name;
	}

    public void setName(String name) {
        this.name = name;
    }
	
	public Object getProp(String name) {
		// Returns null both when no property has been set yet and when the key is absent.
		return props!=null ? props.get(name) : null;
	}

	public void setProp(String name, Object value) {
		// The map is only created by the first setProp call.
		if (props == null) props = new HashMap<String, Object>();
		props.put(name, value);
	}

	/** Name of the item with this id, or the id itself when the list has none */
	public static String findInArray(List<Sprav> list, int id) {
		for (Sprav s : list) {
			// getId returns an Integer, and comparing it to an int unboxes it, so a null id would
			// throw; items without an id are skipped.
			if (s.getId() != null && s.getId() == id) return s.getName();
		}
		return Integer.toString(id);
	}
	
	public static ArrayList<Sprav> forIntArray(int[] array) {
	    ArrayList<Sprav> list = new ArrayList<Sprav>(array.length);
	    for(int val : array) {
	        // Each value becomes its own id and its text form as name, so {1, 5} gives (1, "1")
	        // and (5, "5").
	        list.add(new Sprav(val, Integer.toString(val)));
	    }
	    return list;
	}
}
