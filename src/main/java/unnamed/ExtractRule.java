package unnamed;

/**
 * One quick-reply extraction rule: a regex, which group is the reply, and how it is shown.
 */
public class ExtractRule {
    private PassThroughPolicy filter;
    private String pattern;
    private boolean multiGroup;
    private int groupIndex;
    private int descGroup = -1;
    private boolean phone;
    private Integer priority = 0;
    private boolean editable;

    public PassThroughPolicy getFilter() {
        return filter;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isMultiGroup() {
        return multiGroup;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public boolean hasDesc() {
        return descGroup >= 0;
    }

    public int getDescGroup() {
        return descGroup;
    }

    public boolean hasPhone() {
        return phone;
    }

    public Integer getPriority() {
        return priority;
    }

    public boolean isEditable() {
        return editable;
    }
}
