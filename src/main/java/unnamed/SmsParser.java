/*
 * Pulls key/value pairs out of a text message using regex rules read from three DataStore lists on
 * the first parse. parse trims the message, then populateResult picks a subcategory and finds
 * keyword spans and value spans. buildEntryMap pairs each unkeyed value with a nearby preceding
 * keyword. The map then goes through passesChecks and, if it passes, into the Recognition's result
 * fields. The rule lists and the loaded flag are instance state, filled once and reused by every
 * later parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsParser extends BaseSmsParser{
	private static boolean debug =false;
	
	//Rules are loaded only once, on the first parse
	private  boolean loaded        = false;
	
	public SmsParser(String category) {
		super(category);
	}
	
	/**
	 * Filled only by the loaders called from matchesExcludePattern: keyword rules from
	 * airplaneOperatorList, value rules from trainOperatorList, category rules from
	 * otherOperatorList.
	 */
	private  ArrayList<PatternPair> keywordRules    = new ArrayList<PatternPair>();
	private  ArrayList<ValueRule> valueRules    = new ArrayList<ValueRule>();
	private  ArrayList<PatternRule> categoryRules    = new ArrayList<PatternRule>();
	/**
	 * A key longer than maxKeyLength or a value longer than maxValueLength makes isValidEntries
	 * reject the whole map; a key's length includes any trailing spaces added by buildEntryMap.
	 */
	private  int maxKeyLength   = 20;
	private  int maxValueLength = 25;	

	/**
	 * Collects every non-empty match of each keyword rule as a Span. A rule with an empty tag uses
	 * the matched text as the keyword; otherwise it uses the tag. Spans nested in another span are
	 * then dropped.
	 */
	private  ArrayList<Span> findKeywordMatches(String category, String text) {
		ArrayList<Span> spanList = new ArrayList<Span>();
		for (PatternPair rule : keywordRules) {
			Matcher m = rule.getPrimaryPattern().matcher(text);
			while (m.find()) {
				//Remove empty matches
				if (m.group() == null || m.group().equals(""))
					continue;
				String kword = rule.getTag();
				if (kword.equals(""))
					kword = m.group();
				if (debug) 
					System.out.println(
							"[KEY] = " + kword +
							", [SPOS] = " + m.start() +
							", [EPOS] = " + m.end() +
							" [regex] = " + rule.getPattern()
					);
				spanList.add(new Span(rule, kword, m.start(), m.end()));
			}
		}
		Collections.sort(spanList);
		//Drop spans lying inside an earlier kept span
		HashSet<Integer> duplicates = new HashSet<Integer>();
		// Each span is compared with the last kept span s, so this relies on Span's sort order.
		// For example, with [0,5], [1,3] and [4,8], [1,3] lies inside [0,5] and is dropped, while
		// [4,8] is kept and becomes the new s.
		for (int i = 1, s = 0; i < spanList.size(); i++) {
			int ss = spanList.get(s).getStart(), cs = spanList.get(s).getEnd(),
					ns = spanList.get(i).getStart(), ne = spanList.get(i).getEnd();
			if (ss <= ns && cs >= ne) {
				duplicates.add(i);
			} else {
				s = i;
			}
		}
		ArrayList<Span> result = new ArrayList<Span>();
		for (int s = 0; s < spanList.size(); s++) {
			if (!duplicates.contains(s))
				result.add(spanList.get(s));
		}
		return result;
	}

	/**
	 * Every non-empty capture group of each value rule becomes one entry. Its key comes from the
	 * rule's token at the same group index, or is empty when the rule has no tokens.
	 */
	private  ArrayList<SortableEntry> findValueMatches(String category, String text) {
		ArrayList<SortableEntry> spanList = new ArrayList<SortableEntry>();
		for (ValueRule rule : valueRules) {
			Matcher m = rule.getPattern().matcher(text);
			String[] kpatterns = rule.getTokens();
			while (m.find()) {
				//A key list, when given, must have one key per group
				if (kpatterns == null || kpatterns.length == m.groupCount()) {
					// Group numbers start at 1, so the token for group g is kpatterns[g - 1].
					for (int g = 1; g <= m.groupCount(); g++) {
						String val = m.group(g);
						if (val == null || val.equals(""))
							continue;
						String kword = "";
						if (!val.equals(""))
							kword = kpatterns == null ? "" : kpatterns[g - 1];
						int spos = m.start(g);
						int epos = m.end(g);
						if (debug)
							System.out.println(
									"[VALUE] = " + val +
									", [KEY] = " + kword +
									", [POS] = " + spos +
									" [regex] = " + rule.getPatternSource()
							);
						spanList.add(new SortableEntry(rule, val, kword, spos, epos));
					}
				}
			}
		}
		Collections.sort(spanList);
		//Drop entries lying inside an earlier kept entry
		HashSet<Integer> duplicates = new HashSet<Integer>();
		// Offset and weight are compared as a start/end range, in the same nested-span test as
		// findKeywordMatches.
		for (int i = 1, s = 0; i < spanList.size(); i++) {
			int os = spanList.get(s).getOffset(), cs = spanList.get(s).getWeight(),
					ns = spanList.get(i).getOffset(), ne = spanList.get(i).getWeight();
			if (os <= ns && cs >= ne) {
				duplicates.add(i);
			} else {
				s = i;
			}
		}
		ArrayList<SortableEntry> result = new ArrayList<SortableEntry>();
		for (int s = 0; s < spanList.size(); s++) {
			// Entries whose label is "4G" or "3G" never reach the result, whether or not they are
			// nested.
			if (spanList.get(s).getLabel().equals("4G") || spanList.get(s).getLabel().equals("3G"))  {
				continue;
			}
		
			if (!duplicates.contains(s))
				result.add(spanList.get(s));
			
		}
		return result;
	}

	/**
	 * Loads all three rule lists and always returns true, which parse stores in loaded so this
	 * runs only once per instance.
	 */
	private boolean matchesExcludePattern() {
		extractBracketTags();
		isRelevant();
		findSubCategory();
		return true;
	}
	
	/**
	 * Skips lines starting with "#" or "//" and empty lines. A line with two or three
	 * tab-separated fields becomes a PatternPair; lines with any other field count are ignored.
	 */
	private boolean extractBracketTags() {
		for (String op : DataStore.airplaneOperatorList) {
			if (op.startsWith("#") || op.startsWith("//") || op.equals(""))
				continue;
			String[] toks = op.split("\t");
			if (toks.length == 2)
				keywordRules.add(new PatternPair(toks[0], toks[1]));
			else if (toks.length == 3)
				keywordRules.add(new PatternPair(toks[0], toks[1], toks[2]));
		}
		return true;
	}
	/**
	 * Each marker is a regex fragment, so "\\." matches a literal dot and "[陆录]" matches either
	 * character.
	 */
	private static final String[] cutMarkers = {
		/*1*/	"其中",   "参考",  "了解", "详细",  "详情", "请发",
		/*7*/  "如下",   "推荐",  "编辑", "点击",  "\\.您上月", 
		/*12*/  "查询",   "更多",    "一,",  "如您", "建议", 
		/*17*/	"欢迎",   "登[陆录]",		  "将按",  "是您", "回复",
		/*22*/  "超出部分", "更便捷",   "谢谢"
	};

	/**
	 * The first pattern removes a single space unless a digit is on either side, so "a b" becomes
	 * "ab" but "1 2" stays. The second removes one unnested parenthesised group, except where the
	 * lookarounds match the listed text before, after or at its start.
	 */
	private static final String[] noisePatterns = {
			"(?<!\\d) (?!\\d)",
			"(?<!本机|上网流量包)\\((?!用户号码|剩余)[^\\(\\)]+\\)(?!客户)"
	};

	/**
	 * Cuts the message from each marker to the end, with (?s) letting the cut span newlines. In
	 * effect the earliest marker found ends the text, and the noise patterns are applied
	 * afterwards.
	 */
	private  String isListed(String msg) {
		for (int i = 0; i < cutMarkers.length; i++) {
			msg = msg.replaceAll("(?s)" + cutMarkers[i] + ".*$", "");
		}
		for (String npat : noisePatterns) {
			msg = msg.replaceAll(npat, "");
		}
		return msg;
	}

	/**
	 * Only lines with exactly two tab-separated fields become category rules.
	 */
	private  boolean findSubCategory() {
		for (String op : DataStore.otherOperatorList) {
			if (op.startsWith("#") || op.startsWith("//") || op.equals(""))
				continue;
			String[] toks = op.split("\t");
			if (toks.length == 2)
				categoryRules.add(new PatternRule(toks[0], toks[1]));
		}
		return true;
	}

	@Override
	public  Recognition parse(String category, String msg) {
		String cleanedMsg = isListed(msg);
		if (debug) System.err.println("[PSMS] = " + cleanedMsg);
		Recognition result = new Recognition();
		// Rules load lazily on the first call, after the message has already been cleaned.
		if (!loaded)
			this.loaded = matchesExcludePattern();
		populateResult(result, category, cleanedMsg);
		return result;
	}

	/**
	 * A line with one field is passed whole to ValueRule; a line with two fields is passed as two
	 * arguments.
	 */
	private boolean isRelevant() {
		for (String op : DataStore.trainOperatorList) {
			if (op.startsWith("#") || op.startsWith("//") || op.equals(""))
				continue;
			String[] toks = op.split("\t");
			if (toks.length == 1)
				valueRules.add(new ValueRule(op));
			else if (toks.length == 2)
				valueRules.add(new ValueRule(toks[0], toks[1]));
		}
		return true;
	}

	/**
	 * applyCategory must run first because the subcategory it sets decides passesChecks. When the
	 * checks fail, fillFields is skipped, but the title and subcategory stay on the returned
	 * Recognition.
	 */
	private  boolean populateResult(Recognition result, String category,
			String cleanedMsg) {
		applyCategory(result, cleanedMsg);
		result.setCategory(this.category);
		ArrayList<Span> spanList = findKeywordMatches(category, cleanedMsg);
		ArrayList<SortableEntry> vspanList  = findValueMatches(category, cleanedMsg);
		Map<String, String> match = buildEntryMap(vspanList, spanList);
		if (!passesChecks(match, cleanedMsg, result.getSubCategory()))
			return false;
		fillFields(result, cleanedMsg, match);
		return true;
	}

	/**
	 * Entries that already have a key are put in directly. Unkeyed entries look backwards through
	 * the keyword spans with cursor s, which is shared across the loop, so both lists are assumed
	 * to be in text order.
	 */
	private  Map<String, String> buildEntryMap(
			ArrayList<SortableEntry> vspanList, ArrayList<Span> spanList) {
		Map<String, String> match = new LinkedHashMap<String, String>();
		for (int s = 0, i = 0; i < vspanList.size(); i++) {
			SortableEntry entry = vspanList.get(i);
			int ss = entry.getOffset(), cs = entry.getWeight();
			if (debug)
				System.out.println("[V] = " + entry.getLabel());
			if (entry.getText().equals("")) {
				// Clamps s to a valid index; with no keyword spans it becomes 0 and the loop below
				// does not run.
				s = Math.max(Math.min(s, spanList.size() - 1), 0);
				String maxMatch = "";
				//Pick the longest keyword ending before the value and close enough to it
				while (s < spanList.size()) {
					Span k = spanList.get(s);
					if (debug)
						System.out.println("\t[K] = " + k.getText());
					int offk = k.getStart(), cso = k.getEnd();
					// Considers only keywords ending at or before the value's start. The gap must
					// be within the owner's level; for example, a keyword ending at 6 and a value
					// starting at 8 need level of at least 2.
					if (offk <= ss && cso <= ss) {
						if ((ss - cso) <= k.getOwner().getLevel()
								&& k.getOwner().getSecondaryPattern()
								.matcher(entry.getLabel()).find()
								&& maxMatch.length() < k.getText().length()) {
							maxMatch = k.getText();
						}
						s++;
					} else {
						// Steps back to the last keyword before this value, so the next value can
						// still pair with it.
						s--;
						break;
					}
				}
				if (!maxMatch.equals("")) {
					// Appends spaces so a repeated key gets a distinct map entry instead of
					// overwriting the earlier value.
					while (match.containsKey(maxMatch)) {
						maxMatch += " ";
					}
					if (debug)
						System.out.println("[MATCHED]: [KEY] = " + maxMatch
								+ ", [VALUE] = " + entry.getLabel());
					match.put(maxMatch, entry.getLabel());
				}
			} else {
				String key = entry.getText();
				while (match.containsKey(key)) {
					key += " ";
				}
				match.put(key, entry.getLabel());
			}
		}
		return match;
	}

	/**
	 * On every rejection except a null map, the map is cleared as well as false being returned.
	 */
	private  boolean isValidEntries(Map<String, String> match, String cleanedMsg,
			String subcat) {
		if (match == null)
			return false;
		if (subcat == null) {
			match.clear();
			return false;
		}
		// With minEntries at 1, a map needs at least two entries to pass.
		if (match.size() <= minEntries) {
			match.clear();
			return false;
		}
		for (Entry<String, String> entry : match.entrySet()) {
			String part = entry.getKey() + entry.getValue();
			for (String excludeChar : punctuation) {
				if (part.contains(excludeChar)) {
					match.clear();
					return false;
				}
			}
		}
		for (Entry<String, String> entry : match.entrySet()) {
			if (entry.getKey().length() > maxKeyLength || entry.getValue().length() > maxValueLength) {
				match.clear();
				return false;
			}
		}
		// Keys are compared after trimming, so a key and its space-padded duplicate inserted next
		// to each other cause rejection; duplicates that are not adjacent pass.
		String prev = "";
		for (Entry<String, String> entry : match.entrySet()) {
			String curr = entry.getKey().trim();
			if (prev.equals(curr)) {
				match.clear();
				return false;
			}
			prev = curr;
		}
		return true;
	}
	private final static String[] punctuation = {
		",", "!","?", ";", "\"", "'", "<", ">", "_", "=", "@", "#", "^", "&", "`",
		"~", "\\",
		"？", "，", "：", "“", "”", "。", "、", "；", "‘", "！", "—", "《", "》"
	};
	private  int     minEntries     = 1;
	
	/**
	 * The first entry whose key does not contain "时间" becomes the subtitle; if every key contains
	 * it, no subtitle is set.
	 */
	private  boolean setPrimaryField(Recognition result, String cleanedMsg, Map<String, String> match) {
		for (Entry<String, String> entry : match.entrySet()) {
			if (!entry.getKey().contains("时间")) {
				ShowOptions primary = new ShowOptions(entry.getKey());
				LinkedList<String> value = new LinkedList<String>();
				value.add(entry.getValue());
				primary.setItems(value);
				result.setSubTitle(primary);
				break;
			}
		}
		return true;
	}

	/**
	 * subcat is non-null here because isValidEntries returns false for null.
	 */
	private  boolean passesChecks(Map<String, String> match, String cleanedMsg,
			 String subcat) {
		if (!isValidEntries(match, cleanedMsg, subcat))
			return false;
		if (subcat.equals("流量提醒") && !hasNoDataAmount(match, cleanedMsg))
			return false;
		if (subcat.equals("余额提醒") && !alwaysValid(match, cleanedMsg))
			return false;
		return true;
	}

	private  boolean alwaysValid(Map<String, String> match, String cleanedMsg) {
		return true;
	}

	private  boolean hasNoDataAmount(Map<String, String> match, String cleanedMsg) {
		for (Entry<String, String> entry : match.entrySet()) {
			// Each value is removed as literal text. What is left must hold no data amount
			// such as "1.5GB" or "300兆", or the match is rejected.
			cleanedMsg = cleanedMsg.replace(entry.getValue(), "");
		}
		// Network labels such as "4G" are removed first so they are not read as a "4" followed by
		// a unit. For example, "剩余500MB" is rejected unless "500MB" was one of the removed values.
		cleanedMsg = cleanedMsg.replaceAll("[234]G", "");
		Matcher m = Pattern.compile("[\\d\\.]+(?:[GgMmKk][Bb]?|兆)").matcher(
				cleanedMsg);
		if (m.find()) {
			match.clear();
			return false;
		}
		return true;
	}

	/**
	 * The first category rule, in load order, whose regex is found anywhere in the message sets
	 * both title and subcategory to its label; if none matches, neither is set here.
	 */
	private  boolean applyCategory(Recognition result, String cleanedMsg) {
		for (PatternRule rule : categoryRules) {
			if (rule.getRegex().matcher(cleanedMsg).find()) {
				result.setTitle(rule.getLabel());
				result.setSubCategory(rule.getLabel());
				break;
			}
		}
		return true;
	}

	/**
	 * Replaces any earlier result map and adds one single-item ShowOptions per entry, keyed by the
	 * padded key, in insertion order.
	 */
	private  boolean fillFields(Recognition result, String cleanedMsg,
			Map<String, String> match) {
		result.setResult(new LinkedHashMap<String, ShowOptions>());
		for (Entry<String, String> entry : match.entrySet()) {
			ShowOptions option = new ShowOptions(entry.getKey());
			List<String> value = new LinkedList<String>();
			value.add(entry.getValue());
			option.setItems(value);
			result.getResult().put(entry.getKey(), option);
		}
		setPrimaryField(result, cleanedMsg, match);
		return true;
	}
	
}
