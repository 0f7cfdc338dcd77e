package session2;

import java.util.HashMap;
import java.util.Objects;

/**
 * Bound reference to SessionModel.dataNotFoundInDayRange. It only requires a non-null receiver and
 * returns Unit.
 */
public final class DataNotFoundHandler extends zh.h_2 implements yh.p_2 {
   public DataNotFoundHandler(Object receiver) {
      super(2, receiver, SessionModel.class, "dataNotFoundInDayRange", "dataNotFoundInDayRange(Ljava/util/HashMap;Lkotlin/ranges/LongRange;)V", 0);
   }

   @Override
   public Object invoke(Object map, Object range) {
      HashMap trends = (HashMap)map;
      ei.i_2 dayRange = (ei.i_2)range;
      j0.g_2.k(trends, "p0");
      j0.g_2.k(dayRange, "p1");
      // A null receiver throws NullPointerException here.
      Objects.requireNonNull((SessionModel)this.s);
      return ph.m_2.a;
   }
}
