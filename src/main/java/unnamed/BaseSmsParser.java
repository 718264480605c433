/*
 * Parses one SMS for a single category. parse screens the sender and text, picks the first
 * matching sub-category rule from DataStore.config, then runs extractFields, fixEntries,
 * removeInvalid and mergeResults in that order. Extraction reads regex rules and field labels from
 * the config and records each found value with its character position in sourceText. It blanks
 * matched spans in currentText so later rules see only what is left. The per-message fields
 * (originalSms, sourceText, currentText, bracketTags, result, extractedFields) are overwritten by
 * each parse call, so calls on one instance must not overlap.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseSmsParser implements Serializable {
    private static final long serialVersionUID = -5809782578272943911L;
    protected String name;
    protected String type;
    /**
     * Raw message as given to parse; containsWord searches it.
     */
    protected String originalSms;
    /**
     * Snapshot of currentText taken after beforeExtract; findPosition measures every field
     * position against it, so positions stay fixed while currentText is blanked.
     */
    protected String sourceText;
    /**
     * Working copy that extraction rewrites: extractFields blanks matched spans with spaces and
     * extractMatches deletes them.
     */
    protected String currentText;
    protected Recognition result;
    /**
     * Fields keyed by their built value, or by the key given to addEntry; only extractFields
     * creates the map, so addEntry, getFieldValues and the cleanup steps need it to have run.
     */
    protected Map<String, ShowOptions> extractedFields;
    protected List<String> excludedValues = new LinkedList<String>();
    /**
     * Regex tested with find on currentText; blank means no exclusion.
     */
    protected String excludePattern = "";
    protected String category;
    /**
     * When empty, every message is relevant; otherwise a message must start with a keyword or
     * carry one as a bracket tag.
     */
    protected Set<String> keywords = new HashSet<String>();
    protected List<String> bracketTags;

    public BaseSmsParser(String category) {
        this.category = category;
    }

    private boolean matchesExcludePattern() {
        // A blank pattern disables the check instead of compiling an empty regex, which would
        // match every text.
        if (excludePattern.trim().isEmpty()) {
            return false;
        }
        Pattern pat = Pattern.compile(excludePattern);
        Matcher mat = pat.matcher(currentText);
        if (mat.find()) {
            return true;
        }
        return false;
    }

    private List<String> extractBracketTags() {
        List<String> tags = new LinkedList<String>();
        // The leading tag allows 2 to 8 characters of any kind, the trailing one 2 to 8 characters
        // other than ']'; for "[ab] hello [cd]" the list is ["ab", "cd"], head first.
        Pattern headPat = Pattern.compile("^\\[(.{2,8}?)]");
        Pattern tailPat = Pattern.compile("\\[([^\\]]{2,8}?)]$");
        Matcher headMat = headPat.matcher(currentText);
        Matcher tailMat = tailPat.matcher(currentText);
        if (headMat.find()) {
            tags.add(headMat.group(1));
        }
        if (tailMat.find()) {
            tags.add(tailMat.group(1));
        }
        return tags;
    }

    private boolean isListed(String number) {
        if (excludedValues.contains(number)) {
            return true;
        }
        return false;
    }

    private boolean matchesKeyword(String text) {
        StringBuilder sb = new StringBuilder();
        for (String word : keywords) {
            sb.append("|" + word);
        }
        // Drops the leading '|' so keywords {a, b} give ^\[?(a|b)\]?, anchored at the start with
        // optional square brackets; keywords are not quoted, so each is read as a regex.
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
        }
        Pattern pat = Pattern.compile("^\\[?(" + sb.toString() + ")\\]?");
        Matcher mat = pat.matcher(text);
        if (mat.find()) {
            return true;
        }
        return false;
    }

    private CountedEntry parseExtractor(String config) {
        // Config is regex##labels, optionally followed by ##group##enabled, where group is the one
        // extractFields blanks; with more than two parts all four are needed and parsed as an int
        // and a boolean, and fewer than two parts throw ArrayIndexOutOfBoundsException.
        String[] parts = config.split("##");
        CountedEntry extractor = null;
        if (parts.length == 2) {
            extractor = new CountedEntry(parts[0], DataStore.expandCommonTemplates(parts[1], category));
        } else {
            extractor = new CountedEntry(parts[0], DataStore.expandCommonTemplates(parts[1], category), Integer.valueOf(parts[2]), Boolean.valueOf(parts[3]));
        }
        return extractor;
    }

    private List<ShowOptions> buildFields(CountedEntry entry) {
        List<ShowOptions> fields = new LinkedList<ShowOptions>();
        ShowOptions option = null;
        // Labels are ':'-separated, each name[@group[@extra]]; name is looked up as
        // category#text#name, whose value must hold at least three '##' fields: two boolean flags,
        // then the title.
        String[] labels = entry.getValue().split(":");
        int index = 0;
        for (String label : labels) {
            String[] extras = label.split("@");
            String item = DataStore.config.transform(category + "#text#" + extras[0]);
            index++;
            String[] words = item.split("##");
            String title = words[2];
            // the group index defaults to the 1-based position of the label
            int pos = index;
            String extra = "";
            // A label like price@3 reads group 3; price@3@1,4 also keeps "1,4" for buildValue;
            // with no '@' or more than two, the default position stays and extra stays empty.
            switch (extras.length) {
                case 2:
                    pos = Integer.valueOf(extras[1]);
                    break;
                case 3:
                    pos = Integer.valueOf(extras[1]);
                    extra = extras[2];
                    break;
            }
            option = new ShowOptions(title, "", new LinkedList<String>(), Boolean.valueOf(words[0]), Boolean.valueOf(words[1]), extra, pos);
            fields.add(option);
        }
        return fields;
    }

    private String buildValue(String pos, String value, Matcher mat) {
        StringBuilder sb = new StringBuilder(value);
        String[] indexes = pos.split(",");
        // A blank pos keeps the label's value unchanged; otherwise the listed groups are joined in
        // order, e.g. pos "1,3" with group 1 "AB" and group 3 "12" gives "AB12", and a group that
        // took no part appends "null".
        if (StringUtils.isBlank(pos)) {
            return sb.toString();
        }
        sb.setLength(0);

        for (String idx : indexes) {
            sb.append(mat.group(Integer.valueOf(idx)));
        }
        return sb.toString();
    }

    private String blankOut(String str) {
        // Same-length spaces keep the offsets of everything after the span, stop the span from
        // matching again and keep its neighbours apart.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(" ");
        }

        return sb.toString();
    }

    public void extractFields(ServerConfig input) {
        Pattern pat = null;
        Matcher mat = null;
        // candidates maps built value to field, scores maps value to its highest position in
        // sourceText, and indexes maps position to value in position order for mergeResults.
        Map<String, ShowOptions> candidates = new HashMap<String, ShowOptions>();
        Map<String, Integer> scores = new HashMap<String, Integer>();
        TreeMap<Integer, String> indexes = new TreeMap<Integer, String>();
        // Region is a comma list of extractor names run in order; each sees currentText after
        // earlier ones blanked their spans.
        String[] keys = input.getRegion().split(",");
        for (String key : keys) {
            CountedEntry extractor = parseExtractor(DataStore.config.transform(category + "#extractor#" + key.trim()));
            List<ShowOptions> options = buildFields(extractor);

            boolean allContained = true;
            for (ShowOptions option : options) {
                if (!candidates.containsKey(option.getValue())) {
                    allContained = false;
                }
            }
            // An extractor is skipped only when candidates already hold each of its fields and its
            // enabled flag is false.
            if (allContained && !extractor.isEnabled()) {
                continue;
            }
            pat = Pattern.compile(extractor.getKey());
            mat = pat.matcher(currentText);

            if (SmsNormalizer.debug) {
                System.out.println(">> " + key + ": " + mat.pattern().pattern());
            }

            boolean debugFlag = false;
            while (mat.find()) {
                if (SmsNormalizer.debug && !debugFlag) {
                    debugFlag = true;
                    System.out.println("▊   sms:" + currentText);
                }
                for (ShowOptions option : options) {
                    // Labels whose group took no part in this match are skipped.
                    if (mat.group(option.getCount()) == null) {
                        continue;
                    }
                    String item = mat.group(option.getCount()).trim();
                    // The position is taken from the trimmed group text inside the whole match,
                    // before the value is built.
                    Integer pos = findPosition(item, mat.group(), indexes);
                    String value = buildValue(option.getExtra(), option.getValue(), mat);
                    option.setValue(value);
                    // A repeated value adds its text to the existing field; score and index move
                    // only to a later position, e.g. seen at 5 then 20 gives score 20 while index
                    // 5 still maps to the value.
                    if (candidates.containsKey(value)) {
                        candidates.get(value).getItems().add(item);
                        Integer prePos = scores.get(value);
                        if (prePos >= pos) {
                            continue;
                        }
                        scores.put(value, pos);
                        indexes.put(pos, value);
                        continue;
                    }
                    List<String> field_value = new LinkedList<String>();
                    field_value.add(item);
                    ShowOptions opt = new ShowOptions(option.getValue(), value, field_value, option.isVisible(), option.isEnabled(), option.getExtra(), option.getCount());
                    candidates.put(value, opt);
                    scores.put(value, pos);
                    indexes.put(pos, value);

                }
                // Blanks every literal occurrence of the extractor's own group text in
                // currentText.
                String marked = mat.group(extractor.getCount());
                if (!StringUtils.isBlank(marked)) {
                    currentText = currentText.replace(marked, blankOut(marked));
                    // Brackets or parentheses left around only spaces become spaces too, keeping
                    // the length: "[ABC]" becomes "[   ]" and then five spaces.
                    currentText = currentText.replaceAll("(?:[\\[\\(]( +)[\\]\\)])", " $1 ");
                }
                if (SmsNormalizer.debug) {
                    for (int i = 0; i <= mat.groupCount(); i++) {
                        System.out.println("▊   group" + i + ":" + mat.group(i));
                    }
                    System.out.println("▊   sms:" + currentText);
                    System.out.println("");
                }
            }
            if (SmsNormalizer.debug) {
                System.out.println("");
            }
        }
        // Replaces any earlier map; result shares the same scores and indexes maps, which
        // mergeResults later reads and prunes.
        extractedFields = candidates;
        result.setScores(scores);
        result.setIndexes(indexes);
    }


    public List<String> nonNullList(String... args) {
        List<String> output = new LinkedList<String>();
        for (String item : args) {
            if (item != null) {
                output.add(item);
            }
        }
        return output;
    }

    protected String joinNonNull(String... items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (item != null) {
                // A single space goes only between kept items; all-null input gives an empty
                // string.
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    private Integer findPosition(String value, String source, Map<Integer, String> indexes) {
        // Position is the first index of the whole match in sourceText plus the value's first
        // offset inside it, e.g. match "A-A" found at 10 with value "A" gives 10.
        Integer start = sourceText.indexOf(source);
        Integer pos = start + source.indexOf(value);
        // If another value already holds that position, the next occurrence inside the match is
        // used, giving 12 in the example; with none, the taken position is returned.
        if (indexes.containsKey(pos)) {
            int next = source.indexOf(value, pos - start + 1);
            if (next >= 0) {
                return start + next;
            }
        }
        return pos;
    }

    public boolean isProvince(String word) {
        // matches needs the whole word to be one listed word, unlike isInProvince, which accepts
        // any text starting with one.
        Pattern pat = Pattern.compile("浙江|安徽|福建|江西|湖南|山东|河南|内蒙古|湖北|宁夏|新疆|广东|西藏|青海|广西|四川|河北|贵州|山西|云南|辽宁|陕西|吉林|甘肃|黑龙江|青海|江苏|台湾|海南");
        Matcher mat = pat.matcher(word);
        return mat.matches();
    }

    public boolean isInProvince(String word) {
        Pattern pat = Pattern.compile("(浙江|安徽|福建|江西|湖南|山东|河南|内蒙古|湖北|宁夏|新疆|广东|西藏|青海|广西|四川|河北|贵州|山西|云南|辽宁|陕西|吉林|甘肃|黑龙江|青海|江苏|台湾|海南).*");
        Matcher mat = pat.matcher(word);
        if (mat.matches()) {
            return true;
        }
        return false;
    }

    public boolean isNoise(String value) {
        // Checks run in order and the first hit returns true; this pattern flags any value
        // starting with a listed prefix because of the trailing .*, while the next one needs an
        // exact match.
        Pattern noise = Pattern.compile("(?:车[站次票]|关[于注闭联]|单[号程]|姓名|由[此于]|原[定因订谅购]|[今明][天日]|时间|公[司众斤里]|安[排检全]|成功|[火开]车|计划|代(?:理|金券|泊车)|补班|保[护险单留证障]|游客|查[阅验收]|[东海]航|吉祥|南[站航]|支付|查[看询]|周[一二三四五六日]|美[团国]|占座|订单|官网|华[夏信]|钱财|随机|信息|开售|那么|全[价程]|厚爱|银行卡|商[家务旅](?:网)?|来拿|高[雄端]|吉隆坡|乐享|使用|阳光|火柴|原计划|台州|未[能]|未保护|降落|普通|铁友网?|万顺通|海拉尔|万游网|依照|位置|管家|普吉|权利|建[议设]|奥凯|浦东|全部|元[整]|刚[刚才]|班机座位|左右|都赔付|方式|万象|凌晨|余[额款]|先[到至]|强顺达|金鹿|沈阳|银川|开票|原中正|封顶|开头|经停|问[询讯]台|从(?:家飞|机场)|群号|贵处|及时|及航班|及动态|国籍|ALIPAY).*");
        Matcher mat = noise.matcher(value);
        if (mat.matches()) {
            return true;
        }
        noise = Pattern.compile("(?:张三|户名|铁旅|藏航空|游世界|方便网|桃園)");
        mat = noise.matcher(value);
        if (mat.matches()) {
            return true;
        }
        if (isProvince(value)) {
            return true;
        }
        // Category keywords are never kept as names.
        if (keywords.contains(value)) {
            return true;
        }


        if (isAmbiguousName(value)) {
            return true;
        }
        if (isNameMatch(value)) {
            return true;
        }

        // A blacklist model hit is noise unless its first match is on the whitelist.
        List<String> machList = DataStore.readModelList(value, DataStore.blackNameModel);
        if ((machList.size() > 0) && !DataStore.whiteNameList.contains(machList.get(0))) {
            return true;
        }


        if (containsWord(value)) {
        }
        return false;
    }

    private boolean isAmbiguousName(String value) {
        List<String> stationList = DataStore.readModelListByName(value, DataStore.stationModel);
        List<String> stationFirstList = DataStore.readModelList(value, DataStore.stationModel);

        // True when both station lookups return entries, unless the value is found in the literal
        // list.
        return stationList.size() > 0 && stationFirstList.size() > 0 && !"邵东,卫星,向阳".contains(value);
    }

    private boolean isNameMatch(String value) {
        List<String> cityList = DataStore.readModelListByName(value, DataStore.flightCityModel);
        List<String> cityFirstList = DataStore.readModelList(value, DataStore.flightCityModel);
        // Same two-lookup test against the flight city model.
        return (cityList.size() > 0) && (cityFirstList.size() > 0);
    }


    private boolean containsWord(String value) {
        // The value is inserted unquoted and must have, on both sides, a character that is neither
        // CJK nor an ASCII letter, so a value at the very start or end of originalSms does not
        // match.
        Pattern word = Pattern.compile("[^\\u4E00-\\u9FFFA-Za-z]" + value + "[^\\u4E00-\\u9FFFA-Za-z]");
        Matcher mat = word.matcher(originalSms);
        if (mat.find()) {
            return true;
        }
        return false;
    }

    public boolean isPersonName(String word) {
        // Only words of 2 to 4 characters qualify.
        if (word.length() > 4 || word.length() < 2) {
            return false;
        }

        // Words ending in one of these fixed endings pass whatever their first characters.
        Pattern mrMrsP = Pattern.compile(".*(卓玛|央吉|拉姆|本玛|尼玛|泽仁|志玛|曲措|降措|达哇)");
        Matcher mrMrsM = mrMrsP.matcher(word);
        if (mrMrsM.matches()) {
            return true;
        }

        Pattern allCnP = Pattern.compile("[\\u4E00-\\u9FFF]+");
        Matcher allCnM = allCnP.matcher(word);
        // For all-CJK words, a one-character surname from personNames allows up to 3 characters
        // and a two-character one up to 4, so a 4-character word passes only if its first two
        // characters are listed.
        if (allCnM.matches()) {
            if (DataStore.personNames.contains(word.substring(0, 1)) && word.length() <= 3) {
                return true;
            }
            if (DataStore.personNames.contains(word.substring(0, 2)) && word.length() <= 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从原始短信中提取匹配feature模式的字符串，并去除原文中的模式项
     *
     * @param extractors feature模式数组
     * @return 提取信息的集合
     */
    public Set<String> extractMatches(String[] extractors) {
        Pattern pat = null;
        Matcher mat = null;
        Set<String> candidates = new LinkedHashSet<String>();

        // Each extractor needs a capturing group 1; items from all extractors go into one ordered
        // set without duplicates.
        for (String extractor : extractors) {
            pat = Pattern.compile(extractor);
            mat = pat.matcher(currentText);

            while (mat.find()) {
                String item = mat.group(1).trim();
                // CJK-led items are kept only when their first one or two characters are listed
                // surnames; other items lose every " MR" or " MS", e.g. "LI/MING MR" becomes
                // "LI/MING".
                if (item.matches("[\\u4E00-\\u9FFF].*")) {
                    if (DataStore.personNames.contains(item.substring(0, 1)) || (item.length() > 1 && DataStore.personNames.contains(item.substring(0, 2)))) {
                        candidates.add(item);
                    }
                } else {
                    item = item.replaceAll(" M[RS]", "");
                    candidates.add(item);
                }
                // The whole match is removed even when its item was dropped; the matcher keeps
                // scanning the text it started with, and the next extractor sees the shortened
                // text.
                currentText = currentText.replaceAll(Pattern.quote(mat.group()), "");
            }

        }
        return candidates;
    }

    /**
     * 从原始短信中提取包含专有词的词
     *
     * @return 提取信息的集合
     */
    public Set<String> extractCandidates() {
        // Splits on punctuation, spaces, backslashes and fixed filler words so that names are left
        // as separate segments.
        String[] segments = currentText
                .split("(?:[\\\\ ,\\.\\[\\]\\(\\)/:;!|'<>\\-\"]" +
                        "|(?:为)?您" +
                        "|[请你等](?:凭)?" +
                        "|[已改][为购订]" +
                        "|妥" +
                        "|[乘旅]客(?:姓名)?" +
                        "|[乘登][机车]人" +
                        "|先生" +
                        "|女士" +
                        "|预[定订]" +
                        "|乘坐" +
                        "|已?[退机免客出]票[时费]?" +
                        "|谢谢" +
                        "|成人票?" +
                        "|婴儿" +
                        "|儿童" +
                        "|已?成功" +
                        "|已为" +
                        "|改签" +
                        "|身份(?:未验证)?" +
                        "|五日" +
                        "|票号" +
                        "|核对" +
                        "|购买" +
                        "|携带" +
                        "|填写" +
                        "|使用" +
                        "|授权" +
                        "|提醒" +
                        "|商务舱" +
                        "|经济舱" +
                        "|火车票(?:达人)?" +
                        "|订单" +
                        "|申请" +
                        "|客官" +
                        "|行程[单]?" +
                        "|将对" +
                        "|操作" +
                        "|[将所]乘坐" +
                        "|需在" +
                        "|已?改期" +
                        "|原来" +
                        "|(?:尚未)?支付" +
                        "|开始" +
                        "|九元" +
                        "|微信" +
                        "|ALIPAY)");

        Set<String> persons = new LinkedHashSet<String>();

        for (int i = 0; i < segments.length; i++) {
            if (isPersonName(segments[i])) persons.add(segments[i]);
        }

        // Segments that passed the name-shape test are then removed if isNoise flags them, keeping
        // first-seen order.
        Iterator<String> it = persons.iterator();
        while (it.hasNext()) {
            String item = it.next();
            if (isNoise(item)) {
                it.remove();
            }
        }
        return persons;
    }

    /**
     * 在提取到的信息中查找name子节点域的值
     *
     * @param name 节点配置名称
     * @return 子节点域值的集合
     */
    protected List<String> getFieldValues(String name) {
        // Returns null, not an empty list, when the field is absent.
        if (extractedFields.containsKey(name)) {
            return extractedFields.get(name).getItems();
        }
        return null;
    }

    /**
     * 向提取到的信息中添加新项
     *
     * @param key      节点配置名
     * @param features feature模式数组
     */
    public void addEntry(String key, String[] features) {
        // extractMatches runs first, so extractCandidates splits text with those matches already
        // removed; the set lists candidates first, then matches not already present.
        Set<String> matches = extractMatches(features);
        Set<String> matches2 = extractCandidates();
        matches2.addAll(matches);

        // Nothing is stored when both sets are empty; otherwise any field under key is replaced.
        if (matches2.size() > 0) {
            LinkedList<String> items = new LinkedList<String>(matches2);
            ShowOptions option = new ShowOptions(key, items);
            extractedFields.put(key, option);
        }
    }

    /**
     * 校验一组子节点域值的情况
     *
     * @param key    校验的子节点配置名
     * @param fields 提取到的信息集合
     * @return 存在返回true，否则返回false
     */
    protected boolean containsAnyKey(String key, Map<String, ShowOptions> fields) {
        // Key is a comma list; true as soon as one part is a field name.
        String[] parts = key.split(",");
        boolean exist = false;
        for (String part : parts) {
            if (fields.containsKey(part)) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    protected boolean anyListNonEmpty(List<String>... lists) {
        boolean exists = false;
        for (List<String> list : lists) {
            // Once a non-empty list is seen, exists stays true; no lists at all give false.
            if (!exists && !CollectionUtil.isNotEmpty(list)) {
                continue;
            }
            exists = true;
        }
        return exists;
    }

    protected boolean containsAny(String value, String... args) {
        boolean exists = false;
        for (String item : args) {
            // Exact equality; true on the first equal arg.
            if (item.equals(value)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    protected String getItemAt(List<String> list, Integer i) {
        // Returns null when the list is empty or i is past its end.
        if (CollectionUtil.isNotEmpty(list) && i < list.size()) {
            return list.get(i);
        }
        return null;
    }


    protected void mergeResults(ServerConfig config) {
        // With no fields, the result map is never set.
        if (extractedFields.size() == 0) {
            return;
        }
        Map<String, ShowOptions> source = extractedFields;
        TreeMap<Integer, String> indexes = result.getIndexes();
        Map<String, ShowOptions> output = new LinkedHashMap<String, ShowOptions>();
        Map<String, Integer> scores = result.getScores();

        if (scores != null) {
            // applyConfig always sets a sub-category before this runs, so each scored value is
            // re-entered at its highest position.
            if (result.getSubCategory() != null) {
                for (Entry<String, Integer> score : scores.entrySet()) {
                    indexes.put(score.getValue(), score.getKey());
                }
            }
        }

        // Token "none" orders output by position in sourceText; otherwise it is a comma list of
        // field names that gives both order and selection.
        boolean isNone = (config.getToken().equals("none"));
        if (isNone) {
            Map<String, ShowOptions> tmpSource = new HashMap<String, ShowOptions>(source);
            for (Entry<Integer, String> entry : indexes.entrySet()) {
                String key = entry.getValue();
                if (tmpSource.containsKey(key)) {
                    output.put(key, tmpSource.get(key));
                    tmpSource.remove(key);
                }
            }
            // Fields with no indexed position, such as ones added through addEntry, go last, keyed
            // by their show text instead of their map key.
            if (tmpSource.size() != 0) {
                for (Entry<String, ShowOptions> entry : tmpSource.entrySet()) {
                    ShowOptions option = entry.getValue();
                    output.put(option.getShowText(), option);
                }
            }
        } else {
            String[] id_dependencies = config.getToken().split(",");
            for (String id : id_dependencies) {
                ShowOptions option = source.get(id);
                if (option != null) {
                    output.put(id, option);
                }
            }
        }
        // Account is a comma list; the first name present becomes the subtitle.
        String[] subTitle_dependencies = config.getAccount().split(",");
        for (String title : subTitle_dependencies) {
            ShowOptions option = source.get(title);
            if (option != null) {
                result.setSubTitle(option);
                break;
            }
        }

        // Positions whose value is not in output are dropped, so the result's indexes cover only
        // shown fields.
        Iterator<Entry<Integer, String>> iter = indexes.entrySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next().getValue();
            if (!output.containsKey(key)) {
                iter.remove();
            }
        }

        // Without a configured subtitle, the field at the lowest remaining position is used.
        if (result.getSubTitle() == null && indexes.size() > 0) {
            result.setSubTitle(source.get(indexes.firstEntry().getValue()));
        }

        result.setResult(output);
    }


    protected void fixEntries() {
        Iterator<Entry<String, ShowOptions>> iter = extractedFields.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, ShowOptions> entry = iter.next();
            // Only logs; the entry is kept.
            if (entry.getValue().getValue() == null) {
                System.out.println(this.getClass().getName() + ":" + entry.getValue().getValue() + " not exist!");
            }
            // Disabled fields keep only their first item; entries from extractFields and addEntry
            // always have at least one.
            if (!entry.getValue().isEnabled()) {
                entry.getValue().setItems(entry.getValue().getItems().subList(0, 1));
            }
        }
    }

    protected void removeInvalid() {
        Iterator<Entry<String, ShowOptions>> iter = extractedFields.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, ShowOptions> entry = iter.next();
            try {
                // Invisible fields go before mergeResults, so they can't be output or subtitle; an
                // exception here only prints the entry, which stays.
                if (!entry.getValue().isVisible()) {
                    iter.remove();
                }
            } catch (Exception e) {
                System.out.println(entry);
            }
        }
    }

    /**
     * Hook for subclasses, run after the category is set and before sourceText is captured, so
     * text changes made here become the reference for positions.
     */
    protected void beforeExtract() {
    }

    protected void reset() {
        // Needs extractedFields and the result's scores to exist, which holds once extractFields
        // has run.
        extractedFields.clear();

        result.getScores().clear();
        result.setCategory((String) null);
        result.setSubCategory((String) null);

    }


    private boolean isRelevant() {
        if (keywords.size() == 0) {
            return true;
        } else {
            boolean exists =false;
            // A bracket tag counts only if it equals a keyword exactly.
            for (String key : bracketTags) {
                if (keywords.contains(key)) {
                    exists =true;
                }
            }
            if (matchesKeyword(currentText)) {
                return true;

            }
            return exists;
        }
    }

    public boolean matchesKnownEntry(String phoneNumber) {
        // Spaces, '-' and '+' are removed; the number matches if it equals or contains any
        // blacklist entry.
        String numStr = phoneNumber.replace(" ", "").replace("-", "").replace("+", "");
        if (DataStore.blackNumberList.contains(numStr)) {
            return true;
        } else {
            for (String str : DataStore.blackNumberList) {
                if (numStr.contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsKnownTerm(String address) {
        for (String word : DataStore.blackAddressList) {
            // Plain substring test against each blacklist term.
            if (address.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private ServerConfig findSubCategory() {
        int subCategorySize = Integer.valueOf(DataStore.config.transform(category + "#subCategorySize"));
        // Rules category#subCategory#1..N are tried in order and the first whose expanded pattern
        // finds a match in currentText wins; each needs six '##' fields, and null means none
        // matched.
        for (int i = 1; i <= subCategorySize; i++) {
            String subCategory = DataStore.config.transform(category + "#subCategory#" + i);
            String[] parts = subCategory.split("##");
            ServerConfig config = new ServerConfig(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5]);
            Pattern pat = Pattern.compile(DataStore.expandCommonTemplates(config.getKey(), category));
            Matcher match = pat.matcher(currentText);
            if (match.find()) {
                return config;
            }
        }
        return null;
    }

    private void applyConfig(ServerConfig config, Recognition result) {
        // The config value serves as both sub-category and title.
        result.setSubCategory(config.getValue());
        result.setTitle(config.getValue());
        result.setCode(config.getUrl());
    }

    public Recognition parse(String phoneNumber, String sms) {

        originalSms = sms;//原文
        currentText = sms;//待处理集
        // Bracket tags come from the raw text before any other step, for isRelevant.
        bracketTags = extractBracketTags();
        // A new Recognition per call; rejected messages get it back with no category set.
        result = new Recognition();
        // The sender must not be in excludedValues, the text must be relevant, and the exclude
        // pattern must not match.
        if (!isListed(phoneNumber) && isRelevant() && !matchesExcludePattern()) {
            result.setCategory(category);
            beforeExtract();
            sourceText = currentText;//提取原信息进行定位
            ServerConfig config = findSubCategory();
            // A relevant message with no matching sub-category returns with only its category.
            if (config == null) {
                return result;
            }
            applyConfig(config, result);
            // fixEntries and removeInvalid clean extractedFields before mergeResults builds output
            // from it.
            extractFields(config);
            fixEntries();
            removeInvalid();
            mergeResults(config);
        } else {
            return result;
        }
        return result;
    }

}
