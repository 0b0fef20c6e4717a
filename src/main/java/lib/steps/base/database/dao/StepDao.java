/*
 * Room DAO for step records: insert, update by uid, and lookups by the day key.
 */
package lib.steps.base.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import modules.stepdata.core.db.model.StepInfo;

import java.util.List;

/**
 * The StepInfo table's queries: one record per day key.
 */
@Dao
public interface StepDao {
    @Insert
    long insert(StepInfo stepInfo);

    @Update
    int update(StepInfo stepInfo);

    /**
     * There is no ORDER BY, so if two rows share a date any one of them may come back. Returns
     * null when no row matches.
     */
    @Query("SELECT * FROM StepInfo WHERE date = :date LIMIT 1")
    StepInfo getByDate(long date);

    /**
     * BETWEEN includes both ends; rows come back in ascending date order.
     */
    @Query("SELECT * FROM StepInfo WHERE date BETWEEN :start AND :end ORDER BY date")
    List<StepInfo> getRange(long start, long end);
}
