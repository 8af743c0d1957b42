/*
 * Sets up the app's text styles. Two variable font resources are wrapped as FontFamily objects
 * with one entry per weight, and small helpers turn size, line height, weight and tracking into a
 * TextStyle for each Material 3 type role. The file-level opt-in is required because FontVariation
 * is an experimental text API.
 */
@file:OptIn(ExperimentalTextApi::class)

package com.syronia.medicineshots.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.syronia.medicineshots.R

// ── Font families ─────────────────────────────────────────────────────────────

private fun fraunces(weight: Int) = Font(
    resId = R.font.fraunces,
    weight = FontWeight(weight),
    variationSettings = FontVariation.Settings(FontVariation.weight(weight)),
)

/**
 * Each entry points at the same variable font file but pins its weight axis with FontVariation.
 * For example, FontWeight(600) both matches a SemiBold request and renders the file at wght 600.
 * The fraunces helper above works the same way.
 */
private fun inter(weight: Int) = Font(
    resId = R.font.inter,
    weight = FontWeight(weight),
    variationSettings = FontVariation.Settings(FontVariation.weight(weight)),
)

/**
 * Every weight the type scale requests from Fraunces (600, 700, 900) is listed, so Compose does
 * not have to fall back to a nearest weight.
 */
private val Fraunces = FontFamily(
    fraunces(500),
    fraunces(600),
    fraunces(700),
    fraunces(900),
)

private val Inter = FontFamily(
    inter(300),
    inter(400),
    inter(500),
    inter(600),
    inter(700),
)

// Hint / placeholder text
val HintTextStyle = TextStyle(
    fontFamily = Inter,
    fontWeight = FontWeight.Light,
    fontSize = 16.sp,
    lineHeight = 22.sp,
    letterSpacing = 0.sp,
)

// ── Type scale ────────────────────────────────────────────────────────────────
// Font-size/weight/line-height values mapped to M3 roles.

private fun display(size: Int, line: Int, weight: FontWeight, tracking: Double = 0.0) =
    TextStyle(fontFamily = Fraunces, fontWeight = weight, fontSize = size.sp, lineHeight = line.sp, letterSpacing = tracking.sp)

/**
 * Headline roles and larger use the serif display helper, while titleLarge and smaller use this
 * Inter helper. For example, text(20, 26, Bold, -0.1) gives 20sp text on a 26sp line with -0.1sp
 * letter spacing.
 */
private fun text(size: Int, line: Int, weight: FontWeight, tracking: Double = 0.0) =
    TextStyle(fontFamily = Inter, fontWeight = weight, fontSize = size.sp, lineHeight = line.sp, letterSpacing = tracking.sp)

// ── Typography instance ───────────────────────────────────────────────────────

val MedicineShotsTypography = Typography(
    // Display: Fraunces variable serif
    displayLarge   = display(46, 50, FontWeight.Black,     -0.5),
    displayMedium  = display(38, 42, FontWeight.Black,     -0.5),
    displaySmall   = display(32, 36, FontWeight.Bold,      -0.4),
    headlineLarge  = display(29, 34, FontWeight.Bold,      -0.3),
    headlineMedium = display(25, 30, FontWeight.Bold,      -0.2),
    headlineSmall  = display(21, 26, FontWeight.SemiBold),
    titleLarge     = text(20, 26, FontWeight.Bold,         -0.1),
    titleMedium    = text(17, 23, FontWeight.SemiBold),
    titleSmall     = text(14, 20, FontWeight.SemiBold),
    bodyLarge      = text(16, 24, FontWeight.Normal),
    bodyMedium     = text(14, 20, FontWeight.Normal),
    bodySmall      = text(13, 18, FontWeight.Normal),
    labelLarge     = text(14, 20, FontWeight.SemiBold, 0.1),
    labelMedium    = text(12, 16, FontWeight.Medium,   0.3),
    labelSmall     = text(11, 15, FontWeight.Medium,   0.3),
)
