/*
 * Prepares an SMS for the extraction steps of BaseSmsParser: the constructor sets the sender
 * numbers to skip and the keywords, beforeExtract strips fixed phrases and splits password lists,
 * and removeInvalid drops results with too few fields.
 */
package unnamed;

import java.util.Collections;

public class TextCleaner extends BaseSmsParser {
    public TextCleaner(String sms) {
        super(sms);
        Collections.addAll(excludedValues, "10086,10010,10000".split(","));
        excludePattern = "";
        name = "美团网|大众点评|美团";
        Collections.addAll(keywords, name.split("\\|"));
    }

    @Override
    public void beforeExtract() {
        // Each pass of the password rule splits off one more comma-separated code, e.g.
        // 密码:1111,2222,3333 becomes 密码:1111,密码:2222,3333 after two passes, so four passes cover up
        // to five codes.
        currentText = currentText
                .replaceAll("(\")", "")
                .replaceAll("(商家电话:\\(暂无门店电话\\))", "")
                .replaceAll("(密码:?)([0-9 ]{4,}),([0-9 ]{4,})","$1$2,$1$3")
                .replaceAll("(密码:?)([0-9 ]{4,}),([0-9 ]{4,})","$1$2,$1$3")
                .replaceAll("(密码:?)([0-9 ]{4,}),([0-9 ]{4,})","$1$2,$1$3")
                .replaceAll("(密码:?)([0-9 ]{4,}),([0-9 ]{4,})","$1$2,$1$3")
                .replaceAll("\\[(支付宝)\\]", "$1")
                .replaceAll("(亲爱的会员.*专享活动)", "")
                .replaceAll("(~)", "")
                .replaceAll("(您可以点击链接)", "")
                .replaceAll("(查看抵用券详情)", "")
                .replaceAll("(赶紧上点评外卖召唤美食吧)", "")
                .replaceAll("(开饭啦,)", "")
                .replaceAll("(,别做腹愁者)", "")
        ;
    }

    @Override
    public void fixEntries() {
        super.fixEntries();
    }

    @Override
    public void removeInvalid() {
        super.removeInvalid();
        if(extractedFields.size() <= 1) {
            reset();
        }
    }
}
