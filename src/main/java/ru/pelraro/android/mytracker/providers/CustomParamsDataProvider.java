/*
 * Holds identifiers and profile values set through public setters and copies them into a parameter
 * map or a JSONBuilder on request. collectData and the inherited storeData do nothing, so output
 * reflects only what was last set. Scalar fields are volatile and used without a lock, while the
 * array fields are guarded by this object's monitor, which both output methods also hold. Unset
 * values are left out: null strings and arrays, a negative age and out-of-range gender codes.
 */
package ru.pelraro.android.mytracker.providers;

import android.content.Context;

import java.util.Map;

import ru.pelraro.android.mytracker.builders.JSONBuilder;
import ru.pelraro.android.mytracker.enums.TrackerKeys;
import ru.pelraro.android.mytracker.utils.ArrayUtils;

@SuppressWarnings("unused") // Public API
public final class CustomParamsDataProvider extends AbstractFPDataProvider {

    /**
     * Volatile, so a value set on one thread is seen by a later read on another without taking the
     * lock.
     */
    private volatile String mrgsAppId = null;
    private volatile String mrgsUserId = null;
    private volatile String mrgsDeviceId = null;
    /**
     * The setters store the caller's array reference itself, so later changes the caller makes to
     * that array show up in what is sent.
     */
    private String[] emails = null;
    private String[] okIds = null;
    private String[] vkIds = null;
    private int[] icqIds = null;
    /**
     * -1 marks age and gender as unset, and both output methods skip it.
     */
    private volatile int age = -1;
    private volatile int gender = -1;
    private volatile String lang = null;
    private String[] customUserIds = null;

    public void setMrgsAppId(String mrgsAppId) {
        this.mrgsAppId = mrgsAppId;
    }

    public void setMrgsUserId(String mrgsUserId) {
        this.mrgsUserId = mrgsUserId;
    }

    /**
     * Stores into mrgsDeviceId, which is sent under MRGS_DEVICE_ID.
     */
    public void setMrgsId(String mrgsDeviceId) {
        this.mrgsDeviceId = mrgsDeviceId;
    }

    public String getMrgsAppId() {
        return mrgsAppId;
    }

    public String getMrgsUserId() {
        return mrgsUserId;
    }

    public String getMrgsId() {
        return mrgsDeviceId;
    }

    /**
     * The single-value setters replace any earlier list with a one-element array rather than
     * appending to it.
     */
    public synchronized void setEmail(String email) {
        emails = new String[]{email};
    }

    public synchronized void setEmails(String[] emails) {
        this.emails = emails;
    }

    public synchronized void setIcqId(int icqId) {
        icqIds = new int[]{icqId};
    }

    public synchronized void setIcqIds(int[] icqIds) {
        this.icqIds = icqIds;
    }

    public synchronized void setOkId(String okId) {
        okIds = new String[]{okId};
    }

    public synchronized void setOkIds(String[] okIds) {
        this.okIds = okIds;
    }

    public synchronized void setVKId(String vkId) {
        vkIds = new String[]{vkId};
    }

    public synchronized void setVKIds(String[] vkIds) {
        this.vkIds = vkIds;
    }

    /**
     * Returns the first element, or null when no array is set or it is empty; for example, after
     * setEmails(new String[0]) this gives null.
     */
    public synchronized String getEmail() {
        return emails != null && emails.length > 0 ? emails[0] : null;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public synchronized String[] getEmails() {
        return emails;
    }

    public synchronized int getIcqId() {
        return icqIds != null && icqIds.length > 0 ? icqIds[0] : -1;
    }

    public synchronized int[] getIcqIds() {
        return icqIds;
    }

    public synchronized String getOkId() {
        return okIds != null && okIds.length > 0 ? okIds[0] : null;
    }

    public synchronized String[] getOkIds() {
        return okIds;
    }

    public synchronized String getVKId() {
        return vkIds != null && vkIds.length > 0 ? vkIds[0] : null;
    }

    public synchronized String[] getVKIds() {
        return vkIds;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    @SuppressWarnings("unused") // Public API
    public synchronized String[] getCustomUserIds() {
        return customUserIds;
    }

    public synchronized String getCustomUserId() {
        return customUserIds != null && customUserIds.length > 0 ? customUserIds[0] : null;
    }

    public synchronized void setCustomUserIds(String[] customUserIds) {
        this.customUserIds = customUserIds;
    }

    public synchronized void setCustomUserId(String customUserId) {
        customUserIds = new String[]{customUserId};
    }

    /**
     * Left empty because values arrive only through the setters.
     */
    @Override
    public void collectData(Context context) {

    }

    /**
     * Holds the monitor so that no synchronized setter can swap an array while the map is being
     * filled.
     */
    @Override
    public synchronized void putDataToMap(Map<String, String> container) {
        // addParam drops these when they are null, so they need no explicit check.
        addParam(container, TrackerKeys.MRGS_APP_ID, mrgsAppId);
        addParam(container, TrackerKeys.MRGS_USER_ID, mrgsUserId);
        addParam(container, TrackerKeys.MRGS_DEVICE_ID, mrgsDeviceId);

        // Only null is skipped, so an empty array is still passed to ArrayUtils.toString and
        // added.
        if (emails != null) {
            addParam(container, TrackerKeys.EMAIL, ArrayUtils.toString(emails));
        }
        if (okIds != null) {
            addParam(container, TrackerKeys.OK_ID, ArrayUtils.toString(okIds));
        }
        if (vkIds != null) {
            addParam(container, TrackerKeys.VK_ID, ArrayUtils.toString(vkIds));
        }
        if (icqIds != null) {
            addParam(container, TrackerKeys.ICQ_ID, ArrayUtils.toString(icqIds));
        }
        // An age of 0 is sent as "0"; the default -1 is left out.
        if (age >= 0) {
            addParam(container, TrackerKeys.AGE, String.valueOf(age));
        }
        // only the gender codes 0, 1 and 2 are sent
        if ((gender == 0) || (gender == 1) || (gender == 2)) {
            addParam(container, TrackerKeys.GENDER, String.valueOf(gender));
        }
        addParam(container, TrackerKeys.LANG, lang);
        if (customUserIds != null) {
            addParam(container, TrackerKeys.CUSTOM_USER_ID, ArrayUtils.toString(customUserIds));
        }
    }

    /**
     * Mirrors putDataToMap but hands the raw arrays and ints straight to the builder, so each
     * field needs its own null or range check here.
     */
    @Override
    public synchronized void putDataToBuilder(JSONBuilder builder) {
        if (mrgsAppId != null) {
            builder.setMrgsAppId(mrgsAppId);
        }
        if (mrgsUserId != null) {
            builder.setMrgsUserId(mrgsUserId);
        }
        if (mrgsDeviceId != null) {
            builder.setMrgsDeviceId(mrgsDeviceId);
        }
        if (emails != null) {
            builder.setEmail(emails);
        }
        if (okIds != null) {
            builder.setOkId(okIds);
        }
        if (vkIds != null) {
            builder.setVKId(vkIds);
        }
        if (icqIds != null) {
            builder.setIcqId(icqIds);
        }
        if (age >= 0) {
            builder.setAge(age);
        }
        if ((gender == 0) || (gender == 1) || (gender == 2)) {
            builder.setGender(gender);
        }
        if (lang != null) {
            builder.setLang(lang);
        }
        if (customUserIds != null) {
            builder.setCustomUserId(customUserIds);
        }
    }
}
