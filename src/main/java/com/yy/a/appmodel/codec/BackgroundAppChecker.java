/*
 * Decides whether the app counts as in the background by scanning the running processes that
 * ActivityManager reports for this process's pid.
 */
package com.yy.a.appmodel.codec;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;

import java.util.List;

public final class BackgroundAppChecker extends ForegroundState
{
  private Application application;

  public BackgroundAppChecker(Application application)
  {
    this.application = application;
  }

  // Returns false only while this process is running with foreground importance.
  @Override
  public final boolean isBackground()
  {
    List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)this.application.getSystemService("activity")).getRunningAppProcesses();
    int myPid = Process.myPid();
    for (ActivityManager.RunningAppProcessInfo info : processes)
    {
      // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND. A pid match at any other importance,
      // or no match at all, ends the loop and yields true.
      if ((info.importance == 100) && (info.pid == myPid))
        return false;
    }
    return true;
  }
}
