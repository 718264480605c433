/*
 * Holds the details of one calendar event taken from a message and turns them into an action
 * bubble. toBubbleEntity wraps the item built by toBubbleItem in an ActionContext carrying the
 * sender, and links the item back to that context.
 */
package sms.model;

import app.action.model.BaseAction;
import app.action.model.CalendarBubbleItem;

import java.text.SimpleDateFormat;

public class CalendarInfo
{
  public long alarmTime;
  public String body;
  public long endTime;
  public boolean allDayEvent;
  public String location;
  public String sender;
  public long startTime;
  public String summary;

  static
  {
    new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
  }

  public ActionContext toBubbleEntity()
  {
    ActionContext bubble = new ActionContext();
    bubble.setSender(this.sender);
    bubble.setType("-11");
    BaseAction item = toBubbleItem();
    // The item is given its context before it is added, so the item refers to the bubble that
    // holds it.
    item.setContext(bubble);
    bubble.addAction(item);
    bubble.setPriority(1);
    return bubble;
  }

  public CalendarBubbleItem toBubbleItem()
  {
    // Only the event fields are copied here; alarmTime and sender are not carried onto the item,
    // and the summary becomes the button text.
    CalendarBubbleItem item = new CalendarBubbleItem(null);
    item.allDay = this.allDayEvent;
    item.startTime = this.startTime;
    item.endTime = this.endTime;
    item.buttonText = this.summary;
    item.status = 2;
    item.location = this.location;
    item.setBody(this.body);
    return item;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder().append("CalenderInfo: \n").append("body : ").append(this.body).append("\n")
        .append("startTime : ").append(this.startTime).append("\n").append("endTime : ").append(this.endTime)
        .append("\n").append("alarmTime : ").append(this.alarmTime).append("\n").append("isAllDateEvent : ")
        .append(this.allDayEvent).append("\n");
    return sb.toString();
  }
}
