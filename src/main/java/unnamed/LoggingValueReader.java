package unnamed;

import sms.log.Logger;

class LoggingValueReader extends StringTransformer {
    final CardParserManager parser;

    LoggingValueReader(CardParserManager parser) {
        this.parser = parser;
    }

    @Override
    public String transform(String key) {
        // The loaded value is trimmed before it is logged and returned. A null value fails at
        // trim().
        String resource = this.parser.resourceLoader.parse(key);
        String trimmed = resource.trim();
        Logger.debug(CardParserManager.TAG, "get: " + key + " Value：" + trimmed);
        return trimmed;
    }
}
