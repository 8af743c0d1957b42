package com.syronia.medicineshots.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

/**
 * Imperative handle for refreshing MedicineShots widgets from anywhere in the app.
 */
object MedicineWidget {

    /** Ask every placed widget instance to re-render its content. */
    fun refresh(context: Context) {
        val manager = AppWidgetManager.getInstance(context) ?: return
        val ids = manager.getAppWidgetIds(
            ComponentName(context, MedicineWidgetProvider::class.java),
        )
        // With no placed widgets there is nothing to update, so no broadcast is sent.
        if (ids.isEmpty()) return
        // An explicit component plus the standard update action and id list makes the provider
        // redraw exactly the listed instances.
        val intent = Intent(context, MedicineWidgetProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        }
        context.sendBroadcast(intent)
    }
}
