/* Stand-in for DSBridge's WebView (wendu.dsbridge), which no reachable registry serves. A WebView loads nothing
   under Robolectric, so callNative plays the page calling "namespace.method"; callHandler calls are recorded. */
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWebView extends WebView {
    public record HandlerCall(String method, Object[] args) {}

    private final Map<String, Object> objects = new HashMap<>();
    private final List<HandlerCall> handlerCalls = new ArrayList<>();

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    /** Calls the page's handler named method; here only recorded (getHandlerCalls). */
    public void callHandler(String method, Object[] args) {
        // DSBridge also has callHandler overloads that take an OnReturnValue for the page's
        // answer; this stub has none, so no answer ever comes back.
        handlerCalls.add(new HandlerCall(method, args));
    }

    public List<HandlerCall> getHandlerCalls() {
        return new ArrayList<>(handlerCalls);
    }

    /**
     * The page calling "namespace.method" (no dot: the object added with namespace ""). A public
     * {@code @JavascriptInterface} method taking (Object) answers synchronously with its return value; one taking
     * (Object, CompletionHandler) gets the handler and null is returned. As on a page, the first complete(...)
     * ends the call and later replies are dropped.
     */
    public Object callNative(String method, Object args, CompletionHandler<?> handler) {
        int dot = method.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : method.substring(0, dot));
        String name = method.substring(dot + 1);
        if (target != null) {
            for (Method m : target.getClass().getMethods()) {
                if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) continue;
                Class<?>[] p = m.getParameterTypes();
                try {
                    if (p.length == 2 && p[0] == Object.class && p[1] == CompletionHandler.class) {
                        m.invoke(target, args, once(handler));
                        return null;
                    }
                    if (p.length == 1 && p[0] == Object.class) return m.invoke(target, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                }
            }
        }
        throw new IllegalArgumentException("no @JavascriptInterface method " + method);
    }

    private static <T> CompletionHandler<T> once(CompletionHandler<T> h) {
        return new CompletionHandler<T>() {
            private boolean done;

            @Override
            public void complete(T retValue) {
                if (done) return;
                done = true;
                if (h != null) h.complete(retValue);
            }

            @Override
            public void complete() {
                if (done) return;
                done = true;
                if (h != null) h.complete();
            }

            @Override
            public void setProgressData(T value) {
                if (!done && h != null) h.setProgressData(value);
            }
        };
    }
}
