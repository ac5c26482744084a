// Stand-in for Play services' tasks.Task (obfuscated e_2): an already finished task, a result or an
// exception. a(listener) = addOnCompleteListener (called back on the main looper),
// a(Class) = getResult(Class), d() = isSuccessful(), as the callers name them.
package d.i.b.c.i;

import android.os.Handler;
import android.os.Looper;

public class e_2<T> {
    private final T result;
    private final Exception exception;

    protected e_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public e_2<T> a(final a_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(e_2.this);
            }
        });
        return this;
    }

    public <X extends Throwable> T a(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new RuntimeException(exception);
        }
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        return a(exceptionType);
    }

    public boolean d() {
        return exception == null;
    }
}
