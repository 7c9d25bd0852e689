package mseo.fourShot;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
