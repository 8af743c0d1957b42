package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.domain.model.MedicineType
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each [RowSources] emission into the home screen's [NaggerRow] list:
 * the account's own naggers followed by those it set up for others, sorted
 * by next dose, descending.
 */
class HomeViewModelNaggerRowsCollector(
    private val collector: FlowCollector<List<NaggerRow>>,
    private val model: HomeViewModel,
) : FlowCollector<RowSources> {
    override suspend fun emit(value: RowSources) {
        val (owned, targeted, medicines, nags) = value
        val medicineById = medicines.associateBy { it.id }
        // Counts only MISSED nags per nagger; naggers with none are absent and read as 0 below.
        val missedPerNagger: Map<com.syronia.medicineshots.domain.model.NaggerId, Int> =
            nags.filter {
                it.state == NagState.MISSED
            }.groupingBy { it.naggerId }.eachCount()

        // Relation and label depend on whether this account created the nagger; a nagger with no
        // matching medicine falls back to "Medicine" shown as a capsule.
        suspend fun row(nagger: Nagger): NaggerRow {
            val self = nagger.createdBy == model.account
            val medicine = medicineOf(medicineById, model, nagger)
            return NaggerRow(
                nagger = nagger,
                medicineName = medicine?.name ?: "Medicine",
                medicineType = medicine?.type
                    ?: MedicineType.CAPSULE,
                quantityRemaining = nagger.quantityRemaining,
                nextFire = nextTime(model, nagger),
                relation = if (self) {
                    NaggerRelation.SELF
                } else {
                    NaggerRelation.FROM_OTHER
                },
                // Only naggers created by someone else carry the creator's name.
                counterpartName = if (self) {
                    null
                } else {
                    model.displayName(nagger.createdBy)
                },
                missedCount = missedPerNagger[nagger.id] ?: 0,
                done = isDone(model, nags, nagger),
            )
        }

        // Targeted naggers are always FOR_OTHER and labelled with the target account, regardless
        // of creator. The final sort is descending by next dose, so the concatenation order only
        // survives among equal nextFire values.
        val rows = (
            owned.map { row(it) } + targeted.map {
                val medicine = medicineOf(medicineById, model, it)
                NaggerRow(
                    nagger = it,
                    medicineName =
                        medicine?.name ?: "Medicine",
                    medicineType = medicine?.type
                        ?: MedicineType.CAPSULE,
                    quantityRemaining = it.quantityRemaining,
                    nextFire = nextTime(model, it),
                    relation = NaggerRelation.FOR_OTHER,
                    counterpartName = model.displayName(it.targetAccount),
                    missedCount = missedPerNagger[it.id] ?: 0,
                    done = isDone(model, nags, it),
                )
            }
        ).sortedByDescending { it.nextFire }

        // Emits once per source emission, including an empty list when there are no naggers.
        collector.emit(rows)
    }
}
