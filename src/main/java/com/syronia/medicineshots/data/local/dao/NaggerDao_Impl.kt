/*
 * Stores and reads NaggerEntity rows in the SQLite table naggers through Room, mapping all twelve
 * columns in the same fixed order for writes and by column name for reads. Writes go through an
 * upsert adapter built once in init, or through single UPDATE and DELETE statements run by
 * performSuspending as write transactions. One-shot reads run read-only without a transaction. The
 * observe methods wrap their query in createFlow over the naggers table, so any change to that
 * table re-runs the query and emits a fresh result. Booleans are stored as 0 or 1 and Int fields
 * as SQLite integers narrowed back with toInt; each method closes its prepared statement in a
 * finally block, even when binding or stepping throws.
 */
package com.syronia.medicineshots.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.syronia.medicineshots.data.local.entity.NaggerEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements NaggerDao over one RoomDatabase. The only state shared between methods is __db and
 * the upsert adapter, both fixed at construction, so methods can be called in any order and from
 * concurrent coroutines as far as Room's connection handling allows.
 */
@Suppress("ClassName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNCHECKED_CAST", "LocalVariableName")
public class NaggerDao_Impl(
  __db: RoomDatabase,
) : NaggerDao {
  /**
   * The database every method runs against. performSuspending and createFlow use it to obtain a
   * connection, and createFlow also uses it to watch the naggers table for invalidation.
   */
  private val __db: RoomDatabase

  /**
   * Pairs an INSERT with an UPDATE for the same entity. Room's upsert tries the insert first and
   * runs the update only when the insert hits a uniqueness conflict, so an existing id is
   * overwritten in place rather than duplicated.
   */
  private val __upsertAdapterOfNaggerEntity: EntityUpsertAdapter<NaggerEntity>

  init {
    this.__db = __db
    // Insert half of the upsert. The twelve placeholders follow the column list left to right, and
    // bind below fills them in that exact order, so adding or reordering a column means changing
    // both the SQL and every bind index together.
    this.__upsertAdapterOfNaggerEntity = EntityUpsertAdapter<NaggerEntity>(object : EntityInsertAdapter<NaggerEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `naggers` (`id`,`medicineId`,`createdBy`,`targetAccount`,`scheduleJson`,`doseInstruction`,`quantityRemaining`,`doseAmount`,`warningShot`,`warningLeadMinutes`,`active`,`createdAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: NaggerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.medicineId)
        statement.bindText(3, entity.createdBy)
        statement.bindText(4, entity.targetAccount)
        statement.bindText(5, entity.scheduleJson)
        statement.bindText(6, entity.doseInstruction)
        // Int fields are widened to Long because SQLiteStatement only binds 64-bit integers. The
        // read paths narrow them back with toInt, which round-trips any value that started as an
        // Int.
        statement.bindLong(7, entity.quantityRemaining.toLong())
        statement.bindLong(8, entity.doseAmount.toLong())
        // Booleans have no SQLite type, so true is written as 1 and false as 0. The readers treat
        // any nonzero value as true, and the count and allActive queries match active = 1
        // literally.
        val _tmp: Int = if (entity.warningShot) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.warningLeadMinutes.toLong())
        val _tmp_1: Int = if (entity.active) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        // createdAtEpochMs is already a Long and is bound without conversion. The observe-list
        // queries sort on this column, newest first.
        statement.bindLong(12, entity.createdAtEpochMs)
      }
    }, object : EntityDeleteOrUpdateAdapter<NaggerEntity>() {
      // Update half of the upsert. It rewrites every column including id and matches the row by id
      // through a thirteenth placeholder, so a conflicting insert is replaced field by field with
      // the incoming entity.
      protected override fun createQuery(): String = "UPDATE `naggers` SET `id` = ?,`medicineId` = ?,`createdBy` = ?,`targetAccount` = ?,`scheduleJson` = ?,`doseInstruction` = ?,`quantityRemaining` = ?,`doseAmount` = ?,`warningShot` = ?,`warningLeadMinutes` = ?,`active` = ?,`createdAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NaggerEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.medicineId)
        statement.bindText(3, entity.createdBy)
        statement.bindText(4, entity.targetAccount)
        statement.bindText(5, entity.scheduleJson)
        statement.bindText(6, entity.doseInstruction)
        statement.bindLong(7, entity.quantityRemaining.toLong())
        statement.bindLong(8, entity.doseAmount.toLong())
        val _tmp: Int = if (entity.warningShot) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        statement.bindLong(10, entity.warningLeadMinutes.toLong())
        val _tmp_1: Int = if (entity.active) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        statement.bindLong(12, entity.createdAtEpochMs)
        // The WHERE id is bound from the same entity.id as parameter 1, so the update never
        // changes a row's key; it only rewrites the row already holding that id.
        statement.bindText(13, entity.id)
      }
    })
  }

  /**
   * Insert-or-replace for one entity, run as a write (not read-only) inside a transaction, so the
   * insert attempt and any fallback update commit together or not at all.
   */
  public override suspend fun upsert(entity: NaggerEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfNaggerEntity.upsert(_connection, entity)
  }

  /**
   * Emits every nagger whose targetAccount equals target, newest createdAtEpochMs first, whoever
   * created it. An empty list is emitted when no row matches.
   */
  public override fun observeForTarget(target: String): Flow<List<NaggerEntity>> {
    val _sql: String = "SELECT * FROM naggers WHERE targetAccount = ? ORDER BY createdAtEpochMs DESC"
    // The flow watches the whole naggers table, not just matching rows, so a write to any nagger,
    // even one for another target, re-runs this query and emits a new list, which may equal the
    // previous one.
    return createFlow(__db, false, arrayOf("naggers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, target)
        // SELECT * gives no column order guarantee, so each index is looked up by name once per
        // run before stepping. A missing column throws here instead of silently reading the wrong
        // field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMedicineId: Int = getColumnIndexOrThrow(_stmt, "medicineId")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduleJson: Int = getColumnIndexOrThrow(_stmt, "scheduleJson")
        val _columnIndexOfDoseInstruction: Int = getColumnIndexOrThrow(_stmt, "doseInstruction")
        val _columnIndexOfQuantityRemaining: Int = getColumnIndexOrThrow(_stmt, "quantityRemaining")
        val _columnIndexOfDoseAmount: Int = getColumnIndexOrThrow(_stmt, "doseAmount")
        val _columnIndexOfWarningShot: Int = getColumnIndexOrThrow(_stmt, "warningShot")
        val _columnIndexOfWarningLeadMinutes: Int = getColumnIndexOrThrow(_stmt, "warningLeadMinutes")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _result: MutableList<NaggerEntity> = mutableListOf()
        // Each step advances to the next row; the loop builds one NaggerEntity per row and stops
        // when step returns false, so zero rows yields an empty list.
        while (_stmt.step()) {
          val _item: NaggerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMedicineId: String
          _tmpMedicineId = _stmt.getText(_columnIndexOfMedicineId)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduleJson: String
          _tmpScheduleJson = _stmt.getText(_columnIndexOfScheduleJson)
          val _tmpDoseInstruction: String
          _tmpDoseInstruction = _stmt.getText(_columnIndexOfDoseInstruction)
          val _tmpQuantityRemaining: Int
          // Stored integers come back as Long and are cut to Int; a value written through this
          // class was an Int to begin with, so no information is lost for those rows.
          _tmpQuantityRemaining = _stmt.getLong(_columnIndexOfQuantityRemaining).toInt()
          val _tmpDoseAmount: Int
          _tmpDoseAmount = _stmt.getLong(_columnIndexOfDoseAmount).toInt()
          val _tmpWarningShot: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfWarningShot).toInt()
          // Any nonzero stored value reads as true, so 1 becomes true and 0 becomes false.
          _tmpWarningShot = _tmp != 0
          val _tmpWarningLeadMinutes: Int
          _tmpWarningLeadMinutes = _stmt.getLong(_columnIndexOfWarningLeadMinutes).toInt()
          val _tmpActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_1 != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _item = NaggerEntity(_tmpId,_tmpMedicineId,_tmpCreatedBy,_tmpTargetAccount,_tmpScheduleJson,_tmpDoseInstruction,_tmpQuantityRemaining,_tmpDoseAmount,_tmpWarningShot,_tmpWarningLeadMinutes,_tmpActive,_tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement whether mapping succeeds or throws,
        // so a bad row cannot leak the statement on a flow re-run.
        _stmt.close()
      }
    }
  }

  /**
   * Emits naggers that creator made for some other account, newest first. Rows where creator
   * targets themself are excluded by targetAccount != creator.
   */
  public override fun observeCreatedForOthers(creator: String): Flow<List<NaggerEntity>> {
    val _sql: String = "SELECT * FROM naggers WHERE createdBy = ? AND targetAccount != ? ORDER BY createdAtEpochMs DESC"
    return createFlow(__db, false, arrayOf("naggers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, creator)
        // The same creator string fills both placeholders: first as the createdBy match, then as
        // the targetAccount to exclude. For creator "u1", a row created by u1 for u2 is kept, and
        // a row created by u1 for u1 is dropped.
        _argIndex = 2
        _stmt.bindText(_argIndex, creator)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMedicineId: Int = getColumnIndexOrThrow(_stmt, "medicineId")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduleJson: Int = getColumnIndexOrThrow(_stmt, "scheduleJson")
        val _columnIndexOfDoseInstruction: Int = getColumnIndexOrThrow(_stmt, "doseInstruction")
        val _columnIndexOfQuantityRemaining: Int = getColumnIndexOrThrow(_stmt, "quantityRemaining")
        val _columnIndexOfDoseAmount: Int = getColumnIndexOrThrow(_stmt, "doseAmount")
        val _columnIndexOfWarningShot: Int = getColumnIndexOrThrow(_stmt, "warningShot")
        val _columnIndexOfWarningLeadMinutes: Int = getColumnIndexOrThrow(_stmt, "warningLeadMinutes")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _result: MutableList<NaggerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NaggerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMedicineId: String
          _tmpMedicineId = _stmt.getText(_columnIndexOfMedicineId)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduleJson: String
          _tmpScheduleJson = _stmt.getText(_columnIndexOfScheduleJson)
          val _tmpDoseInstruction: String
          _tmpDoseInstruction = _stmt.getText(_columnIndexOfDoseInstruction)
          val _tmpQuantityRemaining: Int
          _tmpQuantityRemaining = _stmt.getLong(_columnIndexOfQuantityRemaining).toInt()
          val _tmpDoseAmount: Int
          _tmpDoseAmount = _stmt.getLong(_columnIndexOfDoseAmount).toInt()
          val _tmpWarningShot: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfWarningShot).toInt()
          _tmpWarningShot = _tmp != 0
          val _tmpWarningLeadMinutes: Int
          _tmpWarningLeadMinutes = _stmt.getLong(_columnIndexOfWarningLeadMinutes).toInt()
          val _tmpActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_1 != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _item = NaggerEntity(_tmpId,_tmpMedicineId,_tmpCreatedBy,_tmpTargetAccount,_tmpScheduleJson,_tmpDoseInstruction,_tmpQuantityRemaining,_tmpDoseAmount,_tmpWarningShot,_tmpWarningLeadMinutes,_tmpActive,_tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every nagger row for medicineId, active or not, as a one-shot read without a
   * transaction.
   */
  public override suspend fun countForMedicine(medicineId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM naggers WHERE medicineId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, medicineId)
        val _result: Int
        // COUNT(*) always yields exactly one row, so the else branch only guards against an empty
        // result and reports 0; a medicine with no naggers also returns 0 through the first
        // branch.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts only naggers for medicineId whose active column is exactly 1. Every write in this class
   * stores active as 1 or 0, so this matches the rows that read back as active.
   */
  public override suspend fun countActiveForMedicine(medicineId: String): Int {
    val _sql: String = "SELECT COUNT(*) FROM naggers WHERE medicineId = ? AND active = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, medicineId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the single nagger with this id, or null while no such row exists, and emits again after
   * any change to the naggers table, including deletion of this row, which produces null.
   */
  public override fun observe(id: String): Flow<NaggerEntity?> {
    val _sql: String = "SELECT * FROM naggers WHERE id = ?"
    return createFlow(__db, false, arrayOf("naggers")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMedicineId: Int = getColumnIndexOrThrow(_stmt, "medicineId")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduleJson: Int = getColumnIndexOrThrow(_stmt, "scheduleJson")
        val _columnIndexOfDoseInstruction: Int = getColumnIndexOrThrow(_stmt, "doseInstruction")
        val _columnIndexOfQuantityRemaining: Int = getColumnIndexOrThrow(_stmt, "quantityRemaining")
        val _columnIndexOfDoseAmount: Int = getColumnIndexOrThrow(_stmt, "doseAmount")
        val _columnIndexOfWarningShot: Int = getColumnIndexOrThrow(_stmt, "warningShot")
        val _columnIndexOfWarningLeadMinutes: Int = getColumnIndexOrThrow(_stmt, "warningLeadMinutes")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _result: NaggerEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMedicineId: String
          _tmpMedicineId = _stmt.getText(_columnIndexOfMedicineId)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduleJson: String
          _tmpScheduleJson = _stmt.getText(_columnIndexOfScheduleJson)
          val _tmpDoseInstruction: String
          _tmpDoseInstruction = _stmt.getText(_columnIndexOfDoseInstruction)
          val _tmpQuantityRemaining: Int
          _tmpQuantityRemaining = _stmt.getLong(_columnIndexOfQuantityRemaining).toInt()
          val _tmpDoseAmount: Int
          _tmpDoseAmount = _stmt.getLong(_columnIndexOfDoseAmount).toInt()
          val _tmpWarningShot: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfWarningShot).toInt()
          _tmpWarningShot = _tmp != 0
          val _tmpWarningLeadMinutes: Int
          _tmpWarningLeadMinutes = _stmt.getLong(_columnIndexOfWarningLeadMinutes).toInt()
          val _tmpActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_1 != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _result = NaggerEntity(_tmpId,_tmpMedicineId,_tmpCreatedBy,_tmpTargetAccount,_tmpScheduleJson,_tmpDoseInstruction,_tmpQuantityRemaining,_tmpDoseAmount,_tmpWarningShot,_tmpWarningLeadMinutes,_tmpActive,_tmpCreatedAtEpochMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of observe: reads the row with this id once, read-only, and returns null when
   * none exists.
   */
  public override suspend fun `get`(id: String): NaggerEntity? {
    val _sql: String = "SELECT * FROM naggers WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMedicineId: Int = getColumnIndexOrThrow(_stmt, "medicineId")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduleJson: Int = getColumnIndexOrThrow(_stmt, "scheduleJson")
        val _columnIndexOfDoseInstruction: Int = getColumnIndexOrThrow(_stmt, "doseInstruction")
        val _columnIndexOfQuantityRemaining: Int = getColumnIndexOrThrow(_stmt, "quantityRemaining")
        val _columnIndexOfDoseAmount: Int = getColumnIndexOrThrow(_stmt, "doseAmount")
        val _columnIndexOfWarningShot: Int = getColumnIndexOrThrow(_stmt, "warningShot")
        val _columnIndexOfWarningLeadMinutes: Int = getColumnIndexOrThrow(_stmt, "warningLeadMinutes")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _result: NaggerEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMedicineId: String
          _tmpMedicineId = _stmt.getText(_columnIndexOfMedicineId)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduleJson: String
          _tmpScheduleJson = _stmt.getText(_columnIndexOfScheduleJson)
          val _tmpDoseInstruction: String
          _tmpDoseInstruction = _stmt.getText(_columnIndexOfDoseInstruction)
          val _tmpQuantityRemaining: Int
          _tmpQuantityRemaining = _stmt.getLong(_columnIndexOfQuantityRemaining).toInt()
          val _tmpDoseAmount: Int
          _tmpDoseAmount = _stmt.getLong(_columnIndexOfDoseAmount).toInt()
          val _tmpWarningShot: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfWarningShot).toInt()
          _tmpWarningShot = _tmp != 0
          val _tmpWarningLeadMinutes: Int
          _tmpWarningLeadMinutes = _stmt.getLong(_columnIndexOfWarningLeadMinutes).toInt()
          val _tmpActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_1 != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _result = NaggerEntity(_tmpId,_tmpMedicineId,_tmpCreatedBy,_tmpTargetAccount,_tmpScheduleJson,_tmpDoseInstruction,_tmpQuantityRemaining,_tmpDoseAmount,_tmpWarningShot,_tmpWarningLeadMinutes,_tmpActive,_tmpCreatedAtEpochMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all naggers with active = 1 across every account, in whatever order SQLite returns
   * them, since the query has no ORDER BY. No parameters are bound.
   */
  public override suspend fun allActive(): List<NaggerEntity> {
    val _sql: String = "SELECT * FROM naggers WHERE active = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMedicineId: Int = getColumnIndexOrThrow(_stmt, "medicineId")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduleJson: Int = getColumnIndexOrThrow(_stmt, "scheduleJson")
        val _columnIndexOfDoseInstruction: Int = getColumnIndexOrThrow(_stmt, "doseInstruction")
        val _columnIndexOfQuantityRemaining: Int = getColumnIndexOrThrow(_stmt, "quantityRemaining")
        val _columnIndexOfDoseAmount: Int = getColumnIndexOrThrow(_stmt, "doseAmount")
        val _columnIndexOfWarningShot: Int = getColumnIndexOrThrow(_stmt, "warningShot")
        val _columnIndexOfWarningLeadMinutes: Int = getColumnIndexOrThrow(_stmt, "warningLeadMinutes")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _result: MutableList<NaggerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NaggerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMedicineId: String
          _tmpMedicineId = _stmt.getText(_columnIndexOfMedicineId)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduleJson: String
          _tmpScheduleJson = _stmt.getText(_columnIndexOfScheduleJson)
          val _tmpDoseInstruction: String
          _tmpDoseInstruction = _stmt.getText(_columnIndexOfDoseInstruction)
          val _tmpQuantityRemaining: Int
          _tmpQuantityRemaining = _stmt.getLong(_columnIndexOfQuantityRemaining).toInt()
          val _tmpDoseAmount: Int
          _tmpDoseAmount = _stmt.getLong(_columnIndexOfDoseAmount).toInt()
          val _tmpWarningShot: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfWarningShot).toInt()
          _tmpWarningShot = _tmp != 0
          val _tmpWarningLeadMinutes: Int
          _tmpWarningLeadMinutes = _stmt.getLong(_columnIndexOfWarningLeadMinutes).toInt()
          val _tmpActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_1 != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _item = NaggerEntity(_tmpId,_tmpMedicineId,_tmpCreatedBy,_tmpTargetAccount,_tmpScheduleJson,_tmpDoseInstruction,_tmpQuantityRemaining,_tmpDoseAmount,_tmpWarningShot,_tmpWarningLeadMinutes,_tmpActive,_tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns naggers that uid created for itself: both createdBy and targetAccount must equal uid.
   * A row created by uid for another account, or by another account for uid, is not included.
   */
  public override suspend fun allSelf(uid: String): List<NaggerEntity> {
    val _sql: String = "SELECT * FROM naggers WHERE createdBy = targetAccount AND targetAccount = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uid)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMedicineId: Int = getColumnIndexOrThrow(_stmt, "medicineId")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduleJson: Int = getColumnIndexOrThrow(_stmt, "scheduleJson")
        val _columnIndexOfDoseInstruction: Int = getColumnIndexOrThrow(_stmt, "doseInstruction")
        val _columnIndexOfQuantityRemaining: Int = getColumnIndexOrThrow(_stmt, "quantityRemaining")
        val _columnIndexOfDoseAmount: Int = getColumnIndexOrThrow(_stmt, "doseAmount")
        val _columnIndexOfWarningShot: Int = getColumnIndexOrThrow(_stmt, "warningShot")
        val _columnIndexOfWarningLeadMinutes: Int = getColumnIndexOrThrow(_stmt, "warningLeadMinutes")
        val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
        val _columnIndexOfCreatedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "createdAtEpochMs")
        val _result: MutableList<NaggerEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NaggerEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpMedicineId: String
          _tmpMedicineId = _stmt.getText(_columnIndexOfMedicineId)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduleJson: String
          _tmpScheduleJson = _stmt.getText(_columnIndexOfScheduleJson)
          val _tmpDoseInstruction: String
          _tmpDoseInstruction = _stmt.getText(_columnIndexOfDoseInstruction)
          val _tmpQuantityRemaining: Int
          _tmpQuantityRemaining = _stmt.getLong(_columnIndexOfQuantityRemaining).toInt()
          val _tmpDoseAmount: Int
          _tmpDoseAmount = _stmt.getLong(_columnIndexOfDoseAmount).toInt()
          val _tmpWarningShot: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfWarningShot).toInt()
          _tmpWarningShot = _tmp != 0
          val _tmpWarningLeadMinutes: Int
          _tmpWarningLeadMinutes = _stmt.getLong(_columnIndexOfWarningLeadMinutes).toInt()
          val _tmpActive: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfActive).toInt()
          _tmpActive = _tmp_1 != 0
          val _tmpCreatedAtEpochMs: Long
          _tmpCreatedAtEpochMs = _stmt.getLong(_columnIndexOfCreatedAtEpochMs)
          _item = NaggerEntity(_tmpId,_tmpMedicineId,_tmpCreatedBy,_tmpTargetAccount,_tmpScheduleJson,_tmpDoseInstruction,_tmpQuantityRemaining,_tmpDoseAmount,_tmpWarningShot,_tmpWarningLeadMinutes,_tmpActive,_tmpCreatedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the naggers that target this account but were created by some other account, keeping
   * the ones target made for itself. For target "u1", a row created by u2 for u1 is removed, and a
   * row created by u1 for u1 stays.
   */
  public override suspend fun deleteSyncedForTarget(target: String) {
    val _sql: String = "DELETE FROM naggers WHERE targetAccount = ? AND createdBy != ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, target)
        _argIndex = 2
        // Both placeholders take target: once as the targetAccount to delete for, once as the
        // creator to spare.
        _stmt.bindText(_argIndex, target)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets the active flag on one nagger, writing 1 or 0. If no row has this id the update touches
   * nothing and no error is raised.
   */
  public override suspend fun setActive(id: String, active: Boolean) {
    val _sql: String = "UPDATE naggers SET active = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (active) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun adjustQuantity(id: String, delta: Int) {
    // Adds delta to the remaining quantity and clamps the result at zero in SQL, so counts never
    // go negative. With 3 remaining, delta -5 stores 0 and delta +2 stores 5. No upper bound is
    // applied.
    val _sql: String = "UPDATE naggers SET quantityRemaining = MAX(0, quantityRemaining + ?) WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // delta is the first placeholder because it appears in the SET expression before the WHERE
        // id.
        _stmt.bindLong(_argIndex, delta.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the nagger with this id; an unknown id deletes nothing and does not throw.
   */
  public override suspend fun delete(id: String) {
    val _sql: String = "DELETE FROM naggers WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reassigns self-targeted naggers of any other account to uid: every row whose createdBy equals
   * its targetAccount, and whose targetAccount is not already uid, gets both columns set to uid.
   * Returns the number of rows changed.
   */
  public override suspend fun adoptSelfNaggers(uid: String): Int {
    val _sql: String = "UPDATE naggers SET createdBy = ?, targetAccount = ? WHERE createdBy = targetAccount AND targetAccount != ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uid)
        _argIndex = 2
        _stmt.bindText(_argIndex, uid)
        _argIndex = 3
        // uid fills all three placeholders: the new createdBy, the new targetAccount, and the
        // account excluded from the WHERE. A row created by "a" for "a" becomes created by uid for
        // uid; a row created by "a" for "b" is not self-targeted and stays as it is.
        _stmt.bindText(_argIndex, uid)
        _stmt.step()
        // Reads the changed-row count of the most recent statement on this connection. It must run
        // right after the UPDATE's step and on the same connection, before any other statement
        // changes that count, and its value is what adoptSelfNaggers returns.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column maps inline to text, an integer, or a 0/1
     * boolean.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
