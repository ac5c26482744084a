// Stand-in for Play services' Task under its real name: the same finished task as d.i.b.c.i.e_2
// (the callers name it both ways).
package com.google.android.gms.tasks;

import d.i.b.c.i.e_2;

public class Task<T> extends e_2<T> {
    protected Task(T result, Exception exception) {
        super(result, exception);
    }

    public static <T> Task<T> completed(T result) {
        return new Task<T>(result, null);
    }

    public static <T> Task<T> failed(Exception exception) {
        return new Task<T>(null, exception);
    }
}
