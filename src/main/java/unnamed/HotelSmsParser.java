package unnamed;

/**
 * Hotel booking messages: the generic SmsParser2, driven by the dictionary, with no checks of its
 * own.
 */
public class HotelSmsParser extends SmsParser2 {
    public HotelSmsParser(String category) {
        super(category);
    }
}
