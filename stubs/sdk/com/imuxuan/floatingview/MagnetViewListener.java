/* Stand-in for imuxuan FloatingView (com.imuxuan.floatingview), which no registry serves: floating view events. */
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
