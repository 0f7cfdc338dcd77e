package threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tasks.PriorityRunnable;

/** Creates a thread factory that makes threads with the given name. */
public class NamedThreadFactory implements ThreadFactory {
  // Delegate most of the work
  public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
  public final String threadName;

  public NamedThreadFactory(String threadName) {
    this.threadName = threadName;
  }

  @Override
  public final Thread newThread(Runnable r) {
    // Delegate creation to the default thread factory
    PriorityRunnable pr = new PriorityRunnable(r, 2);
    // Every thread gets the same name, because setName overwrites the default factory's numbered
    // name. The runnable is wrapped before the thread is created.
    var newThread = defaultFactory.newThread(pr);
    newThread.setName(threadName);
    return newThread;
  }
}
