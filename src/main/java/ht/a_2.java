/*
 * Starts Kotlin coroutines through their dispatcher in cancellable mode by resuming the
 * intercepted continuation with Unit. If starting throws, the completion is resumed with that
 * failure, and the same throwable is rethrown to the caller.
 */
package ht;

import kotlin.Unit;
import kotlin.ResultKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class a_2 {
   private static final void dispatcherFailure(Continuation<?> completion, Throwable exception) {
      completion.resumeWith(ResultKt.createFailure(exception));
      // sneakyThrow throws by itself, so the outer throw never runs; it only lets the compiler
      // treat this call as the end of the method.
      throw sneakyThrow(exception);
   }

   public static final void startCoroutineCancellable(Continuation<? super Unit> continuation, Continuation<?> completion) {
      try {
         Continuation intercepted = kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation);
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         // Any throwable, including an Error, is passed to the completion before it is rethrown.
         dispatcherFailure(completion, e);
      }

   }

   public static final <R, T> void startCoroutineCancellable(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
      try {
         // Creates the coroutine from block, receiver and completion without interception, then
         // wraps it with the context's interceptor before resuming it.
         Continuation intercepted = kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(kotlin.coroutines.intrinsics.IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
      } catch (Throwable e) {
         dispatcherFailure(completion, e);
      }

   }

   public static void startCoroutineCancellableDefault(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
      // Only the bit with value 4 in mask is read, and when set, onCancellation becomes null;
      // marker is ignored.
      if ((mask & 4) != 0) {
         onCancellation = null;
      }

      startCoroutineCancellable(block, receiver, completion, onCancellation);
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
