/*
 * Implements AppDatabase for Room. createOpenHelper wires a RoomOpenHelper delegate that creates
 * the StepInfo table and the master table holding the schema identity hash, and checks an existing
 * StepInfo table against the expected columns. On open, the delegate stores the database and
 * starts the invalidation tracker, which watches StepInfo. clearAllTables empties StepInfo in a
 * transaction, then compacts the file. getStepDao lazily builds one shared DAO.
 */
package com.valrevik.base.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import lib.steps.base.database.dao.StepDao;
import lib.steps.base.database.dao.StepDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile lets the unlocked check in getStepDao see a fully built DAO that another thread
   * published.
   */
  public volatile StepDao _stepDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 matches the version declared on AppDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StepInfo` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `step` INTEGER NOT NULL, `distance` TEXT, `exstep` INTEGER NOT NULL, `exconverted` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash stored here is the same one passed to RoomOpenHelper below, which
        // compares them when the database is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c5e8a111e94047221f0a2ffce6e9a413\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `StepInfo`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds any callbacks registered when the database was built, and may be null
        // when there are none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the tracker starts, since the tracker reads from
        // it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsStepInfo = new HashMap<String, TableInfo.Column>(6);
        // Each Column takes name, type, not-null flag and primary-key position; only uid is key
        // position 1, and distance is the one nullable column.
        _columnsStepInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsStepInfo.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
        _columnsStepInfo.put("step", new TableInfo.Column("step", "INTEGER", true, 0));
        _columnsStepInfo.put("distance", new TableInfo.Column("distance", "TEXT", false, 0));
        _columnsStepInfo.put("exstep", new TableInfo.Column("exstep", "INTEGER", true, 0));
        _columnsStepInfo.put("exconverted", new TableInfo.Column("exconverted", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStepInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStepInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStepInfo = new TableInfo("StepInfo", _columnsStepInfo, _foreignKeysStepInfo, _indicesStepInfo);
        final TableInfo _existingStepInfo = TableInfo.read(_db, "StepInfo");
        // A table that differs from the expected columns, foreign keys or indices aborts the open
        // with both shapes in the message.
        if (! _infoStepInfo.equals(_existingStepInfo)) {
          throw new IllegalStateException("Migration didn't properly handle StepInfo(com.valrevik.base.database.bean.StepInfo).\n"
                  + " Expected:\n" + _infoStepInfo + "\n"
                  + " Found:\n" + _existingStepInfo);
        }
      }
    }, "c5e8a111e94047221f0a2ffce6e9a413", "7616af8010350cc80c5e65068f04e1c0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "StepInfo");
  }

  @Override
  public void clearAllTables() {
    // Clearing is blocking disk work, so a call on the main thread fails here.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `StepInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends so that the deleted pages are flushed from
      // the WAL; VACUUM cannot run inside a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StepDao getStepDao() {
    // The fast path skips the lock once the DAO exists; the second check inside the lock stops two
    // threads from each creating one.
    if (_stepDao != null) {
      return _stepDao;
    } else {
      synchronized(this) {
        if(_stepDao == null) {
          _stepDao = new StepDaoImpl(this);
        }
        return _stepDao;
      }
    }
  }
}
