/*
 * Base class whose getItems returns null for any handler unless a subclass overrides it.
 */
package unnamed;

import app.sms.factory.ActionListener;
import sms.model.ActionContext;

import java.util.List;

abstract class AbstractItemProvider {

	public List<ActionContext> getItems(ActionListener handler) {
		return null;
	}

}
