package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import sbgc.utils.Log;

import callalin.CallaLinApp;

@XStreamAlias("saved-configuration") 
public class BoardParamsSavedData {
	static final Log logger = Log.getLogger(BoardParamsSavedData.class.getName());
	
	@XStreamAlias("board-params")
	public BoardParams params = null;
	
	@XStreamAlias("profile")
	public BoardProfile profile = null;
	
	@XStreamAlias("all-profiles")
	public BoardProfile[] profiles = null;
	
	public int firmwareVer = 0, buildNumber = 0, appVer = 0, boardVer = 0;
	public long boardFeatures = 0;
	
	/**
	 * 
	 * @param curProfile index of the profile to save; negative to save all profiles
	 */
	public BoardParamsSavedData(BoardParams params, int curProfile, BoardInfo bi) {
		this.params = params;
		if (curProfile >= 0) {
			profile = params.profiles[curProfile]; 
		} else {
			profiles = params.profiles;
		}
		if (bi != null) {
			firmwareVer = bi.getFrwVer();
			buildNumber = bi.getBuildNumber();
			boardVer = bi.boardVer;
			boardFeatures = bi.boardFeatures;
		}
		appVer = CallaLinApp.version.getFullVer();
	}
	
	/**
	 * join loaded data with current board params and perform validation
	 * @param current current board params
	 * @param curProfile current profile number
	 * @return joined and validated board params
	 */
	public BoardParams join(BoardParams current, int curProfile) throws Exception {
		// we are loading data from old file which does not contains all almost some parts of board params
		// we can simply use current values to set it
		BoardInfo info = BoardInfo.getBoardInfo();

		if (params == null) params = current;
		params.curProfile = curProfile;
		
		if (current.profiles.length < curProfile + 1) {
			throw new Exception("Current board params implementation does not support more than "
					+ params.profiles.length + " profiles!");
		}
		if (profiles != null) {
			params.profiles = profiles;
		} else {
			if (profile != null) {
				for (int i = 0; i < current.profiles.length; i++) {
					params.profiles[i] = (i == curProfile) ? profile : current.profiles[i];
				}
			} else {
				throw new Exception("File contains no profile data!");
			}
		}

		params = (BoardParams)BoardParamsSavedData.validate(params, current, "params");
		
		try {
			// here we have to check version of application that was used to save current data
			// and perform some data transformation of physical values if necessary
			Integer curAppVer = CallaLinApp.version.getFullVer();
			if(appVer == 0 || appVer != curAppVer) {
				params.onAppVersionChange(appVer);
				
				if (profiles != null) for (BoardProfile p : profiles) {
					p.onAppVersionChange(params, appVer);
				} else if (profile != null) {
					profile.onAppVersionChange(params, appVer);
				}
			}
			if(info != null && (firmwareVer == 0 
					|| (info.getFrwVer() > 0 && info.getFrwVer() != firmwareVer))) {
				params.onFirmwareVersionChange(firmwareVer, info.getFrwVer());
				
				if (profiles != null) for (BoardProfile p : profiles) {
					p.onFirmwareVersionChange(params, firmwareVer, info.getFrwVer());
				} else if (profile != null) {
					profile.onFirmwareVersionChange(params, firmwareVer, info.getFrwVer());
				}
			}
			params.onProfileFileLoaded(firmwareVer, appVer);
			if (profiles != null) for (BoardProfile p : profiles) {
				p.onProfileFileLoaded(firmwareVer, appVer);
			} else if (profile != null) {
				profile.onProfileFileLoaded(firmwareVer, appVer);
			}
			
		} catch(Exception e) {
			logger.warn("Failed to handle change in versions: "+e.toString());
			logger.stackTrace(e);
		}
		
		return params;
	}
	
	/**
	 * replace fields in new object from reference object if field is missed
	 * @param new_obj loaded object
	 * @param ref_obj reference object
	 * @param name field name used in log messages
	 * @return validated object
	 * @throws Exception
	 */
	static Object validate(Object new_obj, Object ref_obj, String name) throws Exception {
		Object new_obj_copy = new_obj;
		if (ref_obj == null) {
			return new_obj;
		}
		if(new_obj == null || !new_obj.getClass().equals(ref_obj.getClass())) {
			if (new_obj == null) {
				logger.warn("Missed field "+name);
			} else {
				logger.warn("Class mismatch: "+new_obj.getClass().getCanonicalName()
						+" over "+ref_obj.getClass().getCanonicalName());
			}
			return ref_obj;
		}
		if (ref_obj.getClass().isArray()) {
			new_obj = ref_obj;
			for (int i = 0; i < Math.min(Array.getLength(ref_obj), Array.getLength(new_obj_copy)); i++) {
				Array.set(new_obj, i, validate(Array.get(new_obj_copy, i), Array.get(ref_obj, i), name));
			}
		} else if (ref_obj.getClass().isAssignableFrom(Number.class) || ref_obj.getClass().isAssignableFrom(String.class)) {
			// do not go deeper for scalar types
		} else {
			for (Field f : ref_obj.getClass().getFields()) {
				if (!Modifier.isStatic(f.getModifiers())
						&& !Modifier.isFinal(f.getModifiers())) {
					f.set(new_obj, validate(f.get(new_obj), f.get(ref_obj), f.getName()));							
				}
			}
		}
		return new_obj;
	}
}
