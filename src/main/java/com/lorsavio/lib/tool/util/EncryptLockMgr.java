/*
 * Keeps the app lock settings in DbEditor under three keys: the lock type, the password and a flag
 * saying the user was already prompted. Each save method writes the type and the password
 * together. getLockInfo and restoreLockInfo copy all three values into and out of an
 * EncryptLockInfo, so the settings can be saved before a wipe and put back afterwards.
 */
package com.lorsavio.lib.tool.util;

import com.lorsavio.database.util.DbEditor;

import java.io.Serializable;

/**
 * 密保锁（手势/数字/指纹）设置，保存在 DbEditor 中；注销清库时由 RegUtils 取出并恢复
 */
public class EncryptLockMgr {
    /**
     * These are the values stored under KEY_TYPE; getLockType defaults to LOCK_NONE when nothing
     * is stored.
     */
    public static final int LOCK_NONE = 0;
    public static final int LOCK_GESTURE = 1;
    public static final int LOCK_NUMBER = 2;
    public static final int LOCK_FINGERPRINT = 3;

    private static final String KEY_TYPE = "encryptlock_type";
    private static final String KEY_PASSWORD = "encryptlock_password";
    private static final String KEY_PROMPTED = "encryptlock_prompted";

    /**
     * 锁信息
     */
    public static class EncryptLockInfo implements Serializable {
        /**
         * The fields are private but are read and written directly by getLockInfo and
         * restoreLockInfo in the outer class.
         */
        private int lockType;
        private String password;
        private boolean prompted;
    }

    /**
     * @return 0 未设置，1 手势，2 数字，3 指纹
     */
    public static int getLockType() {
        return DbEditor.INSTANCE.getInt(KEY_TYPE, LOCK_NONE);
    }

    /**
     * @return 手势或数字密码，未设置时为空串
     */
    public static String getPassword() {
        return DbEditor.INSTANCE.getString(KEY_PASSWORD, "");
    }

    public static void saveGesturePassword(String password) {
        save(LOCK_GESTURE, password);
    }

    public static void saveNumberPassword(String password) {
        save(LOCK_NUMBER, password);
    }

    /**
     * A fingerprint lock stores an empty password, replacing any earlier gesture or number
     * password.
     */
    public static void enableFingerprintLock() {
        save(LOCK_FINGERPRINT, "");
    }

    /**
     * The prompted flag is left as it is, so isEncryptLockSet stays true after clearing if the
     * user was prompted before.
     */
    public static void clearLock() {
        save(LOCK_NONE, "");
    }

    private static void save(int lockType, String password) {
        // A null password is stored as an empty string, so getPassword never returns null for a
        // saved lock.
        DbEditor.INSTANCE.putPromptly(KEY_TYPE, lockType);
        DbEditor.INSTANCE.putPromptly(KEY_PASSWORD, password == null ? "" : password);
    }

    /**
     * 已设置锁，或已提示过设置（不再提示）
     */
    public static boolean isEncryptLockSet() {
        // Returns true when a lock is set or the user was already prompted, for example LOCK_NONE
        // with the flag set gives true.
        return getLockType() != LOCK_NONE || DbEditor.INSTANCE.getBoolean(KEY_PROMPTED, false);
    }

    public static void markPrompted() {
        DbEditor.INSTANCE.putPromptly(KEY_PROMPTED, true);
    }

    public static EncryptLockInfo getLockInfo() {
        EncryptLockInfo info = new EncryptLockInfo();
        info.lockType = getLockType();
        info.password = getPassword();
        info.prompted = DbEditor.INSTANCE.getBoolean(KEY_PROMPTED, false);
        return info;
    }

    /**
     * A null info leaves the stored settings untouched.
     */
    public static void restoreLockInfo(EncryptLockInfo info) {
        if (info == null) {
            return;
        }
        save(info.lockType, info.password);
        // A false prompted value does not reset an existing flag; restoring only ever sets it.
        if (info.prompted) {
            markPrompted();
        }
    }
}
