/*
 * Carries out the step DAO by hand over a RoomDatabase. Prepared INSERT and UPDATE statements
 * share one column binder. Both reads go through one query helper that maps cursor rows to
 * StepInfo. Each write runs in its own transaction. Reads bind the day keys as longs on a pooled
 * statement, which is released after use.
 */
package lib.steps.base.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import modules.stepdata.core.db.model.StepInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * StepDao on AppDatabase (the DAO that AppDatabase_Impl makes): values go in as bound parameters.
 */
public final class StepDaoImpl implements StepDao {
  /**
   * Database that the adapters and queries run on; each write begins and ends its transaction
   * here.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StepInfo> __insertionAdapterOfStepInfo;

  private final EntityDeletionOrUpdateAdapter<StepInfo> __updateAdapterOfStepInfo;

  public StepDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStepInfo = new EntityInsertionAdapter<StepInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so SQLite assigns a new key. OR ABORT makes a
        // constraint conflict fail the statement with an exception.
        return "INSERT OR ABORT INTO `StepInfo` (`uid`,`date`,`step`,`distance`,`exstep`,`exconverted`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepInfo value) {
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfStepInfo = new EntityDeletionOrUpdateAdapter<StepInfo>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, uid included, on the row whose uid matches the seventh parameter.
        return "UPDATE OR ABORT `StepInfo` SET `uid` = ?,`date` = ?,`step` = ?,`distance` = ?,`exstep` = ?,`exconverted` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepInfo value) {
        bindColumns(stmt, value);
        // The WHERE uid is bound after the six SET values; indexes must follow the placeholder
        // order.
        stmt.bindLong(7, value.uid);
      }
    };
  }

  /**
   * Indexes 1 to 6 follow the column order shared by both statements. A null stepText is bound as
   * SQL NULL; the other fields are primitives and always bound as numbers.
   */
  private static void bindColumns(SupportSQLiteStatement stmt, StepInfo value) {
    stmt.bindLong(1, value.uid);
    stmt.bindLong(2, value.date);
    stmt.bindLong(3, value.steps);
    if (value.stepText == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.stepText);
    }
    stmt.bindLong(5, value.extraSteps);
    stmt.bindLong(6, value.status);
  }

  @Override
  public long insert(final StepInfo stepInfo) {
    // An exception skips setTransactionSuccessful, so endTransaction rolls the write back; update
    // follows the same pattern.
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite gave the new row.
      long _result = __insertionAdapterOfStepInfo.insertAndReturnId(stepInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final StepInfo stepInfo) {
    __db.beginTransaction();
    try {
      // Number of rows changed: 0 when no row has this uid, so a caller can detect an unsaved
      // record.
      int _total = __updateAdapterOfStepInfo.handle(stepInfo);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public StepInfo getByDate(final long date) {
    List<StepInfo> rows = query("SELECT * FROM StepInfo WHERE date = ? LIMIT 1", date);
    // Returns null when no row has this date.
    return rows.isEmpty() ? null : rows.get(0);
  }

  @Override
  public List<StepInfo> getRange(final long start, final long end) {
    return query("SELECT * FROM StepInfo WHERE date BETWEEN ? AND ? ORDER BY date", start, end);
  }

  /**
   * Binds each long to ?1, ?2 and so on in argument order, so the count of args must match the
   * placeholders in sql.
   */
  private List<StepInfo> query(String sql, long... args) {
    // The statement is taken from a shared pool. The finally block closes the cursor and then
    // releases the statement back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    for (int i = 0; i < args.length; i++) {
      _statement.bindLong(i + 1, args[i]);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each lookup throws if the table lacks the column. Column "distance" fills stepText and
      // "exconverted" fills status.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
      final int _cursorIndexOfStepText = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfExtraSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "exstep");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "exconverted");
      // Sized to the row count; no rows give an empty list, never null.
      final List<StepInfo> _result = new ArrayList<StepInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StepInfo _item = new StepInfo();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.date = _cursor.getLong(_cursorIndexOfDate);
        _item.steps = _cursor.getInt(_cursorIndexOfSteps);
        // getString yields null when distance is NULL.
        _item.stepText = _cursor.getString(_cursorIndexOfStepText);
        _item.extraSteps = _cursor.getInt(_cursorIndexOfExtraSteps);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
