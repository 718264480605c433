package unnamed;

/**
 * Hotel booking messages: the generic BaseSmsParser, driven by the dictionary, with no checks of
 * its own.
 */
public class HotelSmsParser extends BaseSmsParser {
    public HotelSmsParser(String category) {
        super(category);
    }
}
