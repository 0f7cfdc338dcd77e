package ble.link;


import java.util.concurrent.ThreadFactory;

/**
 * Thread factory creating either default-priority threads or threads named for communication events.
 */
public final class CommThreadFactory implements ThreadFactory {
  /**
   * DEFAULT is kind 0 and EVENT is kind 1; any other kind behaves like EVENT.
   */
  public static final CommThreadFactory DEFAULT = new CommThreadFactory(0);
  public static final CommThreadFactory EVENT = new CommThreadFactory(1);
  public final int kind;

  public CommThreadFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    switch (kind) {
      case 0:
        {
          Thread thread = new Thread(runnable);
          // 5 equals Thread.NORM_PRIORITY.
          thread.setPriority(5);
          return thread;
        }
      default:
        {
          // (CommunicationSessionManager.Companion was only read here, for class initialisation)
          Thread thread = new Thread(runnable);
          // Every event thread gets the same name, SCEvent.
          thread.setName("SCEvent");
          return thread;
        }
    }
  }
}
