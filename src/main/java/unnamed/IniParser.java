package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads INI-style text into global key/value pairs and named sections, each held in its own
 * Properties.
 */
public class IniParser {
    private Map<String, Properties> sections;
    private Properties globalValues;

    enum ParseState {
        NORMAL,
        ESCAPE,
        ESC_CRNL,
        COMMENT;
    }

    public IniParser()
    {
        globalValues = new Properties();
        sections = new HashMap<String, Properties>();
    }

    /**
     * Parses the stream in 4096-char chunks with a character state machine, so comment, escape and
     * key state carry across chunk boundaries. A line is stored only if it has a key separator.
     * Values before the first section header become global values.
     */
    public void load(InputStream input) throws IOException
    {
        /* input is read as UTF-8 */
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, "utf-8"));
        char buf[] = new char[4096];
        int nread = reader.read(buf, 0, 4096);

        ParseState state = ParseState.NORMAL;
        StringBuilder token = new StringBuilder();
        boolean inSectionName = false;
        String key = null;
        String curSection = null;
        while (nread >= 0) {
            for (int i = 0; i < nread; i++) {
                char ch = buf[i];
                // Comment characters are skipped up to the line break, which then falls through so
                // it still ends any pending key/value line, e.g. "k=v # note" stores "v".
                if (state == ParseState.COMMENT) {
                    if (ch == '\r' || ch == '\n')
                        state = ParseState.NORMAL;
                    else
                        continue;
                }

                // The escaped character is kept literally. A backslash before CR also keeps the LF
                // of a CRLF pair, so the value continues onto the next line.
                if (state == ParseState.ESCAPE) {
                    token.append(ch);
                    if (ch == '\r')
                        state = ParseState.ESC_CRNL;
                    else
                        state = ParseState.NORMAL;
                    continue;
                }

                switch (ch) {
                    case '\r':
                    case '\n':
                        // Only an LF right after an escaped CR is kept; any other line break ends
                        // the entry.
                        if (state == ParseState.ESC_CRNL && ch == '\n') {
                            token.append(ch);
                            state = ParseState.NORMAL;
                            break;
                        }
                        if (token.length() > 0) {
                            String val = token.toString().trim();
                            token = new StringBuilder();

                            if (key != null) {
                                if (curSection == null) {
                                    setGlobalValue(key, val);
                                } else {
                                    setSectionValue(curSection, key, val);
                                }
                            }
                        }
                        // The key is cleared even when no value text was collected, so "k=" stores
                        // nothing while "k= " stores an empty string.
                        key = null;
                        break;
                    case '#':
                    case ';':
                        state = ParseState.COMMENT;
                        break;
                    case '=':
                    case ':':
                        // Only the first '=' or ':' splits key from value, e.g. "url=a=b" gives
                        // key "url" and value "a=b".
                        if (key != null) {
                            token.append(ch);
                            break;
                        }
                        key = token.toString().trim();
                        token = new StringBuilder();
                        break;
                    case '[':
                        // Text collected earlier on the line is dropped when a section header
                        // starts.
                        token = new StringBuilder();
                        inSectionName = true;
                        break;
                    case ']':
                        if (inSectionName) {
                            curSection = token.toString().trim();
                            token = new StringBuilder();
                            inSectionName = false;
                            // A repeated section header replaces that section's earlier values
                            // with an empty set.
                            sections.put(curSection, new Properties());
                        } else {
                            token.append(ch);
                        }
                        break;
                    case '\\':
                        state = ParseState.ESCAPE;
                        break;
                    default:
                        token.append(ch);
                        break;
                }
            }

            nread = reader.read(buf, 0, 4096);
        }

        // The last line may lack a line break, so a pending value is stored after the stream ends.
        if (token.length() > 0) {
            String val = token.toString().trim();

            if (key != null) {
                if (curSection == null) {
                    setGlobalValue(key, val);
                } else {
                    setSectionValue(curSection, key, val);
                }
            }
        }
    }

    /**
     * Returns null when the section was never seen or lacks the key.
     */
    public String getSectionValue(String section, String key) {
        Properties props = sections.get(section);
        if (props == null)
            return null;
        return props.getProperty(key);
    }

    public void setGlobalValue(String key, String value) {
        globalValues.setProperty(key, value);
    }

    /**
     * Creates the section on first use.
     */
    public void setSectionValue(String section, String key, String value) {
        Properties props = sections.get(section);
        if (props == null) {
            props = new Properties();
            sections.put(section, props);
        }

        props.setProperty(key, value);
    }
}
