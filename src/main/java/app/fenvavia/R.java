package app.fenvavia;

public final class R {
  private R() {
  }
}
