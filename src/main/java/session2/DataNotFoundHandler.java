/*
 * Function reference to SessionModel's dataNotFoundInDayRange, which takes a trend map and a day
 * range. invoke checks both arguments and the receiver for null, then returns Unit without calling
 * that method. A null argument or receiver therefore throws, and any other input has no effect.
 */
package session2;

import java.util.HashMap;
import java.util.Objects;

public final class DataNotFoundHandler extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function2 {
   public DataNotFoundHandler(Object receiver) {
      super(2, receiver, SessionModel.class, "dataNotFoundInDayRange", "dataNotFoundInDayRange(Ljava/util/HashMap;Lkotlin/ranges/LongRange;)V", 0);
   }

   @Override
   public Object invoke(Object map, Object range) {
      HashMap trends = (HashMap)map;
      kotlin.ranges.LongRange dayRange = (kotlin.ranges.LongRange)range;
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trends, "p0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dayRange, "p1");
      Objects.requireNonNull((SessionModel)this.receiver);
      return kotlin.Unit.INSTANCE;
   }
}
