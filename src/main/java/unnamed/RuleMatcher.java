/*
 * Matches an SMS against rules loaded from a tab-separated file and returns the ids of the rules
 * that fit. The constructor reads a verbose flag from a properties file, loads a dictionary into a
 * WordSegmenter and keeps the four columns of each valid rule line in parallel lists. match asks
 * the segmenter for candidate rule indices found in the text. It then drops candidates whose
 * number regex fails on content, whose signature regex fails on every bracketed signature, or
 * whose SMS regex fails on the body. Finally it returns the remaining ids sorted numerically.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RuleMatcher {

	private WordSegmenter mMatcher;

	/**
	 * The four lists stay parallel: index i holds the columns of the i-th accepted rule line, and
	 * every line number the segmenter reports must be below their size.
	 */
	private List<String> contentRegexes;// 号码正则，用于匹配match的第一个参数

	private List<String> smsRegexes;// 短信正则，用于短信匹配

	private List<String> signRegexes;// 签名正则，用于短信签名匹配

	private List<String> ids;// id集合

	/**
	 * Set only after the dictionary loaded and the whole rule file was read without an exception.
	 */
	private boolean loaded;

	private boolean verbose = false;

	/**
	 * 构造函数
	 * 
	 * @param catalogFile
	 *            属性文件路径，字符编码为utf-8
	 * @param dictFile
	 *            字典文件路径
	 * @param rules
	 *            规则文件路径，字符编码为utf-8，每行以制表符分隔四列
	 */
	public RuleMatcher(String catalogFile, String dictFile, String rules) {
		mMatcher = null;
		contentRegexes = new ArrayList<String>();
		signRegexes = new ArrayList<String>();
		smsRegexes = new ArrayList<String>();
		ids = new ArrayList<String>();
		loaded = false;
		// A null path leaves the matcher unloaded, so match returns an empty list.
		if (catalogFile == null || dictFile == null || rules == null)
			return;

		FileInputStream in1 = null;
		InputStreamReader reader1 = null;
		FileInputStream in2 = null;
		InputStreamReader reader2 = null;
		BufferedReader bufReader2 = null;
		try {
			in1 = new FileInputStream(catalogFile);
			reader1 = new InputStreamReader(in1, "UTF-8");
			Properties p = new Properties();
			p.load(reader1);
			// A missing or non-"true" property gives false.
			verbose = Boolean.parseBoolean(p.getProperty("verbose"));
			// 加载词典
			WordSegmenter matcher = new WordSegmenter();
			mMatcher = matcher;
			boolean ret = matcher.loadDictionary(dictFile);
			// On dictionary failure mMatcher is already assigned, but loaded stays false.
			if (ret == false) {
				return;
			}
			// 加载模板
			in2 = new FileInputStream(rules);
			reader2 = new InputStreamReader(in2, "UTF-8");
			bufReader2 = new BufferedReader(reader2);
			String line = null;
			while ((line = bufReader2.readLine()) != null) {
				String[] words = line.split("\t");
				// split drops trailing empty strings, so a line whose last column is empty yields
				// three parts and is skipped, as is a line with extra tabs.
				if (words.length == 4) {
					contentRegexes.add(words[0]);
					signRegexes.add(words[1]);
					smsRegexes.add(words[2]);
					ids.add(words[3]);
				}
			}
			loaded = true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in1 != null)
					in1.close();
				if (in2 != null)
					in2.close();
				if (reader1 != null)
					reader1.close();
				if (bufReader2 != null)
					bufReader2.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据号码和短信进行模式匹配,返回id集合
	 * 
	 * @param content
	 *            用于号码正则匹配的内容
	 * @param sms
	 *            短信的内容信息
	 * @return 匹配到的id集合
	 */
	public List<String> match(String content, String sms) {
		if (content == null || sms == null) {
			return new ArrayList<String>();
		}
		if (!loaded) {
			return new ArrayList<String>();
		}

		String keywordLine = "";
		List<String> words = new ArrayList<String>();
		List<String> lines = new ArrayList<String>();
		// Entries of lines are later parsed as integers and used as rule indices; the verbose loop
		// reads the first mcnt entries of both lists.
		int mcnt = mMatcher.parseText(sms + "*", words, lines);
		for (String temp : lines) {
			keywordLine += temp + ",";
		}
		// 对ac获取的行号去重
		Set<Integer> lineSet = new HashSet<Integer>();
		if (!"".equals(keywordLine)) {
			// Example: lines "3", "7", "3" give keywordLine "3,7,3,", which splits to
			// ["3","7","3"] because the trailing empty part is dropped, and dedups to {3, 7}.
			HashSet h = new HashSet(Arrays.asList(keywordLine.split(",")));
			Iterator it = h.iterator();
			while (it.hasNext()) {
				String temp = (String) it.next();
				lineSet.add(Integer.parseInt(temp));
			}
		}
        if (verbose) {
            System.out.println("**************************************************");
            System.out.println("匹配词" + "\t" + "行号");
            for (int i = 0; i < mcnt; ++i) {
                System.out.println(words.get(i) + "\t" + lines.get(i));
            }
            System.out.println("ac倒排索引后的行号：" + lineSet);
        }

		// 根据号码进行过滤识别规则
		for (Iterator iter = lineSet.iterator(); iter.hasNext();) {
			int lineNumber = Integer.parseInt(iter.next().toString());
			Pattern contentPattern = Pattern
					.compile(contentRegexes.get(lineNumber));
			Matcher contentMatcher = contentPattern.matcher(content);
			if (!contentMatcher.find()) {
				iter.remove();
			}
		}
        if (verbose) {
            System.out.println("**************************************************");
            System.out.println("号码匹配后的行号：" + lineSet);
        }

		// 根据签名过滤识别规则
		Set<String> sign = extractBrackets(sms);
		for (Iterator iter = lineSet.iterator(); iter.hasNext();) {
			int lineNumber = Integer.parseInt(iter.next().toString());
			Pattern signPattern = Pattern
					.compile(signRegexes.get(lineNumber));
			boolean noMatch = true;
			for (Iterator iterSign = sign.iterator(); iterSign.hasNext();) {
				if (signPattern.matcher((String)iterSign.next()).find()) {
					noMatch = false;
				}
			}
			if(noMatch){
				iter.remove();
			}
		}
        if (verbose) {
            System.out.println("**************************************************");
            System.out.println("签名：" + sign);
            System.out.println("签名匹配后的行号：" + lineSet);
        }

		// 根据短信进行过滤识别规则
		for (Iterator iter = lineSet.iterator(); iter.hasNext();) {
			int lineNumber = Integer.parseInt(iter.next().toString());
			Pattern smsPattern = Pattern.compile(smsRegexes.get(lineNumber));
			Matcher smsMatcher = smsPattern.matcher(sms);
			if (!smsMatcher.find()) {
				iter.remove();
			}
		}
        if (verbose) {
            System.out.println("**************************************************");
            System.out.println("短信匹配后的行号：" + lineSet);
        }

		String idLine = "";
		// Ids are not deduplicated, so two rules sharing an id put it in the result twice.
		for (int number : lineSet) {
			// 取出模板对应的Id
			idLine += ids.get(number) + ",";
		}
		List<String> result;
		if (idLine.equals("")) {
			result = new ArrayList<String>();
		} else {
			// Sorting is numeric: ids "12" and "5" come back as ["5","12"], not in string order.
			result = sortIds(Arrays.asList(idLine.split(",")));
		}
        if (verbose) {
            System.out.println("**************************************************");
            System.out.println("ids：" + result);
        }
		return result;
	}

	/**
	 * 取出短信正文中的短信签名
	 * @param body 短信正文
	 * @return 短信签名
	 */
	private static Set<String> extractBrackets(String body) {
		Set<String> result = new HashSet<String>();
		if (body == null) {
			return result;
		}
		// Example: "【Bank】code[X]" splits into "", "Bank】code" and "X]", giving {"Bank", "X"}; the
		// text before the first opener is skipped, and either closer may end either opener.
		String[] temp = body.split("\\[|【");
		for (int i = 1; i < temp.length; ++i) {
			if (temp[i].contains("]") || temp[i].contains("】")) {
				String[] sub = temp[i].split("\\]|】");
				// For "【】" the piece "】" splits to an empty array, so nothing is added.
				if (sub.length > 0) {
					result.add(sub[0]);
				}
			}
		}
		if (result.isEmpty()) {
			result.add("");//无签名时加入空签名
		}
		return result;
	}

	/**
	 * 对id进行排序
	 * 
	 * @param idList
	 *            待排序的id列表
	 * @return 排序后的id列表
	 */
	private static List<String> sortIds(List<String> idList) {
		List<Integer> data = new ArrayList<Integer>();
		for (String idStr : idList) {
			try {
				// Ids that are not integers are printed and left out of the result.
				int id = Integer.parseInt(idStr);
				data.add(id);
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			}
		}
		Collections.sort(data);
		List<String> result = new ArrayList<String>();
		for (int id : data) {
			result.add(Integer.toString(id));
		}
		return result;
	}
}
