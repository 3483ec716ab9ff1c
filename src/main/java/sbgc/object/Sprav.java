package sbgc.object;

import java.util.ArrayList;
import java.util.HashMap;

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
		return props!=null ? props.get(name) : null;
	}
	
	public static ArrayList<Sprav> forIntArray(int[] array) {
	    ArrayList<Sprav> list = new ArrayList<Sprav>(array.length);
	    for(int val : array) {
	        list.add(new Sprav(val, Integer.toString(val)));
	    }
	    return list;
	}
}
