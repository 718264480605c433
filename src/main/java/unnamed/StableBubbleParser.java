/*
 * Lazily created singleton that gives the base bubble parser the file names of the stable AC
 * index, others index and regex database.
 */
package unnamed;

import sms.log.Logger;

public class StableBubbleParser extends BaseBubbleParser
{
  public static final String TAG = "qa";
  /**
   * volatile lets a thread that skips the lock still see a fully constructed instance.
   */
  private static volatile StableBubbleParser instance;
  
  private StableBubbleParser()
  {
    Logger.debug(TAG, "StableBubbleParser Init");
  }
  
  public static StableBubbleParser getInstance()
  {
    if (instance == null) {
      // The lock is taken on SmsBubblePatch.class, not on this class.
      synchronized (SmsBubblePatch.class)
      {
        // The second check stops two threads that both saw null from creating two instances.
        if (instance == null) {
          instance = new StableBubbleParser();
        }
      }
    }
    return instance;
  }
  
  @Override
  protected String getAcIndexName()
  {
    return "sms_bubble_stable_ac.index";
  }
  
  @Override
  protected String getOthersIndexName()
  {
    return "sms_bubble_stable_others.index";
  }
  
  @Override
  protected String getRegexDbName()
  {
    return "sms_bubble_stable_regex.db";
  }
}
