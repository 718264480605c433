/*
 * Declares one conversion from a ResponseReader into a CharsetSetting.
 */
package unnamed;

import app.net.request.CharsetSetting;
import app.response.ResponseReader;

public interface Converter {
    CharsetSetting convert(ResponseReader reader);
}
