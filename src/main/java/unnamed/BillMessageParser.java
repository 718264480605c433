/*
 * Pulls named fields out of bank and credit-card SMS text. The constructor sets exclusion rules,
 * beforeExtract trims and normalizes currentText, fixEntries tidies the transaction type, and
 * removeInvalid throws away results that look incomplete or ambiguous. These hooks share state
 * inherited from BaseSmsParser (currentText, extractedFields, result), and fixEntries and
 * removeInvalid run the base version first. The public static strings are the keys used in
 * extractedFields.
 */
package unnamed;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillMessageParser extends BaseSmsParser
{
	// 提取字段名
	public static String InstallmentAmount = "分期金额";
	public static String BillAmount = "账单金额";
	public static String ForeignBillAmount = "外币账单金额";
	public static String Principal = "本金";
	public static String PrincipalPerPeriod = "每期本金";
	public static String FeePerPeriod = "每期手续费";
	public static String InterestDue = "应还利息";
	public static String Overpayment = "溢缴款";
	public static String PendingCredit = "待入账金额";
	public static String LoanAmount = "贷款金额";
	public static String RefundAmount = "退款金额";
	public static String ServiceFee = "服务费";
	public static String RequiredDeposit = "需补存金额";
	public static String Arrears = "欠款";
	public static String TransactionTime = "交易时间";
	public static String HandlingTime = "办理时间";
	public static String BillMonth = "账单月份";
	public static String BillTime = "账单时间";
	public static String RepaymentTime = "还款时间";
	public static String DueDate = "到期还款日";
	public static String Deadline = "截止时间";
	public static String CardOpenTime = "开卡时间";
	public static String ValidPeriod = "有效期";
	public static String LossReportTime = "挂失时间";
	public static String ModifyTime = "修改时间";
	public static String DueTime = "到期时间";
	public static String AccountNumber = "账号";
	/**
	 * DueTimeSecond holds the same text as DueTime, so both constants name one map key.
	 */
	public static String DueTimeSecond = "到期时间";
	public static String EffectiveTime = "生效时间";
	public static String PaymentTime = "缴费时间";
	public static String IssueDate = "发放日期";
	public static String FirstRepaymentDate = "首期还款日";
	public static String OverduePeriods = "逾期期数";
	public static String OverdueDays = "逾期天数";
	public static String LoanType = "贷款类型";
	public static String LoanStatus = "贷款状态";
	public static String RepaymentMethod = "还款方式";
	public static String Status = "状态";
	public static String InterestRate = "利率";
	public static String TransactionType = "交易类型";
	public static String TransactionMode = "交易方式";
	public static String Fee = "手续费";
	public static String ServiceName = "服务名称";
	public static String OrderNumber = "订单号";
	public static String InstallmentPeriods = "分期期数";
	public static String CurrentPeriod = "当前期数";
	public static String SpendPoints = "消费积分";
	public static String ExpiringPoints = "到期积分";
	public static String AccumulatedPoints = "累积积分";
	public static String NewPoints = "新增积分";
	public static String RemainingPoints = "剩余积分";
	public static String VerificationCode = "验证码";
	public static String Password = "密码";
	public static String RepaymentAccount = "还款账号";
	public static String CardType = "卡类型";
	public static String TransactionAmount = "交易金额";
	public static String AccountBalance = "账户余额";
	public static String ForeignAccountBalance = "外币账户余额";
	public static String LoanBalance = "贷款余额";
	public static String AvailableBalance = "可用余额";
	public static String CreditLimit = "信用额度";
	public static String TemporaryLimit = "临时额度";
	public static String ForeignTemporaryLimit = "外币临时额度";
	public static String MinimumPayment = "最低还款额";
	public static String ForeignMinimumPayment = "外币最低还款额";
	public static String RemainingMinimumPayment = "剩余最低还款额";
	public static String MinimumPaymentUnpaid = "最低还款额剩余未还金额";
	public static String OverdueAmount = "逾期金额";
	public static String AmountRepaid = "已还金额";
	public static String AmountDue = "应还金额";
	public static String RemainingDue = "剩余应还额";
	public static String CashLimit = "取现额度";
	public static String AvailableCashLimit = "可用取现额度";
	public static String AvailableLimit = "可用额度";
	public static String PaymentPerPeriod = "每期还款额";
	public static String FirstPayment = "首期还款额";
	public static String InterestAmount = "结息金额";
	public static String InstallableAmount = "可分期金额";

	/**
	 * Adds "10086" to excludedValues and builds excludePattern as one regex alternation; each
	 * appended piece starts with "|" so its phrases stay separate alternatives instead of fusing
	 * with the previous one.
	 */
	public BillMessageParser(String sender)
	{
		super(sender);
		excludedValues.add("10086");
		excludePattern =
		"公积金|特约取款|预授权|扣费失败|累计交易|寄出|预算|股市|小贴士|抵扣|溢缴款|额度将?恢复为|利率调整|正在通过(电话)银行申请|确认本人使用|已被停用|美元账单"
		+ "|申请.*预借现金|将于[年月日0-9]+扣款|账单已过|逾期超过.*将|\\*{4}|已超过?信用额度"
		+ "|(新西兰|瑞士法郎|新加坡|加拿大)元|本期账单[美日]元"
                + "|交易如下:|境外|将关户|未还金额|没有透支款项|人民币未还|卡将于";

	}

	/**
	 * Rewrites currentText through a fixed sequence of regex replacements. Most use (?m) with a
	 * trailing .*$, so each cut runs from the marker to the end of that line only and later lines
	 * survive. Because the cuts run first, the normalizing steps near the end see only what is
	 * left.
	 */
	@Override
	public void beforeExtract()
	{
		// 结尾的信用卡签名移到开头，再去掉各种提示性结尾
		Pattern pattern;
		// Matches a signature at the very end: Chinese characters, then 信用卡 and a bracketed part,
		// or a bracketed part ending in 信用卡.
		pattern = Pattern.compile("(?:[\\u4E00-\\u9FFF]+信用卡\\[.+\\]|\\[.+信用卡\\])$");
		Matcher matcher = pattern.matcher(currentText);
		// The signature is copied to the front only when the text, with every occurrence of it
		// removed, mentions neither 信用卡 nor 贷记卡; the trailing copy stays in place.
		if (matcher.find() && !Pattern.matches(".*(信用卡|贷记卡).*",
				currentText.replace(matcher.group(), "")))
		{
			currentText = matcher.group() + " " + currentText;
		}
		currentText = currentText.replaceAll("(?m)(?:感谢|欢迎|敬[请表]|您可|祝您|谢谢).*$", "");
		currentText = currentText.replaceAll("(?m)(([0-9/月日]+前|现在)可?(办理|回复|通过)).*$", "");
		currentText = currentText.replaceAll("(?m)((分[0-9]+期还款)?回复|编辑|发送).*$", "");
		// The lookbehind keeps 我行 when it directly follows 签约, 办理, 开通 or 注销.
		currentText = currentText.replaceAll("(?m)(?<!签约|办理|开通|注销)我行.*$", "");
		currentText = currentText.replaceAll("(?m)邀您.*$", "");
		currentText = currentText.replaceAll("(?m)(合计费率|分期[0-9]+期及以上|可申请按?([0-9/]{4,}|本)期).*$", "");
		currentText = currentText.replaceAll("(?m)若[因要您未已非].*$", "");
		currentText = currentText.replaceAll("(?m)如([遇需您有]|已(?!于)|不足).*$", "");
		currentText = currentText.replaceAll("(?m)(?:(?:微信)?(?:关注|绑定?)|可加).*$", "");
		currentText = currentText.replaceAll("(?m)(登[陆录]).*$", "");
		currentText = currentText.replaceAll("(?m)搜索微信公众号.*$", "");
		// Without (?m) and $, this removes only the span from 点击 to the last 服务 on the same line.
		currentText = currentText.replaceAll("点击.*服务", "");
		currentText = currentText.replaceAll("(?m)即日(?:起(?!您)至?|在|生效|畅享).*$", "");
		currentText = currentText
				.replaceAll("(?m)请您?(?:确[保]|点击|检查|查[询收看]|登录|关注|核[对实]|联系|致电|留意|注意|妥善|[至以勿]).*$", "");
		currentText = currentText.replaceAll("(?m)为了?(?:保[持护障证]|避免|维护|确保).*$", "");
		currentText = currentText.replaceAll("(?m)(?:以[免便]).*$", "");
		currentText = currentText.replaceAll("(?m)持..(?:银行)?信用卡.*$", "");
		currentText = currentText.replaceAll("(?m)(?:特别提示|详[情见洽询]).*$", "");
		currentText = currentText.replaceAll("(?m)(?:致电|拨打).*$", "");
		currentText = currentText.replaceAll("(?m)本(?:[行卡]|短信|内容|信息).*$", "");
		currentText = currentText.replaceAll("(?m)(APP理财|猛戳|[0-9]{1,2}月期间).*$", "");
		currentText = currentText.replaceAll("账户卡存金额", "账户卡存入金额");
		currentText = currentText.replaceAll("([0-9]+) 年 ?([0-9]+) 月 ?([0-9]+) ?日", "$1年$2月$3日");
		currentText = currentText.replaceAll("([0-9]+月) ([0-9]+日)", "$1$2");
		// Inserts the missing space when a yyyy-MM-dd date runs straight into an HH:mm:ss time.
		currentText = currentText.replaceAll("([0-9]{4})-([0-9]{2})-([0-9]{2})([0-9]{2}):([0-9]{2}):([0-9]{2})",
				"$1-$2-$3 $4:$5:$6");
		// For example "100 元" becomes "100元"; a space after a non-digit is left alone.
		currentText = currentText.replaceAll("(?<=[0-9]) 元", "元");
		// Drops part counters such as "(1/2)"; only single digits 1 to 9 are matched on each side.
		currentText = currentText.replaceAll("\\([1-9]/[1-9]\\)", "");
		currentText = currentText.replaceAll("(?m)用途.*$", "");
		// Removes a 今日累计 phrase up to, but not including, the next comma.
		currentText = currentText.replaceAll("今日累计[^,]+", "");
		currentText = currentText.replaceAll("(?m)((摘要|附言):|还在为).*$", "");
		currentText = currentText.replaceAll("(?m)(分期限时).*$", "");
		currentText = currentText.replaceAll("(?m)逾期.*超过.*天.*将.*$", "");
	}

	/**
	 * Touches only the first value of 交易类型 (the same text as TransactionType). Brackets are
	 * stripped only when the whole value starts with [ and ends with ]: "[消费]" becomes "消费", and
	 * "[a]b[c]" becomes "abc", because every bracket is removed once the outer test passes.
	 */
	@Override
	public void fixEntries()
	{
		super.fixEntries();
		if (extractedFields.containsKey("交易类型"))
		{
			// 去掉交易类型两边的方括号
			String value = getFieldValues("交易类型").get(0);
			if (value.matches("\\[.+\\]"))
				value = value.replaceAll("[\\[\\]]", "");
			getFieldValues("交易类型").set(0, value);
		}

	}

	/**
	 * After the base checks, this prunes two fields and then runs an if/else chain in which at
	 * most one branch applies. Each matching branch calls reset().
	 */
	@Override
	public void removeInvalid()
	{
		super.removeInvalid();

		// When an installable amount and a period count are both present, the due date is dropped.
		if (extractedFields.containsKey(InstallableAmount)
				&& extractedFields.containsKey(InstallmentPeriods)
				&& extractedFields.containsKey(DueDate))
		{
			extractedFields.remove(DueDate);
		}
		// 多个期数
		if (extractedFields.containsKey(InstallmentPeriods)
				&& getFieldValues(InstallmentPeriods).size() > 1)
		{
			// This removal happens before the size checks below. Two period values beside one
			// other field therefore leave a single entry, and the size==1 branch resets.
			extractedFields.remove(InstallmentPeriods);
		}
		// 多个账号
		if (extractedFields.containsKey(AccountNumber)
				&& getFieldValues(AccountNumber).size() > 1)
		{
			reset();
		}
		// 多个账单金额
		else if (extractedFields.containsKey(BillAmount)
				&& getFieldValues(BillAmount).size() > 1)
		{
			reset();
		}
		// 只有一个值 排除
		else if (extractedFields.size() == 1)
		{
			reset();
		}
		// 交易通知 得有账号
		else if (containsAny(result.getSubCategory(), new String[] {"银行通知","交易提醒"})
				&& !extractedFields.containsKey(AccountNumber)
				&& !extractedFields.containsKey("贷款账号"))
		{
			// For these subcategories a result needs AccountNumber or the literal key 贷款账号.
			reset();
		}
		else if (containsAny(result.getSubCategory(), new String[] {"信用卡还款失败", "信用卡还款提醒",
				"信用卡还款成功", "银行通知",
				"信用卡额度调整成功"}) && extractedFields.size() == 2 && extractedFields.containsKey(AccountNumber) && extractedFields.containsKey(CardType))
		{
			// Catches results that hold exactly an account number and a card type and nothing
			// else.
			reset();
		}
		else if (result.getSubCategory().equals("分期提醒")
				&& !containsAnyKey("分期金额,可分期金额,首期还款额,每期还款额", extractedFields))
		{
			// 分期提醒 results need at least one of the four keys in the comma-separated string.
			reset();
		}
		else if (result.getSubCategory().equals("交易提醒")
				&& !containsAnyKey("交易金额", extractedFields))
		{
			reset();
		}
		else if (containsAny(result.getSubCategory(), new String[] {"积分提醒", "分期提醒", "银行通知",
"贷款还款成功", "贷款还款提醒", "贷款发放成功", "激活提醒", "余额提醒", "信用卡还款失败", "交易失败提醒"}))
		{
			// For subcategories in this list, the chain resets whenever it gets this far, whatever
			// fields remain.
			reset();
		}
		else if (containsAny(result.getSubCategory(), new String[] {"信用卡还款成功", "信用卡还款提醒"})
				&& extractedFields.size() <= 2)
		{
			reset();
		}
		else
		{
			// Reached only when no earlier condition held; the first field with two or more items
			// triggers reset and ends the loop.
			for (Map.Entry<String, ShowOptions> entry : extractedFields.entrySet())
			{
				ShowOptions showOptions = entry.getValue();
				if (showOptions.getItems().size() >= 2)
				{
					// 某个字段有多个值
					reset();
					break;
				}
			}
		}

	}

}
