/*
 * Byte-level multi-pattern matcher, an Aho-Corasick automaton stored as double arrays and loaded
 * from a text stream. A transition from a state goes to base[state] plus the symbol code of the
 * byte, and it is valid only if the target's check points back to that state. A negative check
 * marks a state that ends a word, and the absolute value of check is the parent state. failure
 * holds fallback links, and values holds a per-state payload that the subclass parses. load must
 * run before any match call; each match method clears its output lists, converts the text to UTF-8
 * bytes and returns the number of matches.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public abstract class DoubleArrayTrie<E> {

	/**
	 * failure[s] is the state tried next when s has no transition for a byte; 0 means no fallback.
	 */
	private int[] failure = null;
	private int[] base = null;
	private int[] check = null;
	private List<E> values = null;

	/**
	 * symbols maps a byte value to its symbol code, with 0 meaning the byte has no transition;
	 * symbolIndex maps a code back to the byte value.
	 */
	private int[] symbolIndex = new int[256];
	private int[] symbols = new int[256];

	/**
	 * When true, every word ending at a position is reported; when false, only the last word
	 * entered before a failed transition is reported.
	 */
	private boolean overlapping;

	public DoubleArrayTrie() {
		new ArrayList();
		this.overlapping = true;
	}

	/**
	 * Arrays get size+1 slots and maxState becomes the original size; for example, allocate(10)
	 * gives arrays of length 11 with maxState 10, so nextState rejects states 10 and above.
	 */
	public boolean allocate(int size) {
		size++;
		this.base = new int[size];
		this.check = new int[size];

		this.failure = new int[size];

		this.values = new ArrayList(Collections.nCopies(size, null));

		for (int i = 0; i < size - 1; i++) {
			this.base[i] = 0;
			this.check[i] = 0;
			this.failure[i] = 0;
		}
		for (int i = 0; i < 256; i++)
			this.symbols[i] = 0;
		this.rootState = 1;
		this.maxState = size - 1;
		this.base[this.rootState] = this.rootState;

		return true;
	}

	/**
	 * Feeds the whole text through the automaton and reports only the words that end at its last
	 * byte; when a byte has no transition even after the failure chain, the current state is kept
	 * rather than reset.
	 */
	public int matchAtEnd(String t, List<String> matchList, List<E> outputList) {
		matchList.clear();
		if (outputList != null) {
			outputList.clear();
		}
		int n = 0;
		int[] C = toUnsignedBytes(t);
		int currentState = this.rootState;

		for (int i = 0; i < C.length; i++) {
			int newState = nextState(currentState, C[i]);
			while (newState == 0) {
				if (this.failure[currentState] == 0)
					break;
				currentState = this.failure[currentState];
				newState = nextState(currentState, C[i]);
			}
			if (newState != 0) {
				currentState = newState;
			}
		}

		if (!this.overlapping) {
			if (this.check[currentState] < 0) {
				matchList.add(decodeWord(currentState));
				if (outputList != null)
					outputList.add((E) this.values.get(currentState));
				n = 1;
			}
		} else if (this.overlapping) {
			// Walks the failure chain up to the root, collecting each terminal state along it.
			while (true) {
				if (currentState == this.rootState) {
					break;
				}
				if (this.check[currentState] < 0) {
					n++;
					matchList.add(decodeWord(currentState));
					if (outputList != null) {
						outputList.add((E) this.values.get(currentState));
					}
				}
				currentState = this.failure[currentState];
			}
		}
		return n;
	}

	/**
	 * Reports matches at every position of the text. For words "he" and "she" and the text "she",
	 * if the loaded failure link of the "she" state points at the "he" state, the overlapping walk
	 * after the last byte records "she" and then "he", returning 2.
	 */
	public int matchAll(String t, List<String> m, List<E> v) {
		m.clear();
		if (v != null) {
			v.clear();
		}

		int n = 0;
		int[] C = toUnsignedBytes(t);

		int currentState = this.rootState;
		boolean matched = false;
		E tempData = null;

		for (int i = 0; i < C.length; i++) {
			int newState = nextState(currentState, C[i]);
			// In non-overlapping mode, the remembered match is emitted as soon as the next byte
			// cannot extend it.
			if ((newState == 0) && (!this.overlapping) && (matched)) {
				n++;
				m.add(decodeWord(currentState));
				if (v != null) {
					v.add(tempData);
				}

				matched = false;
			}

			while (newState == 0) {
				if (this.failure[currentState] == 0)
					break;
				currentState = this.failure[currentState];
				newState = nextState(currentState, C[i]);
			}
			if (newState != 0) {
				if (!this.overlapping) {
					if (this.check[newState] < 0) {
						matched = true;
						tempData = (E) this.values.get(newState);
					}
				}
				currentState = newState;
			}
			int tmpState = currentState;
			// The walk uses tmpState so that currentState stays in place for the next byte.
			while ((this.overlapping) && (tmpState != this.rootState)) {
				if (this.check[tmpState] < 0) {
					n++;

					m.add(decodeWord(tmpState));

					if (v != null) {
						v.add((E) this.values.get(tmpState));
					}
				}
				tmpState = this.failure[tmpState];
			}
		}

		// A match still pending when the text ends is flushed here.
		if ((!this.overlapping) && (matched)) {
			n++;
			m.add(decodeWord(currentState));
			if (v != null) {
				v.add(tempData);
			}
		}

		return n;
	}

	/**
	 * Follows direct transitions only, starting from the root and without failure links, and stops
	 * at the first byte with no transition, so only words that are prefixes of the text are found.
	 */
	public int matchPrefix(String t, List<String> m, List<E> v) {
		m.clear();
		if (v != null) {
			v.clear();
		}

		int n = 0;
		int[] C = toUnsignedBytes(t);
		int currentState = this.rootState;

		int newState = 0;

		boolean matched = false;

		for (int i = 0; i < C.length; i++) {
			newState = nextState(currentState, C[i]);

			if ((newState == 0) && (!this.overlapping) && (matched)) {
				n++;
				m.add(decodeWord(currentState));

				if (v != null) {
					v.add((E) this.values.get(currentState));
				}

				matched = false;
			}

			if (newState == 0)
				break;
			currentState = newState;

			if ((!this.overlapping) && (this.check[currentState] < 0)) {
				matched = true;
			}

			if ((this.check[currentState] < 0) && (this.overlapping)) {
				n++;
				m.add(decodeWord(currentState));

				if (v != null) {
					v.add((E) this.values.get(currentState));
				}
			}
		}

		if ((!this.overlapping) && (matched)) {
			n++;
			m.add(decodeWord(currentState));

			if (v != null) {
				v.add((E) this.values.get(currentState));
			}
		}
		return n;
	}

	// Walks back from a state to the root and rebuilds the UTF-8 word on that path
	private String decodeWord(int t) {
		List keyChar = new ArrayList();

		int i = this.rootState;
		while (t != i) {
			int ch = getByteValue(t);
			// Shifts values above 127 into the signed byte range before they are stored.
			if (ch > 127) {
				ch -= 256;
			}
			keyChar.add(Integer.valueOf(ch));
			t = Math.abs(this.check[t]);
		}

		byte[] strb = new byte[keyChar.size()];
		// The bytes were collected from child to root, so they are reversed into text order.
		for (i = keyChar.size() - 1; i >= 0; i--) {
			strb[(keyChar.size() - i - 1)] = (byte) ((Integer) keyChar.get(i)).intValue();
		}
		String s = null;
		try {
			s = new String(strb, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Recovers the byte that led into state t. For example, if base of the parent is 5 and t is 8,
	 * the symbol code is 3 and symbolIndex[3] gives the byte.
	 */
	private int getByteValue(int t) {
		int index = Math.abs(this.check[t]);
		index = t - this.base[index];
		return this.symbolIndex[index];
	}

	/**
	 * Expected format: a first line with the state count and symbol count, then that many symbol
	 * codes (one per byte value, spread over as many lines as needed), then one line per state
	 * with base, check, optional value tokens and failure.
	 */
	public boolean load(InputStream in) {
		InputStreamReader isr;
		try {
			isr = new InputStreamReader(in);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		BufferedReader reader = new BufferedReader(isr);
		boolean readOk = true;
		// A read error ends the current section; the streams are closed either way
		readTables: {
			StringTokenizer tokenizer;
			try {
				tokenizer = new StringTokenizer(reader.readLine());
			} catch (IOException e) {
				e.printStackTrace();
				readOk = false;
				break readTables;
			}
			int maxState = Integer.valueOf(tokenizer.nextToken()).intValue();

			int symbolCount = Integer.valueOf(tokenizer.nextToken()).intValue();

			// allocate sets base of the root, but the state rows read below overwrite it.
			allocate(maxState);

			for (int i = 0; i < symbolCount; i++) {
				if (!tokenizer.hasMoreTokens()) {
					try {
						tokenizer = new StringTokenizer(reader.readLine());
					} catch (IOException e) {
						e.printStackTrace();
						readOk = false;
						break;
					}
				}
				this.symbols[i] = Integer.valueOf(tokenizer.nextToken()).intValue();
				// The i-th code belongs to byte value i, which is why nextState can index symbols
				// by the byte itself.
				this.symbolIndex[this.symbols[i]] = i;
			}
			for (int i = 0; i < maxState; i++) {
				try {
					tokenizer = new StringTokenizer(reader.readLine());
				} catch (IOException e) {
					e.printStackTrace();
					readOk = false;
					break;
				}
				this.base[i] = Integer.valueOf(tokenizer.nextToken()).intValue();
				this.check[i] = Integer.valueOf(tokenizer.nextToken()).intValue();
				// More than one token left means value tokens come before the failure field. For
				// the line "5 -2 foo 3", parseValue receives "foo" and the failure link becomes 3.
				if (tokenizer.countTokens() > 1) {
					this.values.set(i, parseValue(tokenizer));
				}
				this.failure[i] = Integer.valueOf(tokenizer.nextToken()).intValue();
			}
		}
		try {
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return readOk;
	}

	private int[] toUnsignedBytes(String str) {
		byte[] wc = str.getBytes(Charset.forName("utf-8"));
		int[] C = new int[wc.length];
		for (int i = 0; i < wc.length; i++) {
			// Masking turns Java's signed bytes into 0 to 255; for example, -17 becomes 239.
			C[i] = (wc[i] & 0xFF);
		}
		return C;
	}

	/**
	 * Both are set by allocate: the root is always state 1, and maxState is the exclusive upper
	 * bound for states.
	 */
	private int rootState = 0;
	private int maxState = 0;

	// Returns the child of currentState for the given byte, or 0 if there is no such transition
	private int nextState(int currentState, int char1) {
		// Rejects a state out of range, a byte outside the alphabet, or a state with no children
		// before computing the target.
		if ((currentState >= this.maxState) || (this.symbols[char1] == 0) || (this.base[currentState] == 0)) {
			return 0;
		}

		// For example, with base[1] = 4 and a byte whose code is 3, the candidate is state 7,
		// accepted only if abs(check[7]) is 1.
		if ((this.base[currentState] + this.symbols[char1] >= this.maxState) || (this.base[(this.base[currentState] + this.symbols[char1])] == 0) || (Math.abs(this.check[(this.base[currentState] + this.symbols[char1])]) != currentState))
			return 0;
		return this.base[currentState] + this.symbols[char1];
	}

	/**
	 * Must consume exactly the value tokens and leave the failure field as the last token.
	 */
	public abstract E parseValue(StringTokenizer tokenizer);
}
