package unnamed;

/**
 * Password-based stream cipher with a three-word state that is updated
 * with every clear byte.
 */
public class StreamCipher {

	// Initial state, restored by setKey
	private static long[] state = { 0x12345678L, 0x23456789L, 0x34567890L };
	
	private static short nextKeyByte() {	
		// Use low 16 bits of state[2] and set the 0x02 bit
		int multiplier = (int) (0x00000002 | (state[2] & 0x0000FFFF));
		
		// Multiply by itself with the lowest bit flipped
		multiplier = (multiplier * (multiplier ^ 0x00000001)); 

		// Drop the low 8 bits
		return (short) (multiplier >> 8);
	}
	
	private static void updateState(short clearByte) {
		state[0] = Mixer.mix(state[0], clearByte); /* mix clear byte with current state */
		state[1] += (state[0] & 0xFF); /* add unsigned low byte of state[0] to state[1] */
		state[1] = state[1] * 0x08088405 + 1; /* calculate new state[1] using a Linear Congruential Generator (LCG) */
		state[2] = Mixer.mix(state[2], (byte) (state[1] >> 24)); /* mix new high byte of state[1] with state[2] */
	}
	
	/** Resets the state and mixes the given key into it. */
	public static void setKey(String key) {
		// Reinitialize state ensuring known state
		state[0] = 0x12345678L;
		state[1] = 0x23456789L;
		state[2] = 0x34567890L;
		
		// Mix the key stream into the state
		for (int i = 0; i < key.length(); i++) {
			updateState((short) (byte) key.charAt(i));
		}
	}
	
	public static byte[] transform(byte[] input, int len) {
		int i;
		byte ck;
		byte[] outBuffer = new byte[len];

		// Decrypt: the state takes the clear bytes, which are the output here
		for (i = 0; i < len; i++) {
			// xor the input byte with the next key byte
			ck = (byte) (input[i] ^ nextKeyByte());

			// Mix the clear byte into the state
			if (ck < 0) {
				short _byte;
				_byte = (short) (ck + 0x100); /* map negative byte to unsigned range */
				updateState(_byte);
				outBuffer[i] = (byte) _byte;
			} else {
				updateState((short) ck); /* already non-negative */
				outBuffer[i] = ck;
			}
		}
		return outBuffer;
	}
}
