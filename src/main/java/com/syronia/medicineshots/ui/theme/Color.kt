/*
 * Holds the fixed colour constants for the app's light and dark palettes, which Theme.kt assigns
 * to Material 3 ColorScheme roles. Each On… value is the content colour drawn on top of the colour
 * it is named after, so the two should be changed together to keep text readable. Every literal
 * starts with 0xFF, so under Compose's ARGB packing each colour is fully opaque.
 */
package com.syronia.medicineshots.ui.theme

import androidx.compose.ui.graphics.Color

// ── Light palette ─────────────────────────────────────────────────────────────

// Primary: Terracotta Ink
val Terracotta = Color(0xFFA2492E)
val OnTerracotta = Color(0xFFFFFFFF)
val TerracottaContainer = Color(0xFFFFDBCC)
val OnTerracottaContainer = Color(0xFF3A0B00)

// Secondary: Sage
val Sage = Color(0xFF5E6650)
val OnSage = Color(0xFFFFFFFF)
val SageContainer = Color(0xFFE3E9D2)
val OnSageContainer = Color(0xFF1B1E12)

// Tertiary: Ochre
val Ochre = Color(0xFF7A5A00)
val OnOchre = Color(0xFFFFFFFF)
val OchreContainer = Color(0xFFFFDF9E)
val OnOchreContainer = Color(0xFF261A00)

// Surface + neutrals
val Cream = Color(0xFFFBF3E8)
val Espresso = Color(0xFF2B2019)

val CreamVariant = Color(0xFFF0E0D0)
/**
 * OnCreamVariant has the same value as EspressoVariant and ClayOutlineVariantDark, so the light
 * and dark palettes share this tone.
 */
val OnCreamVariant = Color(0xFF52443A)

val CreamContainer = Color(0xFFF5EADC)

val CreamContainerHigh = Color(0xFFEFE4D6)

val ClayOutline = Color(0xFF857468)
val ClayOutlineVariant = Color(0xFFD7C3B5)

val ErrorRed = Color(0xFFBA1A1A)
val OnErrorRed = Color(0xFFFFFFFF)
val ErrorRedContainer = Color(0xFFFFDAD6)
val OnErrorRedContainer = Color(0xFF410002)

/**
 * The inverse colours mirror the other palette: InverseTerracotta equals TerracottaDark, and
 * InverseEspresso equals InverseOnCream, so changing one side usually means updating its twin.
 */
val InverseEspresso = Color(0xFF372F29)
val InverseOnEspresso = Color(0xFFFDEEE2)
val InverseTerracotta = Color(0xFFFFB59B)

// ── Dark palette ──────────────────────────────────────────────────────────────

// Primary
val TerracottaDark = Color(0xFFFFB59B)
val OnTerracottaDark = Color(0xFF5B1B06)
val TerracottaContainerDark = Color(0xFF7E3319)
/**
 * Dark On…Container colours reuse the light container values (here TerracottaContainer), and the
 * same pairing holds for Sage, Ochre and ErrorRed.
 */
val OnTerracottaContainerDark = Color(0xFFFFDBCC)

// Secondary
val SageDark = Color(0xFFC7CDB4)
val OnSageDark = Color(0xFF303722)
val SageContainerDark = Color(0xFF464D38)
val OnSageContainerDark = Color(0xFFE3E9D2)

// Tertiary
val OchreDark = Color(0xFFF3BE48)
val OnOchreDark = Color(0xFF402D00)
val OchreContainerDark = Color(0xFF5C4200)
val OnOchreContainerDark = Color(0xFFFFDF9E)

// Surface + neutrals
val EspressoBg = Color(0xFF191210)
val OnEspressoBg = Color(0xFFECE0D8)

val EspressoVariant = Color(0xFF52443A)
val OnEspressoVariant = Color(0xFFD7C3B5)

val EspressoContainer = Color(0xFF241C18)

val EspressoContainerHigh = Color(0xFF2F2621)

val ClayOutlineDark = Color(0xFFA08D80)
val ClayOutlineVariantDark = Color(0xFF52443A)

val ErrorRedDark = Color(0xFFFFB4AB)
val OnErrorRedDark = Color(0xFF690005)
val ErrorRedContainerDark = Color(0xFF93000A)
val OnErrorRedContainerDark = Color(0xFFFFDAD6)

val InverseCream = Color(0xFFECE0D8)
val InverseOnCream = Color(0xFF372F29)
val InverseTerracottaDark = Color(0xFFA2492E)
