/*
 * Validates and cleans the fields extracted from a delivery text message, working through the
 * hooks of BaseSmsParser. The constructor sets the word arrays, the inherited excludePattern and
 * the carrier names added to keywords. beforeExtract rewrites repeated or variant phrases in
 * currentText. removeInvalid then runs a fixed sequence of checks over extractedFields: it
 * deduplicates some fields, calls reset() whenever a field holds several values or a value has the
 * wrong shape, and finally hands over to the base removeInvalid. fixEntries strips commas from the
 * pickup address before the base fixEntries runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DeliveryRecordValidator extends BaseSmsParser {
    /**
     * Words that make notContain call reset() if they appear anywhere in the "取件地址" value.
     */
    String[] ignoredWords;
    /**
     * If a person-name value contains any of these, validatePersonName accepts it at once.
     */
    String[] titleWords;
    /**
     * A person-name value exactly equal to one of these is accepted by validatePersonName without
     * further checks.
     */
    String[] receiverRoles;

    public DeliveryRecordValidator(String msg) {
        super(msg);
        this.ignoredWords = new String[]{
                "请", "你", "我", "他", "昨天", "明天", "今天", "上午", "中午", "下午", "早上", "晚上"};
        this.titleWords = new String[]{"经理", "先生", "女士"};
        this.receiverRoles = new String[]{"本人", "代理点", "前台", "同事", "唯品会", "保安", "门卫", "物业", "单位收发章"};
            // Regex alternation assigned to the inherited excludePattern; nothing in this class
            // reads it.
            this.excludePattern = "0Q群cc邮储银行|客户拒收|有待进一步核实|接货|请中午[0-9\\:\\-]+到[\\u4e00-\\u9fa5]+或[0-9\\:\\-]+到[\\u4e00-\\u9fa5]+取快递|已签收并返单|客户拒付|交通违法业务|地址错误且无法联系|您不在单标收方地址|电话无法接通|地址无法查找收件人|电话无法接通|无法进入收件地址|不在单标收方地址|未能找到您|不取走按拒收返走|无法进入您所提供的派件地|登录密码|客户信息|未能找到您|自助下单|安装服务|更改地址|已签收.*尽快来取|转运单号|续送|超区|未联系上|延迟|请.*见谅|将放置于|将在.*到达|将再次|隔日|退货|超期|未取|退回|第二批|未取|公司规定|拒收|未派送成功|交由|自动上报|不方便收件|取消|优惠券";


        // Comma-separated names, split below and passed to keywords one element at a time, so a
        // repeated name such as "中国邮政" is offered twice.
        name = "百世汇通,中国邮政,京东,顺丰速运,中国邮政,中国邮政速递物流,唯品会,申通快递,天天快递,圆通速递,中通快递,德邦,百世快递,速递易,德邦物流,宅急送,日日顺乐家,德邦快递,快递信,好递,菜鸟驿站,邮储银行,新邦物流,长通物流,天地华宇,如风达,佳吉快运,广东省邮政速递,宇鑫物流,圆通,上海富友,\u8882\u82b1中通快递,淘宝网,福建邮政速递";
        String[] nameArr = name.split(",");
        Collections.addAll(this.keywords, nameArr);

    }

    /**
     * Checks "快递单号": calls reset() when it holds more than one value or its first value is shorter
     * than two characters, e.g. "A" fails and "SF12" passes.
     */
    private void validateTrackingNumber() {
            List result;
            if (this.extractedFields.containsKey("快递单号")) {
            result = this.getFieldValues("快递单号");
            if (result != null && result.size() > 1) {
            this.reset();
        } else if (((String)this.getFieldValues("快递单号").get(0)).length() < 2) {
            this.reset();
        }
        }

        }

    /**
     * Checks "取件凭证". More than one value calls reset(). Otherwise spaces are removed, and the
     * value is kept if it is at least two uppercase letters or digits ("A1 B2" becomes "A1B2" and
     * passes) or if it ends with one of the listed document words. Anything else calls reset().
     */
    private void contains() {
            List bList;
            if (this.extractedFields.containsKey("取件凭证")) {
            bList = this.getFieldValues("取件凭证");
            if (bList != null && bList.size() > 1) {
            this.reset();
        } else {
            String value = ((String)this.getFieldValues("取件凭证").get(0)).replaceAll(" ", "");
            if (value.matches("[0-9A-Z]{2,}")) {
            ;
        } else if (!value.matches(".*(?:[证原]件|卡|短信|复印件|身份证)$")) {
            this.reset();
        }
        }
        }

        }

    /**
     * Checks a time field: calls reset() for more than one value, a value under three characters,
     * one containing a comma, period or "[", or one not made only of the listed date and time
     * characters.
     */
    private void isListed(String field) {
            List fieldValues;
            String value;
            if (this.extractedFields.containsKey(field)) {
            fieldValues = this.getFieldValues(field);
            if (fieldValues != null && fieldValues.size() > 1) {
                this.reset();
                return;
            }

                value = (String)fieldValues.get(0);
            if (value == null || value.length() < 3) {
                this.reset();
                return;
            }

            if (value == null || value.contains(",")) {
                this.reset();
                return;
            }

            if (value == null || value.contains(".")) {
                this.reset();
                return;
            }

            if (value == null || value.contains("[")) {
                this.reset();
                return;
            }

            // Every character must be in the class, so "明天10:00" and "下午3点到5点" pass while "明天下班后"
            // fails on 班.
            if (!value.matches("[天周今明后两一二三四五六七八九十内之前早晚上中下午年月日时分至点小前后半到0-9\\:\\-\\/ ]{3,}")) {
                this.reset();
                return;
            }
        }

        }

    /**
     * Checks "取件地址" in order and stops at the first failure with reset(): several values, failing
     * StringUtils.isBalanced, a double space, fewer than three characters, a bare count of days,
     * or containing any ignored word.
     */
    private void notContain() {
            List fieldValues;
            if (this.extractedFields.containsKey("取件地址")) {
            fieldValues = this.getFieldValues("取件地址");
            if (fieldValues != null && fieldValues.size() > 1) {
            this.reset();
            return;
        }

            String val = (String)fieldValues.get(0);
            if (!StringUtils.isBalanced(val)) {
            this.reset();
            return;
        }

            if (val.contains("  ")) {
            this.reset();
            return;
        }

            if (val.length() < 3) {
            this.reset();
            return;
        }

            if (val.matches("[一二三五六七八0-9]天")) {
            this.reset();
            return;
        }

                // Substring test, so an address containing "上午" or "我" anywhere is rejected.
                String[] words = this.ignoredWords;
                int count = words.length;

                for (int i = 0; i < count; ++i) {
                String w = words[i];
                if (val.contains(w)) {
                this.reset();
                return;
            }
            }
        }

            }

    /**
     * Calls reset() when the field holds more than one value; a single value or an absent field is
     * left alone.
     */
    private void rejectMultiple(String field) {
            List fieldValues;
            if (this.extractedFields.containsKey(field)) {
            fieldValues = this.getFieldValues(field);
            if (fieldValues != null && fieldValues.size() > 1) {
            this.reset();
        }
        }

        }

    // Drops repeated values of the field, keeping the first occurrence.
    private void removeDuplicates(String field) {
            if (this.extractedFields.containsKey(field)) {
            List items = this.getFieldValues(field);
            // A null or empty list is left untouched.
            if (items == null || items.size() == 0) return;

            // The iterator removal and setItems(unique) both leave only first occurrences, e.g.
            // ["a","b","a"] becomes ["a","b"].
            List unique = new ArrayList();
            Iterator it = items.iterator();

            while (it.hasNext()) {
                String item = (String) it.next();
                if (unique.contains(item)) it.remove();
                else unique.add(item);
            }

            this.extractedFields.get(field).setItems(unique);
        }

        }

    @Override
    protected void beforeExtract() {
            // Order matters: "由已签收签收" must be collapsed before "签收签收" becomes "签收". If the order
            // were reversed, the text would shrink to "由已签收", the first rule would no longer
            // match, and the "由" prefix would survive. None of these replaceAll patterns contain
            // regex metacharacters.
            this.currentText = this.currentText.replaceAll("由已签收签收", "已签收");
        this.currentText = this.currentText.replaceAll("收代收", "代收");
        this.currentText = this.currentText.replaceAll("他人收", "");
        this.currentText = this.currentText.replaceAll("签收签收", "签收");
        this.currentText = this.currentText.replaceAll("⑥", "6");
        this.currentText = this.currentText.replaceAll("快递员电话", "电话");
        }

    @Override
    protected void mergeResults(ServerConfig data) {
            super.mergeResults(data);
        }

    @Override
    protected void removeInvalid() {
            // Runs only when fields were extracted; fewer than two fields calls reset() and skips
            // every other check.
            if (this.extractedFields != null && this.extractedFields.size() != 0) {
            if (this.extractedFields.size() < 2) {
                this.reset();
                return;
            }

            // An empty "签收人" value removes that field rather than rejecting the record.
            if (this.extractedFields.containsKey("签收人") && "".equals((String)this.getFieldValues("签收人").get(0))) {
                this.extractedFields.remove("签收人");
            }

            if (this.extractedFields.containsKey("快递状态")) {
                String v = (String)this.getFieldValues("快递状态").get(0);
                // replace removes every comma, not only the trailing one: "已签收," becomes "已签收" and
                // "a,b," becomes "ab".
                if (v.endsWith(",")) {
                    String replace = v.replace(",", "");
                    this.getFieldValues("快递状态").set(0, replace);
                }
            }

            // Deduplication runs before rejectMultiple, so repeated copies of one phone number or
            // hint collapse to one value and are not counted as several.
            this.removeDuplicates("联系电话");
            this.removeDuplicates("快递状态");
            this.removeDuplicates("提示");
            this.removeDuplicates("取件地址");
            this.rejectMultiple("快递单号");
            this.rejectMultiple("联系电话");
            this.rejectMultiple("提示");
            // Each check below calls reset() on failure without this method returning, so later
            // checks still run on whatever state remains.
            this.validatePersonName("收件人");
            this.validatePersonName("派件员");
            this.validatePersonName("发件人");
            this.validatePersonName("签收人");
            this.notContain();
            this.isRelevant();
            this.isListed("取件时间");
            this.isListed("签收时间");
            this.isListed("派件时间");
            this.validateTrackingNumber();
            this.contains();
            String v2;
            // A phone value under five characters drops just that field instead of the whole
            // record.
            if (this.extractedFields.containsKey("联系电话")) {
                v2 = (String)this.getFieldValues("联系电话").get(0);
                if (v2 != null && v2.length() < 5) {
                    this.extractedFields.remove("联系电话");
                }
            }

            // A "取件提醒" subcategory requires a pickup address; without one reset() is called and
            // the base checks are skipped.
            if (this.result.getSubCategory() != null && this.result.getSubCategory().equals("取件提醒") && !this.extractedFields.containsKey("取件地址")) {
                this.reset();
                return;
            }

            super.removeInvalid();
        }

            }

    @Override
    protected void fixEntries() {
            // When the pickup address ends with a comma, all its commas are removed; the base
            // fixes then run, but only if fields exist.
            if (this.extractedFields != null && this.extractedFields.size() != 0) {
            String v;
            if (this.extractedFields.containsKey("取件地址")) {
                v = (String)this.getFieldValues("取件地址").get(0);
                if (v.endsWith(",")) {
                    String val = v.replace(",", "");
                    this.getFieldValues("取件地址").set(0, val);
                }
            }

            super.fixEntries();
        }

            }

    /**
     * Checks "提示": several values, failing StringUtils.isBalanced or a double space each call
     * reset(). A trailing comma is cut off, and here only that last character is removed.
     */
    private void isRelevant() {
            if (this.extractedFields.containsKey("提示")) {
            List fieldValues = this.getFieldValues("提示");
            if (fieldValues != null && fieldValues.size() > 1) {
            this.reset();
            return;
        }

            String val = (String)fieldValues.get(0);
            if (!StringUtils.isBalanced(val)) {
            this.reset();
            return;
        }

            if (val.contains("  ")) {
            this.reset();
            return;
        }

            if (val.endsWith(",")) {
            String trimmed = val.substring(0, val.length() - 1);
            this.getFieldValues("提示").set(0, trimmed);
            }
        }

            }

    /**
     * Checks a person-name field. A value containing a title word, or equal to a receiver role, is
     * accepted at once, skipping even the multiple-value check. Otherwise it must be a single
     * value of two or three characters that StringUtils.isAllCjk accepts, that passes isPersonName
     * and that fails isNoise, or reset() is called.
     */
    private void validatePersonName(String field) {
            if (this.extractedFields.containsKey(field)) {
            String val = (String)this.getFieldValues(field).get(0);
            List fieldValues = this.getFieldValues(field);

                String[] words = this.titleWords;
                int count = words.length;

                for (int i = 0; i < count; ++i) {
                String t = words[i];
                // E.g. "张经理" contains "经理" and returns here.
                if (val.contains(t)) return;
            }

                words = this.receiverRoles;
                count = words.length;

                for (int i = 0; i < count; ++i) {
                String r = words[i];
                if (val.equals(r)) return;
            }

            if (fieldValues != null && fieldValues.size() > 1) {
                this.reset();
                return;
            }

            if (val != null && val.length() > 3) {
                this.reset();
                return;
            }

            if (val != null && val.length() <= 1) {
                this.reset();
                return;
            }

            if (val != null && !StringUtils.isAllCjk(val)) {
                this.reset();
                return;
            }

            if (!this.isPersonName(val)) {
                this.reset();
                return;
            }

            if (this.isNoise(val)) {
                this.reset();
            }
        }

            }
    }
