/*
 * Callable that runs SmsParser initialisation unless its ready flag is already set. The flag is
 * held true during initializeInstance and cleared afterwards.
 */
package unnamed;

import java.util.concurrent.Callable;

import sms.parser.SmsParser;

public class InitTask implements Callable<Void> {
  final SmsParser owner;

  public InitTask(SmsParser parser) {
    owner = parser;
  }

  public Void execute() {
    if (!SmsParser.isReady(owner)) {
      SmsParser.setReady(owner, true);
      SmsParser.initializeInstance(owner);
      SmsParser.setReady(owner, false);
    }
    return null;
  }

  @Override
  public Void call() {
    return execute();
  }
}
