package com.syronia.medicineshots.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.syronia.medicineshots.data.local.dao.MedicineDao
import com.syronia.medicineshots.data.local.dao.MedicineDao_Impl
import com.syronia.medicineshots.data.local.dao.NagDao
import com.syronia.medicineshots.data.local.dao.NagDao_Impl
import com.syronia.medicineshots.data.local.dao.NaggerDao
import com.syronia.medicineshots.data.local.dao.NaggerDao_Impl
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
@Generated(value = ["androidx.room.RoomProcessor"])
internal class MedicineShotsDatabase_Impl : MedicineShotsDatabase() {
  private val _medicineDao: Lazy<MedicineDao> = lazy {
    MedicineDao_Impl(this)
  }

  private val _naggerDao: Lazy<NaggerDao> = lazy {
    NaggerDao_Impl(this)
  }

  private val _nagDao: Lazy<NagDao> = lazy {
    NagDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "460b1b378f6a66cb317dc4f75f3f97a7", "5a1c7a37f96afac3d7155407c1d8d6c9") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `medicines` (`id` TEXT NOT NULL, `ownerAccount` TEXT NOT NULL, `createdBy` TEXT NOT NULL, `name` TEXT NOT NULL, `strength` TEXT NOT NULL, `baselinePhotoRef` TEXT, `type` TEXT NOT NULL, `compositionJson` TEXT NOT NULL, `prescribedBy` TEXT, `notes` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_medicines_ownerAccount` ON `medicines` (`ownerAccount`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `naggers` (`id` TEXT NOT NULL, `medicineId` TEXT NOT NULL, `createdBy` TEXT NOT NULL, `targetAccount` TEXT NOT NULL, `scheduleJson` TEXT NOT NULL, `doseInstruction` TEXT NOT NULL, `quantityRemaining` INTEGER NOT NULL, `doseAmount` INTEGER NOT NULL, `warningShot` INTEGER NOT NULL, `warningLeadMinutes` INTEGER NOT NULL, `active` INTEGER NOT NULL, `createdAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_naggers_targetAccount` ON `naggers` (`targetAccount`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_naggers_medicineId` ON `naggers` (`medicineId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `nags` (`id` TEXT NOT NULL, `naggerId` TEXT NOT NULL, `targetAccount` TEXT NOT NULL, `scheduledForEpochMs` INTEGER NOT NULL, `state` TEXT NOT NULL, `proofRef` TEXT, `firedAtEpochMs` INTEGER, `resolvedAtEpochMs` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_nags_naggerId` ON `nags` (`naggerId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_nags_targetAccount` ON `nags` (`targetAccount`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '460b1b378f6a66cb317dc4f75f3f97a7')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `medicines`")
        connection.execSQL("DROP TABLE IF EXISTS `naggers`")
        connection.execSQL("DROP TABLE IF EXISTS `nags`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection): Unit {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsMedicines: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMedicines.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("ownerAccount", TableInfo.Column("ownerAccount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("createdBy", TableInfo.Column("createdBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("strength", TableInfo.Column("strength", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("baselinePhotoRef", TableInfo.Column("baselinePhotoRef", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("compositionJson", TableInfo.Column("compositionJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("prescribedBy", TableInfo.Column("prescribedBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMedicines.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMedicines: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMedicines: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMedicines.add(TableInfo.Index("index_medicines_ownerAccount", false,
            listOf("ownerAccount"), listOf("ASC")))
        val _infoMedicines: TableInfo = TableInfo("medicines", _columnsMedicines,
            _foreignKeysMedicines, _indicesMedicines)
        val _existingMedicines: TableInfo = read(connection, "medicines")
        if (!_infoMedicines.equals(_existingMedicines)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |medicines(com.syronia.medicineshots.data.local.entity.MedicineEntity).
              | Expected:
              |""".trimMargin() + _infoMedicines + """
              |
              | Found:
              |""".trimMargin() + _existingMedicines)
        }
        val _columnsNaggers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNaggers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("medicineId", TableInfo.Column("medicineId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("createdBy", TableInfo.Column("createdBy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("targetAccount", TableInfo.Column("targetAccount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("scheduleJson", TableInfo.Column("scheduleJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("doseInstruction", TableInfo.Column("doseInstruction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("quantityRemaining", TableInfo.Column("quantityRemaining", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("doseAmount", TableInfo.Column("doseAmount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("warningShot", TableInfo.Column("warningShot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("warningLeadMinutes", TableInfo.Column("warningLeadMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNaggers.put("createdAtEpochMs", TableInfo.Column("createdAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNaggers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNaggers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNaggers.add(TableInfo.Index("index_naggers_targetAccount", false,
            listOf("targetAccount"), listOf("ASC")))
        _indicesNaggers.add(TableInfo.Index("index_naggers_medicineId", false,
            listOf("medicineId"), listOf("ASC")))
        val _infoNaggers: TableInfo = TableInfo("naggers", _columnsNaggers, _foreignKeysNaggers,
            _indicesNaggers)
        val _existingNaggers: TableInfo = read(connection, "naggers")
        if (!_infoNaggers.equals(_existingNaggers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |naggers(com.syronia.medicineshots.data.local.entity.NaggerEntity).
              | Expected:
              |""".trimMargin() + _infoNaggers + """
              |
              | Found:
              |""".trimMargin() + _existingNaggers)
        }
        val _columnsNags: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNags.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNags.put("naggerId", TableInfo.Column("naggerId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNags.put("targetAccount", TableInfo.Column("targetAccount", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNags.put("scheduledForEpochMs", TableInfo.Column("scheduledForEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNags.put("state", TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNags.put("proofRef", TableInfo.Column("proofRef", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNags.put("firedAtEpochMs", TableInfo.Column("firedAtEpochMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsNags.put("resolvedAtEpochMs", TableInfo.Column("resolvedAtEpochMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysNags: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNags: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesNags.add(TableInfo.Index("index_nags_naggerId", false, listOf("naggerId"),
            listOf("ASC")))
        _indicesNags.add(TableInfo.Index("index_nags_targetAccount", false,
            listOf("targetAccount"), listOf("ASC")))
        val _infoNags: TableInfo = TableInfo("nags", _columnsNags, _foreignKeysNags, _indicesNags)
        val _existingNags: TableInfo = read(connection, "nags")
        if (!_infoNags.equals(_existingNags)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |nags(com.syronia.medicineshots.data.local.entity.NagEntity).
              | Expected:
              |""".trimMargin() + _infoNags + """
              |
              | Found:
              |""".trimMargin() + _existingNags)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "medicines", "naggers", "nags")
  }

  public override fun clearAllTables() {
    super.performClear(false, "medicines", "naggers", "nags")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MedicineDao::class, MedicineDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NaggerDao::class, NaggerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NagDao::class, NagDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun medicineDao(): MedicineDao = _medicineDao.value

  public override fun naggerDao(): NaggerDao = _naggerDao.value

  public override fun nagDao(): NagDao = _nagDao.value
}
