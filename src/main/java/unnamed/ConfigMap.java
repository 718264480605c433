/*
 * String-keyed HashMap whose getWrapped always hands back a Variable: a present key wins over
 * lookupDefault (null here) even when mapped to null, and a value already a Variable is returned
 * as is. Also holds a handler and an enabled flag starting true.
 */
package unnamed;

import java.util.HashMap;

public class ConfigMap extends HashMap<String, Object> {

	private static final long serialVersionUID = -373852423907495496L;
	
	public Variable getWrapped(String key) {
		Object candidate = null;
		if(containsKey(key)) {
			candidate = get(key);
		} else {
			candidate = lookupDefault(key);
		}
		if(candidate instanceof Variable) {
			return (Variable) candidate;
		} else {
			return Variable.of(key, candidate);
		}
	}
	
	private Chooser<?> handler = null;
	public Chooser<?> getHandler() {
		return handler;
	}
	public void setHandler(Chooser<?> handler) {
		this.handler = handler;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	private boolean enabled = true;

	public Object lookupDefault(String key) {
		return null;
	}
	
	

}
