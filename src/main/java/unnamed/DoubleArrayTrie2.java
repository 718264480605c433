/*
 * Matches dictionary words inside text by walking a double-array trie built over the UTF-8 bytes
 * of each word, with Aho-Corasick style failure links. loadDictionary must run first: it reads the
 * byte-to-code table and the base, check, fail and value arrays from a text file, and subclasses
 * supply parseValue to turn a line's extra tokens into a value. parseText then feeds each byte
 * through nextState and follows fail links when a transition is missing. It rebuilds each found
 * word with readWord by walking parent links back to the root.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public abstract class DoubleArrayTrie2<E> {

    /**
     * Failure link of each node, the node to retry from when a byte has no transition; 0 means
     * none and stops the fallback loop in parseText.
     */
    private int[] fail = null;

    /**
     * A node s has its child for code k at base[s] + k, and check holds each node's parent index;
     * readers take its absolute value so the sign can carry the word-end flag.
     */
    private int[] base = null;
    private int[] check = null;// 值为负表示该节点是词尾
    private List<E> values = null;
    /**
     * Maps a compact code back to the byte value it stands for, so labelAt can recover a node's
     * byte.
     */
    private int[] codeIndex = new int[256];
    /**
     * Maps a byte value 0..255 to its compact code; 0 means the byte occurs in no word, and
     * nextState rejects it.
     */
    private int[] charCodes = new int[256];

    private int root = 0;
    private int size = 0;

    private boolean allMatches = true;

    public DoubleArrayTrie2() {
        new ArrayList<E>();
    }

    private int[] utf8Codes(String s) {
        byte[] bytes = s.getBytes(Charset.forName("utf-8"));

        int[] result = new int[bytes.length];

        for (int i = 0; i < bytes.length; i++) {
            result[i] = (int) bytes[i] & 0x000000FF;
        }

        return result;
    }

    /**
     * A child's index minus its parent's base is its code, e.g. node 13 under a parent with base
     * 10 has code 3, and codeIndex turns that back into the byte.
     */
    private int labelAt(int node) {
        return codeIndex[node - base[Math.abs(check[node])]];
    }

    public abstract E parseValue(StringTokenizer token);

    /**
     * Arrays get size + 1 slots; root is fixed at 1, so index 0 can mean no node in every
     * transition result.
     */
    public boolean init(int size) {
        base = new int[size + 1];
        check = new int[size + 1];
        fail = new int[size + 1];

        values = new ArrayList<E>(Collections.nCopies(size + 1, (E) null));
        for (int i = 0; i < size; i++) {
            base[i] = 0;
            check[i] = 0;
            fail[i] = 0;
        }

        for (int i = 0; i < 256; i++)
            charCodes[i] = 0;

        root = 1;
        this.size = size;
        base[1] = 1;

        return true;
    }

    //从节点回溯到根，还原该节点对应的词
    private String readWord(int node) {
        List<Integer> nodes = new ArrayList<Integer>();

        while (node != root) {
            int label = labelAt(node);
            // Bytes above 127 are shifted into the signed range, e.g. 228 becomes -28, so
            // byteValue rebuilds the original byte.
            label = label > 127 ? label - 256 : label;
            nodes.add(label);

            node = Math.abs(check[node]);
        }
        byte[] b = new byte[nodes.size()];
        for (int l = b.length - 1; l >= 0; l--) {
            b[b.length - l - 1] = nodes.get(l).byteValue();
        }
        String result = null;
        try {
            result = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int parseText(String text, List<String> stermIds,
                         List<E> annotions) {

        stermIds.clear();
        if (annotions != null) {
            annotions.clear();
        }

        int[] codes = utf8Codes(text);
        int state = root;
        int counter = 0;
        E prevMatch = null;
        boolean prevHandled = false;

        if (codes == null || codes.length == 0)
            return counter;

        for (int i = 0; i < codes.length; i++) {
            int nextState = nextState(state, codes[i]);
            if (nextState == 0 && !allMatches && prevHandled) {
                counter++;
                stermIds.add(readWord(state));
                if (annotions != null) {
                    annotions.add(prevMatch);
                }
                prevHandled = false;
            }

            // Falls back along fail links until some state has a transition for this byte or a
            // node with fail 0 ends the chain, where state then stays.
            while (nextState == 0) {
                if (fail[state] == 0)
                    break;
                state = fail[state];

                nextState = nextState(state, codes[i]);
            }

            if (nextState != 0 && !allMatches && check[nextState] < 0) {
                prevMatch = values.get(nextState);
                prevHandled = true;
            }

            if (nextState != 0)
                state = nextState;
            if (allMatches) {
                int node = state;

                // Every node on the fail chain whose check is negative ends a word, so each word
                // ending at this byte is emitted along with its value.
                while (node != root) {
                    if (check[node] < 0) {
                        counter++;
                        stermIds.add(readWord(node));

                        if (annotions != null) {
                            annotions.add(values.get(node));
                        }
                    }

                    node = fail[node];
                }
            }
        }

        //unhandled matches
        if (!allMatches && prevHandled) {
            counter++;
            stermIds.add(readWord(state));
            if (annotions != null) {
                annotions.add(prevMatch);
            }
        }
        return counter;
    }

    /**
     * Returns the child index, or 0 when any test fails: source out of range, unknown byte, a node
     * with no children, a target past the arrays, an empty slot, or a slot owned by another
     * parent. Example: base[5] = 10 and code 3 give 13, accepted only if the absolute value of
     * check[13] is 5.
     */
    private int nextState(int srcIndex, int c) {
        if (srcIndex >= size)
            return 0;

        if (charCodes[c] == 0)
            return 0;

        if (base[srcIndex] == 0)
            return 0;

        if (charCodes[c] + base[srcIndex] >= size)
            return 0;

        if (base[base[srcIndex] + charCodes[c]] == 0)
            return 0;

        if (Math.abs(check[base[srcIndex] + charCodes[c]]) != srcIndex)
            return 0;

        return base[srcIndex] + charCodes[c];
    }

    /**
     * 加载双数组方式存储的词典
     *
     * @param dictFile dict文件
     * @return 加载成功返回true
     */
    public boolean loadDictionary(String dictFile) {
        BufferedReader br = null;
        FileReader f = null;

        try {
            f = new FileReader(dictFile);
            br = new BufferedReader(f);
            StringTokenizer token = null;

            token = new StringTokenizer(br.readLine());
            int size = Integer.valueOf(token.nextToken());
            int charcnt = Integer.valueOf(token.nextToken());

            this.init(size);

            for (int i = 0; i < charcnt; i++) {
                if (!token.hasMoreTokens()) {
                    token = new StringTokenizer(br.readLine());
                }
                this.charCodes[i] = Integer.valueOf(token.nextToken());
                this.codeIndex[this.charCodes[i]] = i;
            }

            for (int i = 0; i < size; i++) {
                token = new StringTokenizer(br.readLine());

                this.base[i] = Integer.valueOf(token.nextToken());
                this.check[i] = Integer.valueOf(token.nextToken());

                // A node line is base, check, optional value tokens, then fail; more than one
                // token left means a value is present, so parseValue must consume all but the last
                // token.
                if (token.countTokens() > 1) {
                    this.values.set(i, parseValue(token));
                }

                this.fail[i] = Integer.valueOf(token.nextToken());
            }


        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (f != null)
                    f.close();
                if (br != null)
                    br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }
}
