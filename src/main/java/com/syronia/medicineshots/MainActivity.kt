package com.syronia.medicineshots

import android.os.Bundle
import androidx.activity.compose.setContent
import com.syronia.medicineshots.ui.MedicineShotsRoot
import com.syronia.medicineshots.ui.theme.MedicineShotsTheme
import dagger.hilt.android.AndroidEntryPoint

/** The launcher activity: hosts the whole Compose UI. */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MedicineShotsTheme { MedicineShotsRoot() } }
    }
}
