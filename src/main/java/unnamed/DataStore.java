/*
 * Loads recognition word lists and match models from a directory into static fields, and builds
 * SMS parsers by category name. init must run first: it stores the StringTransformer that
 * expandCommonTemplates uses, reads the plain line lists, fills the three operator lists and loads
 * five NullValueParser models. The readModel* helpers then query a loaded model into a new list,
 * and expandCommonTemplates fills @key@ placeholders through the stored transformer. All state is
 * static, so every caller shares one copy.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载并缓存识别用的名单和模型
 */
public class DataStore implements Serializable {
	public static List<String> personNames;
	public static StringTransformer config;
	private static final long serialVersionUID = -5809782578272343999L;

	// 车站模型
	public final static NullValueParser stationModel = new NullValueParser();
	public final static NullValueParser flightAirportModel = new NullValueParser();
	public final static NullValueParser flightCityModel = new NullValueParser();
	public final static NullValueParser filmNameModel = new NullValueParser();
	public final static NullValueParser blackNameModel = new NullValueParser();
	public static List<String> whiteNameList = new LinkedList<String>();
	public static List<String> blackNumberList = new LinkedList<String>();
	public static List<String> blackAddressList = new LinkedList<String>();
	/** operatorKeyConf.model 的内容 */
	public static ArrayList<String> airplaneOperatorList = new ArrayList<String>();
	/** operatorValueConf.model 的内容 */
	public static ArrayList<String> trainOperatorList = new ArrayList<String>();
	/** operatorTitleConf.model 的内容 */
	public static ArrayList<String> otherOperatorList = new ArrayList<String>();

	/**
	 * sUCPath is joined to file names by plain concatenation, so it must end with a separator,
	 * e.g. "/data/uc/" gives "/data/uc/name.txt". Each step's elapsed time is printed to standard
	 * output, and a missing list file leaves that list empty instead of stopping init.
	 */
	public static void init(StringTransformer transformer, String sUCPath) {
		// Stored first because expandCommonTemplates reads it for every placeholder.
		config = transformer;

		Long current = System.currentTimeMillis();
		personNames = readLines(sUCPath + "name.txt");
		System.out.println(DataStore.class.getName() + ":name:" + (System.currentTimeMillis() - current) + "ms");

		current = System.currentTimeMillis();
		whiteNameList = readLines(sUCPath + "whiteNameList.txt");
		System.out.println(DataStore.class.getName() + ":whiteNameList:" + (System.currentTimeMillis() - current) + "ms");

		current = System.currentTimeMillis();
		blackNumberList = readLines(sUCPath + "blackNumberList.txt");
		System.out.println(DataStore.class.getName() + ":blackNumberList:" + (System.currentTimeMillis() - current) + "ms");

		current = System.currentTimeMillis();
		blackAddressList = readLines(sUCPath + "blackAddressList.txt");
		// Runs inside the blackAddressList timing, so that printed figure includes the operator
		// files; the operator lists are appended to, so a second init adds duplicate entries.
		loadOperatorFiles(sUCPath, new String[]{"KeyConf", "ValueConf", "TitleConf"});
		System.out.println(DataStore.class.getName() + ":blackAddressList:" + (System.currentTimeMillis() - current) + "ms");

		// All five models share one try block: an exception from any load is printed and the
		// models after it stay unloaded.
		try {
			current = System.currentTimeMillis();
			stationModel.load(new FileInputStream(new File(sUCPath + "stations.model")));
			System.out.println(DataStore.class.getName() + ":stations:" + (System.currentTimeMillis() - current) + "ms");

			current = System.currentTimeMillis();
			flightCityModel.load(new FileInputStream(new File(sUCPath + "flightCity.model")));
			System.out.println(DataStore.class.getName() + ":flightCity:" + (System.currentTimeMillis() - current) + "ms");

			current = System.currentTimeMillis();
			blackNameModel.load(new FileInputStream(new File(sUCPath + "blackNameList.model")));
			System.out.println(DataStore.class.getName() + ":blackNameList:" + (System.currentTimeMillis() - current) + "ms");

			current = System.currentTimeMillis();
			flightAirportModel.load(new FileInputStream(new File(sUCPath + "flightAirport.model")));
			System.out.println(DataStore.class.getName() + ":flightAirport:" + (System.currentTimeMillis() - current) + "ms");

			current = System.currentTimeMillis();
			filmNameModel.load(new FileInputStream(new File(sUCPath + "filmName.model")));
			System.out.println(DataStore.class.getName() + ":filmName:" + (System.currentTimeMillis() - current) + "ms");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call returns a new list, so callers may change it without affecting the model or other
	 * calls.
	 */
	public static List<String> readModelList(String node, NullValueParser model) {
		List<String> list = new LinkedList<String>();
		model.matchPrefix(node, list, null);
		return list;
	}

	public static List<String> readModelListByName(String name, NullValueParser model) {
		List<String> list = new LinkedList<String>();
		model.matchAtEnd(name, list, null);
		return list;
	}

	/**
	 * Reads tab-separated key/value pairs, skipping lines that start with "#". Only lines
	 * splitting into exactly two fields are kept: "k\tv" maps k to v, while "k\tv\tx" and "k\t"
	 * (split drops the trailing empty field) are ignored. A later duplicate key overwrites the
	 * earlier value, and on an I/O error the pairs read so far are returned.
	 */
	public static Map<String, String> readMappingFile(String filePathName) {
		Map<String, String> map = new HashMap<String, String>();
		FileReader reader = null;
		BufferedReader bufferedReader = null;
		String cur = null;
		try {
			reader = new FileReader(filePathName);
			bufferedReader = new BufferedReader(reader);
			while ((cur = bufferedReader.readLine()) != null) {
				if (!cur.startsWith("#")) {
					String[] split = cur.split("\t");
					if (split.length == 2) {
						map.put(split[0], split[1]);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Maps a category name to its parser; at most one check can match. An unknown type returns
	 * null, and a null type throws NullPointerException from equals.
	 */
	public static BaseSmsParser createProvider(String type) {
		BaseSmsParser smsProvider = null;
		if (type.equals("airplane"))
			smsProvider = new FlightSmsParser(type);
		if (type.equals("train"))
			smsProvider = new TrainTicketParser(type);
		if (type.equals("film"))
			smsProvider = new TicketSmsParser(type);
		if (type.equals("epay"))
			smsProvider = new EpayService(type);
		if (type.equals("bank"))
			smsProvider = new BillMessageParser(type);
		if (type.equals("hotel"))
			smsProvider = new HotelSmsParser(type);
		if (type.equals("express"))
			smsProvider = new DeliveryRecordValidator(type);
		if (type.equals("gpurchase"))
			smsProvider = new TextCleaner(type);
		if (type.equals("meeting"))
			smsProvider = new MeetingParser(type);
		if (type.equals("scenic"))
			smsProvider = new SmsFormatter(type);
		if (type.equals("operator"))
			smsProvider = new SmsParser(type);
		if (type.equals("tapwater"))
			smsProvider = new SmsNormalizer(type);
		if (type.equals("electricity"))
			smsProvider = new GansuPowerBillParser(type);
		return smsProvider;
	}

	public static List<String> readModelItems(String node, NullValueParser model) {
		List<String> list = new LinkedList<String>();
		model.matchAll(node, list, null);
		return list;
	}

	/**
	 * Keeps every line not starting with "#", in file order; if the file cannot be opened or read,
	 * the error is printed and the lines read so far, possibly none, are returned.
	 */
	public static List<String> readLines(String filePathName) {
		List<String> list = new LinkedList<String>();
		FileReader reader = null;
		BufferedReader bufferedReader = null;
		String cur = null;
		try {
			reader = new FileReader(filePathName);
			bufferedReader = new BufferedReader(reader);
			while ((cur = bufferedReader.readLine()) != null) {
				if (!cur.startsWith("#"))
					list.add(cur);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * The i-th flag fills the i-th list: "KeyConf" reads "operatorKeyConf.model" into
	 * airplaneOperatorList, then the train and other lists follow. More than three flags throws
	 * IndexOutOfBoundsException. Lines are added without skipping "#", and true is returned even
	 * when a file fails.
	 */
	public static boolean loadOperatorFiles(String path, String[] flags) {
		boolean result = true;
		ArrayList<ArrayList<String>> temp = new ArrayList<ArrayList<String>>();
		temp.add(airplaneOperatorList);
		temp.add(trainOperatorList);
		temp.add(otherOperatorList);
		for (int i = 0; i < flags.length; i++) {
			ArrayList<String> tempList = temp.get(i);
			String fileName = path + "operator" + flags[i] + ".model";
			FileReader reader = null;
			BufferedReader bufferedReader = null;
			String cur = null;
			try {
				reader = new FileReader(fileName);
				bufferedReader = new BufferedReader(reader);
				while ((cur = bufferedReader.readLine()) != null) {
					tempList.add(cur);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bufferedReader != null)
						bufferedReader.close();
					if (reader != null)
						reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String expandCommonTemplates(String template, String category) {
		if (StringUtils.isBlank(template))
			return "";
		// The non-greedy group stops at the next "@", so "@a@x@b@" yields items a and b.
		Matcher m = Pattern.compile("(?:@)(.*?)(?:@)").matcher(template);
		while (m.find()) {
			for (int i = 1; i <= m.groupCount(); i++) {
				String item = m.group(i);
				// The matcher walks the unmodified input while replaceFirst edits the copy, so a
				// placeholder appearing twice is filled once per match. quoteReplacement keeps "$"
				// and "\" in transformed values literal.
				template = template.replaceFirst(Pattern.quote("@" + item + "@"), Matcher.quoteReplacement(config.transform(category + "#common#" + item)));
			}
		}
		return template;
	}
}
