/*
 * Declares one lookup that yields an ActionListener for a name and a default.
 */
package unnamed;

import app.sms.factory.ActionListener;

public interface DataLookup {
	ActionListener lookup(String name, String defaultValue);
}
