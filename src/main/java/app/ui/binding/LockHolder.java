/*
 * A two-slot holder whose first and second fields mean different things depending on which
 * constructor or factory built it. The modes are: a file channel and its lock shared across
 * processes; resources and a package name for string lookup; the head and tail of a MessageNode
 * queue; a SessionTracker with a pending DelayedCheck; or a RequestRegistry with a key to remove
 * once a Task finishes. Each method casts the slots to the types of its own mode, so it must be
 * called only on an instance built for that mode.
 */
package app.ui.binding;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.Pair;

import com.easyquizzz.mobile.app.R;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import queue.MessageNode;
import requests.RequestRegistry;
import tracking.DelayedCheck;
import tracking.Flags;
import tracking.SessionTracker;

public final class LockHolder implements Continuation {
  public Object first;

  public Object second;

  public LockHolder(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  public LockHolder() {

  }

  public LockHolder(Context context) {
    Preconditions.checkNotNull(context);
    Resources resources = context.getResources();
    first = resources;
    // Stores the package that owns this string resource, so getStringResource later looks names up
    // in that same package.
    second = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
  }

  public LockHolder(SessionTracker tracker) {
    second = tracker;
  }

  /**
   * Locks a file in the app's files directory to exclude other processes; channel.lock() blocks
   * until the lock is free. On failure it logs, releases whatever it obtained and returns null. On
   * success the caller owns the lock until it calls releaseAndClose.
   */
  public static LockHolder acquire(Context context) {
    FileChannel channel = null;
    java.nio.channels.FileLock lock = null;
    try {
      File filesDir = context.getFilesDir();
      RandomAccessFile randomAccessFile =  new RandomAccessFile(new File(filesDir, "generatefid.lock"), "rw");
      channel = randomAccessFile.getChannel();
      lock = channel.lock();
      return new LockHolder(channel, lock);
    } catch (IOException | Error | OverlappingFileLockException e) {
      Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
    }
    if (lock != null) {
      try {
        lock.release();
      } catch (IOException ignored) {
      }
    }
    if (channel != null) {
      try {
        channel.close();
      } catch (IOException ignored) {
      }
    }
    return null;
  }

  /**
   * Appends at the tail and wakes threads waiting in waitAndPoll. If both slots are null, the node
   * becomes head and tail at once. A head without a tail breaks the queue's invariant and throws.
   */
  public synchronized void enqueue(MessageNode message) {
    if (second != null) {
      ((MessageNode) second).next = message;
      second = message;
    } else if (first == null) {
      second = message;
      first = second;
    } else {
      throw new IllegalStateException("Head present, but no tail");
    }
    notifyAll();
  }

  public String getStringResource(String name) {
    int resourceId = ((Resources) first).getIdentifier(name, "string", (String) second);
    // getIdentifier returns 0 when the package has no string of that name, and that case maps to
    // null here.
    if (resourceId == 0) {
      return null;
    }
    return ((Resources) first).getString(resourceId);
  }

  public synchronized MessageNode poll() {
    MessageNode messages = (MessageNode) first;
    if (first == null) {
      return null;
    }
    first = ((MessageNode) first).next;

    // Clearing the tail when the last node leaves keeps both slots null together, which enqueue
    // needs to start a new queue.
    if (first == null) {
      second = null;
    }

    return messages;
  }

  public synchronized MessageNode waitAndPoll() {
    try {
      // Waits once, for at most one second. Whether it is woken by enqueue or times out, it then
      // calls poll, which returns null if the queue is still empty.
      if (first == null) {
        wait(1000);
      }
      return poll();
    } catch (InterruptedException e) {
      // The interrupt is rethrown unchecked, so this method declares no exception.
      throw rethrow(e);
    }
  }

  public void releaseAndClose() {
    try {
      ((FileLock) second).release();
      ((FileChannel) first).close();
    } catch (IOException e) {
      Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
    }
  }

  public void cancelPending() {
    ((SessionTracker) second).reset();
    DelayedCheck pendingCheck = (DelayedCheck) first;
    if (pendingCheck != null) {
      ((SessionTracker) second).handler.removeCallbacks(pendingCheck);
    }

    // The stored pending flag is cleared only when CLEAR_PENDING is enabled, whereas the reset and
    // callback removal above always run.
    if (((SessionTracker) second).service.config.isEnabled(null, Flags.CLEAR_PENDING)) {
      ((SessionTracker) second).service.settings().pendingFlag.set(false);
    }
  }

  @Override
  public Object then(Task task) {
    // Removes this request's key from the registry's pending collection while holding the
    // registry's monitor. It then returns the task unchanged as the continuation's result.
    synchronized (first) {
      ((RequestRegistry) first).pending.remove((Pair) second);
      return task;
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at runtime, so the original exception propagates as
    // is. The RuntimeException return type lets callers write throw rethrow(e).
    throw (T) thrown;
  }
}
