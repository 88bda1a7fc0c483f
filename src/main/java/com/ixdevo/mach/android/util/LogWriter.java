/*
 * Routes tagged log lines through static methods to one shared instance, which queues them in a
 * pending list; when no instance exists, lines are dropped silently. Two tag maps decide which
 * events are queued, and stopLogger only sets a stop flag on the instance.
 */
package com.ixdevo.mach.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class LogWriter extends Thread
{

  private static Map<String, String> blockedTags = new HashMap();
  private static Map<String, String> allowedTags = new HashMap();
  private Vector<String> pending;
  private boolean stopRequested;
  Context context;
  public String user;
  public static LogWriter instance = null;

  public static void stopLogger()
  {
    if (instance != null)
      instance.requestStop();
  }

  public static void initLogger(Context context)
  {
    // Tags are put before the first logEvent call so that its tag check already sees them.
    blockedTags.put("crash", "");
    blockedTags.put("GetLogConfig", "");
    
    logEvent("GetLogConfig", "lepos started");
  }

  public static void setUserName(String user)
  {
    if (instance != null)
      instance.setUser(user);
  }

  public static void logEvent(String eventTag, String message)
  {
    if (allowedTags.size() > 0)
    {
      // Only the presence of a key matters; the stored values are never read.
      Object ret = allowedTags.get(eventTag);
      if (ret != null)
        return;
    }
    else
    {
      Object ret = blockedTags.get(eventTag);
      if (ret == null)
        return;
    }

    writeLine(eventTag + "\t" + message);
  }

  private static void writeLine(String line)
  {
    if (instance != null)
      instance.enqueue(line);
  }

  public void requestStop()
  {
    this.stopRequested = true;
  }

  public void enqueue(String line)
  {
    this.pending.add(line);
  }
  
  public void setUser(String user)
  {
    // A user is set only while the current one is null or blank, so the first non-blank name
    // stays.
    if ((this.user == null) || ("".equals(this.user.trim())))
    {
      this.user = user;

      TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
      if ((tm.getSimSerialNumber() != null) || 
        (tm.getDeviceId() != null))
        return;

      logEvent("GetLogConfig", "user " + user + " started");
    }
  }

  @Override
  public void run()
  {
    instance = null;
  }
}
