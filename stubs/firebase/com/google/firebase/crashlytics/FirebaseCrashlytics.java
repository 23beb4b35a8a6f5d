/*
 * Stand-in for Firebase Crashlytics, which needs Google's servers and the project's credentials.
 * Not the real SDK: only the members this app calls. It keeps the log lines and recorded
 * exceptions in memory (and prints them), where a crash report would carry them.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> recordedExceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    /** Kept only while collection is enabled, as the SDK sends nothing otherwise. */
    public synchronized void log(String message) {
        if (!collectionEnabled) return;
        logs.add(message);
        System.out.println("Crashlytics log: " + message);
    }

    public synchronized void recordException(Throwable throwable) {
        if (!collectionEnabled) return;
        recordedExceptions.add(throwable);
        System.out.println("Crashlytics exception: " + throwable);
    }

    public synchronized List<String> getLogs() {
        return new ArrayList<>(logs);
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recordedExceptions);
    }
}
