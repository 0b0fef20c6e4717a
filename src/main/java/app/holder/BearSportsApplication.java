package app.holder;

public class BearSportsApplication {
}
