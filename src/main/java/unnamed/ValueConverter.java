package unnamed;

import app.net.request.CharsetSetting;

public interface ValueConverter {
    <T> T get(CharsetSetting charsetSetting, Class<T> type);

    <T> T post(CharsetSetting charsetSetting, Class<T> type);
}
