package ht;

import es.i0_2;
import es.s_2;
import es.t;

import gt.k_2;

import is.d_2;

import qs.l_2;
import qs.p_2;

public final class a_2 {
   /**
    * Hands exception to completion.resumeWith first, then rethrows it unchecked so the caller also
    * sees it.
    */
   private static final void a(d_2<?> completion, Throwable exception) {
      s_2.a_2 resultCompanion = s_2.b;
      completion.resumeWith(s_2.b(t.a(exception)));
      // sneakyThrow always throws, so this throw is never reached; it only ends the method.
      throw sneakyThrow(exception);
   }

   /**
    * Any throwable raised while intercepting or resuming goes to completion, not only to the
    * caller.
    */
   public static final void b(d_2<? super i0_2> continuation, d_2<?> completion) {
      try {
         d_2 intercepted = js.b_2.c(continuation);
         s_2.a_2 resultCompanion = s_2.b;
         k_2.c(intercepted, s_2.b(i0_2.a), (l_2)null, 2, (Object)null);
      } catch (Throwable e) {
         a(completion, e);
      }

   }

   public static final <R, T> void c(p_2<? super R, ? super d_2<? super T>, ? extends Object> block, R receiver, d_2<? super T> completion, l_2<? super Throwable, i0_2> onCancellation) {
      try {
         d_2 intercepted = js.b_2.c(js.b_2.a(block, receiver, completion));
         s_2.a_2 resultCompanion = s_2.b;
         k_2.b(intercepted, s_2.b(i0_2.a), onCancellation);
      } catch (Throwable e) {
         a(completion, e);
      }

   }

   /**
    * Bit 4 of mask means onCancellation was left out, so it defaults to null; marker is ignored.
    */
   public static void d(p_2 block, Object receiver, d_2 completion, l_2 onCancellation, int mask, Object marker) {
      if ((mask & 4) != 0) {
         onCancellation = (l_2)null;
      }

      c(block, receiver, completion, onCancellation);
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked, so any throwable passes without a throws clause.
      throw (T) thrown;
   }
}
