package app.holder;

public class StatsReporter {
}
