package unnamed;

/** One CRC-32 (polynomial 0xEDB88320) table step: mixes a byte into a 32-bit state. */
final class Mixer {
    private static final long[] TABLE = new long[256];

    static {
        for (int n = 0; n < 256; n++) {
            long c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320L ^ (c >>> 1) : c >>> 1;
            }
            TABLE[n] = c;
        }
    }

    private Mixer() {
    }

    static long mix(long state, short b) {
        return (TABLE[(int) ((state ^ b) & 0xFF)] ^ ((state & 0xFFFFFFFFL) >>> 8)) & 0xFFFFFFFFL;
    }

    static long mix(long state, byte b) {
        return mix(state, (short) (b & 0xFF));
    }
}
