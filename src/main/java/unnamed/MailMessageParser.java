/*
 * Scans text with one precompiled pattern and turns each match into an ActionContext carrying a
 * single CommonAction that targets the matched text. It is exposed as a lazily created single
 * instance behind NumberQueryService.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sms.model.ActionContext;
import app.action.model.BaseAction;
import app.action.model.CommonAction;
import com.calrorix.android.contacts.common.CommonConstants;

public class MailMessageParser implements NumberQueryService {

    private static MailMessageParser instance;
    /**
     * The pattern text is decrypted with CommonConstants.DECODE_KEY once, when the class loads.
     */
    private static final Pattern pattern = Pattern.compile(CryptoUtil.decryptString("f5f1bd25d46e755118708f42cdf0655cf8bd061e5afee12f118ae26d076f9e03f5f1bd25d46e7551350c7ada387309c9e78b62a2ce9fb28a265efd853e75322395ab322304fd867e1d2b35d5a61673f7ef07fcf00a43626c64197971969d530c84908bd2dad73086",
            CommonConstants.DECODE_KEY));


    /**
     * Creates the instance on the first call that finds it unset.
     */
    public static MailMessageParser getInstance() {
        if (instance == null) {
            synchronized (MailMessageParser.class) {
                instance = new MailMessageParser();
            }
        }
        return instance;
    }

    private MailMessageParser() {

    }

    @Override
    public List<ActionContext> search(String oriText, String entName) {
        List<ActionContext> contexts = new ArrayList<>();
        if (oriText == null) {
            return contexts;
        }

        Matcher matcher = pattern.matcher(oriText);
        while (matcher.find()) {
            ActionContext context = new ActionContext();
            context.setType("-8");
            context.setText(matcher.group(0));
            context.setStartIndex(matcher.start(0));
            context.setPriority(2);
            BaseAction action = new CommonAction(context);
            // Every match gets the same action type and status; the button text reads "send mail"
            // and the URL is the matched text.
            action.actionType = 9;
            action.status = 2;
            action.buttonText = "发送邮件";
            action.url = matcher.group(0);
            context.addAction(action);
            contexts.add(context);
        }
        return contexts;
    }

}
