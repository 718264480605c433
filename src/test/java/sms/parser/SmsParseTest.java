package sms.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sms.factory.ActionListener;
import sms.model.LinkResult;
import unnamed.DataStore;
import unnamed.StringTransformer;

/** SmsParser.parseMessageWithTimeout over the shipped sample rules (src/main/assets/parser.dic). */
@RunWith(RobolectricTestRunner.class)
public class SmsParseTest {
    private SmsParser parser;

    @Before
    public void start() {
        parser = SmsParser.getInstance(RuntimeEnvironment.getApplication());
        parser.init();
        // the date and URL bubble patterns stay hidden and make every parse fail: cards only
        parser.setBubbleTypes(0);
    }

    @After
    public void restore() {
        parser.setBubbleTypes(65535); // as init left it
    }

    @Test
    public void hotelBookingGivesItsCardAndOtherTextNone() {
        String body = "【旅行】您已预订如家快捷酒店，请于12月20日入住。";
        LinkResult result = parser.parseMessageWithTimeout(3L, body, "106900001", 0L);

        ActionListener card = result.getCard();
        assertNotNull(card);
        assertEquals("hotel", card.template);
        assertEquals("旅行", card.getSign());
        assertEquals("如家快捷酒店", card.getAllData().get("酒店"));
        assertEquals("12月20日", card.getAllData().get("入住日期"));

        // the dispatcher's word without the booking rule: no card, and the fallback card finds none
        assertNull(parser.parseMessageWithTimeout(4L, "欢迎入住如家快捷酒店", "106900001", 0L).getCard());
    }

    @Test
    public void aCommonPartOfARuleKeepsItsRegex() {
        StringTransformer rules = DataStore.config;
        DataStore.config = new StringTransformer() {
            @Override
            public String transform(String key) {
                return "hotel#common#date".equals(key) ? "(\\d{1,2}月\\d{1,2}日)" : null;
            }
        };
        try {
            assertEquals("预订.*?(\\d{1,2}月\\d{1,2}日)入住", DataStore.expandCommonTemplates("预订.*?@date@入住", "hotel"));
        } finally {
            DataStore.config = rules;
        }
    }

    @Test
    public void filmCardReviewLinkSearchesTheWholeMovieName() {
        ActionListener card = new ActionListener();
        card.setFormattedType("03FF12FF");
        Map<String, String> data = new LinkedHashMap<>();
        data.put("电影名", "猫和老鼠 Tom & Jerry");
        card.addData(data);

        String url = card.getAllBubbleEntity().get(0).getActions().get(0).url;
        assertEquals("猫和老鼠 Tom & Jerry", Uri.parse(url).getQueryParameter("search_text"));
    }
}
