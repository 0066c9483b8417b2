package com.dalrerio.ui.notification;

/**
 * The daily alarms' request codes start at firstRequestCode, the same in every process.
 */
public abstract class ReminderBase {

  /**
   * Request code of the first day's alarm; the following days take the codes after it.
   */
  public static int firstRequestCode = 10001;
}
