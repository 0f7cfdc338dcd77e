/*
 * A closed set of probe events, because the private constructors allow subclasses only as classes
 * nested in this file. Every kind except Level2 has one shared INSTANCE, so those events can be
 * compared by identity.
 */
package app.report.sink;

/**
 * A sealed hierarchy of probe events.
 */
public abstract class ProbeEvent {

	/**
	 * Private, so only classes nested in this file can extend ProbeEvent.
	 */
	private ProbeEvent() {}

	public static final class Started extends ProbeEvent { public static final Started INSTANCE = new Started(); }
	public static final class Paused  extends ProbeEvent { public static final Paused  INSTANCE = new Paused();  }
	public static final class Stopped extends ProbeEvent { public static final Stopped INSTANCE = new Stopped(); }
	public static final class Idle    extends ProbeEvent { public static final Idle    INSTANCE = new Idle();    }

	/**
	 * Groups the two notice kinds, so a single instanceof Notice check covers both.
	 */
	public abstract static class Notice extends ProbeEvent {
		private Notice() {}
		public static final class NoticeInfo     extends Notice { public static final NoticeInfo     INSTANCE = new NoticeInfo();     }
		public static final class NoticeWarning  extends Notice { public static final NoticeWarning  INSTANCE = new NoticeWarning();  }
	}

	/**
	 * Groups the six alarm states, so a single instanceof Alarm check covers all of them.
	 */
	public abstract static class Alarm extends ProbeEvent {
		private Alarm() {}

		public static final class AlarmLow       extends Alarm { public static final AlarmLow       INSTANCE = new AlarmLow();       }
		public static final class AlarmMedium    extends Alarm { public static final AlarmMedium    INSTANCE = new AlarmMedium();    }
		public static final class AlarmHigh      extends Alarm { public static final AlarmHigh      INSTANCE = new AlarmHigh();      }
		public static final class AlarmCritical  extends Alarm { public static final AlarmCritical  INSTANCE = new AlarmCritical();  }
		public static final class AlarmSilenced  extends Alarm { public static final AlarmSilenced  INSTANCE = new AlarmSilenced();  }
		public static final class AlarmCleared   extends Alarm { public static final AlarmCleared   INSTANCE = new AlarmCleared();   }
	}

	/**
	 * Carries a float value and is created new each time; with no equals override, two Level2
	 * events with the same value are not equal.
	 */
	public static final class Level2 extends ProbeEvent { public final float value; public Level2(float value) { this.value = value; } }
}
