package com.activeandroid.query;

/** ActiveAndroid stand-in: turns query arguments into SQLite's bound strings. */
final class Args {
    private Args() {
    }

    static String[] of(Object... args) {
        String[] out = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            out[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
        }
        return out;
    }

    static Object[] concat(Object[] first, Object[] second) {
        Object[] out = new Object[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }
}
