/*
 * Parses one SMS into a LinkResult that holds an optional card and a list of action bubbles, using
 * one shared instance per process. getInstance creates it, and init runs the one-time setup on a
 * timed executor through InitTask. Setup enables all bubble types, builds the card parsers and
 * initializes every updater they register. Which providers and card parsers exist depends on two
 * bit masks, and changing a mask rebuilds the matching lists. parseMessage takes the first card a
 * card parser finds and keeps it only if valid. It gathers bubbles from primary providers, the
 * card and secondary providers, marks and prunes them, and without a card tries to build one from
 * the first bubble.
 */
package sms.parser;

import android.content.Context;
import android.text.TextUtils;

import com.calrorix.android.contacts.common.ComManager;
import com.calrorix.sdk.libdotting.TedDotting;

import app.assets.version.AssetVersionManager;
import app.sms.config.SmsConfig;
import app.sms.factory.ActionListener;
import sms.log.Logger;
import sms.model.ActionContext;
import sms.model.LinkResult;
import app.action.model.BaseAction;
import stats.tracking.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import unnamed.AbstractParserUpdater;
import unnamed.ActionPatternParser;
import unnamed.BlackListFilter;
import unnamed.CardParserManager;
import unnamed.ContactParser;
import unnamed.DataLookup;
import unnamed.DebugTrace;
import unnamed.ExpressParser;
import unnamed.BuildConfig;
import unnamed.FetchTask;
import unnamed.InitTask;
import unnamed.MailMessageParser;
import unnamed.NumberQueryService;
import unnamed.ParsedResultProvider;
import unnamed.PatternResultFactory;
import unnamed.Refreshable;
import unnamed.SmsAddressParser;
import unnamed.SmsBubblePatch;
import unnamed.SmsCardPatchConfig;
import unnamed.SmsCardStableConfig;
import unnamed.StableBubbleParser;
import unnamed.TaskManager;
import unnamed.TextTrimmer;
import unnamed.TimeReminderParser;
import unnamed.TimedExecutor;
import unnamed.UpdateManager;
import unnamed.UrlExtractor;

public class SmsParser
{
  private static final String TAG = "c";
  /**
   * Volatile so the double-checked locking in getInstance never hands out a partly built instance.
   */
  private static volatile SmsParser instance = null;
  /**
   * Limits passed to runWithTimeout for a single parse and for init respectively.
   */
  private static long parseTimeout = 10000L;
  private static long updateTimeout = 20000L;
  private Context context;
  private List<DataLookup> cardParsers;
  private List<NumberQueryService> defaultProviders;
  private ExceptionLog exceptionLog;
  private boolean fallbackEnabled = true;
  /**
   * Zero means no bubble providers at all; initialize sets it to 65535, which turns on every bit
   * rebuildProviders checks.
   */
  private int bubbleTypeMask = 0;
  /**
   * Bits 0x1, 0x2 and 0x4 each enable one card parser in rebuildCardParsers; 65535 enables all
   * three.
   */
  private int cardTypeMask = 65535;
  private TaskManager dataManager;
  private List<NumberQueryService> primaryProviders;
  /**
   * Read and written only through the static isReady and setReady; the run-once guard for
   * initialize is loaded, not this flag.
   */
  private boolean initialized = false;
  private boolean loaded = false;
  private List<NumberQueryService> secondaryProviders;
  private TimedExecutor timedRunner;
  /**
   * Maps a card's formatted type code to a label; bubbles whose button text contains that label
   * are marked in applyTypeLabels.
   */
  private Map<String, String> typeLabels;
  private boolean includeCardBubbles;
  /**
   * Sources that need init, loading through dataManager and an update listener; filled as a side
   * effect of the rebuild methods.
   */
  private List<AbstractParserUpdater> updaters;

  private SmsParser(Context context)
  {
    // These lists are read during parsing and rebuilt by the set*Types methods, so iteration and
    // rebuilding lock the list object itself.
    this.cardParsers = Collections.synchronizedList(new ArrayList<>(3));
    this.defaultProviders = new ArrayList<>();
    this.primaryProviders = Collections.synchronizedList(new ArrayList<>());
    this.secondaryProviders = Collections.synchronizedList(new ArrayList<>());
    // The created list is not kept.
    Collections.synchronizedList(new ArrayList<>());
    this.updaters = Collections.synchronizedList(new ArrayList<>());
    this.exceptionLog = new ExceptionLog();
    // One executor serves both init and parseMessageWithTimeout, each with its own limit and log.
    this.timedRunner = new TimedExecutor("SmsParser", this.exceptionLog);
    this.typeLabels = new HashMap<>();
    this.includeCardBubbles = true;
    Logger.enter(TAG);
    this.context = context;
    this.dataManager = TaskManager.getInstance();
    ComManager.a(this.context);
    Logger.exit(TAG);
  }

  public static boolean isReady(SmsParser parser)
  {
    return parser.initialized;
  }

  /**
   * Lets code outside this class run the private initialize, which returns at once after its first
   * full run.
   */
  public static void initializeInstance(SmsParser parser)
  {
    parser.initialize();
  }

  private void fillTypeLabels()
  {
    this.typeLabels.put("06FF3AFF", "时刻表");
    this.typeLabels.put("06FF3BFF", "时刻表");
    this.typeLabels.put("06FF3EFF", "时刻表");
    this.typeLabels.put("06FFA5FF", "时刻表");
    this.typeLabels.put("07FF36FF", "航班动态");
    this.typeLabels.put("07FF45FF", "航班动态");
    this.typeLabels.put("07FF46FF", "航班动态");
    this.typeLabels.put("070436FF", "航班动态");
    this.typeLabels.put("07FFA7FF", "航班动态");
  }

  /**
   * Each mask bit adds one provider, and the order of the checks is the order providers run in.
   * Primary providers run before the card's own bubbles, secondary ones after. Example: mask 0x13
   * gives primary ContactParser and ExpressParser and secondary TimeReminderParser. Bits 0x800 and
   * 0x4 also register their provider as an updater.
   */
  private void rebuildProviders()
  {
    this.primaryProviders.clear();
    this.secondaryProviders.clear();
    // A zero mask leaves both lists empty, so parsing yields only card bubbles.
    if (this.bubbleTypeMask == 0)
      return;
    if ((0x1 & this.bubbleTypeMask) == 1)
      this.primaryProviders.add(ContactParser.getInstance());
    if ((0x2 & this.bubbleTypeMask) == 2)
      this.primaryProviders.add(ExpressParser.getInstance());
    if ((0x800 & this.bubbleTypeMask) == 2048)
    {
      this.primaryProviders.add(SmsBubblePatch.getInstance());
      this.updaters.add(SmsBubblePatch.getInstance());
    }
    if ((0x4 & this.bubbleTypeMask) == 4)
    {
      this.secondaryProviders.add(StableBubbleParser.getInstance());
      this.updaters.add(StableBubbleParser.getInstance());
    }
    if ((0x8 & this.bubbleTypeMask) == 8)
      this.secondaryProviders.add(SmsAddressParser.getInstance(this.context));
    if ((0x10 & this.bubbleTypeMask) == 16)
      this.secondaryProviders.add(TimeReminderParser.getInstance());
    if ((0x20 & this.bubbleTypeMask) == 32)
      this.secondaryProviders.add(ParsedResultProvider.getInstance());
    if ((0x40 & this.bubbleTypeMask) == 64)
      this.secondaryProviders.add(ActionPatternParser.getInstance());
    if ((0x100 & this.bubbleTypeMask) == 256)
      this.secondaryProviders.add(MailMessageParser.getInstance());
    if ((0x80 & this.bubbleTypeMask) == 128)
      this.secondaryProviders.add(UrlExtractor.getInstance());
  }

  private void addDefaultProviders()
  {
    this.defaultProviders.add(ActionPatternParser.getInstance());
    this.defaultProviders.add(MailMessageParser.getInstance());
    this.defaultProviders.add(UrlExtractor.getInstance());
  }

  /**
   * Clears and refills under the list's lock so findCardBase never iterates a half-built list. The
   * order added here, patch config then stable config then CardParserManager, is the order
   * findCardBase asks them in.
   */
  private void rebuildCardParsers()
  {
    synchronized (this.cardParsers)
    {
      this.cardParsers.clear();
      if ((0x1 & this.cardTypeMask) == 1)
      {
        this.cardParsers.add(SmsCardPatchConfig.loadParser());
        this.updaters.add(SmsCardPatchConfig.loadParser());
      }
      if ((0x2 & this.cardTypeMask) == 2)
      {
        this.cardParsers.add(SmsCardStableConfig.loadParser());
        this.updaters.add(SmsCardStableConfig.loadParser());
      }
      if ((0x4 & this.cardTypeMask) == 4)
        this.cardParsers.add(CardParserManager.getInstance(this.context));
      return;
    }
  }

  /**
   * Only updaters registered so far get the listener; updaters added by later mask changes do not.
   */
  public void setOnUpdateListener(UpdateListener listener)
  {
    for (AbstractParserUpdater updater : this.updaters)
      updater.setListener(listener);
    BlackListFilter.getInstance(this.context).setCallback(listener);
  }

  public static boolean setReady(SmsParser parser, boolean ready)
  {
    parser.initialized = ready;
    return ready;
  }

  /**
   * setBubbleTypes and rebuildCardParsers must run before the updater loop, because they are what
   * fill updaters. Reordering them would leave those updaters uninitialized and unloaded. loaded
   * is set only at the end, so a failure midway lets a later call run the whole setup again.
   */
  private void initialize()
  {
    if (this.loaded)
      return;
    fillTypeLabels();
    Logger.enter(TAG);
    UpdateManager.start(this.context);
    setBubbleTypes(65535);
    rebuildCardParsers();
    addDefaultProviders();
    synchronized (this.updaters)
    {
      for (AbstractParserUpdater updater : this.updaters)
      {
        updater.init(this.context);
        this.dataManager.load(updater);
      }
      Logger.log(TAG, "Version of LibYellowBubble: " + AssetVersionManager.isNewVersion(this.context, 4));
      if (AssetVersionManager.isNewVersion(this.context, 4))
      {
        Logger.log(TAG, "Found New Version of LibYellowBubble");
        AssetVersionManager.updateVersion(this.context, 4);
      }
      SmsConfig.getInstance().init(this.context);
    }
    EventTracker.getInstance().track(this.context);
    TedDotting.init(this.context);
    this.loaded = true;
    Logger.exit(TAG);
  }

  public void init()
  {
    InitTask initTask = new InitTask(this);
    this.timedRunner.runWithTimeout(initTask, updateTimeout, this.exceptionLog);
  }

  // The app passes these at start; nothing in the SDK reads them, so they are not kept.
  public void setMode(int mode)
  {
  }

  public void setConfigVersion(int configVersion)
  {
  }

  /**
   * Double-checked locking: only the first call builds the instance, and later calls ignore their
   * context argument. The application context is kept when available; the passed context is kept
   * only when getApplicationContext returns null.
   */
  public static SmsParser getInstance(Context context)
  {
    if (instance == null)
    {
      synchronized (SmsParser.class)
      {
        if (instance == null)
        {
          if (context.getApplicationContext() == null)
            instance = new SmsParser(context);
          else
            instance = new SmsParser(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  public void setCardTypes(int mask)
  {
    this.cardTypeMask = mask;
    rebuildCardParsers();
  }

  /**
   * The per-call log takes the message body as its title. When the executor returns null, the
   * caller still gets a result carrying id, body, sender and time, but no card or bubbles.
   */
  public LinkResult parseMessageWithTimeout(long id, String body, String sender, long time)
  {
    ExceptionLog parseLog = new ExceptionLog();
    parseLog.logTag = body;
    FetchTask parseTask = new FetchTask(this, id, body, sender, time);
    LinkResult result = this.timedRunner.runWithTimeout(parseTask, parseTimeout, parseLog);
    if (result == null)
    {
      // Timed out or failed: return a result without card or bubbles.
      result = new LinkResult();
      result.setMessageId(id);
      result.setBody(body);
      result.setSender(sender);
      result.setTimestamp(time);
    }
    return result;
  }

  public void setBubbleTypes(int mask)
  {
    this.bubbleTypeMask = mask;
    rebuildProviders();
  }

  public LinkResult parseMessage(long id, String body, String sender, long time)
  {
    if (BuildConfig.supported)
      DebugTrace.start(sender, body);
    Logger.log(TAG, "parseMessage start");
    LinkResult result = new LinkResult();
    result.setMessageId(id);
    result.setBody(body);
    result.setSender(sender);
    result.setTimestamp(time);
    // The message time is set as the base on the shared TimeReminderParser before any provider
    // runs, so that provider sees this message's time.
    TimeReminderParser.getInstance().setBaseTime(time);
    long startTime = System.currentTimeMillis();
    Logger.log(TAG, "Body: " + body);
    ActionListener card = findCardBase(body, sender);
    long cardEndTime = System.currentTimeMillis();
    Logger.log(TAG, "cardBase spend time: " + (cardEndTime - startTime));
    if (card != null)
    {
      card.setSign(TextTrimmer.extractBracketed(body));
      card.fillMissingFiledIfNeed();
      // A card that fails validation is dropped to null, so its bubbles are not collected and the
      // fallback below may still supply a card.
      if (isCardValid(card))
        result.setCard(card);
      else
        card = null;
    }
    long bubbleStartTime = System.currentTimeMillis();
    List<ActionContext> bubbles = collectBubbles(body, sender, card);
    long bubbleEndTime = System.currentTimeMillis();
    Logger.log(TAG, "bubble spend time: " + (bubbleEndTime - bubbleStartTime));
    // collectBubbles returns null when nothing was found, in which case the result's bubbles are
    // left unset.
    if (bubbles != null)
    {
      result.setBubbles(bubbles);
      result.sortBubbles();
    }
    if ((card == null) && (this.fallbackEnabled))
    {
      // Uses the bubbles as sorted above, since parseFallbackCard reads the first one.
      ActionListener fallbackCard = parseFallbackCard(result, body);
      if (fallbackCard != null)
        result.setCard(fallbackCard);
    }
    if (BuildConfig.supported)
      DebugTrace.stop();
    List<BaseAction> cardItems = result.getCardItemsByType(1);
    if ((cardItems != null) && (cardItems.size() > 0))
    {
      // This loop has no effect.
      for (int i = 0; (i < cardItems.size()) && (i < 2); i++)
      {
      }
    }
    return result;
  }

  /**
   * The first parser that returns a non-null card wins; later parsers are not asked.
   */
  private ActionListener findCardBase(String body, String sender)
  {
    synchronized (this.cardParsers)
    {
      for (DataLookup cardParser : this.cardParsers)
      {
        ActionListener card = cardParser.lookup(sender, body);
        if (card != null)
          return card;
      }
    }
    return null;
  }

  /**
   * Bubbles are gathered in a fixed order: primary providers, then the card's own bubbles if
   * enabled, then secondary providers. Empty or null provider results are skipped.
   */
  private List<ActionContext> collectBubbles(String body, String sender, ActionListener card)
  {
    List<ActionContext> bubbles = new ArrayList<>();
    synchronized (this.primaryProviders)
    {
      for (NumberQueryService provider : this.primaryProviders)
      {
        List<ActionContext> found = provider.search(body, sender);
        if ((found != null) && (found.size() > 0))
          bubbles.addAll(found);
      }
    }
    if ((card != null) && (this.includeCardBubbles))
    {
      List<ActionContext> cardBubbles = card.getAllBubbleEntity();
      if ((cardBubbles != null) && (cardBubbles.size() > 0))
        bubbles.addAll(cardBubbles);
    }
    synchronized (this.secondaryProviders)
    {
      for (NumberQueryService provider : this.secondaryProviders)
      {
        List<ActionContext> found = provider.search(body, sender);
        if ((found != null) && (found.size() > 0))
          bubbles.addAll(found);
      }
      for (NumberQueryService provider : this.secondaryProviders)
      {
      }
    }
    applyTypeLabels(card, bubbles);
    // Returns null rather than an empty list when no bubble was found.
    return removeContainedBubbles(bubbles);
  }

  // Marks items whose button text contains the label of the card's type.
  private void applyTypeLabels(ActionListener card, List<ActionContext> bubbles)
  {
    // Applies only when the card's formatted type has a label. For a card typed "07FF45FF", every
    // item whose button text contains that type's label gets status 2, and so does its bubble.
    if ((card != null) && (bubbles.size() > 0) && (this.typeLabels.containsKey(card.getFormattedType())))
    {
      for (ActionContext bubble : bubbles)
      {
        if (bubble.getActions().size() > 0)
        {
          for (BaseAction item : bubble.getActions())
          {
            if ((!TextUtils.isEmpty(item.buttonText))
                && (item.buttonText.contains(this.typeLabels.get(card.getFormattedType()))))
            {
              item.status = 2;
              bubble.setStatus(2);
            }
          }
        }
      }
    }
  }

  // Drops bubbles whose text lies inside another bubble's text range.
  static List<ActionContext> removeContainedBubbles(List<ActionContext> bubbles)
  {
    // Works on a copy, walking from the end and removing as it goes, so each check sees only
    // bubbles still kept. Example: two bubbles with text "abc" at start 0. The later one is
    // contained in the earlier and is removed. The earlier then has no other match and stays. Null
    // bubbles and bubbles with empty text are never removed.
    if ((bubbles == null) || (bubbles.size() == 0))
      return null;
    List<ActionContext> remaining = new ArrayList<>(bubbles.size());
    remaining.addAll(bubbles);
    ListIterator<ActionContext> iterator = remaining.listIterator(remaining.size());
    while (iterator.hasPrevious())
    {
      ActionContext bubble = iterator.previous();
      if ((bubble != null) && (!TextUtils.isEmpty(bubble.getText())) && (isContainedInAny(bubble, remaining)))
        iterator.remove();
    }
    return remaining;
  }

  private static boolean isContainedInAny(ActionContext bubble, List<ActionContext> bubbles)
  {
    for (ActionContext other : bubbles)
    {
      // A bubble counts as contained only if another, distinct bubble's text includes its text and
      // its index range lies inside the other's. Neither bubble may have priority 3, so priority 3
      // bubbles are never removed and never cause a removal.
      if ((other != null) && (other.getText() != null) && (bubble != null) && (bubble.getText() != null)
          && (other != bubble) && (other.getText().contains(bubble.getText()))
          && (isRangeContained(bubble, other)) && (bubble.getPriority() != 3) && (other.getPriority() != 3))
        return true;
    }
    return false;
  }

  /**
   * Ranges run from the start index to start plus text length. Example: inner starts at 5 with
   * "ab", giving 5 to 7; outer starts at 3 with "xxabyy", giving 3 to 9. Since 3 <= 5 and 9 >= 7,
   * this returns true.
   */
  private static boolean isRangeContained(ActionContext inner, ActionContext outer)
  {
    int innerStart = inner.getStartIndex();
    int innerEnd = inner.getStartIndex() + inner.getText().length();
    int outerStart = outer.getStartIndex();
    int outerEnd = outer.getText().length() + outerStart;
    return (outerStart <= innerStart) && (outerEnd >= innerEnd);
  }

  /**
   * Needs at least one bubble and one card item, and uses only the first of each. Action type 12
   * or 16 picks the factory method; any other type gives no card.
   */
  private ActionListener parseFallbackCard(LinkResult result, String body)
  {
    List<ActionContext> bubbles = result.getBubbles();
    ActionListener card = null;
    if ((bubbles != null) && (bubbles.size() > 0))
    {
      List<BaseAction> cardItems = result.getCardItems();
      if ((cardItems != null) && (cardItems.size() > 0))
      {
        BaseAction item = cardItems.get(0);
        ActionContext bubble = bubbles.get(0);
        int actionType = item.actionType;
        if (actionType == 12)
          card = PatternResultFactory.buildFromType12(bubble, item, body);
        else if (actionType == 16)
          card = PatternResultFactory.buildFromType16(bubble, item, body);
      }
    }
    return card;
  }

  /**
   * A card needs more than one entry in getAllData. With a subtitle that is enough; otherwise
   * getData must be null or hold more than one entry. Example: 3 data entries, no subtitle and
   * getData of size 1 is rejected.
   */
  private boolean isCardValid(ActionListener card)
  {
    if (card == null)
      return false;
    if ((card.getAllData() == null) || (card.getAllData().size() <= 1))
      return false;
    if (card.getSubTitle() != null)
      return true;
    Map<String, String> data = card.getData();
    return (data == null) || (data.size() > 1);
  }

  /**
   * Passed to the timed executor; getTitle reports logTag, and refresh empties it.
   */
  public static class ExceptionLog
    implements Refreshable
  {
    public String logTag = "exception_log";

    @Override
    public String getTitle()
    {
      return this.logTag;
    }

    @Override
    public void refresh()
    {
      this.logTag = "";
    }
  }

  /**
   * Given by setOnUpdateListener to the updaters and to the blacklist filter.
   */
  public static abstract interface UpdateListener
  {
    public abstract void onUpdate();
  }
}
