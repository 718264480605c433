package unnamed;

class SortableEntry implements Comparable {
    private final int weight;
    private final int offset;
    private final String text;
    private final String label;

    public SortableEntry(ValueRule rule, String label, String text, int offset, int weight) {
        this.weight = weight;
        this.offset = offset;
        this.text = text;
        this.label = label;
    }

    public int getWeight() {
        return this.weight;
    }

    public int getOffset() {
        return this.offset;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public int compareTo(Object o) {
        SortableEntry other = (SortableEntry) o;
        if (this.offset != other.offset) {
            return this.offset - other.offset;
        }
        if (this.weight != other.weight) {
            return other.weight - this.weight;
        }
        return other.getText().length() - this.text.length();
    }

    public String getText() {
        return this.text;
    }
}
