package com.syronia.medicineshots.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.syronia.medicineshots.R

/**
 * Renders the widget's title, month grid, week view and timeline into [Bitmap]s
 * for use in RemoteViews.
 */
object WidgetRenderer {

    /** One timeline medicine mark: its minute of the day and its state. */
    data class MedMark(val minuteOfDay: Int, val state: MedState)

    /** Dose state of a medicine mark. */
    enum class MedState { UPCOMING, TAKEN, MISSED }

    /** Semantic state of one day cell. */
    enum class CellKind { OTHER_MONTH, FUTURE, NO_DOSE, ALL_TAKEN, ALL_MISSED, PARTIAL }

    data class MonthCell(
        val dayOfMonth: Int,
        val kind: CellKind,
        /** 0..1 missed fraction, used to color a PARTIAL day. */
        val fraction: Float,
        val isToday: Boolean,
    )

    /** One day column of the week view. */
    data class WeekBar(
        val dayOfMonth: Int,
        /** Day state; colors the square and the bar below it. */
        val kind: CellKind,
        /** 0..1 missed fraction, used for a PARTIAL day. */
        val fraction: Float,
        val isToday: Boolean,
        val meds: List<MedMark>,
        /** 0..1 of the day passed; when set, the bar is filled with progress down to it. */
        val progressFraction: Float?,
    )

    // Colors for the widget's bitmaps.
    private const val GREEN_BRIGHT = 0xFF44DA4E.toInt()
    private const val GREEN_DARK = 0xFF2FAA02.toInt()
    private const val OCHRE = 0xFF7A5A00.toInt()
    private const val RED_SOFT = 0xFFFF5D4E.toInt()
    private const val WHITE = 0xFFFFFFFF.toInt()
    private const val TEXT_DARK = 0xFF2B2019.toInt()
    private const val PROGRESS = 0xFFA2492E.toInt()   // "today in progress"
    private const val BLUE_PILL = 0xFF4687FF.toInt()  // the "now" marker
    private const val GREY = 0xFFD9D9D9.toInt()

    // Bitmaps are rendered at 2x the on-screen dp.
    private const val OVERSAMPLE = 2f

    /** Pixels per dp at 2x oversampling. */
    private fun scale(context: Context): Float = context.resources.displayMetrics.density * OVERSAMPLE

    private fun inter(context: Context, bold: Boolean): Typeface {
        // If the font cannot be loaded, the system default typeface is used instead of failing the
        // render.
        val base = ResourcesCompat.getFont(context, R.font.inter) ?: Typeface.DEFAULT
        return if (bold) Typeface.create(base, Typeface.BOLD) else base
    }

    /** The widget title as a bitmap in Fraunces, since a RemoteViews TextView
     *  cannot take a custom typeface. */
    fun renderTitle(context: Context, text: String, color: Int, sp: Float): Bitmap {
        val density = context.resources.displayMetrics.density
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG).apply {
            typeface = ResourcesCompat.getFont(context, R.font.fraunces) ?: Typeface.DEFAULT_BOLD
            // Force the wght axis, otherwise the variable font falls back to its default weight.
            runCatching { fontVariationSettings = "'wght' 700" }
            textSize = sp * density
            this.color = color
        }
        val metrics = paint.fontMetrics
        val inset = 2f * density
        // Size is forced to at least 1 px, because createBitmap throws on a zero width, for
        // example with empty text.
        val width = (paint.measureText(text) + 2 * inset).toInt().coerceAtLeast(1)
        val height = (metrics.descent - metrics.ascent + 2 * inset).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // The baseline is placed at inset − ascent; ascent is negative, so glyph tops start at the
        // inset.
        Canvas(bitmap).drawText(text, inset, inset - metrics.ascent, paint)
        return bitmap
    }

    @Volatile
    private var appIconCache: Bitmap? = null

    /** The launcher icon as a cached bitmap, used as the upcoming-dose avatar on the timeline. */
    private fun appIcon(context: Context): Bitmap? {
        // The icon is cached once for the whole process, and later calls ignore their context. Its
        // pixel size is fixed by the density seen on the first call. A later density change keeps
        // the old size, though drawBitmap still scales it into the target rect.
        appIconCache?.let { return it }
        // dp → px via the shared oversample factor (the widget canvas is 2x).
        val sizePx = (24f * scale(context)).toInt().coerceAtLeast(1)
        val drawable = ResourcesCompat.getDrawable(
            context.resources, R.mipmap.ic_launcher, context.theme,
        ) ?: return null
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, sizePx, sizePx)
        drawable.draw(Canvas(bitmap))
        appIconCache = bitmap
        return bitmap
    }

    /**
     * The fraction only matters for PARTIAL; every other kind has a fixed color.
     */
    private fun cellColor(kind: CellKind, fraction: Float): Int = when (kind) {
        CellKind.OTHER_MONTH, CellKind.FUTURE -> GREY
        CellKind.NO_DOSE -> WHITE
        CellKind.ALL_TAKEN -> GREEN_DARK
        CellKind.ALL_MISSED -> RED_SOFT
        CellKind.PARTIAL -> partialColor(fraction)
    }

    /** Hue gradient for a partial day: green (no miss) → orange (all missed). */
    private fun partialColor(missFraction: Float): Int {
        val t = missFraction.coerceIn(0f, 1f)
        // For example, a missed fraction of 0.5 gives hue 95 − 31.5 = 63.5, a yellow-green.
        val hue = 95f - (63f * t)   // 95 (green) → 32 (orange)
        return Color.HSVToColor(floatArrayOf(hue, 0.82f, 0.92f))
    }

    /**
     * The month grid: a weekday header row and up to 6 rows of 7 day cells.
     */
    fun renderMonth(
        context: Context,
        cells: List<MonthCell>,
    ): Bitmap {
        val d = scale(context)   // image px per on-screen dp
        val cell = 10f * d       // on-screen dp 10
        val gap = 1.5f * d       // on-screen dp 1.5
        val step = cell + gap

        // Day-of-week header: on-screen dp 13 tall.
        val headH = 13f * d
        // The width is 7 cells with 6 gaps between them. At density 1, d = 2, cell = 20, gap = 3
        // and step = 23, so w = 158 and h = 6·23 + 26 − 3 = 161.
        val w = (7 * step - gap).toInt()
        val h = (6 * step + headH - gap).toInt()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG)
        // The ring stroke is gap wide and centred on the cell edge, so half of it spills into the
        // gap.
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = gap }
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = inter(context, bold = true)
            textAlign = Paint.Align.CENTER
        }

        // Weekday header, starting Sunday.
        text.textSize = 6f * d
        text.color = TEXT_DARK
        listOf("s", "m", "t", "w", "t", "f", "s").forEachIndexed { col, letter ->
            text.color = TEXT_DARK
            canvas.drawText(letter, col * step + cell / 2f, headH - 2f * d, text)
        }

        // Position comes only from the list index, in row-major order. Index 0 is the Sunday
        // column of the first row, so the caller must pad the leading days, for example with
        // OTHER_MONTH cells. Cells past index 41 fall below the bitmap and are clipped away.
        cells.forEachIndexed { index, mc ->
            val col = index % 7
            val row = index / 7
            val left = col * step
            val top = row * step + headH
            val rect = RectF(left, top, left + cell, top + cell)
            // Today's look overrides the cell's kind, so its result color is never shown.
            if (mc.isToday) {
                // Today: a white square with a green ring and the day number.
                fill.color = WHITE
                canvas.drawRoundRect(rect, 2f * d, 2f * d, fill)
                ring.color = GREEN_DARK
                canvas.drawRoundRect(rect, 2f * d, 2f * d, ring)
                text.color = TEXT_DARK
                text.textSize = 5.5f * d
                canvas.drawText(mc.dayOfMonth.toString(), left + cell / 2f, top + cell / 2f + 2.2f * d, text)
            } else {
                fill.color = cellColor(mc.kind, mc.fraction)
                canvas.drawRoundRect(rect, 2f * d, 2f * d, fill)
                // A day without doses shows its number in green on white.
                if (mc.kind == CellKind.NO_DOSE) {
                    text.color = GREEN_DARK
                    text.textSize = 5.5f * d
                    canvas.drawText(
                        mc.dayOfMonth.toString(),
                        left + cell / 2f,
                        top + cell / 2f + 2.2f * d,
                        text,
                    )
                }
            }
        }
        return bitmap
    }

    /**
     * The week view: for each day a weekday letter, a rounded day square with its
     * number, and below it a bar over the rest of the image showing progress and
     * the day's medicines as dots placed by time of day.
     */
    fun renderWeek(
        context: Context,
        days: List<WeekBar>,
    ): Bitmap {
        val d = scale(context)             // image px per on-screen dp
        val cell = 10f * d                 // on-screen dp 10
        val gap = 1.5f * d                 // on-screen dp 1.5
        val step = cell + gap
        val headH = 13f * d   // day-of-week header: on-screen dp 13 tall
        val w = (7 * step - gap).toInt()
        // These sizes match renderMonth, so both bitmaps have the same dimensions and can swap in
        // the same slot.
        val h = (6 * step + headH - gap).toInt()
        // The bar starts one step below the header and runs to the bottom.
        val barTop = headH + step
        // With the density-1 numbers, barTop = 26 + 23 = 49 and bottomH = 161 − 49 = 112 px.
        val bottomH = h - barTop
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG)
        val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = gap }
        val number = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = inter(context, bold = true)
            textAlign = Paint.Align.CENTER
            textSize = 5.5f * d
        }
        // Weekday letters are slightly larger than the day numbers.
        val weekdayPaint = Paint(number)
        weekdayPaint.textSize = 6f * d
        weekdayPaint.color = TEXT_DARK
        val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
        val weekdays = listOf("s", "m", "t", "w", "t", "f", "s")

        // The index also selects the weekday letter, so more than 7 days throws
        // IndexOutOfBoundsException. Column 0 is always labelled Sunday.
        days.forEachIndexed { index, day ->
            val left = index * step
            canvas.drawText(
                weekdays[index],
                left + cell / 2f,
                headH - 2f * d,
                weekdayPaint,
            )
            val top = headH
            val rect = RectF(left, top, left + cell, top + cell)
            // Today never counts as past, even when its kind is set.
            val isPast = day.kind != CellKind.FUTURE && !day.isToday
            val isFuture = day.kind == CellKind.FUTURE

            // Day square: white for today and future days, with a green ring for today.
            fill.color = if (day.isToday || isFuture) WHITE else cellColor(day.kind, day.fraction)
            canvas.drawRoundRect(rect, 2f * d, 2f * d, fill)
            if (day.isToday) {
                ring.color = GREEN_DARK
                canvas.drawRoundRect(rect, 2f * d, 2f * d, ring)
            }
            // Past days show a white number, or green for a day without doses; others dark.
            number.color = when {
                !isPast -> TEXT_DARK
                day.kind == CellKind.NO_DOSE -> GREEN_DARK
                else -> WHITE
            }
            canvas.drawText(
                day.dayOfMonth.toString(),
                left + cell / 2f,
                top + cell / 2f + 2f * d,
                number,
            )

            // Bar below the square: grey for future days, white for today,
            // otherwise the day's result color.
            val barRect = RectF(
                left + (cell - cell) / 2f,
                barTop,
                left + (cell - cell) / 2f + cell,
                barTop + bottomH,
            )
            // FUTURE is checked before today, so a day that is both gets a grey bar.
            val barColor = when {
                day.kind == CellKind.FUTURE -> GREY
                day.isToday -> WHITE
                else -> weekFill(day)
            }
            fill.color = barColor
            canvas.drawRoundRect(barRect, 2f * d, 2f * d, fill)

            // Progress fills the bar from the top down to the elapsed share.
            day.progressFraction?.let { share ->
                val progressBottom = barRect.top + bottomH * share.coerceIn(0f, 1f)
                fill.color = PROGRESS
                // The body starts 2 dp below the bar top, and the 4 dp rounded cap drawn next
                // covers that strip. This gives the progress fill round top corners and a square
                // bottom edge. A share so small that progressBottom sits above top + 2 dp leaves
                // only the cap.
                canvas.drawRect(barRect.left, barRect.top + 2f * d, barRect.right, progressBottom, fill)
                canvas.drawRoundRect(
                    RectF(barRect.left, barRect.top, barRect.right, barRect.top + 4f * d),
                    2f * d,
                    2f * d,
                    fill,
                )
            }

            // The day's medicines as dots placed by minute of day.
            for (med in day.meds) {
                val cx = left + cell / 2f
                val cy =
                    barRect.top + (med.minuteOfDay.coerceIn(0, 1439) / 1440f) * bottomH
                dotPaint.color = when (med.state) {
                    MedState.TAKEN -> GREEN_DARK
                    MedState.MISSED -> RED_SOFT
                    MedState.UPCOMING -> OCHRE
                }
                canvas.drawCircle(cx, cy, 3f * d, dotPaint)
            }
        }
        return bitmap
    }

    /**
     * The day timeline: a grey track with progress up to now, a mark per medicine
     * (green disc with a check when taken, red disc with a cross when missed, the
     * app icon when upcoming) and a "now" pill with the time.
     */
    fun renderTimeline(
        context: Context,
        nowMinute: Int,
        meds: List<MedMark>,
    ): Bitmap {
        val d = scale(context)
        // The clamp allows 1440, which puts the marker at the far right end of the track. Only the
        // position is clamped; the label below formats the raw value.
        val clamped = nowMinute.coerceIn(0, 1440)
        // 312 x 22 dp canvas
        val w = (312f * d).toInt()
        val h = (22f * d).toInt()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val cy = h / 2f
        // For example, 720 minutes (noon) gives nowX = w / 2.
        val nowX = w * (clamped / 1440f)

        val bar = Paint(Paint.ANTI_ALIAS_FLAG)
        // Grey track, progress up to now.
        val barH = 2f * d
        bar.color = GREY
        canvas.drawRoundRect(RectF(0f, cy - barH / 2f, w.toFloat(), cy + barH / 2f), barH, barH, bar)
        bar.color = PROGRESS
        canvas.drawRoundRect(RectF(0f, cy - barH / 2f, nowX, cy + barH / 2f), barH, barH, bar)

        val mark = Paint(Paint.ANTI_ALIAS_FLAG)
        val check = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = WHITE
            strokeWidth = 1.6f * d
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
        val avatarPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val icon = appIcon(context)
        val r = 5.5f * d
        for (med in meds) {
            // Marks use the same 0..1440 mapping as nowX, so a dose at the current minute sits
            // under the pill.
            val x = w * (med.minuteOfDay.coerceIn(0, 1440) / 1440f)
            when (med.state) {
                // Taken: the green disc with the white check.
                MedState.TAKEN -> {
                    mark.color = GREEN_DARK
                    canvas.drawCircle(x, cy, r, mark)
                    canvas.drawPath(Path().apply {
                        moveTo(x - 0.42f * r, cy + 0.02f * r)
                        lineTo(x - 0.12f * r, cy + 0.34f * r)
                        lineTo(x + 0.46f * r, cy - 0.34f * r)
                    }, check)
                }
                // Missed: the red disc with the white cross.
                MedState.MISSED -> {
                    mark.color = RED_SOFT
                    canvas.drawCircle(x, cy, r, mark)
                    val s = 0.3f * r
                    canvas.drawLine(x - s, cy - s, x + s, cy + s, check)
                    canvas.drawLine(x + s, cy - s, x - s, cy + s, check)
                }
                // Upcoming: the app icon clipped to a circle.
                MedState.UPCOMING -> if (icon != null) {
                    // The clip is undone after each icon so it cannot cut off later marks or the
                    // pill.
                    val save = canvas.save()
                    canvas.clipPath(
                        Path().apply {
                            addCircle(
                                x,
                                cy,
                                r,
                                Path.Direction.CW
                            )
                        },
                    )
                    canvas.drawBitmap(
                        icon,
                        null,
                        RectF(x - r, cy - r, x + r, cy + r),
                        avatarPaint,
                    )
                    canvas.restoreToCount(save)
                }
            }
        }

        // "Now" pill.
        val pillW = 26f * d
        val pillH = 11f * d
        val pill = RectF(
            nowX - pillW / 2f,
            cy - pillH / 2f,
            nowX + pillW / 2f,
            cy + pillH / 2f
        )
        // The pill's corner radius is half its height, which gives it fully round ends.
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = BLUE_PILL }
        canvas.drawRoundRect(pill, pillH / 2f, pillH / 2f, fill)
        // White time label, HH.MM.
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = inter(context, bold = false)
            textAlign = Paint.Align.CENTER
            textSize = 6.5f * d
            color = WHITE
        }
        canvas.drawText(
            "%02d.%02d".format(nowMinute / 60, nowMinute % 60),
            nowX,
            cy + 2.4f * d,
            text
        )

        return bitmap
    }

    /**
     * The week bar uses the brighter green, unlike the month grid. Any other kind falls back to
     * white.
     */
    private fun weekFill(day: WeekBar): Int = when (day.kind) {
        CellKind.ALL_TAKEN -> GREEN_BRIGHT
        CellKind.ALL_MISSED -> RED_SOFT
        CellKind.PARTIAL -> partialColor(day.fraction)
        else -> WHITE
    }
}
