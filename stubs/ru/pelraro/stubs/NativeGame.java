package ru.pelraro.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Java side of the native game stand-in (stubs/native/game.c, loaded as the "game" library): the
 * C side reports every native call it receives to {@link #record}, so that the tests and the start command can read
 * what native code got.
 */
public final class NativeGame {

    /** One native call: the Java method's name and its arguments (primitives boxed). */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        public Object arg(int index) {
            return args[index];
        }

        @Override
        public String toString() {
            return name + Arrays.toString(args);
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    private NativeGame() {
    }

    /** Loads the native game library. */
    public static void load() {
        System.loadLibrary("game");
    }

    /** Called from C for each native call. */
    static synchronized void record(String name, Object[] args) {
        calls.add(new Call(name, args));
        NativeGame.class.notifyAll();
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Waits up to timeoutMs for a call of that name; the last one, or null when none came. */
    public static synchronized Call await(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            List<Call> found = calls(name);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            NativeGame.class.wait(left);
        }
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
