/*
 * Room entity for one day's steps. Fields are public because the DAO reads and writes them
 * directly. The getters and setters add no checks.
 */
package modules.stepdata.core.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One day's step record, the StepInfo table of AppDatabase: date is the day key, step the counted
 * steps, distance the text saved with them, exstep the bonus steps, exconverted whether today's
 * bonus was given.
 */
@Entity
public class StepInfo {
    /**
     * 0 marks an unsaved record: the insert turns 0 into NULL, so the database picks the key.
     */
    @PrimaryKey(autoGenerate = true)
    public int uid;
    /**
     * The DAO uses this as the lookup and range key, and sorts ranges by it.
     */
    public long date;
    @ColumnInfo(name = "step")
    public int steps;
    @ColumnInfo(name = "distance")
    public String stepText;
    @ColumnInfo(name = "exstep")
    public int extraSteps;
    @ColumnInfo(name = "exconverted")
    public int status;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getExtraSteps() {
        return extraSteps;
    }

    public void setExtraSteps(int extraSteps) {
        this.extraSteps = extraSteps;
    }

    public void setStepText(String stepText) {
        this.stepText = stepText;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
