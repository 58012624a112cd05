/*
 * Runs each test through Robolectric and, after it, settles the app's pending service calls before
 * the usual teardown.
 */
package com.alleno.prototype;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The tests' runner (AndroidJUnit4 takes it from the android.junit.runner property): before a test's
 * app is torn down, the service calls it left running answer and are handled, so that no late answer
 * reaches the next test's start.
 */
public class TestRunner extends RobolectricTestRunner {
    public TestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // TestServer is loaded through the test's own class loader, the sandbox's, so settle
            // works on that sandbox's statics and not on a copy loaded by this runner's loader;
            // hence the reflection.
            Class.forName(TestServer.class.getName(), true, bootstrappedMethod.getDeclaringClass().getClassLoader())
                    .getMethod("settle").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // Teardown runs even when settle fails.
            super.afterTest(method, bootstrappedMethod);
        }
    }
}
