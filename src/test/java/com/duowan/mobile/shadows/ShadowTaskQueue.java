package com.duowan.mobile.shadows;

import com.duowan.mobile.media.TaskQueue;
import com.media.engine.MediaEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Binds TaskQueue.RunTask to the media engine stand-in's queued jobs. */
@Implements(TaskQueue.class)
public class ShadowTaskQueue {
    @Implementation protected void RunTask(long taskId, int arg1, int arg2, int arg3) { MediaEngine.runTask(taskId); }
}
