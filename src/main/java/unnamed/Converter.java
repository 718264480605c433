package unnamed;

import app.core.sms.net.http.io.config.CharsetSetting;
import app.core.sms.net.http.io.reader.ResponseReader;

/**
 * Derives a CharsetSetting from the given ResponseReader.
 */
public interface Converter {
    CharsetSetting convert(ResponseReader reader);
}
