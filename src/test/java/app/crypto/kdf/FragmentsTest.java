/*
 * Exercises small library pieces one per test, each as its caller would use it: comparison
 * helpers, coroutine start, McEliece key parameters, Kotlin-style ranges and progressions, a
 * shared runtime's executor, a trampoline scheduler, the LM-OTS key derivation, key-block
 * expansion, and session, callback, config and route helpers. No test depends on another, and no
 * state is shared between them except the singletons the tests read. Each test builds its own
 * inputs and checks exact outputs.
 */
package app.crypto.kdf;

import static org.junit.Assert.*;

import algorithm.DigestAlgorithm;
import app.card2.CryptoUtils;
import app.card2.HexUtils;
import app.ranges.ClosedBounds;
import app.ranges.IntProgressionIterator;
import app.ranges.RangesKt;
import app.route.Destination;
import app.scheduler.ImmediateScheduler;
import config.ClientConfig;
import flutter.runtime.FlutterRuntime;
import info.ClientInfo;
import info.DeviceInfo;
import io.reactivex.Scheduler;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntProgression;
import kotlinx.coroutines.CoroutineDispatcher;
import org.junit.Test;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.pqc.crypto.mceliece.*;
import session.SessionFactory;
import settings.ConfigHolder;
import task.Callback;

/** The library fragments, each called as its caller would. */
public class FragmentsTest {

    @Test
    public void comparisonsCompareAndPick() {
        assertTrue(hs.a_2.compareValues("a", "b") < 0);
        assertEquals(5f, hs.a_2.maxOf(1f, 5f, 3f), 0f);
        assertEquals(-5f, hs.a_2.minOf(1f, -5f, 3f), 0f);
        assertEquals("b", hs.a_2.maxOf("a", "b"));
        assertEquals("a", hs.a_2.minOf("a", "b"));
        List<String> words = new ArrayList<>(Arrays.asList("ccc", "a", "bb"));
        // The cast gives the method reference Function1 as its target type, so it becomes a
        // function object mapping each String to its length; sorting by that key must turn ccc, a,
        // bb into a, bb, ccc.
        words.sort(hs.a_2.compareBy((Function1<String, Integer>) String::length));
        assertEquals(Arrays.asList("a", "bb", "ccc"), words);
    }

    /** Records what a coroutine hands to its completion. */
    static final class Completion implements Continuation<Object> {
        /**
         * Handed back by getContext; the failing test passes a CoroutineDispatcher here, which is
         * itself a context element, so the start goes through that dispatcher.
         */
        final CoroutineContext context;
        Object result;

        Completion(CoroutineContext context) { this.context = context; }

        @Override public CoroutineContext getContext() { return context; }

        /**
         * The value stays null until the coroutine resumes. From Java the Kotlin Result arrives
         * unboxed: a success is the plain value ("x!") and a failure is a Result.Failure holding
         * the exception, which is how the test reads it back.
         */
        @Override public void resumeWith(Object result) { this.result = result; }
    }

    @Test
    public void coroutineStartsCancellably() {
        // The block returns its value at once and never suspends, so "x" completes as "x!" without
        // any dispatch.
        Function2<String, Continuation<? super String>, Object> block = (r, k) -> r + "!";
        Completion done = new Completion(EmptyCoroutineContext.INSTANCE);
        ht.a_2.startCoroutineCancellableDefault(block, "x", done, null, 4, null);
        assertEquals("x!", done.result);

        IllegalStateException boom = new IllegalStateException("boom");
        // The dispatch method throws instead of running the block, so starting through this
        // dispatcher fails before the block runs.
        CoroutineDispatcher failing = new CoroutineDispatcher() {
            @Override public void dispatch(CoroutineContext context, Runnable block) { throw boom; }
        };
        Completion failed = new Completion(failing);
        // The test requires the very same exception object both to escape the start call and to
        // reach the completion as a failure.
        try {
            ht.a_2.startCoroutineCancellable(block, "x", failed, null);
            fail("dispatcher failure not rethrown");
        } catch (IllegalStateException e) {
            assertSame(boom, e);
        }
        assertSame(boom, ((Result.Failure) failed.result).exception);
    }

    @Test
    public void mcElieceKeyParameters() {
        McElieceCCA2KeyPairGenerator cca2 = new McElieceCCA2KeyPairGenerator();
        // With m = 6 and t = 5 the code length is n = 2^6 = 64 and the dimension k = 64 − 6·5 =
        // 34; such small values keep key generation quick in a test.
        cca2.init(new McElieceCCA2KeyGenerationParameters(new SecureRandom(), new McElieceCCA2Parameters(6, 5)));
        AsymmetricCipherKeyPair pair = cca2.generateKeyPair();
        McElieceCCA2PrivateKeyParameters priv = (McElieceCCA2PrivateKeyParameters) pair.getPrivate();
        McElieceCCA2PublicKeyParameters pub = (McElieceCCA2PublicKeyParameters) pair.getPublic();

        hv.b_2 own = new hv.b_2(priv.getN(), priv.getK(), priv.getField(), priv.getGoppaPoly(), priv.getP(), "SHA-256");
        assertEquals(priv.getH(), own.getH());
        assertTrue(own.isPrivate());
        assertEquals(priv.getN(), own.getN());
        assertEquals(priv.getK(), own.getK());
        hv.c_2 ownPub = new hv.c_2(pub.getN(), pub.getT(), pub.getG(), "SHA-256");
        assertEquals(pub.getG(), ownPub.getG());
        assertNotSame(pub.getG(), ownPub.getG());
        assertFalse(ownPub.isPrivate());

        // The plain variant uses the same m and t, but its private key carries P1, P2 and SInv
        // where the CCA2 key has a single P.
        McElieceKeyPairGenerator plain = new McElieceKeyPairGenerator();
        plain.init(new McElieceKeyGenerationParameters(new SecureRandom(), new McElieceParameters(6, 5)));
        McEliecePrivateKeyParameters p = (McEliecePrivateKeyParameters) plain.generateKeyPair().getPrivate();
        hv.f_2 ownPlain = new hv.f_2(p.getN(), p.getK(), p.getField(), p.getGoppaPoly(), p.getP1(), p.getP2(), p.getSInv());
        assertTrue(ownPlain.isPrivate());
        assertEquals(p.getK(), ownPlain.getK());
    }

    @Test
    public void rangesClampMakeAndIterate() {
        // Five lies above the bounds 0..3, so the upper bound 3 comes back.
        assertEquals(3, RangesKt.clamp(5, 0, 3));
        assertEquals("1.0..2.0", RangesKt.rangeTo(1f, 2f).toString());
        // NaN compares false against both bounds, so it passes through unchanged.
        assertTrue(Float.isNaN((Float) RangesKt.clamp(Float.NaN, RangesKt.rangeTo(0f, 1f))));
        assertEquals(1f, (Float) RangesKt.clamp(2.5f, RangesKt.rangeTo(0f, 1f)), 0f);
        assertEquals(0f, (Float) RangesKt.clamp(-1f, RangesKt.rangeTo(0f, 1f)), 0f);
        // A range whose start exceeds its end is empty, and clamping into an empty range throws.
        assertThrows(IllegalArgumentException.class, () -> RangesKt.clamp(1f, RangesKt.rangeTo(1f, 0f)));
        // All empty ranges are equal whatever their bounds, and each hashes to −1.
        assertEquals(RangesKt.rangeTo(1f, 0f), RangesKt.rangeTo(5f, 2f));
        assertEquals(-1, RangesKt.rangeTo(1f, 0f).hashCode());
        // A hand-made 2..4 range makes clamp use only these getters: 9 drops to 4 and 1 rises to
        // 2.
        ClosedBounds<Integer> twoToFour = new ClosedBounds<Integer>() {
            public Integer getStart() { return 2; }
            public Integer getEndInclusive() { return 4; }
            public boolean isEmpty() { return false; }
        };
        assertEquals(4, RangesKt.clamp(9, twoToFour));
        assertEquals(2, RangesKt.clamp(1, twoToFour));

        // progression(5, 1) counts down by one and includes both ends.
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), list(RangesKt.progression(5, 1)));
        // Step 3 from 10 down to 1 yields 10, 7, 4, 1; the last value lands exactly on the bound.
        assertEquals(Arrays.asList(10, 7, 4, 1), list(RangesKt.withStep(RangesKt.progression(10, 1), 3)));
        // range excludes its end, so (0, 3) gives 0, 1, 2, and reversed gives 2, 1, 0.
        assertEquals(Arrays.asList(0, 1, 2), list(RangesKt.range(0, 3)));
        assertEquals(Arrays.asList(2, 1, 0), list(RangesKt.reversed(RangesKt.range(0, 3))));
        // First 1, last 7, step 3 gives exactly three values, after which hasNext is false.
        IntProgressionIterator it = new IntProgressionIterator(1, 7, 3);
        assertEquals(Arrays.asList(1, 4, 7), Arrays.asList(it.nextInt(), it.nextInt(), it.nextInt()));
        assertFalse(it.hasNext());
        // A positive step with first 3 above last 1 is empty, so the very first nextInt throws.
        assertThrows(NoSuchElementException.class, () -> new IntProgressionIterator(3, 1, 1).nextInt());
    }

    /**
     * An IntProgression is an Iterable of boxed Integers, so forEach copies its values in order
     * into a list that assertEquals can compare.
     */
    private static List<Integer> list(IntProgression progression) {
        List<Integer> out = new ArrayList<>();
        progression.forEach(out::add);
        return out;
    }

    @Test
    public void flutterRuntimeIsSharedAndNamesItsWorkers() throws Exception {
        // getInstance returns the same shared runtime on every call, while the Builder below makes
        // a separate one.
        assertSame(FlutterRuntime.getInstance(), FlutterRuntime.getInstance());
        ExecutorService executor = new FlutterRuntime.Builder().build().getExecutor();
        try {
            // The first task on a fresh runtime's executor runs on the worker numbered 0.
            assertEquals("flutter-worker-0", executor.submit(() -> Thread.currentThread().getName()).get());
        } finally {
            // Shut down in finally so the worker thread ends even when the assertion fails.
            executor.shutdown();
        }
    }

    @Test
    public void trampolineRunsNestedWorkInOrder() {
        List<String> log = new ArrayList<>();
        ImmediateScheduler scheduler = ImmediateScheduler.getInstance();
        // scheduleDirect runs the task before it returns, so the log already holds "direct".
        scheduler.scheduleDirect(() -> log.add("direct"));
        assertEquals(Arrays.asList("direct"), log);

        Scheduler.Worker worker = scheduler.createWorker();
        // Tasks scheduled from inside a running task are queued, not run at once: they run in
        // order only after the outer task ends, hence outer, outer-end, inner1, inner2.
        worker.schedule(() -> {
            log.add("outer");
            worker.schedule(() -> log.add("inner1"));
            worker.schedule(() -> log.add("inner2"));
            log.add("outer-end");
        });
        assertEquals(Arrays.asList("direct", "outer", "outer-end", "inner1", "inner2"), log);
        // After dispose, schedule drops the task, so the log stays at five entries.
        worker.dispose();
        worker.schedule(() -> log.add("late"));
        assertEquals(5, log.size());
    }

    @Test
    public void kdfDerivesTheLmOtsPublicKey() {
        byte[] keyId = new byte[16];
        byte[] seed = new byte[32];
        for (int k = 0; k < 16; k++) keyId[k] = (byte) (k + 1);
        // The cast keeps the low eight bits, so k = 31 gives 217, which is stored as 0xD9.
        for (int k = 0; k < 32; k++) seed[k] = (byte) (7 * k);
        // K for LMOTS_SHA256_N32_W4 (p = 67), I = 01..10, q = 5, from an RFC 8554 script.
        byte[] k = KdfEngine.derive(new KdfParams(DigestAlgorithm.SHA256, 67, 32, 4), keyId, 5, seed);
        // BigInteger(1, …) reads the 32 bytes as unsigned, and %064x pads to 64 hex digits, so a
        // leading zero byte would still be compared.
        assertEquals("163af5ef7ba69474b310b2b516d5cb362af4411a061ff871bbbe0c54ea797b2f",
                String.format("%064x", new BigInteger(1, k)));
    }

    @Test
    public void keyBlockSwapsTheNibblesOfEachByte() {
        // even bytes as given; odd bytes mirrored, nibbles swapped, XOR the inverted index
        byte[] key = CryptoUtils.deriveKeyBlock(HexUtils.hexToBytes("123456789ABCDEF0"));
        // Eight input bytes give sixteen: output byte 2i is input byte i (12, 34, …) and output
        // byte 2i+1 is derived from it (F1 after 12, 11 after 34).
        assertEquals("12F13411563178519A71BC91DEB1F0D1", HexUtils.toHex(key));
    }

    @Test
    public void sessionCallbackConfigAndRouteNames() {
        // A one-element array lets the lambda count calls, because a lambda can only capture
        // effectively final locals.
        int[] clientCalls = {0};
        SessionFactory factory = SessionFactory.create(
                () -> { clientCalls[0]++; return new ClientInfo(); }, DeviceInfo::new, ConfigHolder::new);
        // Each get calls the client supplier again, so two gets build two distinct objects and the
        // counter reaches 2.
        assertNotSame(factory.get(), factory.get());
        assertEquals(2, clientCalls[0]);

        List<Object> got = new ArrayList<>();
        // onSuccess must forward its value to onResult with null extras, which the list records as
        // "ok", null.
        new Callback<String>() {
            @Override public void onFailure() { }
            @Override public void onResult(String result, androidx.core.app.ActivityOptionsCompat extras) {
                got.add(result);
                got.add(extras);
            }
        }.onSuccess("ok");
        assertEquals(Arrays.asList("ok", null), got);

        // The timestamp is whole digits, a dot, then one to three digits, e.g. "12.345".
        assertTrue(ClientConfig.INSTANCE.getTimestamp().matches("\\d+\\.\\d{1,3}"));

        assertEquals("Busy", Destination.Busy.INSTANCE.toString());
        Destination success = app.route.Result.Success.INSTANCE;
        assertEquals("Success", success.toString());
        // Success hashes like its name string, so equal names give equal hashes.
        assertEquals("Success".hashCode(), success.hashCode());
    }
}
