/*
 * Finds links in message text and wraps each one as a link card with a single open-link action.
 * search runs URL_PATTERN over the content. It skips matches made only of digits, dots and
 * slashes, trims one trailing dot, and records where each match started. sanitize is a separate
 * static helper, and getInstance hands out the shared instance.
 */
package unnamed;

import sms.model.ActionContext;
import app.action.model.BaseAction;
import app.action.model.CommonAction;
import com.calrorix.android.contacts.common.CommonConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts links from message text.
 */
public class UrlExtractor implements NumberQueryService {

  private static UrlExtractor instance;
  /**
   * Decrypted and compiled once when the class loads; a failure here prevents the class from
   * initializing.
   */
  public static final Pattern URL_PATTERN = Pattern.compile(CryptoUtil.decryptString("b6ef42e4e43cbb857944bbe0a3243c8873bf3e0c73b1cd46522da3410bbf741e0dfa48daf0e266b37944bbe0a3243c8873bf3e0c73b1cd464afb35d1d22b43bf482dc58f73e6570779586f7de1ade5d1918ff90088d47796e5f7bd9c3e39c05f0eee84a09151ce1e7944bbe0a3243c88e37d576d04eff110c792f7933223c3ce5797935b387ab3ef3877662e37519ca03382f88f2424e1239415c2fe2750748990d2d064f216b429df6d35b49aac61f8189e05fd317523ca861c59ca4dd644797944bbe0a3243c8873bf3e0c73b1cd46bab6bab93ce6fc0e1d7088d3a17b9595ce17d517e8ae1393b46dbba36d1040da3fab0a89640eedf120046b28ae059172c77ece642223fe898fdddd6707bbc10a274fff62a52320741debe01091b5b4c5a15ad4a78e45da056be050945e3cf2eace87dfffed3a4fcdce17d517e8ae1393cf1a443e4be74a5485ec75f79d6f6968069922ed36ecc3e95797935b387ab3efa0e46873d762d243ae2a69615c8cc2efa0d758e9babd2a69df6d35b49aac61f89c5d86782ff4bdf1935a26cae8b4a992a213410ae526673937800e04fcdaa8d771a9b3684b088bf77e9268b595338f7437800e04fcdaa8d738004870d25f4e8ecf7406cd2b4f7d5b7a229fbe15e21e43",
      CommonConstants.ENCRYPTION_KEY));
  
  private UrlExtractor() {
  }

  public static UrlExtractor getInstance() {
    if (instance == null) {
      synchronized (UrlExtractor.class) {
        instance = new UrlExtractor();
      }
    }
    return instance;
  }
  /**
   * Extract URLs from content
   *
   */
  @Override
  public List<ActionContext> search(String content, String rawPhone) {
    /* returned url list */
    List<ActionContext> urls = new ArrayList<ActionContext>();

    // Null content yields an empty list, never null.
    if (content == null) return urls;

    Matcher matcher = URL_PATTERN.matcher(content);
    while (matcher.find()) {
      String url = matcher.group(0);
      // Skips matches made of one to ten slash-ended groups of digits and dots plus a final such
      // group, e.g. "12/34/56" or "1.5/2".
      if (url.matches("^(?:[\\d\\.]*/){1,10}(?:[\\d\\.]*)$")) {
        continue;
      }
      // Removes only one trailing dot, e.g. "abc/def." becomes "abc/def".
      if (url.charAt(url.length() - 1) == '.') {
        url = url.substring(0, url.length() - 1);
      }
      // The start index comes from the raw match, so trimming does not shift it; the stored text
      // may be one character shorter than the match.
      int start = matcher.start(0);
      ActionContext actionHolder = new ActionContext();
      actionHolder.setType("-7");
      actionHolder.setText(url);
      actionHolder.setStartIndex(start);
      actionHolder.setPriority(2);
      // The action opens the trimmed url, the same value as the card text, with status 2 and
      // action type 3.
      BaseAction action = new CommonAction(actionHolder);
      action.status = 2;
      action.buttonText = "打开链接";
      action.actionType = 3;
      action.url = url;
      actionHolder.addAction(action);
      urls.add(actionHolder);
    }

    return urls;
  }

  /**
   * Returns null or blank input unchanged; otherwise replaces every match of
   * the decrypted pattern with "http".
   */
  public static String sanitize(String url) {
    // Blank means empty after trim, so "  " comes back unchanged. The pattern is decrypted again
    // on every call instead of reusing URL_PATTERN.
    if (url == null || "".equals(url.trim())) return url;
    url = url.replaceAll(CryptoUtil.decryptString("b6ef42e4e43cbb857944bbe0a3243c8873bf3e0c73b1cd46522da3410bbf741e0dfa48daf0e266b37944bbe0a3243c8873bf3e0c73b1cd464afb35d1d22b43bf482dc58f73e6570779586f7de1ade5d1918ff90088d47796e5f7bd9c3e39c05f0eee84a09151ce1e7944bbe0a3243c88e37d576d04eff110c792f7933223c3ce5797935b387ab3ef3877662e37519ca03382f88f2424e1239415c2fe2750748990d2d064f216b429df6d35b49aac61f8189e05fd317523ca861c59ca4dd644797944bbe0a3243c8873bf3e0c73b1cd46bab6bab93ce6fc0e1d7088d3a17b9595ce17d517e8ae1393b46dbba36d1040da3fab0a89640eedf120046b28ae059172c77ece642223fe898fdddd6707bbc10a274fff62a52320741debe01091b5b4c5a15ad4a78e45da056be050945e3cf2eace87dfffed3a4fcdce17d517e8ae1393cf1a443e4be74a5485ec75f79d6f6968069922ed36ecc3e95797935b387ab3efa0e46873d762d243ae2a69615c8cc2efa0d758e9babd2a69df6d35b49aac61f89c5d86782ff4bdf1935a26cae8b4a992a213410ae526673937800e04fcdaa8d771a9b3684b088bf77e9268b595338f7437800e04fcdaa8d738004870d25f4e8ecf7406cd2b4f7d5b7a229fbe15e21e43",
        CommonConstants.ENCRYPTION_KEY), "http");
    return url;
  }
}
