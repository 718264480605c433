/*
 * Cleans an SMS text before the base parser extracts fields, then repairs the extracted field map.
 * beforeExtract runs the replacement rules over currentText in order. fixEntries then drops or
 * re-keys fee entries and cleans values, moves an ID-shaped address or customer value to a
 * customer-ID entry, splits a leading month/day off a single meter-reading key into a billing-time
 * entry, and finally removes blank values and emptied entries. The constructor also sets the
 * inherited excludePattern.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsNormalizer extends BaseSmsParser {

    private static Pattern PARENTHESES_PATTERN = Pattern.compile("\\([^\\(\\)]+\\)");
    private static Pattern ALPHANUMERIC_PATTERN = Pattern.compile("[0-9a-zA-Z\\-]+");
    private static Pattern LETTERS_PATTERN = Pattern.compile("[a-zA-z]+");
    private static Pattern MONTH_DAY_PATTERN = Pattern.compile("^[0-9]{1,2}月(?:[0-9]{1,2}日?)?");
    private static Pattern CONDITION_PATTERN = Pattern.compile("\\((如果?|若).*\\)");
    /**
     * Whole-key match for "扣", then one or more characters other than 后, 除 or 缴, then "费";
     * isRelevant re-keys such entries without their first character.
     */
    private static Pattern DEDUCTION_FEE_PATTERN = Pattern.compile("扣[^后除缴]+费");
    private static String ADDRESS_KEY = "地址";
    private static String CUSTOMER_ID_KEY = "客户编号";
    private static String CUSTOMER_KEY = "客户";
    private static String BILLING_TIME_KEY = "计费时间";
    private static String METER_READING_KEY = "表底";
    private static String CARD_NUMBER_KEY = "卡号";
    /**
     * Static, so shared by all instances; when true, beforeExtract prints the text after each
     * replacement rule.
     */
    public static boolean debug = false;
    private PendingEntries pendingEntries = new PendingEntries();
    private String[][] replacementRules;

    public SmsNormalizer(String text) {
        super(text);

        // Inherited pattern set to phrasings of a water-stoppage (停水) notice, such as a planned
        // outage, a repair given as the cause, or advice to store water.
        excludePattern = "((一带|全天|实施|停电|预计|区域|[全市区]+|预计|进行)停水)"
                + "|((因为?|由于|为配合).*(抢修|维修|施工|改造|检修|线路|管道|建设|工程|干管|主线|爆漏|泄露|塌方).*停止?供?水)"
                + "|(停水(通知|抢修|维修|施工|改造|(影响)?范围|接驳区域|时间))"
                + "|((提前|做好|注意)+.*[蓄储贮]水(准备)?)"
                + "|((?<!以免)(导致|造成).+停水)"
                + "|((将[于在]?.*|定于.*)停水)";

        // Regex and replacement pairs applied in array order; most delete help, hotline, apology,
        // deadline, contact and bracketed phrases up to the next ASCII period, comma or bracket,
        // while the last three rewrite text, e.g. "缴 费" becomes "缴费".
        replacementRules = new String[][]{
                {"(如需帮助|(如有(任何)?疑问)|详询|咨询|客户代表|拨打|致电|编辑短信|(详情[请可]?)|请联系|服务热线|更多|如已办理银行)[^\\.,\\[\\]]+",""},
                {"(因|逢|由于|发生).*(逢|遇到|影响|原因|故障|错误|失误|遗漏|丢失).*(谅解|原谅|抱歉)!?",""},
                {"请?您?(务必)?(尽[量早快])?[在于到][^\\.,\\[\\]]+之?[前到][^\\.,\\[\\]]*",""},
                {"请?您?到[^\\.,\\[\\]]+(缴费|缴纳|结账|付款|支付|结账)",""},
                {"[^\\.,\\[\\]]+(水务|水业|供水)?[^\\.,]*(集团|公司|水厂)[^\\.,]*(咨询|热线|电话|管理所)[^\\.,]*",""},
                {"水厂",""},
                {"[为是].月抄表[客用]户",""},
                {"\\[[^,.\\[\\]]+\\]",""},
                {"卡[扣缴交付]用户",""},
                {"\\d+笔",""},
                {"其中\\([^\\(\\)]+\\)",""},
                {"同步客户",""},
                {"联系人[^\\.,]+",""},
                {"[我本]公司已经?从您?(尾号)?为?[\\*0-9]*的(存折)?卡?上?中?",""},
                {"([扣交缴划]) +([水费款账])","$1$2"},
                {"(?:自来水|用水)([客用]户)","$1"},
                {"(?:自来水户)","客户"},
        };

    }

    /**
     * Runs only when no customer ID was extracted: it tries the address values, then the customer
     * values, and each hit replaces the customer-ID entry, so a customer hit overrides an address
     * hit. If a card number is also present and the ID's first value is ID-shaped, the IDs are
     * moved back under the customer key.
     */
    private void matchesExcludePattern() {

        if (!extractedFields.containsKey(CUSTOMER_ID_KEY)) {
            parseExtractor(ADDRESS_KEY);
            parseExtractor(CUSTOMER_KEY);
        }

        if (extractedFields.containsKey(CUSTOMER_ID_KEY) && extractedFields.containsKey(CARD_NUMBER_KEY)) {
            String customerId = extractedFields.get(CUSTOMER_ID_KEY).getItems().get(0);
            if (blankOut(customerId)) {
                matchesKeyword(CUSTOMER_ID_KEY);
            }
        }
    }

    /**
     * Works only without a billing-time entry and needs exactly one meter-reading entry whose key
     * starts with a month/day; with two or more, nothing changes. E.g. key "3月5日X" yields billing
     * time "3月5日" and is re-keyed "X". The map is changed only after the loop.
     */
    private void extractBracketTags() {

        if (!extractedFields.containsKey(BILLING_TIME_KEY)) {

            String bracketTag = null;
            ShowOptions bracketTagRecognition = null;
            String bracketTagKey = null;

            int counter = 0;

            for (Map.Entry<String, ShowOptions> entry : extractedFields.entrySet()) {

                ShowOptions recognition = entry.getValue();
                String subCategory = recognition.getValue();

                if (subCategory.equals(METER_READING_KEY)) {

                    String fieldKey = entry.getKey();
                    Matcher matcher = MONTH_DAY_PATTERN.matcher(fieldKey);

                    if (matcher.find()) {
                        counter++;
                        bracketTag = matcher.group();
                        bracketTagKey = fieldKey;
                        bracketTagRecognition = recognition;
                    }
                }
            }

            if (counter < 2 && bracketTag != null) {
                isListed(bracketTag);
                String newSubCategory = bracketTagKey.replace(bracketTag, "");
                bracketTagRecognition.setShowText(newSubCategory);
                extractedFields.put(newSubCategory, bracketTagRecognition);
                extractedFields.remove(bracketTagKey);
            }
        }
    }

    private void isListed(String fee) {
        List<String> list = new ArrayList<>(1);
        list.add(fee);

        ShowOptions recognition = new ShowOptions(BILLING_TIME_KEY, BILLING_TIME_KEY, list, true, false, "", 1);
        extractedFields.put(BILLING_TIME_KEY, recognition);
    }

    /**
     * addEntry replaces the customer entry on each value, so for values ["X","Y"] only "Y"
     * remains; the emptied source list is later dropped by findSubCategory.
     */
    private void matchesKeyword(String customerIdKey) {

        if (extractedFields.containsKey(customerIdKey)) {
            List<String> values = extractedFields.get(customerIdKey).getItems();

            for (Iterator<String> iterator = values.iterator(); iterator.hasNext(); ) {
                String value = iterator.next();
                addEntry(CUSTOMER_KEY, value);
                iterator.remove();
            }
        }
    }

    /**
     * Stops at the first value accepted by blankOut, removes it from its list and makes it the
     * only customer-ID value; otherwise nothing changes.
     */
    private void parseExtractor(String subKey) {

        if (extractedFields.containsKey(subKey)) {

            List<String> subValues = extractedFields.get(subKey).getItems();
            for (Iterator<String> iterator = subValues.iterator(); iterator.hasNext(); ) {

                String subValue = iterator.next();
                if (blankOut(subValue)) {
                    addEntry(CUSTOMER_ID_KEY, subValue);
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * True for strings made only of ASCII letters, digits and hyphens with at least five
     * characters: "AB-12" passes, "1234" is too short, "12 345" fails on the space.
     */
    private boolean blankOut(String customerId) {
        return ALPHANUMERIC_PATTERN.matcher(customerId).matches()
                && ((LETTERS_PATTERN.matcher(customerId).find() && customerId.length() >= 6)
                || customerId.length() >= 5);

    }

    private String containsWord(String customerName) {
        return customerName
                .replaceAll(" ", "")
                .replaceAll("null", "");
    }

    /**
     * Cuts from the first "(如" or "(若" that is later followed by ")", so "A(若B)C" becomes "A".
     */
    private String isAmbiguousName(String customerName) {

        Matcher matcher = CONDITION_PATTERN.matcher(customerName);
        return matcher.find() ? customerName.substring(0, matcher.start()) : customerName;

    }

    private String isNameMatch(String customerName) {

        return customerName.endsWith(",") ? customerName.substring(0, customerName.length() - 1) : customerName;

    }

    private String stripParentheses(String customerName) {

        return customerName.startsWith("(") && customerName.endsWith(")") ? customerName.substring(1, customerName.length() - 1) : customerName;

    }

    private String unwrapParentheses(String customerName) {
        return stripParentheses(stripMatches(customerName, PARENTHESES_PATTERN));
    }

    private String removeParenthesesChars(String customerName) {
        return customerName.replaceAll("\\(|\\)", "");
    }

    @Override
    public void beforeExtract() {

        if (debug) {
            System.out.println("      Origin Sms = " + currentText);
        }

        for (String[] pattern : replacementRules) {
            currentText = currentText.replaceAll(pattern[0], pattern[1]);
            if (debug) {
                System.out.println("          >> sms = " + currentText);
            }

            if (debug) {
                System.out.println("             regex = " + pattern[0]);
            }
        }

        if (debug) {
            System.out.println("Normalization Sms = " + currentText);
        }
        if (debug) {
            System.out.println("");
        }

    }

    /**
     * Order matters: values are cleaned before blankOut tests them, and findSubCategory runs last
     * so lists emptied by the moves lose their entries.
     */
    @Override
    protected void fixEntries() {
        super.fixEntries();

        isRelevant();

        matchesExcludePattern();

        extractBracketTags();

        findSubCategory();

    }

    @Override
    protected void removeInvalid() {
        super.removeInvalid();

    }

    /**
     * Drops a key equal to "费", re-keys deduction-fee entries ("扣水费" becomes "水费") and cleans
     * other values: trailing comma, stray parentheses, spaces, "null" text, then a conditional
     * remark. Renamed entries wait in pendingEntries since the loop may change the map only
     * through its iterator; on release they overwrite any entry with the same key.
     */
    private void isRelevant() {

        for (Iterator<Map.Entry<String, ShowOptions>> iterator = extractedFields.entrySet().iterator(); iterator.hasNext(); ) {

            Map.Entry<String, ShowOptions> entry = iterator.next();
            String key = entry.getKey();
            if (key.equals("费")) {
                iterator.remove();
            } else if (DEDUCTION_FEE_PATTERN.matcher(key).matches()) {
                String newKey = entry.getKey().substring(1);
                pendingEntries.hold(newKey, entry.getValue());

                iterator.remove();
            } else {
                List<String> values = entry.getValue().getItems();
                for (int i = 0; i < values.size(); i++) {
                    String originCustomerName = values.get(i);
                    String customerName = isAmbiguousName(containsWord(unwrapParentheses(isNameMatch(originCustomerName))));
                    values.set(i, customerName);
                }
            }
        }

        pendingEntries.release(extractedFields);

    }

    private void addEntry(String key, String subKey) {
        List<String> list = new ArrayList<>(1);
        list.add(subKey);
        ShowOptions recognition = new ShowOptions(key, key, list, true, false, "", 1);
        extractedFields.put(key, recognition);
    }

    /**
     * Recursively keeps each pattern match intact and removes stray "(" and ")" between matches;
     * e.g. "x(y)z)" becomes "x(y)z" and "a(b" becomes "ab".
     */
    private String stripMatches(String text, Pattern pattern) {

        StringBuilder sb = new StringBuilder();
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String prefix = text.substring(0, start);
            String suffix = text.substring(end, text.length());

            sb.append(stripMatches(prefix, pattern));
            sb.append(matcher.group());
            sb.append(stripMatches(suffix, pattern));
        } else {
            sb.append(removeParenthesesChars(text));
        }

        return sb.toString();
    }

    /**
     * Removes values empty after trimming, then drops entries whose list ends up empty, both
     * through their iterators.
     */
    private void findSubCategory() {

        for (Iterator<Map.Entry<String, ShowOptions>> iterator = extractedFields.entrySet().iterator(); iterator.hasNext(); ) {
            ShowOptions recognition = iterator.next().getValue();
            List<String> subTitles = recognition.getItems();

            for (Iterator<String> it = subTitles.iterator(); it.hasNext(); ) {
                String value = it.next();
                if (value.trim().length() == 0) {
                    it.remove();
                }
            }

            if (subTitles.size() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * hold re-labels an entry by setting its show text to the new key; release copies all held
     * entries into the map and clears them for the next call.
     */
    static class PendingEntries {

        Map<String, ShowOptions> entries = new HashMap<String, ShowOptions>();

        public void hold(String subCategory, ShowOptions recognition) {
            recognition.setShowText(subCategory);
            entries.put(subCategory, recognition);
        }

        public void release(Map<String, ShowOptions> extractedFields) {
            extractedFields.putAll(entries);
            entries.clear();
        }
    }
}
