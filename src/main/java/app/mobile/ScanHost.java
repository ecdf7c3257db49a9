package app.mobile;

public interface ScanHost {
}
