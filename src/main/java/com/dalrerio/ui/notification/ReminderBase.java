package com.dalrerio.ui.notification;

/**
 * The counter is static and kept in memory only, so it starts over in each process.
 */
public abstract class ReminderBase {

  /**
   * Next request code to use for a scheduled alarm; incremented on every use.
   */
  public static int nextRequestCode = 10001;
}
