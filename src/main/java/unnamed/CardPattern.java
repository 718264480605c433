package unnamed;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.sms.factory.ActionListener;

/**
 * One row of a rule database's service table.
 */
public class CardPattern {
    public int id;
    public int showType;
    public String regex;
    public String number;
    public String jsonString;
    public String keys;
    public String type;
    public String cardTitle;
    public String cardSubtitle;

    /**
     * Reads the regex's groups into a card, each under the key at the same place in keys; null
     * when the regex does not match.
     */
    public ActionListener match(String body) {
        if (regex == null || body == null)
            return null;
        Matcher matcher = Pattern.compile(regex).matcher(body);
        if (!matcher.find())
            return null;
        Map<String, String> data = new LinkedHashMap<>();
        String[] names = keys == null ? new String[0] : keys.split(",");
        for (int i = 0; i < names.length && i < matcher.groupCount(); i++) {
            String value = matcher.group(i + 1);
            if (value != null)
                data.put(names[i].trim(), value);
        }
        ActionListener card = new ActionListener();
        Map<String, String> title = new HashMap<>(1);
        title.put(cardTitle == null ? "" : cardTitle, "");
        card.setTitle(title);
        if (cardSubtitle != null && data.containsKey(cardSubtitle)) {
            Map<String, String> subTitle = new HashMap<>(1);
            subTitle.put(cardSubtitle, data.remove(cardSubtitle));
            card.setSubTitle(subTitle);
        }
        card.addData(data);
        card.setFormattedType(type);
        card.setMatchedId(id);
        card.setMessage(body);
        return card;
    }
}
