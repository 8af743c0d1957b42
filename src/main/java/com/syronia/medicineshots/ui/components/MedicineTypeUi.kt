package com.syronia.medicineshots.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syronia.medicineshots.R
import com.syronia.medicineshots.domain.model.MedicineType

/** Text glyph / drawable for a dosage form. */
@Composable
fun MedicineTypeGlyph(type: MedicineType, sizeSp: Int = 22) {
    // This when is exhaustive, so adding a MedicineType fails to compile until it gets a glyph.
    when (type) {
        MedicineType.CAPSULE -> Text("💊", style = TextStyle(fontSize = sizeSp.sp))
        MedicineType.DROP -> Text("💧", style = TextStyle(fontSize = sizeSp.sp))
        MedicineType.DOSE -> Text("🍵", style = TextStyle(fontSize = sizeSp.sp))
        MedicineType.VIAL -> Text(
            "H",
            color = MaterialTheme.colorScheme.onSurface,
            style = TextStyle(fontSize = sizeSp.sp, fontWeight = FontWeight.Bold)
        )
        // Unspecified tint keeps the drawable's own colours instead of the content colour.
        MedicineType.CREAM -> Icon(
            painter = painterResource(R.drawable.ic_cream_dollop),
            contentDescription = "Cream",
            modifier = Modifier.size((sizeSp + 4).dp),
            tint = Color.Unspecified
        )
    }
}

/** The amount field's label, keyed on the selected dosage form. */
fun MedicineType.quantityLabel(): String = when (this) {
    MedicineType.CAPSULE -> "Tablets in the strip"
    MedicineType.DROP, MedicineType.VIAL, MedicineType.CREAM -> "Quantity"
    MedicineType.DOSE -> "Dose"
}

/**
 * The unit suffix for the amount field, or null for forms that are counted
 * ([MedicineType.CAPSULE], [MedicineType.DOSE]).
 */
fun MedicineType.unit(): String? = when (this) {
    MedicineType.CAPSULE, MedicineType.DOSE -> null
    MedicineType.DROP, MedicineType.VIAL -> "ml"
    MedicineType.CREAM -> "gm"
}

/**
 * The running "amount remaining", keyed on the dosage form — a weight/volume where the form has a
 * unit, a dose count for doses, and a plain count otherwise.
 */
fun MedicineType.remainingLabel(qty: Int): String = when {
    // The unit check comes first, so only CAPSULE reaches the "left" branch: 5 ml, 1 dose, 3
    // doses, 7 left.
    unit() != null -> "$qty ${unit()}"
    this == MedicineType.DOSE -> "$qty ${if (qty == 1) "dose" else "doses"}"
    else -> "$qty left"
}

/**
 * A small one-tile "carousel": shows the selected [MedicineType]'s glyph and steps to the
 * next one on tap, with a vertical slide animation. Vertical drag also steps (up → next,
 * down → prev).
 */
@Composable
fun MedicineTypeScroller(
    selected: MedicineType,
    onSelect: (MedicineType) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Declaration order of the enum is the cycling order; reordering its entries changes what tap
    // and drag step to.
    val types = MedicineType.entries
    // Kotlin's % keeps the sign of the dividend, so the size is added before a second % to wrap
    // both ways. With 5 entries, ordinal 0 and delta -1: (-1 % 5 + 5) % 5 = 4, the last entry.
    // The drag handler outlives recompositions, so it steps from the latest selection.
    val current by rememberUpdatedState(selected)
    fun step(delta: Int) = onSelect(types[((current.ordinal + delta) % types.size + types.size) % types.size])

    Surface(
        onClick = { step(1) }, // tap → next type
        modifier = modifier
            .size(width = 52.dp, height = 56.dp)
            .pointerInput(Unit) {
                // Vertical drag → step: a drag up (negative total) → next, down
                // (positive) → previous. Accumulate vertical motion and reset after each step.
                var drag = 0f
                detectVerticalDragGestures(
                    onDragEnd = { drag = 0f },
                    onVerticalDrag = { change, dy ->
                        change.consume()
                        drag += dy
                        if (drag <= -40f) {
                            // Resetting after each step makes one long drag step once per 40 px. A
                            // steady 100 px upward drag steps twice and leaves 20 px pending until
                            // the drag ends.
                            step(1)
                            drag = 0f
                        } else if (drag >= 40f) {
                            step(-1)
                            drag = 0f
                        }
                    },
                )
            },
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHigh,
        tonalElevation = 2.dp,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // The new glyph enters from below while the old one leaves upward, matching the "up
            // means next" drag.
            AnimatedContent(
                targetState = selected,
                transitionSpec = {
                    (slideInVertically { it } + fadeIn()) togetherWith
                        (slideOutVertically { -it } + fadeOut())
                },
                label = "medType",
            ) { type ->
                MedicineTypeGlyph(type)
            }
        }
    }
}
