package com.syronia.medicineshots.di

import com.syronia.medicineshots.alarm.AlarmManagerScheduler
import com.syronia.medicineshots.alarm.AlarmScheduler
import com.syronia.medicineshots.domain.schedule.NextFireCalculator
import dagger.Module
import dagger.Provides

/** App-wide bindings that are not Firebase or the database. */
@Module
object AppModule {
    @Provides
    fun provideNextFireCalculator(): NextFireCalculator = NextFireCalculator()

    /** The platform AlarmManager arms the scheduler's alarms. */
    @Provides
    fun provideAlarmScheduler(impl: AlarmManagerScheduler): AlarmScheduler = impl
}
