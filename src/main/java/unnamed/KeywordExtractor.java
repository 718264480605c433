/*
 * Extracts keywords such as names or addresses from message text using rules from a properties
 * file and a segmentation dictionary. The constructor loads and compiles the patterns, and sets
 * loaded only on success. Until then, extract returns an empty list. extract replaces URLs and
 * normalises the text, then collects keyed-pattern matches. If there are none, it falls back to
 * dictionary-driven unkeyed matching. Every candidate then passes three removal filters checked
 * against the exclusive pattern and the original text.
 */
package unnamed;

import android.text.TextUtils;

import unnamed.TextNormalizer;

import sms.log.Logger;

import com.calrorix.android.contacts.common.CommonConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordExtractor {
    private static final String TAG = "ka";
    /**
     * A keyword is dropped when the raw message contains it immediately followed by one of these
     * suffixes.
     */
    private static String[] blockedSuffixes = {"APP"};
    /**
     * A keyword is dropped when it contains any of these strings.
     */
    private static String[] blockedKeywords = {"发布中心"};
    /**
     * Stays false unless the constructor completes every loading step.
     */
    private boolean loaded = false;

    private Pattern keyedPattern;
    private WordSegmenter segmenter;
    private Pattern unkeyedPattern;
    private String urlPlaceholder = null;
    private String keyedRegexPrefix = null;
    private String unkeyedRegexPrefix = null;
    private String commonRegexSuffix = null;
    private String urlRegex = null;
    private Pattern exclusivePattern = null;


    /**
     * 根据配置文件（提取规则）初始化抽取器
     * @param configPath 配置文件路径
     * @param dictPath 模式收集词典路径(1st_part)
     */
    public KeywordExtractor(String configPath, String dictPath) {
        // A null path leaves loaded false, so extract always returns an empty list.
        if (configPath == null) {
            return;
        }
        FileInputStream fileInput = null;
        InputStreamReader reader = null;
        try {
            fileInput = new FileInputStream(configPath);
            reader = new InputStreamReader(fileInput, "UTF-8");
            Properties props = new Properties();
            props.load(reader);
            Boolean.parseBoolean(props.getProperty("verbose"));
            //读取url提取正则表达式和占位符
            urlPlaceholder = props.getProperty("url_placeholder");
            //初始化分词器
            segmenter = new WordSegmenter();
            segmenter.loadDictionary(dictPath);
            // Each full pattern is a decrypted prefix followed by the shared decrypted suffix.
            keyedRegexPrefix = CryptoUtil.decryptString(props.getProperty("regex_with_key_1st_part"), CommonConstants.DECRYPT_KEY);
            unkeyedRegexPrefix = CryptoUtil.decryptString(props.getProperty("regex_without_key_1st_part"), CommonConstants.DECRYPT_KEY);
            commonRegexSuffix = CryptoUtil.decryptString(props.getProperty("regex_common_suffix"), CommonConstants.DECRYPT_KEY);
            keyedPattern = Pattern.compile(keyedRegexPrefix + commonRegexSuffix);
            unkeyedPattern = Pattern.compile(unkeyedRegexPrefix + commonRegexSuffix);
            urlRegex = props.getProperty("regex_url");
            exclusivePattern = Pattern.compile(props.getProperty("regex_exclusive_words"));
            // Only IOException subtypes are caught below. Exceptions from decryption or
            // Pattern.compile leave the constructor instead.
            loaded = true;
        } catch (UnsupportedEncodingException e) {
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断提取的词是否在过滤列表内
     * @param possibleName 提取词
     * @param smsContent 短信全文
     * @return 存在在过滤列表
     */
    private boolean containsBlockedKeyword(String possibleName, String smsContent) {
        for(String keyword : blockedKeywords) {
            if (possibleName.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提取短信内结构、模式符合指定规则的数据（人名、地址等）
     */
    public List<String> extract(String text) {
        // Null or blank input returns a new empty list.
        if (text == null || "".equals(text.trim())) {
            return new ArrayList<String>();
        }
        if (!loaded) {
            return new ArrayList<String>();
        }

        // The unmodified text is kept because the suffix filter must see the message as written,
        // not the URL-replaced, normalised copy.
        String rawText = text;

        List<String> keywords = new ArrayList<String>();
        text = replaceUrls(text);
        text = TextNormalizer.normalize(text);
        Matcher m = keyedPattern.matcher(text);

        //先提供“有关键字”的模式匹配
        while (m.find()) {
            // Group 1 of the keyed pattern holds the keyword itself.
            String g = m.group(1);
            keywords.add(g);
        }

        //若找不到则采用“无关键字”的模式匹配
        if (keywords.isEmpty()) {
            List<String> firstPartList = new ArrayList<String>();
            segmenter.parseText(text, firstPartList, null);
            if (firstPartList.size() == 0) {
                return new ArrayList<String>();
            }
            for (String firstPart : firstPartList) {
                // Example: firstPart "AB" in text "xABcd" gives idx 1, and the unkeyed pattern is
                // tried on "cd".
                int idx = text.indexOf(firstPart);
                if (idx != -1) {
                    String potentialName = text.substring(idx + firstPart.length());
                    m = unkeyedPattern.matcher(potentialName);
                    // Both groups must exist and match for a candidate to be built.
                    if (m.find()
                            && m.groupCount() == 2
                            && m.group(1) != null
                            && m.group(2) != null) {
                        String keyword = firstPart + m.group(1) + m.group(2);
                        keywords.add(keyword);
                        // Matched text is removed so that indexOf finds later occurrences for the
                        // following dictionary words.
                        text = text.replace(keyword, "");
                    } else {
                        // replaceFirst treats firstPart as a regular expression, unlike the
                        // literal replace above.
                        text = text.replaceFirst(firstPart, "");
                    }
                }
                // Nothing is left to match, so the remaining dictionary words are skipped.
                if (TextUtils.isEmpty(text)) {
                    break;
                }
            }
        }

        //提供后置规则过滤
        for (Iterator<String> it = keywords.iterator(); it.hasNext(); ) {
            String keyword = it.next();
            //排除非法关键字
            if (exclusivePattern.matcher(keyword).find()) {
                it.remove();
                continue;
            }
            //后继字串过滤
            if (hasBlockedSuffixAfter(keyword, rawText)) {
                it.remove();
                continue;
            }
            //关键字过滤
            if (containsBlockedKeyword(keyword, rawText)) {
                it.remove();
            }
        }
        Logger.trace(TAG);
        return keywords;
    }

    /**
     * Substitutes the placeholder for every URL match. Because replaceAll is used, '$' and '\' in
     * the placeholder are read as group references and escapes.
     */
    private String replaceUrls(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (!loaded) {
            return text;
        }
        text = text.replaceAll(urlRegex, urlPlaceholder);
        return text;
    }

    /**
     * Example: name "X" and a message containing "XAPP" return true.
     */
    private boolean hasBlockedSuffixAfter(String name, String sms) {
        for (String suffix : blockedSuffixes) {
            if (sms.contains(name + suffix)) {
                return true;
            }
        }
        return false;
    }
}
