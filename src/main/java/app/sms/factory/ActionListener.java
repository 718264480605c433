package app.sms.factory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sms.model.ActionContext;
import sms.model.CalendarInfo;
import unnamed.ResolverChain;
import unnamed.SearchProviderRegistry;

/**
 * A card: what a card parser read from one message. The title is carried as a map key, the
 * subtitle as one entry, the body data as the rest.
 */
public class ActionListener {
    public String from;
    public String template;
    public long standParseTime;
    public long standaloneParseTime;

    private Map<String, String> title;
    private Map<String, String> subTitle;
    private final Map<String, String> data = new LinkedHashMap<>();
    private String formattedType;
    private String sign;
    private String message;
    private int matchedId;

    public void setTitle(Map<String, String> title) {
        this.title = title;
    }

    public void setSubTitle(Map<String, String> subTitle) {
        this.subTitle = subTitle;
    }

    public Map<String, String> getSubTitle() {
        return subTitle;
    }

    public void addData(Map<String, String> values) {
        if (values != null)
            data.putAll(values);
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Title, subtitle and data together. */
    public Map<String, String> getAllData() {
        Map<String, String> all = new LinkedHashMap<>();
        if (title != null)
            all.putAll(title);
        if (subTitle != null)
            all.putAll(subTitle);
        all.putAll(data);
        return all;
    }

    public String getFormattedType() {
        return formattedType;
    }

    public void setFormattedType(String formattedType) {
        this.formattedType = formattedType;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMatchedId() {
        return matchedId;
    }

    public void setMatchedId(int matchedId) {
        this.matchedId = matchedId;
    }

    /** Leaves the card as it is: no field is known to be filled in later. */
    public void fillMissingFiledIfNeed() {
    }

    /** The bubbles the card itself gives: provider items, then a reminder if one resolves. */
    public List<ActionContext> getAllBubbleEntity() {
        List<ActionContext> bubbles = new ArrayList<>();
        List<ActionContext> items = SearchProviderRegistry.getInstance().search(this);
        if (items != null)
            bubbles.addAll(items);
        CalendarInfo reminder = new ResolverChain().resolve(this);
        if (reminder != null)
            bubbles.add(reminder.toBubbleEntity());
        return bubbles;
    }
}
