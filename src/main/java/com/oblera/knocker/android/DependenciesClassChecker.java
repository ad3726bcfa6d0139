/*
 * Checks whether the named tracker class can be loaded by name when the app runs.
 */
package com.oblera.knocker.android;

final class DependenciesClassChecker {
    private DependenciesClassChecker() {
    }

    static boolean isSPTKnockerEventTrackerPresent() {
        try {
            Class.forName("com.oblera.knocker.android.SPTKnockerEventTracker");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
