/*
 * Stores and reads medicine rows through a Room database by preparing SQL statements on a
 * connection, binding arguments and turning each result row into a MedicineEntity. Writes and
 * one-shot reads run inside performSuspending, and the observe methods wrap the same queries in
 * createFlow so they run again after the medicines table changes. Upserts go through one adapter
 * that holds both an INSERT and an UPDATE keyed by id. Every statement is closed in a finally
 * block, so a failed bind or read does not leave it open.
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
import com.syronia.medicineshots.data.local.entity.MedicineEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class MedicineDao_Impl(
  __db: RoomDatabase,
) : MedicineDao {
  /**
   * The database every statement and flow here runs against; it is set once in init and never
   * replaced.
   */
  private val __db: RoomDatabase

  /**
   * Combines an INSERT and an UPDATE for MedicineEntity; upsert is its only user.
   */
  private val __upsertAdapterOfMedicineEntity: EntityUpsertAdapter<MedicineEntity>
  init {
    this.__db = __db
    // Room's upsert adapter tries the INSERT first and runs the UPDATE instead when the insert
    // hits a uniqueness conflict, so an existing id is overwritten in place.
    this.__upsertAdapterOfMedicineEntity = EntityUpsertAdapter<MedicineEntity>(object : EntityInsertAdapter<MedicineEntity>() {
      // The ten columns here must stay in the same order as the positions bound below, because the
      // placeholders are matched by index only.
      protected override fun createQuery(): String =
          "INSERT INTO `medicines` (`id`,`ownerAccount`,`createdBy`,`name`,`strength`,`baselinePhotoRef`,`type`,`compositionJson`,`prescribedBy`,`notes`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Binds positions 1 to 10 in the column order of the INSERT; baselinePhotoRef, prescribedBy
      // and notes are nullable and get bindNull, while the other seven are always bound as text.
      protected override fun bind(statement: SQLiteStatement, entity: MedicineEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.ownerAccount)
        statement.bindText(3, entity.createdBy)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.strength)
        val _tmpBaselinePhotoRef: String? = entity.baselinePhotoRef
        if (_tmpBaselinePhotoRef == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpBaselinePhotoRef)
        }
        statement.bindText(7, entity.type)
        statement.bindText(8, entity.compositionJson)
        val _tmpPrescribedBy: String? = entity.prescribedBy
        if (_tmpPrescribedBy == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPrescribedBy)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpNotes)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MedicineEntity>() {
      // The id is both a SET column and the WHERE key, so this UPDATE has eleven placeholders, one
      // more than the INSERT.
      protected override fun createQuery(): String =
          "UPDATE `medicines` SET `id` = ?,`ownerAccount` = ?,`createdBy` = ?,`name` = ?,`strength` = ?,`baselinePhotoRef` = ?,`type` = ?,`compositionJson` = ?,`prescribedBy` = ?,`notes` = ? WHERE `id` = ?"

      // Binds the same ten values as the insert binding, then binds the id again at position 11
      // for the WHERE clause; leaving that out would leave the key unbound.
      protected override fun bind(statement: SQLiteStatement, entity: MedicineEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.ownerAccount)
        statement.bindText(3, entity.createdBy)
        statement.bindText(4, entity.name)
        statement.bindText(5, entity.strength)
        val _tmpBaselinePhotoRef: String? = entity.baselinePhotoRef
        if (_tmpBaselinePhotoRef == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpBaselinePhotoRef)
        }
        statement.bindText(7, entity.type)
        statement.bindText(8, entity.compositionJson)
        val _tmpPrescribedBy: String? = entity.prescribedBy
        if (_tmpPrescribedBy == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPrescribedBy)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpNotes)
        }
        // Position 11 is the WHERE id, so the UPDATE only touches the row whose id matches the
        // entity.
        statement.bindText(11, entity.id)
      }
    })
  }

  /**
   * The flags ask for a writable connection inside a transaction, so the insert and any fallback
   * update run as one unit.
   */
  public override suspend fun upsert(entity: MedicineEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfMedicineEntity.upsert(_connection, entity)
  }

  /**
   * Emits the owner's medicines as a list, sorted by name without regard to case, so "aspirin"
   * comes before "Ibuprofen"; the list is empty when the owner has none.
   */
  public override fun observeAll(owner: String): Flow<List<MedicineEntity>> {
    val _sql: String = "SELECT * FROM medicines WHERE ownerAccount = ? ORDER BY name COLLATE NOCASE"
    // Watches the medicines table, so any write to that table makes the flow run the query again
    // and emit a fresh list, even when the changed row belongs to another owner.
    return createFlow(__db, false, arrayOf("medicines")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, owner)
        // Looks up each column by name rather than by position; getColumnIndexOrThrow throws if
        // the result lacks that column.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerAccount: Int = getColumnIndexOrThrow(_stmt, "ownerAccount")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStrength: Int = getColumnIndexOrThrow(_stmt, "strength")
        val _columnIndexOfBaselinePhotoRef: Int = getColumnIndexOrThrow(_stmt, "baselinePhotoRef")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCompositionJson: Int = getColumnIndexOrThrow(_stmt, "compositionJson")
        val _columnIndexOfPrescribedBy: Int = getColumnIndexOrThrow(_stmt, "prescribedBy")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        // A new list is built on each run of the query, so earlier emissions are not changed
        // afterwards.
        val _result: MutableList<MedicineEntity> = mutableListOf()
        // step() returns false once the rows run out, so the loop adds one entity per matching
        // row.
        while (_stmt.step()) {
          val _item: MedicineEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccount: String
          _tmpOwnerAccount = _stmt.getText(_columnIndexOfOwnerAccount)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStrength: String
          _tmpStrength = _stmt.getText(_columnIndexOfStrength)
          // baselinePhotoRef, prescribedBy and notes are checked with isNull before reading, while
          // the other seven columns are read straight as non-null text.
          val _tmpBaselinePhotoRef: String?
          if (_stmt.isNull(_columnIndexOfBaselinePhotoRef)) {
            _tmpBaselinePhotoRef = null
          } else {
            _tmpBaselinePhotoRef = _stmt.getText(_columnIndexOfBaselinePhotoRef)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCompositionJson: String
          _tmpCompositionJson = _stmt.getText(_columnIndexOfCompositionJson)
          val _tmpPrescribedBy: String?
          if (_stmt.isNull(_columnIndexOfPrescribedBy)) {
            _tmpPrescribedBy = null
          } else {
            _tmpPrescribedBy = _stmt.getText(_columnIndexOfPrescribedBy)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          // Constructor arguments are positional, so this order must match the field order of
          // MedicineEntity.
          _item = MedicineEntity(_tmpId,_tmpOwnerAccount,_tmpCreatedBy,_tmpName,_tmpStrength,_tmpBaselinePhotoRef,_tmpType,_tmpCompositionJson,_tmpPrescribedBy,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Emits the medicine with this id, or null when no row has it; it emits again whenever the
   * medicines table changes, including a null after the row is deleted.
   */
  public override fun observe(id: String): Flow<MedicineEntity?> {
    val _sql: String = "SELECT * FROM medicines WHERE id = ?"
    return createFlow(__db, false, arrayOf("medicines")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerAccount: Int = getColumnIndexOrThrow(_stmt, "ownerAccount")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStrength: Int = getColumnIndexOrThrow(_stmt, "strength")
        val _columnIndexOfBaselinePhotoRef: Int = getColumnIndexOrThrow(_stmt, "baselinePhotoRef")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCompositionJson: Int = getColumnIndexOrThrow(_stmt, "compositionJson")
        val _columnIndexOfPrescribedBy: Int = getColumnIndexOrThrow(_stmt, "prescribedBy")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        // Only the first row is read, since the query selects by id and the code steps once.
        val _result: MedicineEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccount: String
          _tmpOwnerAccount = _stmt.getText(_columnIndexOfOwnerAccount)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStrength: String
          _tmpStrength = _stmt.getText(_columnIndexOfStrength)
          val _tmpBaselinePhotoRef: String?
          if (_stmt.isNull(_columnIndexOfBaselinePhotoRef)) {
            _tmpBaselinePhotoRef = null
          } else {
            _tmpBaselinePhotoRef = _stmt.getText(_columnIndexOfBaselinePhotoRef)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCompositionJson: String
          _tmpCompositionJson = _stmt.getText(_columnIndexOfCompositionJson)
          val _tmpPrescribedBy: String?
          if (_stmt.isNull(_columnIndexOfPrescribedBy)) {
            _tmpPrescribedBy = null
          } else {
            _tmpPrescribedBy = _stmt.getText(_columnIndexOfPrescribedBy)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          _result = MedicineEntity(_tmpId,_tmpOwnerAccount,_tmpCreatedBy,_tmpName,_tmpStrength,_tmpBaselinePhotoRef,_tmpType,_tmpCompositionJson,_tmpPrescribedBy,_tmpNotes)
        } else {
          // No row matched, so the flow emits null rather than throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the same row as observe once and returns it, or null when the id is absent, without
   * watching the table afterwards.
   */
  public override suspend fun `get`(id: String): MedicineEntity? {
    val _sql: String = "SELECT * FROM medicines WHERE id = ?"
    // The flags ask for a read-only connection without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerAccount: Int = getColumnIndexOrThrow(_stmt, "ownerAccount")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStrength: Int = getColumnIndexOrThrow(_stmt, "strength")
        val _columnIndexOfBaselinePhotoRef: Int = getColumnIndexOrThrow(_stmt, "baselinePhotoRef")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCompositionJson: Int = getColumnIndexOrThrow(_stmt, "compositionJson")
        val _columnIndexOfPrescribedBy: Int = getColumnIndexOrThrow(_stmt, "prescribedBy")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MedicineEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccount: String
          _tmpOwnerAccount = _stmt.getText(_columnIndexOfOwnerAccount)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStrength: String
          _tmpStrength = _stmt.getText(_columnIndexOfStrength)
          val _tmpBaselinePhotoRef: String?
          if (_stmt.isNull(_columnIndexOfBaselinePhotoRef)) {
            _tmpBaselinePhotoRef = null
          } else {
            _tmpBaselinePhotoRef = _stmt.getText(_columnIndexOfBaselinePhotoRef)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCompositionJson: String
          _tmpCompositionJson = _stmt.getText(_columnIndexOfCompositionJson)
          val _tmpPrescribedBy: String?
          if (_stmt.isNull(_columnIndexOfPrescribedBy)) {
            _tmpPrescribedBy = null
          } else {
            _tmpPrescribedBy = _stmt.getText(_columnIndexOfPrescribedBy)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          _result = MedicineEntity(_tmpId,_tmpOwnerAccount,_tmpCreatedBy,_tmpName,_tmpStrength,_tmpBaselinePhotoRef,_tmpType,_tmpCompositionJson,_tmpPrescribedBy,_tmpNotes)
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
   * Returns the medicines whose owner and creator are both uid, which leaves out medicines uid
   * owns but someone else entered; the list is empty when none match.
   */
  public override suspend fun allSelf(uid: String): List<MedicineEntity> {
    val _sql: String =
        "SELECT * FROM medicines WHERE ownerAccount = createdBy AND ownerAccount = ?"
    // A read-only connection without a transaction, like get.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, uid)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfOwnerAccount: Int = getColumnIndexOrThrow(_stmt, "ownerAccount")
        val _columnIndexOfCreatedBy: Int = getColumnIndexOrThrow(_stmt, "createdBy")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStrength: Int = getColumnIndexOrThrow(_stmt, "strength")
        val _columnIndexOfBaselinePhotoRef: Int = getColumnIndexOrThrow(_stmt, "baselinePhotoRef")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCompositionJson: Int = getColumnIndexOrThrow(_stmt, "compositionJson")
        val _columnIndexOfPrescribedBy: Int = getColumnIndexOrThrow(_stmt, "prescribedBy")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<MedicineEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MedicineEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpOwnerAccount: String
          _tmpOwnerAccount = _stmt.getText(_columnIndexOfOwnerAccount)
          val _tmpCreatedBy: String
          _tmpCreatedBy = _stmt.getText(_columnIndexOfCreatedBy)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStrength: String
          _tmpStrength = _stmt.getText(_columnIndexOfStrength)
          val _tmpBaselinePhotoRef: String?
          if (_stmt.isNull(_columnIndexOfBaselinePhotoRef)) {
            _tmpBaselinePhotoRef = null
          } else {
            _tmpBaselinePhotoRef = _stmt.getText(_columnIndexOfBaselinePhotoRef)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCompositionJson: String
          _tmpCompositionJson = _stmt.getText(_columnIndexOfCompositionJson)
          val _tmpPrescribedBy: String?
          if (_stmt.isNull(_columnIndexOfPrescribedBy)) {
            _tmpPrescribedBy = null
          } else {
            _tmpPrescribedBy = _stmt.getText(_columnIndexOfPrescribedBy)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          _item = MedicineEntity(_tmpId,_tmpOwnerAccount,_tmpCreatedBy,_tmpName,_tmpStrength,_tmpBaselinePhotoRef,_tmpType,_tmpCompositionJson,_tmpPrescribedBy,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row with this id, if there is one; an unknown id changes nothing and does not
   * fail.
   */
  public override suspend fun delete(id: String): Unit {
    val _sql: String = "DELETE FROM medicines WHERE id = ?"
    // Runs with a writable connection inside a transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        // A DELETE yields no rows, so a single step runs it to the end; the step result is
        // ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves every self-entered medicine of other accounts onto uid and returns the number of rows it
   * changed. Example with uid A: rows (owner B, createdBy B), (A, A) and (A, B) become (A, A), (A,
   * A) and (A, B), and the result is 1.
   */
  public override suspend fun adoptSelfMedicines(uid: String): Int {
    val _sql: String =
        "UPDATE medicines SET ownerAccount = ?, createdBy = ? WHERE ownerAccount = createdBy AND ownerAccount != ?"
    // Writable and inside a transaction, so the UPDATE and the change count read after it come
    // from the same connection.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The SQL has three placeholders, both SET values and the != in the WHERE clause, so uid
        // is bound at positions 1, 2 and 3.
        _stmt.bindText(_argIndex, uid)
        _argIndex = 2
        _stmt.bindText(_argIndex, uid)
        _argIndex = 3
        _stmt.bindText(_argIndex, uid)
        // One step runs the whole UPDATE across all matching rows.
        _stmt.step()
        // Returns the row count that SQLite reports for the last change on this connection. This
        // count is read before the statement is closed and before any other write can run on the
        // connection.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists no type converters, because every column here is read and bound as plain text.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
