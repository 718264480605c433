/*
 * Routes an incoming SMS to one category parser. The constructor initialises DataStore from a path
 * and string transformer and builds a parser for each listed category. dispatch normalises the
 * text, then hands it to the operator parser for fixed service numbers or to the first configured
 * rule whose pattern matches, otherwise returning an empty Recognition.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsDispatcher implements Serializable {
    private static final long serialVersionUID = -5809782578272943999L;
    private Map<String, BaseSmsParser> parsers = new HashMap<String, BaseSmsParser>();

    public SmsDispatcher(String typeList, String path, StringTransformer transformer) {
        // Defaults to "conf/"; path is joined directly with file names, so it needs its trailing
        // separator.
        if (StringUtils.isNullOrEmpty(path)) {
            path = "conf/";
        }
        List<String> categories = Arrays.asList(typeList.split(","));
        Long start = System.currentTimeMillis();
        // Without a transformer, config.txt in path is read as the lookup map.
        if (transformer == null) {
            Map<String, String> confMap = DataStore.readMappingFile(path + "config.txt");
            transformer = new MapLookup(confMap);
        }
        DataStore.init(transformer, path);

        Long end = System.currentTimeMillis();
        System.out.println("StaticUtil init:" + (end - start));

        // Parsers are built only after DataStore is initialised.
        for (String category : categories) {
            BaseSmsParser parser = DataStore.createProvider(category);
            parsers.put(category, parser);
        }

    }

    public Recognition dispatch(String number, String sms) {
        Recognition result = new Recognition();

        // Senders that StringUtils treats as phone numbers get an empty Recognition.
        if (StringUtils.isPhoneNumber(number)) {
            return result;
        }
        sms = TextNormalizer.normalize(sms);

        // Numbers matching this fixed pattern go to the operator parser when one exists.
        if (number.matches("100(?:10|86|01)") && parsers.containsKey("operator")) {
            return parsers.get("operator").parse(number, sms);
        }

        //截取特殊dispatchers
        int dipatchersSize = Integer.valueOf(DataStore.config.transform("dispatchersSize"));
        // Rules dispatchers1..N are pattern##category, tried in order on the normalised text;
        // malformed rules or unknown categories are skipped and the first match decides.
        for (int i = 1; i <= dipatchersSize; i++) {
            String rules = DataStore.config.transform("dispatchers" + i);
            String[] parts = rules.split("##");
            if (parts.length != 2) {
                continue;
            }
            String cat = parts[1];
            if (!parsers.containsKey(cat)) {
                continue;
            }
            String pattern = parts[0];
            Pattern pat = Pattern.compile(pattern);
            Matcher mat = pat.matcher(sms);
            if (mat.find()) {
                return parsers.get(cat).parse(number, sms);
            }
        }

        return result;
    }
}
