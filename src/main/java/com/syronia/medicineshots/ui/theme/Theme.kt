/*
 * Builds the app's Material 3 theme by turning the palette constants into a light and a dark
 * ColorScheme. It hands the chosen scheme, together with MedicineShotsTypography and
 * MedicineShotsShapes, to MaterialTheme. Composables placed inside MedicineShotsTheme read these
 * values through MaterialTheme, so screens should be wrapped in it before they ask for colours,
 * type or shapes.
 */
package com.syronia.medicineshots.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// ── Color schemes ─────────────────────────────────────────────────────────────

private val LightColors = lightColorScheme(
    primary = Terracotta,
    onPrimary = OnTerracotta,
    primaryContainer = TerracottaContainer,
    onPrimaryContainer = OnTerracottaContainer,
    inversePrimary = InverseTerracotta,

    secondary = Sage,
    onSecondary = OnSage,
    secondaryContainer = SageContainer,
    onSecondaryContainer = OnSageContainer,

    tertiary = Ochre,
    onTertiary = OnOchre,
    tertiaryContainer = OchreContainer,
    onTertiaryContainer = OnOchreContainer,

    background = Cream,
    onBackground = Espresso,
    surface = Cream,
    onSurface = Espresso,
    surfaceVariant = CreamVariant,
    onSurfaceVariant = OnCreamVariant,

    inverseSurface = InverseEspresso,
    inverseOnSurface = InverseOnEspresso,

    error = ErrorRed,
    onError = OnErrorRed,
    errorContainer = ErrorRedContainer,
    onErrorContainer = OnErrorRedContainer,

    outline = ClayOutline,
    outlineVariant = ClayOutlineVariant,

    // M3 surface elevation hierarchy
    surfaceContainer = CreamContainer,
    surfaceContainerHigh = CreamContainerHigh,
)

/**
 * Roles not named here, such as surfaceContainerLow or surfaceContainerHighest, keep
 * darkColorScheme's defaults rather than palette colours. As in the light scheme, background and
 * surface are the same colour.
 */
private val DarkColors = darkColorScheme(
    primary = TerracottaDark,
    onPrimary = OnTerracottaDark,
    primaryContainer = TerracottaContainerDark,
    onPrimaryContainer = OnTerracottaContainerDark,
    inversePrimary = InverseTerracottaDark,

    secondary = SageDark,
    onSecondary = OnSageDark,
    secondaryContainer = SageContainerDark,
    onSecondaryContainer = OnSageContainerDark,

    tertiary = OchreDark,
    onTertiary = OnOchreDark,
    tertiaryContainer = OchreContainerDark,
    onTertiaryContainer = OnOchreContainerDark,

    background = EspressoBg,
    onBackground = OnEspressoBg,
    surface = EspressoBg,
    onSurface = OnEspressoBg,
    surfaceVariant = EspressoVariant,
    onSurfaceVariant = OnEspressoVariant,

    inverseSurface = InverseCream,
    inverseOnSurface = InverseOnCream,

    error = ErrorRedDark,
    onError = OnErrorRedDark,
    errorContainer = ErrorRedContainerDark,
    onErrorContainer = OnErrorRedContainerDark,

    outline = ClayOutlineDark,
    outlineVariant = ClayOutlineVariantDark,

    surfaceContainer = EspressoContainer,
    surfaceContainerHigh = EspressoContainerHigh,
)

/**
 * darkTheme defaults to the device's dark-mode setting, read when the theme is composed. Callers
 * can pass an explicit value, for example to force one scheme in a preview.
 */
@Composable
fun MedicineShotsTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // The switch affects only colours: typography and shapes are the same in both modes.
    val colorScheme = if (darkTheme) DarkColors else LightColors

    MaterialTheme(
        colorScheme = colorScheme,
        typography = MedicineShotsTypography,
        shapes = MedicineShotsShapes,
        content = content,
    )
}
