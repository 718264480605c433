/*
 * Serializable holder for a string key and value, set once by the constructor and read through two
 * getters.
 */
package unnamed;

import java.io.Serializable;

public class KeyValuePair implements Serializable
{
	private static final long serialVersionUID = -5809782578272943998L;

	protected String key;

	protected String value;

	public KeyValuePair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getValue()
	{
		return value;
	}

	public String getKey()
	{
		return key;
	}

}
