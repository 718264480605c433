/*
 * Configures the shared SMS parsing base for payment-platform messages: it sets exclusion words
 * and platform keywords, trims trailing advice text before extraction, and discards results that
 * look incomplete or ambiguous.
 */
package unnamed;

import java.util.Collections;

public class EpayService extends BaseSmsParser {

	public EpayService(String type) {
		super(type);
		excludePattern = "与对方确认|失败|已逾期|借款|提醒您|将于|转让|未归还|解约|提醒日|不需要执行|恭喜您成功使用|已受理";
		name = "支付宝,财付通,蚂蚁微贷,蚂蚁花呗,拉卡拉,快钱,京东金融";
		Collections.addAll(keywords, "支付宝,财付通,蚂蚁微贷,蚂蚁花呗,拉卡拉,快钱,京东金融".split(","));
	}

	@Override
	public void beforeExtract() {
		// (?s) lets "." cross line breaks, so everything from the first "您可" to the end of the
		// message is removed.
		currentText = currentText.replaceAll("(?s)您可.*$", "");
	}

	@Override
	public void fixEntries() {
		super.fixEntries();
	}

	@Override
	public void removeInvalid() {
		// A result with one or no fields counts as no match, and so does one with more than one 账户
		// value.
		if (extractedFields.size() <= 1) {
			reset();
			return;
		}
		if (extractedFields.containsKey("账户") && getFieldValues("账户").size() > 1) {
			reset();
			return;
		}
		// A first 交易时间 item of exactly "1/2", "1/3" or "1/4" is dropped while the other fields are
		// kept.
		if (extractedFields.containsKey("交易时间") && extractedFields.get("交易时间").getItems().get(0).matches("1/[234]")) {
			extractedFields.remove("交易时间");
		}
	}
}
