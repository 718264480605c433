package unnamed;

class Span implements Comparable {
    private final int end;
    private final PatternPair matcher;
    private String text;
    private final int start;

    public Span(PatternPair matcher, String text, int start, int end) {
        this.end = end;
        this.start = start;
        this.text = text;
        this.matcher = matcher;
    }

    /**
     * Orders by start ascending and, at equal starts, longer spans first, e.g. (2,9) before (2,5).
     * Subtraction assumes non-negative offsets.
     */
    @Override
    public int compareTo(Object another) {
        Span obj = (Span) another;
        if (this.start == obj.start) {
            return obj.end - this.end;
        }
        return this.start - obj.start;
    }

    public int getEnd() {
        return this.end;
    }

    public int getStart() {
        return this.start;
    }

    public PatternPair getOwner() {
        return this.matcher;
    }

    public String getText() {
        return this.text;
    }
}
