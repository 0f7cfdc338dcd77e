/*
 * Decides, for SessionDetailViewModel's hasRequestData, whether a session's type counts as active.
 * The type's ordinal goes through SessionStatusMap, which maps ordinals 3 to 7 onto cases 1 to 5,
 * and each of those cases yields true. A null session, a null type or any other ordinal (left at
 * 0) yields false.
 */
package app.viewmodel;

import app.model.Session;
import app.model.card.ReportType;

public final class SessionActiveFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
  public static final SessionActiveFunction INSTANCE;

  @Override
  public Object invoke(Object session) {
    int statusIndex;
    ReportType type = null;
    Session requested = (Session)session;
    if(requested != null) {
      type = requested.sessionType;
    }
    
    // -1 matches no case below, so it falls through to false.
    if(type == null) {
      statusIndex = -1;
    } else {
      statusIndex = SessionActiveFunction.SessionStatusMap.statusIndex[type.ordinal()];
    }
    
    switch(statusIndex) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
        return true;
      default:
        return false;
    }
  }

  public SessionActiveFunction() {
    super(1);
  }


  static {
    INSTANCE = new SessionActiveFunction();
  }

  /**
   * Maps [ReportType] ordinals to the cases handled by [invoke].
   */
  public static final class SessionStatusMap {
    public static final int[] statusIndex;

    static {
      int[] indices = new int[ReportType.values().length];
      indices[5] = 1;
      indices[3] = 2;
      indices[7] = 3;
      indices[6] = 4;
      indices[4] = 5;
      statusIndex = indices;
    }
  }
}
