/*
 * Implements NagDao on a Room database by mapping `nags` rows to and from NagEntity. Writes go
 * through one upsert adapter built in init. Reads prepare a statement, bind arguments from index
 * 1, map each row into a NagEntity and close the statement in a finally block. Every suspend call
 * runs through performSuspending, which takes a read-only flag and then an in-transaction flag:
 * reads pass (true, false), writes pass (false, true). observeForTarget instead returns a Flow
 * from createFlow that runs its query again whenever the `nags` table changes.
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

import com.syronia.medicineshots.data.local.entity.NagEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Holds the database and a single upsert adapter, both set once in init and then only read, so
 * every DAO call on one instance shares them.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REMOVAL")
public class NagDao_Impl(
  __db: RoomDatabase,
) : NagDao {
  private val db: RoomDatabase

  /**
   * Tries the INSERT adapter first and, when the row's primary key already exists, runs the UPDATE
   * adapter for the same entity instead of failing.
   */
  private val __upsertAdapterOfNagEntity: EntityUpsertAdapter<NagEntity>
  init {
    this.db = __db
    this.__upsertAdapterOfNagEntity = EntityUpsertAdapter<NagEntity>(object : EntityInsertAdapter<NagEntity>() {
      // The eight placeholders follow the column list in order, so bind must use indexes 1 to 8 in
      // exactly this sequence; reordering either side silently stores values in the wrong columns.
      protected override fun createQuery(): String = "INSERT INTO `nags` (`id`,`naggerId`,`targetAccount`,`scheduledForEpochMs`,`state`,`proofRef`,`firedAtEpochMs`,`resolvedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?)"

      // Nullable fields are bound with bindNull when absent, so an unset proofRef, firedAtEpochMs
      // or resolvedAtEpochMs is stored as SQL NULL rather than as an empty string or 0.
      protected override fun bind(statement: SQLiteStatement, entity: NagEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.naggerId)
        statement.bindText(3, entity.targetAccount)
        statement.bindLong(4, entity.scheduledForEpochMs)
        statement.bindText(5, entity.state)
        val _tmpProofRef: String? = entity.proofRef
        if (_tmpProofRef == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpProofRef)
        }
        val _tmpFiredAtEpochMs: Long? = entity.firedAtEpochMs
        if (_tmpFiredAtEpochMs == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpFiredAtEpochMs)
        }
        val _tmpResolvedAtEpochMs: Long? = entity.resolvedAtEpochMs
        if (_tmpResolvedAtEpochMs == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpResolvedAtEpochMs)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<NagEntity>() {
      // The ninth placeholder belongs to the WHERE clause, so the update matches the existing row
      // by id and rewrites every column, including id itself, with the entity's values.
      protected override fun createQuery(): String = "UPDATE `nags` SET `id` = ?,`naggerId` = ?,`targetAccount` = ?,`scheduledForEpochMs` = ?,`state` = ?,`proofRef` = ?,`firedAtEpochMs` = ?,`resolvedAtEpochMs` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: NagEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.naggerId)
        statement.bindText(3, entity.targetAccount)
        statement.bindLong(4, entity.scheduledForEpochMs)
        statement.bindText(5, entity.state)
        val _tmpProofRef: String? = entity.proofRef
        if (_tmpProofRef == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpProofRef)
        }
        val _tmpFiredAtEpochMs: Long? = entity.firedAtEpochMs
        if (_tmpFiredAtEpochMs == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpFiredAtEpochMs)
        }
        val _tmpResolvedAtEpochMs: Long? = entity.resolvedAtEpochMs
        if (_tmpResolvedAtEpochMs == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpResolvedAtEpochMs)
        }
        // Binds id a second time for the WHERE clause; without it the ninth placeholder stays
        // unbound and the update would match no row.
        statement.bindText(9, entity.id)
      }
    })
  }

  /**
   * Runs the upsert on a writable connection inside a transaction, so the insert attempt and its
   * update fallback for one entity either both take effect or neither does.
   */
  public override suspend fun upsert(entity: NagEntity): Unit = performSuspending(db, false,
      true) { _connection ->
    __upsertAdapterOfNagEntity.upsert(_connection, entity)
  }

  public override fun observeForTarget(target: String): Flow<List<NagEntity>> {
    // Returns every nag for one target account, with the latest scheduled time first; rows with
    // equal times come back in no fixed order.
    val _sql: String = "SELECT * FROM nags WHERE targetAccount = ? ORDER BY scheduledForEpochMs DESC"
    // Passing only "nags" as the observed table means changes to `naggers` alone never make this
    // Flow emit again.
    return createFlow(db, false, arrayOf("nags")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, target)
        // Columns are looked up by name because the query uses SELECT *, so column order in the
        // table does not matter, but a missing column throws here before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNaggerId: Int = getColumnIndexOrThrow(_stmt, "naggerId")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduledForEpochMs: Int = getColumnIndexOrThrow(_stmt,
            "scheduledForEpochMs")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfProofRef: Int = getColumnIndexOrThrow(_stmt, "proofRef")
        val _columnIndexOfFiredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "firedAtEpochMs")
        val _columnIndexOfResolvedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "resolvedAtEpochMs")
        val _result: MutableList<NagEntity> = mutableListOf()
        // Each step advances one row; when no nag matches, the loop never runs and the Flow emits
        // an empty list.
        while (_stmt.step()) {
          val _item: NagEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNaggerId: String
          _tmpNaggerId = _stmt.getText(_columnIndexOfNaggerId)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduledForEpochMs: Long
          _tmpScheduledForEpochMs = _stmt.getLong(_columnIndexOfScheduledForEpochMs)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpProofRef: String?
          if (_stmt.isNull(_columnIndexOfProofRef)) {
            _tmpProofRef = null
          } else {
            _tmpProofRef = _stmt.getText(_columnIndexOfProofRef)
          }
          val _tmpFiredAtEpochMs: Long?
          if (_stmt.isNull(_columnIndexOfFiredAtEpochMs)) {
            _tmpFiredAtEpochMs = null
          } else {
            _tmpFiredAtEpochMs = _stmt.getLong(_columnIndexOfFiredAtEpochMs)
          }
          val _tmpResolvedAtEpochMs: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAtEpochMs)) {
            _tmpResolvedAtEpochMs = null
          } else {
            _tmpResolvedAtEpochMs = _stmt.getLong(_columnIndexOfResolvedAtEpochMs)
          }
          _item =
              NagEntity(_tmpId,_tmpNaggerId,_tmpTargetAccount,_tmpScheduledForEpochMs,_tmpState,_tmpProofRef,_tmpFiredAtEpochMs,_tmpResolvedAtEpochMs)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or getter throws, so
        // a failed mapping does not leak it.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a single nag by id on a read-only connection, returning null when no row has that id.
   */
  public override suspend fun get(id: String): NagEntity? {
    val _sql: String = "SELECT * FROM nags WHERE id = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNaggerId: Int = getColumnIndexOrThrow(_stmt, "naggerId")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduledForEpochMs: Int = getColumnIndexOrThrow(_stmt,
            "scheduledForEpochMs")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfProofRef: Int = getColumnIndexOrThrow(_stmt, "proofRef")
        val _columnIndexOfFiredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "firedAtEpochMs")
        val _columnIndexOfResolvedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "resolvedAtEpochMs")
        val _result: NagEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNaggerId: String
          _tmpNaggerId = _stmt.getText(_columnIndexOfNaggerId)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduledForEpochMs: Long
          _tmpScheduledForEpochMs = _stmt.getLong(_columnIndexOfScheduledForEpochMs)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpProofRef: String?
          if (_stmt.isNull(_columnIndexOfProofRef)) {
            _tmpProofRef = null
          } else {
            _tmpProofRef = _stmt.getText(_columnIndexOfProofRef)
          }
          val _tmpFiredAtEpochMs: Long?
          if (_stmt.isNull(_columnIndexOfFiredAtEpochMs)) {
            _tmpFiredAtEpochMs = null
          } else {
            _tmpFiredAtEpochMs = _stmt.getLong(_columnIndexOfFiredAtEpochMs)
          }
          val _tmpResolvedAtEpochMs: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAtEpochMs)) {
            _tmpResolvedAtEpochMs = null
          } else {
            _tmpResolvedAtEpochMs = _stmt.getLong(_columnIndexOfResolvedAtEpochMs)
          }
          _result =
              NagEntity(_tmpId,_tmpNaggerId,_tmpTargetAccount,_tmpScheduledForEpochMs,_tmpState,_tmpProofRef,_tmpFiredAtEpochMs,_tmpResolvedAtEpochMs)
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
   * Counts a nagger's rows whose state is neither SCHEDULED nor CANCELLED; for rows in states
   * SCHEDULED, CANCELLED, FIRED and FIRED this returns 2.
   */
  public override suspend fun occurrenceCount(naggerId: String): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM nags WHERE naggerId = ? AND state NOT IN ('SCHEDULED', 'CANCELLED')"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, naggerId)
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // COUNT(*) always yields one row, so the 0 fallback below is never reached in practice;
          // the 64-bit count is narrowed to Int.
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
   * Returns the nag with the greatest scheduledForEpochMs for one nagger, in any state, or null
   * when it has no rows.
   */
  public override suspend fun latestForNagger(naggerId: String): NagEntity? {
    val _sql: String = "SELECT * FROM nags WHERE naggerId = ? ORDER BY scheduledForEpochMs DESC LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, naggerId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNaggerId: Int = getColumnIndexOrThrow(_stmt, "naggerId")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduledForEpochMs: Int = getColumnIndexOrThrow(_stmt,
            "scheduledForEpochMs")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfProofRef: Int = getColumnIndexOrThrow(_stmt, "proofRef")
        val _columnIndexOfFiredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "firedAtEpochMs")
        val _columnIndexOfResolvedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "resolvedAtEpochMs")
        val _result: NagEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNaggerId: String
          _tmpNaggerId = _stmt.getText(_columnIndexOfNaggerId)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduledForEpochMs: Long
          _tmpScheduledForEpochMs = _stmt.getLong(_columnIndexOfScheduledForEpochMs)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpProofRef: String?
          if (_stmt.isNull(_columnIndexOfProofRef)) {
            _tmpProofRef = null
          } else {
            _tmpProofRef = _stmt.getText(_columnIndexOfProofRef)
          }
          val _tmpFiredAtEpochMs: Long?
          if (_stmt.isNull(_columnIndexOfFiredAtEpochMs)) {
            _tmpFiredAtEpochMs = null
          } else {
            _tmpFiredAtEpochMs = _stmt.getLong(_columnIndexOfFiredAtEpochMs)
          }
          val _tmpResolvedAtEpochMs: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAtEpochMs)) {
            _tmpResolvedAtEpochMs = null
          } else {
            _tmpResolvedAtEpochMs = _stmt.getLong(_columnIndexOfResolvedAtEpochMs)
          }
          _result =
              NagEntity(_tmpId,_tmpNaggerId,_tmpTargetAccount,_tmpScheduledForEpochMs,_tmpState,_tmpProofRef,_tmpFiredAtEpochMs,_tmpResolvedAtEpochMs)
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
   * Finds the earliest SCHEDULED nag strictly after afterEpochMs: with rows at 1000, 2000 and 3000
   * and afterEpochMs 2000, it returns the 3000 row, because a row exactly at the bound is
   * excluded.
   */
  public override suspend fun futureScheduledFor(naggerId: String, afterEpochMs: Long): NagEntity? {
    val _sql: String =
        "SELECT * FROM nags WHERE naggerId = ? AND state = 'SCHEDULED' AND scheduledForEpochMs > ? ORDER BY scheduledForEpochMs ASC LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, naggerId)
        // Indexes follow the placeholder order in the SQL, so naggerId must be bound at 1 and the
        // time bound at 2.
        _argIndex = 2
        _stmt.bindLong(_argIndex, afterEpochMs)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNaggerId: Int = getColumnIndexOrThrow(_stmt, "naggerId")
        val _columnIndexOfTargetAccount: Int = getColumnIndexOrThrow(_stmt, "targetAccount")
        val _columnIndexOfScheduledForEpochMs: Int = getColumnIndexOrThrow(_stmt,
            "scheduledForEpochMs")
        val _columnIndexOfState: Int = getColumnIndexOrThrow(_stmt, "state")
        val _columnIndexOfProofRef: Int = getColumnIndexOrThrow(_stmt, "proofRef")
        val _columnIndexOfFiredAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "firedAtEpochMs")
        val _columnIndexOfResolvedAtEpochMs: Int = getColumnIndexOrThrow(_stmt, "resolvedAtEpochMs")
        val _result: NagEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpNaggerId: String
          _tmpNaggerId = _stmt.getText(_columnIndexOfNaggerId)
          val _tmpTargetAccount: String
          _tmpTargetAccount = _stmt.getText(_columnIndexOfTargetAccount)
          val _tmpScheduledForEpochMs: Long
          _tmpScheduledForEpochMs = _stmt.getLong(_columnIndexOfScheduledForEpochMs)
          val _tmpState: String
          _tmpState = _stmt.getText(_columnIndexOfState)
          val _tmpProofRef: String?
          if (_stmt.isNull(_columnIndexOfProofRef)) {
            _tmpProofRef = null
          } else {
            _tmpProofRef = _stmt.getText(_columnIndexOfProofRef)
          }
          val _tmpFiredAtEpochMs: Long?
          if (_stmt.isNull(_columnIndexOfFiredAtEpochMs)) {
            _tmpFiredAtEpochMs = null
          } else {
            _tmpFiredAtEpochMs = _stmt.getLong(_columnIndexOfFiredAtEpochMs)
          }
          val _tmpResolvedAtEpochMs: Long?
          if (_stmt.isNull(_columnIndexOfResolvedAtEpochMs)) {
            _tmpResolvedAtEpochMs = null
          } else {
            _tmpResolvedAtEpochMs = _stmt.getLong(_columnIndexOfResolvedAtEpochMs)
          }
          _result =
              NagEntity(_tmpId,_tmpNaggerId,_tmpTargetAccount,_tmpScheduledForEpochMs,_tmpState,_tmpProofRef,_tmpFiredAtEpochMs,_tmpResolvedAtEpochMs)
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
   * Changes only state and resolvedAtEpochMs. An unknown id updates nothing and raises no error.
   */
  public override suspend fun updateState(
    id: String,
    state: String,
    resolvedAt: Long?,
  ): Unit {
    val _sql: String = "UPDATE nags SET state = ?, resolvedAtEpochMs = ? WHERE id = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, state)
        _argIndex = 2
        // A null resolvedAt writes NULL, clearing any earlier resolution time rather than keeping
        // it.
        if (resolvedAt == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, resolvedAt)
        }
        _argIndex = 3
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves nags to uid when their nagger was created by its own target account and that account is
   * not uid. Because NaggerDao.adoptSelfNaggers sets those naggers' targetAccount to uid, this
   * must run first, or the subquery no longer finds them and no nags move.
   */
  public override suspend fun adoptSelfNags(uid: String): Int {
    val _sql: String =
        "UPDATE nags SET targetAccount = ? WHERE targetAccount != ? AND naggerId IN (SELECT id FROM naggers WHERE createdBy = targetAccount AND targetAccount != ?)"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The same uid fills all three placeholders: once as the new value, once for the nags
        // filter and once for the naggers filter.
        _stmt.bindText(_argIndex, uid)
        _argIndex = 2
        _stmt.bindText(_argIndex, uid)
        _argIndex = 3
        _stmt.bindText(_argIndex, uid)
        _stmt.step()
        // Reads how many rows the UPDATE just stepped changed on this connection, so it must come
        // directly after step and before any other statement runs here.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * No type converters are needed because every column is read and written directly as text or a
   * long.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
