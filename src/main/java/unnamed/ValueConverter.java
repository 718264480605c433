package unnamed;

import engine.core.parse.base.util.codec.config.CharsetSetting;

public interface ValueConverter {
    <T> T read(CharsetSetting charsetSetting, Class<T> type);

    <T> T write(CharsetSetting charsetSetting, Class<T> type);
}
