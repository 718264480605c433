/*
 * Mutable model of one display field: a value, the text shown for it, an optional item list,
 * visibility and enabled flags, an extra string and a count. The shorter constructors copy the
 * value into showText and keep the defaults: visible, enabled and a count of 1. The full
 * constructor sets everything as given, including a possibly null count.
 */
package unnamed;

import java.util.List;

/**
 * 单个展示域
 */
public class ShowOptions {
    private String value;

    private boolean visible = true;

    private boolean enabled = true;

    private Integer count = 1;

    private String extra;

    private String showText;

    private List<String> items;

    public ShowOptions(String value) {
        this.value = value;
        this.showText = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getShowText() {
        return showText;
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || ShowOptions.class != obj.getClass()) {
            return false;
        }
        ShowOptions that = (ShowOptions) obj;
        // Equality looks only at visible, enabled, value and showText; items, extra and count are
        // ignored, matching hashCode.
        if (this.visible != that.visible) {
            return false;
        }
        if (this.enabled != that.enabled) {
            return false;
        }
        if (this.value != null ? !this.value.equals(that.value) : that.value != null) {
            return false;
        }
        if (this.showText != null ? !this.showText.equals(that.showText) : that.showText != null) {
            return false;
        }

        return true;
    }

    public Integer getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int hashCode() {
        // Example: visible true, enabled false, a null value and a null showText give
        // ((1*31+0)*31+0)*31+0 = 29791.
        int result = visible ? 1 : 0;
        result = result * 31 + (enabled ? 1 : 0);
        result = result * 31 + (value != null ? value.hashCode() : 0);
        result = result * 31 + (showText != null ? showText.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints showText and items, with items under the label values.
        return "Values{" +
                "showText='" + showText + '\'' +
                ", values=" + items +
                '}';
    }

    /**
     * Changing value later does not update showText; the two are kept separately.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public ShowOptions(String value, List<String> items) {
        this.value = value;
        this.showText = value;
        this.items = items;
    }

    public ShowOptions(String value, String showText, List<String> items, boolean visible, boolean enabled, String extra, Integer count) {
        this.value = value;
        this.enabled = enabled;
        this.visible = visible;
        this.showText = showText;
        this.extra = extra;
        this.count = count;
        this.items = items;
    }
}
