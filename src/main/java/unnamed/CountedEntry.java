/*
 * Key-value pair that also carries a count and an enabled flag.
 */
package unnamed;

public class CountedEntry extends KeyValuePair {

	private Integer count = 0;
	private boolean enabled = false;

	public CountedEntry(String key, String value) {
		// The parent receives (value, key), the reverse of this constructor's order. The count
		// starts at 0 and the flag at false.
		super(value, key);
	}

	public CountedEntry(String key, String value, Integer count, boolean enabled) {
		super(value, key);
		this.count = count;
		this.enabled = enabled;
	}

	public Integer getCount() {
		return count;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
