/*
 * Maps each domain repository interface to its data-layer implementation, so code that asks for an
 * interface receives the matching implementation.
 */
package com.syronia.medicineshots.data.di

import com.syronia.medicineshots.data.repository.MedicineRepositoryImpl
import com.syronia.medicineshots.data.repository.NagRepositoryImpl
import com.syronia.medicineshots.data.repository.NaggerRepositoryImpl
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NagRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
abstract class RepositoryModule {
    @Binds
    @Singleton
    abstract fun bindMedicineRepository(impl: MedicineRepositoryImpl): MedicineRepository

    @Binds
    @Singleton
    abstract fun bindNaggerRepository(impl: NaggerRepositoryImpl): NaggerRepository

    @Binds
    @Singleton
    abstract fun bindNagRepository(impl: NagRepositoryImpl): NagRepository
}
