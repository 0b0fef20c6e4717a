/*
 * Declares a Room database at schema version 1 with one entity, StepInfo, whose rows are accessed
 * through StepDao.
 */
package com.valrevik.base.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import modules.stepdata.core.db.model.StepInfo;
import lib.steps.base.database.dao.StepDao;

@Database(entities = {StepInfo.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract StepDao getStepDao();
}
