/*
 * Creates one shared FaceManager on the first call and returns that same instance afterward; the
 * method is synchronized, so two racing first calls never create two.
 */
package app.auth;

import com.huawei.facerecognition.FaceManager;

/**
 * Holds the face manager that the face popup authenticates with.
 */
public final class AuthManagerHolder {
    private static FaceManager faceManager;

    public static synchronized FaceManager getFaceManager() {
        if (faceManager == null) {
            faceManager = new FaceManager();
        }
        return faceManager;
    }
}
