package app.scoped;

import com.google.android.datatransport.runtime.dagger.Lazy;
import com.quarinex.scanner.utils.Preconditions;

import javax.inject.Provider;

/**
 * Provider wrapper that calls its delegate only once and caches the result.
 * <p>
 * This checks for cyclic dependencies between scoped classes and throws an exception on
 * violation.
 */
final public class DoubleCheck implements Provider, Lazy {

    private static final Object UNINITIALIZED = new Object();

    private volatile Object instance = UNINITIALIZED;
    private volatile Provider delegate;

    private DoubleCheck(Provider delegate) {
        this.delegate = delegate;
    }

    public static Provider of(Provider delegate) {
        Preconditions.checkNotNull(delegate);
        // Wrapping a DoubleCheck again would only add a second lock and cache, so an existing one
        // is returned unchanged.
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck(delegate);
    }

    /**
     * Check that the resolved instance matches the last provided instance. If these are not
     * the same instances, a cyclic dependency on a scoped object has occurred and an exception is 
     * thrown. 
     *
     * @param lastInitializedInstance the currently stored instance
     * @param newInstance the instance just returned by the delegate
     * @return the resolved object.
     */
    private static Object resolveResult(Object lastInitializedInstance, Object newInstance) {
        // Nothing stored yet, so the delegate's value becomes the result.
        if (lastInitializedInstance == UNINITIALIZED) {
            return newInstance;
        } else {
            // A stored value here means delegate.get() called back into this provider on the same
            // thread, which is possible because the lock is reentrant, and that call already set
            // instance. The same object is accepted, and a different one fails.
            if (lastInitializedInstance != newInstance) {
                throw new IllegalStateException("Scoped provider was invoked recursively "
                                                + "returning different results: "
                                                + lastInitializedInstance
                                                + " & " + newInstance
                                                + ". This is likely due to a circular dependency.");
            } else {
                return newInstance;
            }
        }
    }

    @Override
    public Object get() {
        // Read the volatile field once; the lock is only taken while it is still uninitialized.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Read again under the lock, because another thread may have finished
                // initialization between the first read and taking the lock.
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // Pass the field, not result, because a recursive get() during delegate.get()
                    // may have filled it.
                    instance = resolveResult(instance, result);
                    /*
                     * Null out the reference to the provider. We are never going to
                     * need it again, so we can make it eligible for GC.
                     */
                    delegate = null;
                }
            }
        }
        // A null from the delegate is cached too, since only UNINITIALIZED makes get() call the
        // delegate.
        return result;
    }
}
