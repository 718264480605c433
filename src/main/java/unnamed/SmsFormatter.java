/*
 * Cleans the text of travel-booking SMS messages, and the field values extracted from them, on top
 * of BaseSmsParser. The constructor registers the sender keywords. beforeExtract rewrites
 * currentText with a fixed sequence of regex replacements before extraction. After the base step,
 * fixEntries strips stray brackets, a trailing separator and surrounding whitespace from the first
 * value of each extracted field. removeInvalid does nothing in this parser.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class SmsFormatter extends BaseSmsParser {

    public static String ticketLabel01 = "订单号";
    public static String ticketLabel02 = "验证码";
    public static String ticketLabel03 = "电子票";
    public static String ticketLabel04 = "消费码";
    public static String ticketLabel05 = "团购内容";
    public static String ticketLabel06 = "使用日期";
    public static String ticketLabel07 = "数量";
    public static String ticketLabel08 = "有效期";
    public static String ticketLabel09 = "取票地点";
    public static String ticketLabel10 = "单价";
    public static String ticketLabel11 = "取消原因";
    public static String ticketLabel12 = "票型";
    public static String ticketLabel13 = "付款提醒";
    public static String ticketLabel14 = "提示";
    public static String ticketLabel15 = "出发时间";
    public static String ticketLabel16 = "预订人";
    public static String ticketLabel17 = "取票时间";
    public static String ticketLabel18 = "退款到账时间";
    public static String ticketLabel19 = "金额";
    public static String ticketLabel20 = "订单保留时间";
    public static String ticketLabel21 = "申请退款金额";
    public static String ticketLabel22 = "预订手机号";
    public static String ticketLabel23 = "取票凭证码";

    /**
     * p2 to p5 each match one innermost, non-empty bracketed run of a single bracket kind, such as
     * "(B)" or "[x]"; an empty pair like "()" is not matched.
     */
    private static java.util.regex.Pattern p2 = java.util.regex.Pattern
            .compile("\\([^\\(\\)]+\\)");
    private static java.util.regex.Pattern p3 = java.util.regex.Pattern
            .compile("\\[[^\\[\\]]+\\]");
    private static java.util.regex.Pattern p4 = java.util.regex.Pattern
            .compile("<[^<>]+>");

    private static java.util.regex.Pattern p5 = java.util.regex.Pattern
            .compile("\\{[^\\{\\}]+\\}");

    public SmsFormatter(String sms) {
        super(sms);

        String s = "同程旅游,同程网,同程,途牛,途牛网,途牛旅游,途牛旅游网,阿里旅行,阿里旅行·去啊,阿里旅行去啊,阿里旅行网";
        Collections.addAll(keywords, s.split(","));
        name = s;
    }

    /**
     * Applies stripPattern for round, square, angle and curly brackets in turn, so balanced pairs
     * of each kind remain and unpaired bracket characters are removed.
     */
    private String isListed(String s) {
        s = stripPattern(s, p2, "\\(|\\)");
        s = stripPattern(s, p3, "\\[|\\]");
        s = stripPattern(s, p4, "<|>");
        return stripPattern(s, p5, "\\{|\\}");
    }

    /**
     * Removes at most one trailing "," or "-". Otherwise, a trailing "景区" after ")" or "]" is
     * dropped only when the rest still contains "景区", e.g. "A景区(东门)景区" becomes "A景区(东门)" while
     * "A(东门)景区" stays unchanged.
     */
    private String matchesKeyword(String s) {
        if (s.endsWith(",") || s.endsWith("-")) {
            s = s.substring(0, s.length() - 1);
        } else if (s.endsWith(")景区") || s.endsWith("]景区")) {
            String s1 = s.substring(0, s.length() - 2);
            if (s1.contains("景区")) {
                s = s1;
            }
        }
        return s;
    }

    private String parseExtractor(String phone){
        return phone.trim();
    }

    @Override
    public void beforeExtract() {
        // With (?m), each $ is a line end, so these patterns drop text from a courtesy or
        // follow-up phrase to the end of its own line only.
        currentText = currentText.replaceAll("(?m)(?:感谢|欢迎|敬[请表]|您可|祝您|谢谢).*$", "");
        currentText = currentText.replaceAll("(?m)(编辑).*$", " ");
        currentText = currentText.replaceAll("(?m)邀您.*$", " ");
        currentText = currentText.replaceAll("(?m)若[因要您未已非].*$", " ");
        // These phrases are replaced by spaces rather than removed, so the words on each side stay
        // apart.
        currentText = currentText.replaceAll("如遇", "  ");
        currentText = currentText.replaceAll("如届时", "   ");
        currentText = currentText.replaceAll("如行程(变更|变动|取消)?", "   ");
        currentText = currentText.replaceAll("如需", "  ");
        currentText = currentText.replaceAll("如有", "  ");
        currentText = currentText.replaceAll("可在", "  ");
        currentText = currentText.replaceAll("逾期未支?付.*将被?取消", " ");
        currentText = currentText.replaceAll("(?m)(?:(?:微信)?(?:关注|绑定?)|可加).*$", "");
        currentText = currentText.replaceAll("(?m)(登[陆录]).*$", "");
        currentText = currentText.replaceAll("(?m)搜索微信公众号.*$", "");
        currentText = currentText.replaceAll("点击.*服务", "");
        // 格式化时间格式
        currentText = currentText.replaceAll("([0-9]+) 年 ?([0-9]+) 月 ?([0-9]+) ?日", "$1年$2月$3日");
        currentText = currentText.replaceAll("([0-9]+月) ([0-9]+日)", "$1$2");
        // Inserts the missing space when a yyyy-MM-dd date runs straight into an HH:mm:ss time.
        currentText = currentText.replaceAll("([0-9]{4})-([0-9]{2})-([0-9]{2})([0-9]{2}):([0-9]{2}):([0-9]{2})",
                "$1-$2-$3 $4:$5:$6");
        currentText = currentText.replaceAll("(?<=[0-9]) 元", "元");
        currentText = currentText.replaceAll("景区景区", "景区");
        currentText = currentText.replaceAll("的订单(?![号将会])", "   ");
        currentText = currentText.replaceAll("入园截止时间为", "       ");
        currentText = currentText.replaceAll("将被?取消", "    ");
        // The semicolon is optional, so an entity cut short, such as "&lt" with no ";", is still
        // unescaped.
        currentText = currentText.replaceAll("&quot;?","\"");
        currentText = currentText.replaceAll("&lt;?","<");
        currentText = currentText.replaceAll("&gt;?",">");
        // Drops bracketed promotional notes, such as one ending in 开抢 or 抢购, or a quantity limit
        // like "(限量100张)".
        currentText = currentText.replaceAll("\\([^\\(\\)]+(开抢|抢购)\\)", "");
        currentText = currentText.replaceAll("\\(限量\\d+(张|个|套|份)?\\)", "");
        currentText = currentText.replaceAll("\\{?订票就?送礼品\\}?", "");

        System.out.println("NEW SMS : " + currentText);
    }

    @Override
    public void removeInvalid() {

    }

    @Override
    public void fixEntries() {
        super.fixEntries();
        // vals.get(0) requires every extracted field to hold at least one item; only that first
        // item is cleaned and written back with set.
        for (Map.Entry<String, ShowOptions> entry : extractedFields.entrySet()) {
            List<String> vals = entry.getValue().getItems();
            String value = vals.get(0);
            value = isListed(value);
            value = matchesKeyword(value);
            value = parseExtractor(value);
            vals.set(0, value);
        }
    }

    /**
     * Recursively keeps the first match of p intact and cleans the text on each side of it the
     * same way. The characters matched by the regex s1 are deleted only from text that holds no
     * match, e.g. "A(B)C)" becomes "A(B)C".
     */
    private String stripPattern(String s, java.util.regex.Pattern p, String s1) {
        StringBuilder sb = new StringBuilder();
        Matcher m = p.matcher(s);
        if (m.find()) {
            String leftStr = "";// 括弧左边的字符串
            String mid = "";// 括弧右边的字符串
            int p01 = m.start();
            int p02 = m.end();
            String str = s;
            leftStr = str.substring(0, p01);
            mid = str.substring(p02, str.length());
            sb.append(stripPattern(leftStr, p, s1));
            sb.append(m.group());
            sb.append(stripPattern(mid, p, s1));
        } else {
            sb.append(s.replaceAll(s1, ""));
        }
        return sb.toString();
    }

}
