/*
 * Supplies every Material 3 colour role as a function, each in a light and a dark variant, so a
 * theme builds its two colour schemes by calling them. Each value is an opaque ARGB literal (the
 * 0xFF top byte is full alpha) or a Color constant. Each on-colour is meant for content drawn over
 * its matching base colour.
 */
package com.alleno.txutils.ui.theme

import androidx.compose.ui.graphics.Color

/** The app's Material 3 colours, a light and a dark set around its blue primary colour (#1E88E5). */
object ColorPalette {
    /**
     * The light primary doubles as the dark inverse primary, and the light inverse primary as the
     * dark primary, so the two schemes mirror each other.
     */
    fun lightPrimary() = Color(0xFF1E88E5)
    fun lightOnPrimary() = Color.White
    fun lightPrimaryContainer() = Color(0xFFD3E4FF)
    fun lightOnPrimaryContainer() = Color(0xFF001C38)
    fun lightInversePrimary() = Color(0xFFA3C9FF)
    fun lightSecondary() = Color(0xFF545F71)
    fun lightOnSecondary() = Color.White
    fun lightSecondaryContainer() = Color(0xFFD8E3F8)
    fun lightOnSecondaryContainer() = Color(0xFF111C2B)
    fun lightTertiary() = Color(0xFF6E5676)
    fun lightOnTertiary() = Color.White
    fun lightTertiaryContainer() = Color(0xFFF7D8FF)
    fun lightOnTertiaryContainer() = Color(0xFF271430)
    fun lightBackground() = Color(0xFFF5F5F5)
    fun lightOnBackground() = Color(0xFF333333)
    fun lightSurface() = Color.White
    fun lightOnSurface() = Color(0xFF333333)
    fun lightSurfaceVariant() = Color(0xFFE0E2EC)
    fun lightOnSurfaceVariant() = Color(0xFF43474E)
    /**
     * The tint follows primary through a call, so changing lightPrimary also changes the surface
     * tint.
     */
    fun lightSurfaceTint() = lightPrimary()
    fun lightInverseSurface() = Color(0xFF2F3033)
    fun lightInverseOnSurface() = Color(0xFFF1F0F4)
    fun lightError() = Color(0xFFBA1A1A)
    fun lightOnError() = Color.White
    fun lightErrorContainer() = Color(0xFFFFDAD6)
    fun lightOnErrorContainer() = Color(0xFF410002)
    fun lightOutline() = Color(0xFF74777F)
    fun lightOutlineVariant() = Color(0xFFC4C6CF)
    fun lightScrim() = Color.Black

    fun darkPrimary() = Color(0xFFA3C9FF)
    fun darkOnPrimary() = Color(0xFF00315C)
    /**
     * The dark primary container is a deeper blue than the light primary, while its on-colour
     * reuses the light primary container.
     */
    fun darkPrimaryContainer() = Color(0xFF1565C0)
    fun darkOnPrimaryContainer() = Color(0xFFD3E4FF)
    fun darkInversePrimary() = Color(0xFF1E88E5)
    fun darkSecondary() = Color(0xFFBCC7DB)
    fun darkOnSecondary() = Color(0xFF263141)
    fun darkSecondaryContainer() = Color(0xFF3C4758)
    fun darkOnSecondaryContainer() = Color(0xFFD8E3F8)
    fun darkTertiary() = Color(0xFFDABDE2)
    fun darkOnTertiary() = Color(0xFF3D2946)
    fun darkTertiaryContainer() = Color(0xFF553F5D)
    fun darkOnTertiaryContainer() = Color(0xFFF7D8FF)
    /**
     * The dark background and surface are near-black greys, with the surface a shade lighter so
     * cards stand apart from the background.
     */
    fun darkBackground() = Color(0xFF121212)
    fun darkOnBackground() = Color(0xFFE3E2E6)
    fun darkSurface() = Color(0xFF1E1E1E)
    fun darkOnSurface() = Color(0xFFE3E2E6)
    fun darkSurfaceVariant() = Color(0xFF43474E)
    fun darkOnSurfaceVariant() = Color(0xFFC4C6CF)
    fun darkSurfaceTint() = darkPrimary()
    fun darkInverseSurface() = Color(0xFFE3E2E6)
    fun darkInverseOnSurface() = Color(0xFF2F3033)
    fun darkError() = Color(0xFFFFB4AB)
    fun darkOnError() = Color(0xFF690005)
    fun darkErrorContainer() = Color(0xFF93000A)
    fun darkOnErrorContainer() = Color(0xFFFFDAD6)
    fun darkOutline() = Color(0xFF8E9099)
    fun darkOutlineVariant() = Color(0xFF43474E)
    fun darkScrim() = Color.Black
}
