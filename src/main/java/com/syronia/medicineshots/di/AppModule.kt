package com.syronia.medicineshots.di

import com.syronia.medicineshots.domain.schedule.NextFireCalculator
import dagger.Module
import dagger.Provides

/** App-wide bindings that are not Firebase or the database. */
@Module
object AppModule {
    @Provides
    fun provideNextFireCalculator(): NextFireCalculator = NextFireCalculator()
}
